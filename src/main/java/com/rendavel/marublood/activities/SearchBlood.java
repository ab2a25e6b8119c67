/*
 * Lets the user pick a blood group from the blood_groups array and, on each press of search, posts
 * it to search_donors; Utills.loadList then replaces the contents of the donors list and refreshes
 * the adapter bound to the list view.
 */
package com.rendavel.marublood.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.rendavel.marublood.R;
import com.rendavel.marublood.adaptors.AllDonarsListAdapter;
import com.rendavel.marublood.universal.Constants;
import com.rendavel.marublood.universal.Utills;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The donors of a picked blood group.
 */
public class SearchBlood extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_blood);
        final Spinner spinner_group = (Spinner) findViewById(R.id.spinner_group);
        spinner_group.setAdapter(ArrayAdapter.createFromResource(this, R.array.blood_groups, R.layout.spinner_item));
        // The adapter and the click handler hold this same list, so loadList's refill shows up
        // without rebinding.
        final ArrayList<Constants> donors = new ArrayList<Constants>();
        final AllDonarsListAdapter adapter = new AllDonarsListAdapter(this, donors);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                // The spinner's text, such as "AB+", is sent as it is.
                params.put("blood_group", spinner_group.getSelectedItem().toString());
                Utills.loadList(SearchBlood.this, "search_donors", params, donors, adapter);
            }
        });
    }
}
