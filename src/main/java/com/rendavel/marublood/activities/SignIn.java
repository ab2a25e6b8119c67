/*
 * Signs a user in by phone and password: login checks both fields, posts them to login, and on a
 * success reply copies five user fields into the preferences, sets the login flag, opens
 * MainActivity and closes itself.
 */
package com.rendavel.marublood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.rendavel.marublood.R;
import com.rendavel.marublood.universal.Utills;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SignIn extends AppCompatActivity {

    EditText et_phone, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // anyEmpty has already shown a toast naming the first empty field, so returning is enough.
        if (Utills.anyEmpty(this, et_phone, et_password)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", et_phone.getText().toString().trim());
        // The phone is trimmed but the password is sent exactly as typed, so spaces in it count.
        params.put("password", et_password.getText().toString());
        Utills.post(this, "login", params, new Utills.Reply() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                // Stores the user as Main reads it
                JSONObject user = reply.getJSONObject("data");
                // getString throws if a key is absent; post catches that and shows its generic
                // toast, so the keys before the missing one stay stored and the login flag is not
                // set.
                for (String key : new String[]{"user_id", "full_name", "city", "user_type", "profile_pic"}) {
                    Utills.savePreferences(key, user.getString(key), SignIn.this);
                }
                Utills.savePreferences("login", "true", SignIn.this);
                startActivity(new Intent(SignIn.this, MainActivity.class));
                finish();
            }
        });
    }
}
