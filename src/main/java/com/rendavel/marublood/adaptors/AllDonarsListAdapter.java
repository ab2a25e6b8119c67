/*
 * Adapts donor entries for a ListView. Rows are reused through a ViewHolder kept in each row's
 * tag. For each position, getView reads the entry's fields, fills the text views and then picks
 * one of eight drawables by a case-insensitive match on the blood group. No click listeners are
 * attached, so the call and message buttons are only looked up here.
 */
package com.rendavel.marublood.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.rendavel.marublood.R;
import com.rendavel.marublood.universal.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each donor to a list_donors row. The row shows the name, the blood group in the letter
 * badge, the phone, the notes, and a background chosen from the group.
 */
public class AllDonarsListAdapter extends ArrayAdapter<Constants> {

    /**
     * The list given to the constructor, also passed to super; the count and every row read from
     * it.
     */
    private final List<Constants> values;
    private Context context;
    LayoutInflater inflater;

    private ImageLoader imageLoader;


    public AllDonarsListAdapter(Context context, ArrayList<Constants> arrayList) {
        super(context, 0, arrayList);
        this.context = context;
        this.values = arrayList;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Constants getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Holds the looked-up child views of one row so that recycling skips findViewById.
     */
    private static class ViewHolder {
        public TextView fullNameTextView, tv_lastdonat, tv_char, tv_address;
        public RelativeLayout backLayout;
        Button call, msg;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated only when no recycled row is offered; the holder is then attached as the
            // tag.
            convertView = inflater.inflate(R.layout.list_donors, null);
            viewHolder = new ViewHolder();
            viewHolder.backLayout = (RelativeLayout) convertView
                    .findViewById(R.id.iv_member_list_pic);
            viewHolder.fullNameTextView = (TextView) convertView
                    .findViewById(R.id.tv_doc_name);
            viewHolder.call = (Button) convertView
                    .findViewById(R.id.call);
            viewHolder.msg = (Button) convertView
                    .findViewById(R.id.message);
            viewHolder.tv_lastdonat = (TextView) convertView.findViewById(R.id.tv_doc_experience);
            viewHolder.tv_char = (TextView) convertView.findViewById(R.id.firstChar);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_doc_fee);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder from the inflate branch above.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String fullName = values.get(position).getFull_name();
        String phoneNumber = values.get(position).getPhone();
        String notes = values.get(position).getOther_notes();
        // The blood group feeds both the badge text and the background choice below.
        String bloodGroup = values.get(position).getBlood_group();


        viewHolder.fullNameTextView.setText(fullName);
        viewHolder.tv_char.setText(bloodGroup);
        // The phone goes into tv_lastdonat and the notes into tv_address.
        viewHolder.tv_lastdonat.setText(phoneNumber);
        viewHolder.tv_address.setText(notes);

        // Each test is an exact case-insensitive match, so "AB+" selects ab_pos and "a+" never
        // matches "ab+"; the order of the tests makes no difference. A group outside the eight
        // values leaves the background as the layout set it, or as it was from the earlier entry
        // bound to a recycled row.
        if (bloodGroup.equalsIgnoreCase("a+")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.a_pos);
        } else if (bloodGroup.equalsIgnoreCase("a-")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.a_neg);
        } else if (bloodGroup.equalsIgnoreCase("b+")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.b_pos);

        } else if (bloodGroup.equalsIgnoreCase("b-")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.b_neg);

        } else if (bloodGroup.equalsIgnoreCase("ab+")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.ab_pos);

        } else if (bloodGroup.equalsIgnoreCase("ab-")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.ab_neg);

        } else if (bloodGroup.equalsIgnoreCase("o+")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.o_pos);

        } else if (bloodGroup.equalsIgnoreCase("o-")) {
            // For example, "O-" falls through to this last branch and gets o_neg.
            viewHolder.backLayout.setBackgroundResource(R.drawable.o_neg);

        }

        return convertView;
    }
}
