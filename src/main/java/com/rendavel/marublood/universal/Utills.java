/*
 * Shared helpers: default-preference storage, an empty-field check, and the POST path to the API.
 * post adds a Volley request to the app-wide queue and routes the reply: status "success" to the
 * caller's Reply, any other status to a toast of its message, bad JSON to a generic toast, network
 * errors to a toast of the error. loadList builds on post to turn a reply's data array into rows.
 */
package com.rendavel.marublood.universal;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class Utills {

    public static final String API = "http://bloodbank.example/app/api.php?";

    // The donors that Fragment_Donors_List shows
    public static ArrayList<Constants> DonorsList = new ArrayList<Constants>();

    /**
     * Called with a reply whose status is success.
     */
    public interface Reply {
        /**
         * May throw JSONException; post catches it and shows its generic toast, so a reply missing
         * an expected key fails without crashing.
         */
        void onSuccess(JSONObject reply) throws JSONException;
    }

    public static void savePreferences(String key, String value, Context context) {
        // apply writes in the background, while later reads from the same preferences see the new
        // value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    // An unset preference reads as ""
    public static String getPreferences(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static boolean clear(Context context) {
        // commit writes synchronously and returns whether it succeeded; every stored key, the
        // login flag included, is removed.
        return PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    }

    /**
     * Says which field is empty, by its hint, and whether any is.
     */
    public static boolean anyEmpty(Context context, EditText... fields) {
        for (EditText field : fields) {
            // Trimming makes a field of only spaces count as empty; the loop stops at the first
            // empty field, so only one toast is shown.
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                Toast.makeText(context, "Please enter " + field.getHint(), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Posts params to api.php?name=name; a success reply goes to reply, any other's message is shown.
     */
    public static void post(final Context context, String name, final Map<String, String> params, final Reply reply) {
        // The name is both key and value: for "login" the URL ends "api.php?login=login".
        StringRequest request = new StringRequest(Request.Method.POST, API + name + "=" + name,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing status reads as "" and so takes the failure branch.
                            if (json.optString("status").equals("success")) {
                                reply.onSuccess(json);
                            } else {
                                Toast.makeText(context, json.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        // Volley delivers both listeners on the main thread, so the callbacks may touch views.
        AppController.getInstance().getRequestQueue().add(request);
    }

    /**
     * Fills list with the rows of api.php?name's "data" and refreshes adapter.
     */
    public static void loadList(final Context context, String name, Map<String, String> params,
                                final ArrayList<Constants> list, final ArrayAdapter<Constants> adapter) {
        post(context, name, params, new Reply() {
            @Override
            public void onSuccess(JSONObject reply) throws JSONException {
                // Runs only on a success reply, so a failed request leaves the previous rows in
                // place.
                list.clear();
                JSONArray data = reply.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    list.add(new Constants(data.getJSONObject(i)));
                }
                // Called once after all rows are added; an empty array still clears the old rows
                // before the toast.
                adapter.notifyDataSetChanged();
                if (list.isEmpty()) {
                    Toast.makeText(context, "No Record Found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
