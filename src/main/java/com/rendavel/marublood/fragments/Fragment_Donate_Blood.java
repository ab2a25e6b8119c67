/*
 * Opens a date picker when the date text is tapped, shows the picked date, and posts it with the
 * user_id preference to last_donate when save is pressed. The chosen date lives in last_donate,
 * which stays empty until onDateSet runs.
 */
package com.rendavel.marublood.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.rendavel.marublood.R;
import com.rendavel.marublood.universal.Utills;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves the signed-in user's last donate date on the server.
 */
public class Fragment_Donate_Blood extends Fragment implements DatePickerDialog.OnDateSetListener {

    public static final String DATEPICKER_TAG = "datepicker";
    View myView;
    TextView tv_date;
    /**
     * Empty means no date chosen yet; saveLastDonate refuses to post until onDateSet has filled
     * it.
     */
    String last_donate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_donate_blood, container, false);
        tv_date = (TextView) myView.findViewById(R.id.tv_date);
        Calendar calendar = Calendar.getInstance();
        // Built once per view, with today's year, month and day as its starting date.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
            }
        });
        myView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLastDonate();
            }
        });
        return myView;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The month arrives 0-based, as Calendar's does, so 1 is added: month 2 and day 5 give
        // "-3-5" after the year, with no zero padding.
        last_donate = year + "-" + (month + 1) + "-" + day;
        tv_date.setText(last_donate);
    }

    private void saveLastDonate() {
        // Guards the empty default, since the user may press save without opening the picker.
        if (TextUtils.isEmpty(last_donate)) {
            Toast.makeText(getActivity(), "Please Select Date", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // The user_id preference reads as "" if no one has signed in, and it is sent that way.
        params.put("user_id", Utills.getPreferences("user_id", getActivity()));
        params.put("last_donate", last_donate);
        Utills.post(getActivity(), "last_donate", params, new Utills.Reply() {
            @Override
            public void onSuccess(JSONObject reply) {
                Toast.makeText(getActivity(), "Successfully Updated", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
