/*
 * Inflates the shared list layout, binds an empty row list to the blood-bank adapter and asks
 * Utills.loadList to fill it from blood_banks.
 */
package com.rendavel.marublood.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rendavel.marublood.R;
import com.rendavel.marublood.adaptors.AllBlodBanksListAdapter;
import com.rendavel.marublood.universal.Constants;
import com.rendavel.marublood.universal.Utills;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The blood banks; a tap on one opens it on the map.
 */
public class Fragment_BloodBanks_List extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_list, container, false);
        // A new list per view, so each creation of the view starts empty and loads afresh.
        ArrayList<Constants> rows = new ArrayList<Constants>();
        AllBlodBanksListAdapter adapter = new AllBlodBanksListAdapter(getActivity(), rows);
        ((ListView) myView.findViewById(R.id.list)).setAdapter(adapter);
        // The request sends no parameters; the map stays empty.
        Map<String, String> params = new HashMap<String, String>();
        Utills.loadList(getActivity(), "blood_banks", params, rows, adapter);
        // The reply arrives later, so the view is returned empty and filled when loadList
        // refreshes the adapter.
        return myView;
    }
}
