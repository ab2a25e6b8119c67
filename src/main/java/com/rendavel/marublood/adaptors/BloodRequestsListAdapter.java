/*
 * Shows blood requests in request_listing rows and lets the user share one as text. getView reuses
 * rows through a ViewHolder in the row's tag and binds the request at the position: the hospital
 * name becomes the title, the blood group fills the badge and picks the background, and the notes
 * fill the address line. The share button's listener reads the request again at click time. It
 * writes each field to the log, builds a plain-text summary and opens the system chooser with it.
 */
package com.rendavel.marublood.adaptors;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.rendavel.marublood.R;
import com.rendavel.marublood.universal.Constants;

import java.util.ArrayList;
import java.util.List;

public class BloodRequestsListAdapter extends ArrayAdapter<Constants> {

    /**
     * The list given to the constructor and to super; rows and shares read it by position.
     */
    private final List<Constants> values;
    private Context context;
    LayoutInflater inflater;

    private ImageLoader imageLoader;


    public BloodRequestsListAdapter(Context context, ArrayList<Constants> arrayList) {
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
        // The id is the position, so it moves when the list changes.
        return position;
    }

    /**
     * Caches one row's child views, including the share button, so recycled rows skip lookups.
     */
    private static class ViewHolder {
        public TextView fullNameTextView, tv_lastdonat, tv_char, tv_address, tv_add;
        public NetworkImageView addFriendImageView;
        RelativeLayout backLayout;
        Button call, msg, share;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // A new row is inflated only when none is recycled; its holder goes into the tag.
            convertView = inflater.inflate(R.layout.request_listing, null);
            viewHolder = new ViewHolder();
            viewHolder.backLayout = (RelativeLayout) convertView
                    .findViewById(R.id.iv_member_list_pic);
            viewHolder.fullNameTextView = (TextView) convertView
                    .findViewById(R.id.tv_doc_name);
            viewHolder.call = (Button) convertView
                    .findViewById(R.id.call);
            viewHolder.share = (Button) convertView
                    .findViewById(R.id.share);
            viewHolder.msg = (Button) convertView
                    .findViewById(R.id.message);
            viewHolder.tv_lastdonat = (TextView) convertView.findViewById(R.id.tv_doc_experience);
            viewHolder.tv_char = (TextView) convertView.findViewById(R.id.firstChar);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_doc_fee);
            viewHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_doc_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The hospital name is shown as the title and the notes are shown as the address line.
        String fullName = values.get(position).getHospital_name();
        String phoneNumber = values.get(position).getPhone();
        String bloodGroup = values.get(position).getBlood_group();
        String time = values.get(position).getRequired_time();
        String address = values.get(position).getOther_notes();

        viewHolder.fullNameTextView.setText(fullName);
        viewHolder.tv_char.setText(bloodGroup);
        viewHolder.tv_add.setText(address);
        // For example, a time "10 AM" shows as "Time :10 AM", and phone "12345" with group "B+"
        // shows as "Ph :12345 Blood :B+".
        viewHolder.tv_lastdonat.setText("Time :" + time);
        viewHolder.tv_address.setText("Ph :" + phoneNumber + " Blood :" + bloodGroup);
        // The listener is replaced on every bind and captures the final position, so a recycled
        // row shares its current request; the values are read when the button is tapped, not when
        // the row is bound.
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs each field of the request at error level before the text is built.
                Log.e("name",values.get(position).getHospital_name());
                Log.e("phone",values.get(position).getPhone());
                Log.e("blood",values.get(position).getBlood_group());
                Log.e("Require",values.get(position).getRequired_time());
                Log.e("Address",values.get(position).getOther_notes());
                // Joins the fields in the same order as they are logged, each after its label; the
                // store link is then appended after a newline.
                String shareBody = " Hospital Name : "+values.get(position).getHospital_name() + " Phone Number "+values.get(position).getPhone() +
                        " Blood group Require : "+values.get(position).getBlood_group() +" Required Time : "+values.get(position).getRequired_time()+ " Other Notes : "+values.get(position).getOther_notes();
                shareBody += "\n https://play.google.com/store/apps/details?id=com.rendavel.marublood";
                // An ACTION_SEND intent of type text/plain carries the summary in EXTRA_TEXT and "
                // Blood Request" in EXTRA_SUBJECT.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                Log.e("Shared Body",shareBody);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, " Blood Request");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // The flag goes on the wrapped send intent; the chooser intent made by
                // createChooser is the one that gets started.
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        // The same eight case-insensitive exact matches as the donor list, in a different order,
        // which does not change the result; any other value leaves the background unchanged.
        if (bloodGroup.equalsIgnoreCase("a+")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.a_pos);
        } else if (bloodGroup.equalsIgnoreCase("ab+")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.ab_pos);
        } else if (bloodGroup.equalsIgnoreCase("b+")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.b_pos);
        } else if (bloodGroup.equalsIgnoreCase("o+")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.o_pos);

        } else if (bloodGroup.equalsIgnoreCase("a-")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.a_neg);
        } else if (bloodGroup.equalsIgnoreCase("b-")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.b_neg);
        } else if (bloodGroup.equalsIgnoreCase("ab-")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.ab_neg);
        } else if (bloodGroup.equalsIgnoreCase("o-")) {
            viewHolder.backLayout.setBackgroundResource(R.drawable.o_neg);

        }

        return convertView;
    }
}
