/*
 * Loads the signed-in user's profile by the user_id preference into the registration layout and,
 * on submit, posts the edited fields to update_profile. On success the name and city preferences
 * are refreshed, Main is started and this screen closes.
 */
package com.rendavel.marublood.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.rendavel.marublood.Main;
import com.rendavel.marublood.R;
import com.rendavel.marublood.universal.Utills;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's details, loaded from the server, changed and saved there and in the preferences.
 */
public class Edit_Signup_Activity extends AppCompatActivity {

    EditText et_name, et_phone, et_city;
    Spinner spinner_group;
    /**
     * Read once in onCreate and reused by saveProfile, so both requests name the same user.
     */
    String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_user);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_city = (EditText) findViewById(R.id.et_city);
        // The layout is shared with registration; the password field is hidden because this screen
        // never sends one.
        findViewById(R.id.et_password).setVisibility(View.GONE);
        spinner_group = (Spinner) findViewById(R.id.spinner_group);
        spinner_group.setAdapter(ArrayAdapter.createFromResource(this, R.array.blood_groups, R.layout.spinner_item));
        user_id = Utills.getPreferences("user_id", this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        Utills.post(this, "get_profile", params, new Utills.Reply() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                JSONObject user = reply.getJSONObject("data");
                et_name.setText(user.getString("full_name"));
                et_phone.setText(user.getString("phone"));
                et_city.setText(user.getString("city"));
                // indexOf gives -1 when the server's group is not in the blood_groups array;
                // otherwise the position of, say, "O+" in that array is selected.
                spinner_group.setSelection(Arrays.asList(getResources().getStringArray(R.array.blood_groups))
                        .indexOf(user.getString("blood_group")));
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    private void saveProfile() {
        if (Utills.anyEmpty(this, et_name, et_phone, et_city)) {
            return;
        }
        // Final because the reply callback reads the name and city back from this map, so the
        // stored values match exactly what was sent.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("full_name", et_name.getText().toString().trim());
        params.put("phone", et_phone.getText().toString().trim());
        // The blood group comes from the spinner and is not checked by anyEmpty.
        params.put("blood_group", spinner_group.getSelectedItem().toString());
        params.put("city", et_city.getText().toString().trim());
        Utills.post(this, "update_profile", params, new Utills.Reply() {
            @Override
            public void onSuccess(JSONObject reply) {
                // the drawer shows these
                Utills.savePreferences("full_name", params.get("full_name"), Edit_Signup_Activity.this);
                Utills.savePreferences("city", params.get("city"), Edit_Signup_Activity.this);
                Toast.makeText(Edit_Signup_Activity.this, "Profile Updated", Toast.LENGTH_SHORT).show();
                // Main is started anew and this screen finished, instead of going back to an
                // earlier screen.
                startActivity(new Intent(Edit_Signup_Activity.this, Main.class));
                finish();
            }
        });
    }
}
