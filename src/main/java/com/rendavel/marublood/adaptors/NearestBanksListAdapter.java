/*
 * Lists the nearest banks in donor-style rows. getView reuses rows through a ViewHolder in the
 * tag. It binds the name, the name's first letter as a badge, the notes and the phone, and
 * attaches no click handling. At the end of each bind it also stores the shared ImageLoader from
 * AppController in a field.
 */
package com.rendavel.marublood.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.rendavel.marublood.R;
import com.rendavel.marublood.universal.AppController;
import com.rendavel.marublood.universal.Constants;

import java.util.ArrayList;
import java.util.List;

public class NearestBanksListAdapter extends ArrayAdapter<Constants> {

    /**
     * The list given to the constructor and to super, read directly by count, item and row
     * binding.
     */
    private final List<Constants> values;
    private Context context;
    LayoutInflater inflater;
    private ImageLoader imageLoader;


    public NearestBanksListAdapter(Context context, ArrayList<Constants> values) {
        super(context, 0, values);
        this.context = context;
        this.values = values;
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
        // The position serves as the id, so it shifts as entries change.
        return position;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public TextView fullNameTextView, tv_lastdonat, tv_char, tv_address;
        public NetworkImageView addFriendImageView;
        Button call, msg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated only when no row is recycled; the holder is then kept as the row's tag.
            convertView = inflater.inflate(R.layout.donors_member, null);
            viewHolder = new ViewHolder();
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
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String fullName = values.get(position).getFull_name();
        String phoneNumber = values.get(position).getPhone();
        String notes = values.get(position).getOther_notes();


        viewHolder.fullNameTextView.setText(fullName);
        // An empty name has no first letter
        String firstChar = fullName.isEmpty() ? "" : fullName.substring(0, 1);
        // For example, "Central Bank" shows "C" in the badge.
        viewHolder.tv_char.setText(firstChar);
        // The notes fill tv_lastdonat and the phone fills tv_address, as in the all-banks list.
        viewHolder.tv_lastdonat.setText(notes);
        viewHolder.tv_address.setText(phoneNumber);



        // Fetched from the AppController singleton on every getView call, after the row has been
        // filled.
        imageLoader = AppController.getInstance().getImageLoader();
        return convertView;
    }
}
