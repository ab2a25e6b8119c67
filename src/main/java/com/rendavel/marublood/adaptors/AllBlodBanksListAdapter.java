/*
 * Fills a ListView with blood bank entries, one donors_member row each, and turns a tap on a row
 * into a map view of that entry. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag, then binds the entry at the given position. The row's click handler writes the
 * entry's latitude and longitude to preferences and only then starts MapActivity, so the
 * coordinates are stored before that activity is launched.
 */
package com.rendavel.marublood.adaptors;

import android.content.Context;
import android.content.Intent;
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
import com.rendavel.marublood.activities.MapActivity;
import com.rendavel.marublood.universal.Constants;
import com.rendavel.marublood.universal.Utills;

import java.util.ArrayList;
import java.util.List;

public class AllBlodBanksListAdapter extends ArrayAdapter<Constants> {

    /**
     * The same list handed to the ArrayAdapter constructor; getCount, getItem and getView all
     * index into it directly.
     */
    private final List<Constants> values;
    private Context context;
    LayoutInflater inflater;
    private ImageLoader imageLoader;


    public AllBlodBanksListAdapter(Context context, ArrayList<Constants> values) {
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
        // The id is the position itself, so an entry's id changes when entries before it are added
        // or removed.
        return position;
    }

    /**
     * Caches the child views of one row so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        public TextView fullNameTextView, tv_lastdonat, tv_char, tv_address;
        public NetworkImageView addFriendImageView;
        Button call, msg;
        RelativeLayout main;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the context on every call, including calls that reuse a
        // row.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder = null;
        // A new row is inflated and its holder is stored as the tag; a recycled row gets its
        // holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.donors_member, null);
            viewHolder = new ViewHolder();
            viewHolder.fullNameTextView = (TextView) convertView
                    .findViewById(R.id.tv_doc_name);
            viewHolder.call = (Button) convertView
                    .findViewById(R.id.call);
            viewHolder.msg = (Button) convertView
                    .findViewById(R.id.message);
            viewHolder.main = (RelativeLayout) convertView
                    .findViewById(R.id.main_lay);
            viewHolder.tv_lastdonat = (TextView) convertView.findViewById(R.id.tv_doc_experience);
            viewHolder.tv_char = (TextView) convertView.findViewById(R.id.firstChar);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_doc_fee);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each value is read from the entry at this position, so a recycled row shows only the
        // current entry's data.
        String fullName = values.get(position).getFull_name();
        String phoneNumber = values.get(position).getPhone();
        String notes = values.get(position).getOther_notes();


        viewHolder.fullNameTextView.setText(fullName);
        // An empty name has no first letter
        String firstChar = fullName.isEmpty() ? "" : fullName.substring(0, 1);
        // For example, the name "City Bank" puts "C" in the badge.
        viewHolder.tv_char.setText(firstChar);
        // Notes go into tv_lastdonat and the phone into tv_address, the reverse of the donor
        // adapter.
        viewHolder.tv_lastdonat.setText(notes);
        viewHolder.tv_address.setText(phoneNumber);
        // A new listener is set on every bind and replaces the old one, so a recycled row opens
        // the map for its current entry; position is final so the listener can capture it.
        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates are saved under the keys "latitude" and "longitude" before the
                // activity is started.
                Utills.savePreferences("latitude", values.get(position).getLatitude(), context);
                Utills.savePreferences("longitude", values.get(position).getLongitude(), context);
                // The activity is started from the adapter's own context, with no extras on the
                // intent.
                Intent i = new Intent(context, MapActivity.class);
                context.startActivity(i);
            }
        });
        return convertView;
    }
}
