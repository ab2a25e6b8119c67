/*
 * Lets a logged-in blood bank record how many units it holds of each of the eight ABO/Rh groups
 * and send them to a server. Eight swipe pickers each write their current value, as a string, into
 * a matching field. A tap on the record button then fires eight separate POST requests, one per
 * group, through a shared Volley queue. Each request reads its field when its body is built, so
 * the values sent are those picked before the tap. Successful replies raise a shared counter, and
 * only when it reaches eight does the fragment show a success message and open the main screen.
 */
package com.rendavel.marublood.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rendavel.marublood.Main;
import com.rendavel.marublood.R;
import com.rendavel.marublood.universal.AppController;
import com.rendavel.marublood.universal.Utills;
import com.vi.swipenumberpicker.OnValueChangeListener;
import com.vi.swipenumberpicker.SwipeNumberPicker;

import java.util.HashMap;
import java.util.Map;

public class Fragment_Save_Blood_Bank_Record extends Fragment implements OnValueChangeListener {

    /**
     * Root of the inflated layout. initilizeView looks up every picker and the button inside it,
     * so this must be set first.
     */
    View myView;

    /**
     * Unsuffixed pickers hold the positive group of each letter and the pickers ending in 1 hold
     * the negative one. The save methods pair strA with "A+" and strA1 with "A-".
     */
    SwipeNumberPicker number_pickerA, number_pickerB, number_pickerAB, number_pickerO,
 number_pickerA1, number_pickerB1, number_pickerAB1, number_pickerO1;

    TextView btn_record;
    Context context;
    /**
     * Quantities are kept as strings because they go straight into the form parameters. Each
     * starts at "0", so a picker the user never touches is still sent, with quantity "0".
     */
    String strA="0",strA1="0",strB="0",strB1="0",strAB="0",strAB1="0",strO="0",strO1="0";
    /**
     * Read from preferences once per view creation and sent as bb_id with every group's request.
     */
    String user_id;
    /**
     * Count of groups whose request got a successful reply for the current tap. It is reset on
     * each tap of the record button and raised only by onGroupSaved.
     */
    int savedGroups;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. Attaching here as well would give the view a parent before the
        // framework adds it.
        myView = inflater.inflate(R.layout.fragment_save_blood_record, container, false);
        // Kept for the toasts, the intent and the preference read, including callbacks that run
        // after this method returns.
        context = getActivity();
        user_id = Utills.getPreferences("user_id", context);

