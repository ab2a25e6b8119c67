/*
 * Shows a registration form and, on submit, checks that every text field is filled, posts the
 * name, phone, password, blood group and city to add_user, and clears the text fields after a
 * success reply.
 */
package com.rendavel.marublood.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.rendavel.marublood.R;
import com.rendavel.marublood.universal.Utills;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a new donor.
 */
public class Fragment_AddUser extends Fragment {

    /**
     * The inflated root, kept so the form fields can be looked up; the fields themselves are
     * cached in the members below.
     */
    View myView;
    EditText et_name, et_phone, et_password, et_city;
    Spinner spinner_group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_add_user, container, false);
        et_name = (EditText) myView.findViewById(R.id.et_name);
        et_phone = (EditText) myView.findViewById(R.id.et_phone);
        et_password = (EditText) myView.findViewById(R.id.et_password);
        et_city = (EditText) myView.findViewById(R.id.et_city);
        spinner_group = (Spinner) myView.findViewById(R.id.spinner_group);
        spinner_group.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.blood_groups, R.layout.spinner_item));
        myView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUser();
            }
        });
        return myView;
    }

    private void addUser() {
        // getActivity() supplies the toast context; the spinner is not checked because it is not
        // an EditText.
        if (Utills.anyEmpty(getActivity(), et_name, et_phone, et_password, et_city)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("full_name", et_name.getText().toString().trim());
        params.put("phone", et_phone.getText().toString().trim());
        // The password is not trimmed, unlike the other fields.
        params.put("password", et_password.getText().toString());
        params.put("blood_group", spinner_group.getSelectedItem().toString());
        params.put("city", et_city.getText().toString().trim());
        // The fields stay filled when the reply is not a success, so the user can correct them and
        // retry.
        Utills.post(getActivity(), "add_user", params, new Utills.Reply() {
            @Override
            public void onSuccess(JSONObject reply) {
                Toast.makeText(getActivity(), "Successfully Registered", Toast.LENGTH_SHORT).show();
                // The spinner keeps its chosen group; only the four text fields are reset for the
                // next registration.
                for (EditText field : new EditText[]{et_name, et_phone, et_password, et_city}) {
                    field.setText("");
                }
            }
        });
    }
}
