/*
 * Reads the device position through GPSTracker and posts it as latitude and longitude to
 * nearest_banks, whose rows loadList puts into the list and refreshes the adapter.
 */
package com.rendavel.marublood.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rendavel.marublood.R;
import com.rendavel.marublood.adaptors.NearestBanksListAdapter;
import com.rendavel.marublood.universal.Constants;
import com.rendavel.marublood.universal.GPSTracker;
import com.rendavel.marublood.universal.Utills;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The blood banks ordered by their distance from the device.
 */
public class Fragment_NearByBloodBanks_List extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_list, container, false);
        ArrayList<Constants> rows = new ArrayList<Constants>();
        NearestBanksListAdapter adapter = new NearestBanksListAdapter(getActivity(), rows);
        ((ListView) myView.findViewById(R.id.list)).setAdapter(adapter);
        Map<String, String> params = new HashMap<String, String>();
        // GPSTracker reads its position once in its constructor; with no provider on or no last
        // fix, both values stay 0.0 and "0.0" is sent.
        GPSTracker gps = new GPSTracker(getActivity());
        // String.valueOf gives the full double text, such as "26.2389".
        params.put("latitude", String.valueOf(gps.getLatitude()));
        params.put("longitude", String.valueOf(gps.getLongitude()));
        Utills.loadList(getActivity(), "nearest_banks", params, rows, adapter);
        return myView;
    }
}