        // Must come before the listener setup below, since the picker and button fields stay null
        // until they are found in myView.
        initilizeView();
        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset first so replies from this tap are counted from zero toward the eight that
                // onGroupSaved waits for.
                savedGroups = 0;
                // Runs i from 0 to 7 and queues one request per group, in the order A+, A-, B+,
                // B-, AB+, AB-, O+, O-. Each call only adds to the Volley queue and returns, so
                // replies can arrive in any order and the success path does not depend on which
                // group finishes last.
                for(int i=0;i<=7;i++){
                    if(i==0){
                        saveBloodRecordAPositive();
                    }
                    else if(i==1){
                        saveBloodRecordANegative();
                    }
                    else if(i==2){
                        saveBloodRecordBPositive();
                    }
                    else if(i==3){
                        saveBloodRecordBneg();
                    }
                    else if(i==4){
                        saveBloodRecordABPositive();
                    }
                    else if(i==5){
                        saveBloodRecordABNeg();
                    }
                    else if(i==6){
                        saveBloodRecordOPositive();
                    }
                    else if(i==7){
                        saveBloodRecordONeg();
                    }
                }
            }
        });
        // Each picker listener keeps its group's field in step with the picker and echoes the new
        // value. Swiping this one to 3 sets strA to "3" and shows "Value3".
        number_pickerA.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker picker, int oldVal, int newVal) {
                strA = String.valueOf(newVal);
                Toast.makeText(getActivity(), "Value"+ newVal, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Same pattern for the A- quantity, stored in strA1.
        number_pickerA1.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker picker, int oldVal, int newVal) {
                strA1 = String.valueOf(newVal);
                Toast.makeText(getActivity(), "Value"+ newVal, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        number_pickerB.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker picker, int oldVal, int newVal) {
                strB = String.valueOf(newVal);
                Toast.makeText(getActivity(), "Value"+ newVal, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        number_pickerB1.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker picker, int oldVal, int newVal) {
                strB1 = String.valueOf(newVal);
                Toast.makeText(getActivity(), "Value"+ newVal, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // AB+ quantity goes to strAB, and the AB- picker below feeds strAB1.
        number_pickerAB.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker picker, int oldVal, int newVal) {
                strAB = String.valueOf(newVal);
                Toast.makeText(getActivity(), "Value"+ newVal, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        number_pickerAB1.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker picker, int oldVal, int newVal) {
                strAB1 = String.valueOf(newVal);
                Toast.makeText(getActivity(), "Value"+ newVal, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        number_pickerO.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker picker, int oldVal, int newVal) {
                strO = String.valueOf(newVal);
                Toast.makeText(getActivity(), "Value"+ newVal, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Last of the eight listeners; strO1 carries the O- quantity.
        number_pickerO1.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker picker, int oldVal, int newVal) {
                strO1 = String.valueOf(newVal);
                Toast.makeText(getActivity(), "Value"+ newVal, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        return myView;
    }

    /**
     * Looks up the eight pickers and the record button by id in myView. The casts assume the
     * layout declares those ids with those view types; otherwise a ClassCastException is thrown
     * here.
     */
    private void initilizeView() {
        number_pickerA =(SwipeNumberPicker) myView.findViewById(R.id.number_pickerA);
        number_pickerA1 =(SwipeNumberPicker) myView.findViewById(R.id.number_pickerA1);
        number_pickerB =(SwipeNumberPicker) myView.findViewById(R.id.number_pickerB);
        number_pickerB1 =(SwipeNumberPicker) myView.findViewById(R.id.number_pickerB1);
        number_pickerAB =(SwipeNumberPicker) myView.findViewById(R.id.number_pickerAB);
        number_pickerAB1 =(SwipeNumberPicker) myView.findViewById(R.id.number_pickerAB1);
        number_pickerO =(SwipeNumberPicker) myView.findViewById(R.id.number_pickerO);
        number_pickerO1 =(SwipeNumberPicker) myView.findViewById(R.id.number_pickerO1);
        btn_record = (TextView) myView.findViewById(R.id.btn_record);

    }

    @Override
    public boolean onValueChange(SwipeNumberPicker picker, int oldVal, int newVal) {
        return false;
    }

    // Called on each group's reply: only all eight saved is a success
    private void onGroupSaved() {
        // Pre-increment, then compare. The first seven replies take the count from 1 through 7 and
        // do nothing; the eighth makes it 8 and triggers the success path. An error on any group
        // never calls this method, so the count stays below eight and neither the toast nor the
        // navigation happens for that tap.
        if (++savedGroups == 8) {
            Toast.makeText(context, "Successfully Saved", Toast.LENGTH_SHORT).show();
            // startActivity on a fragment that is no longer attached throws IllegalStateException,
            // so navigation is skipped when the last reply arrives after the fragment has left its
            // activity. The toast above uses the stored context and still shows.
            if (isAdded()) {
                Intent i=new Intent(context,Main.class);
                startActivity(i);
            }
        }
    }

    //save records

    private void saveBloodRecordAPositive(){
        // Each save method builds one POST to the same endpoint and differs only in the quantity
        // field and the blood_group label it sends. Keeping each field paired with the right label
        // is what keeps each group's count correct on the server.
        StringRequest sendData = new StringRequest(Request.Method.POST,
                "http://bloodbank.example/app/api.php?addBloodGroupRec=addBloodGroupRec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any successful HTTP reply counts as saved, whatever its body says; the
                        // body is only written to the log.
                        Log.d("InputStream", response);
                        onGroupSaved();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the Volley error text and does not call onGroupSaved, so this tap can no
                // longer reach the success path.
                Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show();


            }
        }){
            // Volley calls getParams when it builds the form-encoded body, so the quantity is read
            // at that point, not when this request object is created.
            @Override
            protected Map<String, String> getParams()
            {

                Map<String,String> Data = new HashMap<>();
                // Each request carries three form fields: the bank id, this group's quantity
                // string and the group label.
                Data.put("bb_id",user_id);
                Data.put("quantity",strA);
                Data.put("blood_group","A+");
                return Data;
            }
        };


        // The queue comes from AppController rather than being created here, so all eight requests
        // share one queue and its worker threads.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        requestQueue.add(sendData);
    }
    /**
     * Same as saveBloodRecordAPositive, but sends strA1 labelled "A-".
     */
    private void saveBloodRecordANegative(){
        StringRequest sendData = new StringRequest(Request.Method.POST,
                "http://bloodbank.example/app/api.php?addBloodGroupRec=addBloodGroupRec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("InputStream", response);
                        onGroupSaved();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show();


            }
        }){
            @Override
            protected Map<String, String> getParams()
            {

                Map<String,String> Data = new HashMap<>();
                Data.put("bb_id",user_id);
                Data.put("quantity",strA1);
                Data.put("blood_group","A-");
                return Data;
            }
        };


        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        requestQueue.add(sendData);
    }
    /**
     * Sends strB labelled "B+"; reply handling is identical to the other groups.
     */
    private void saveBloodRecordBPositive(){
        StringRequest sendData = new StringRequest(Request.Method.POST,
                "http://bloodbank.example/app/api.php?addBloodGroupRec=addBloodGroupRec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("InputStream", response);
                        onGroupSaved();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show();


            }
        }){
            @Override
            protected Map<String, String> getParams()
            {

                Map<String,String> Data = new HashMap<>();
                Data.put("bb_id",user_id);
                Data.put("quantity",strB);
                Data.put("blood_group","B+");
                return Data;
            }
        };


        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        requestQueue.add(sendData);
    }
    /**
     * Sends strB1 labelled "B-".
     */
    private void saveBloodRecordBneg(){
        StringRequest sendData = new StringRequest(Request.Method.POST,
                "http://bloodbank.example/app/api.php?addBloodGroupRec=addBloodGroupRec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("InputStream", response);
                        onGroupSaved();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show();


            }
        }){
            @Override
            protected Map<String, String> getParams()
            {

                Map<String,String> Data = new HashMap<>();
                Data.put("bb_id",user_id);
                Data.put("quantity",strB1);
                Data.put("blood_group","B-");
                return Data;
            }
        };


        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        requestQueue.add(sendData);
    }
    /**
     * Sends strAB labelled "AB+".
     */
    private void saveBloodRecordABPositive(){
        StringRequest sendData = new StringRequest(Request.Method.POST,
                "http://bloodbank.example/app/api.php?addBloodGroupRec=addBloodGroupRec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("InputStream", response);
                        onGroupSaved();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show();


            }
        }){
            @Override
            protected Map<String, String> getParams()
            {

                Map<String,String> Data = new HashMap<>();
                Data.put("bb_id",user_id);
                Data.put("quantity",strAB);
                Data.put("blood_group","AB+");
                return Data;
            }
        };


        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        requestQueue.add(sendData);
    }
    /**
     * Sends strAB1 labelled "AB-".
     */
    private void saveBloodRecordABNeg(){
        StringRequest sendData = new StringRequest(Request.Method.POST,
                "http://bloodbank.example/app/api.php?addBloodGroupRec=addBloodGroupRec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("InputStream", response);
                        onGroupSaved();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show();


            }
        }){
            @Override
            protected Map<String, String> getParams()
            {

                Map<String,String> Data = new HashMap<>();
                Data.put("bb_id",user_id);
                Data.put("quantity",strAB1);
                Data.put("blood_group","AB-");
                return Data;
            }
        };


        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        requestQueue.add(sendData);
    }
    /**
     * Sends strO labelled "O+".
     */
    private void saveBloodRecordOPositive(){
        StringRequest sendData = new StringRequest(Request.Method.POST,
                "http://bloodbank.example/app/api.php?addBloodGroupRec=addBloodGroupRec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("InputStream", response);
                        onGroupSaved();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show();


            }
        }){
            @Override
            protected Map<String, String> getParams()
            {

                Map<String,String> Data = new HashMap<>();
                Data.put("bb_id",user_id);
                Data.put("quantity",strO);
                Data.put("blood_group","O+");
                return Data;
            }
        };


        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        requestQueue.add(sendData);
    }
    /**
     * Last of the eight requests fired by the loop; sends strO1 labelled "O-". Its reply counts
     * the same as the others, so it need not be the one that completes the set.
     */
    private void saveBloodRecordONeg(){
        StringRequest sendData = new StringRequest(Request.Method.POST,
                "http://bloodbank.example/app/api.php?addBloodGroupRec=addBloodGroupRec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("InputStream", response);
                        // Like every other group, feeds the shared count only on a successful
                        // reply.
                        onGroupSaved();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show();


            }
        }){
            @Override
            protected Map<String, String> getParams()
            {

                Map<String,String> Data = new HashMap<>();
                Data.put("bb_id",user_id);
                Data.put("quantity",strO1);
                Data.put("blood_group","O-");
                return Data;
            }
        };


        // Queued last, but Volley may run it alongside or before the earlier seven.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        requestQueue.add(sendData);
    }
}
