/*
 * Collects a blood request (blood group, patient gender, date, time, hospital or individual name,
 * and address) and posts it to a server as form fields. The eight blood-group tiles and the send
 * button all route to onClick, which records the chosen group in blood_group. On send, it checks
 * each field in turn and rejects a date and time that lie before now. Picked dates and times go
 * through onDateSet and onTimeSet into the Utills preference store under "date" and "time". Both
 * the send checks and getParams read them back from there, not from the text views. A successful
 * reply clears those two keys, shows a dialog if the fragment is still attached, and posts a
 * status-bar notification.
 */
package com.rendavel.marublood.fragments;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.rendavel.marublood.Main;
import com.rendavel.marublood.R;
import com.rendavel.marublood.activities.SignIn;
import com.rendavel.marublood.universal.AppController;
import com.rendavel.marublood.universal.Utills;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Request extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Tags under which the two pickers are shown. onCreateView also uses them to find picker
     * dialogs the fragment manager restored after recreation.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    /**
     * Set only by the spinner's selection listener and sent as patient_gender.
     */
    private String str_gender;
    /**
     * Copied from the two edit texts on each send tap and read later by getParams. notes holds the
     * address text and is sent as "address".
     */
    String hospital_name, notes;
    Spinner spiner_gender;
    TextView tv_send_request, tv_date, tv_time;
    EditText et_notes, et_hospital_name;
    RelativeLayout A_positive, A_negative, BPositive, B_negative, ABPostive, ABNeg, OPostive, ONeg;
    private Context context;
    double latitude, longitude;
    /**
     * Read from the preference store once per onCreateView and sent unchanged as user_id.
     */
    private String user_id;
    /**
     * An empty string means no tile has been chosen, and the send branch refuses to go on while it
     * stays empty. Each tile case overwrites it with that tile's label.
     */
    String blood_group = "";

    /**
     * Root of the inflated layout. initilizeView and the checkbox helpers look up their views in
     * it, so it must be set before they run.
     */
    View myView;

    /**
     * Notification AlertDialoge
     */
    private void showAlertDialogue() {

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder.withTitle(" ").withMessage("Request has been sent Successfully").show();
        // Configures the same builder with colours, an icon, a 700 ms rotate effect and a single
        // Ok button, then shows it again.
        dialogBuilder.withTitle("").withTitleColor("#FFFFFF").withDividerColor("#11000000").withMessage("Request has been sent Successfully")
                .withMessageColor("#FFFFFFFF").withDialogColor("#FFE74C3C").withIcon(getResources().getDrawable(R.mipmap.ic_alert)).withDuration(700)
                .withEffect(Effectstype.RotateBottom).withButton1Text("Ok").isCancelableOnTouchOutside(true)
                .setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Ok opens Main as a new activity from the captured context.
                        Intent i = new Intent(context, Main.class);
                        startActivity(i);
                    }
                }).show();
    }

    /**
     * For Network Connectivity
     */
    public boolean isNetworkAvailable() {
        // Returns true only when an active network exists and reports itself connected. A null
        // active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return null != activeNetwork && activeNetwork.isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned first: the preference read, the network check, the dialogs and the
        // notification all use this captured activity.
        context = getActivity();
        user_id = Utills.getPreferences("user_id", context);
        myView = inflater.inflate(R.layout.fragment_request, container, false);
        // Only warns. The layout is still built, and a later send is still tried, with failure
        // reported through the Volley error listener.
        if (!isNetworkAvailable()) {
            Toast.makeText(context, "Please Enable Internet", Toast.LENGTH_LONG).show();
        }
        // Runs after inflation because it reads myView, and before the spinner and picker setup
        // because those use the fields it fills.
        initilizeView();
        final String[] array_gender = {"Male", "Female", "Other"};
        // Mirrors the array so the selection listener can map a position back to its label.
        final List<String> categoryList_gender = new ArrayList<String>(Arrays.asList(array_gender));

        // Overrides only the drop-down rows, giving them black text on alternating backgrounds.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, array_gender) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Odd positions get light grey and even positions white, so Male (0) and Other (2)
                // are white and Female (1) is #F5F5F5.
                if (position % 2 == 1) {
                    // Set the item background color
                    tv.setTextColor(Color.parseColor("#000000"));
                    tv.setBackgroundColor(Color.parseColor("#F5F5F5"));
                } else {
                    // Set the alternate item background color
                    tv.setTextColor(Color.parseColor("#000000"));
                    tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spiner_gender.setAdapter(adapter);
        spiner_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same three labels the adapter shows, so it always maps to
                // Male, Female or Other.
                str_gender = categoryList_gender.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /*********************Date Picker and Time Picker*********************/
        Calendar calendar = Calendar.getInstance();
        // Both pickers are created once per view, preset to the current date and time, with this
        // fragment as the listener for each.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // false asks for a 12-hour clock face. onTimeSet still receives hourOfDay in the 0–23
        // range, and isVibrate always returns false.
        final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, /*24 hours*/isVibrate() /*vibration*/);
        // These listeners replace the ones initilizeView set to this fragment, so taps on the date
        // and time views open the pickers. onClick has no case for them.
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Set the range of year
                datePickerDialog.setYearRange(2016, 2090);
                // The checkbox is read each time the picker opens, so a change takes effect on the
                // next open without rebuilding the dialog.
                datePickerDialog.setCloseOnSingleTapDay(isCloseOnSingleTapDay());
                datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
            }
        });

        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog.setCloseOnSingleTapMinute(isCloseOnSingleTapMinute());
                timePickerDialog.show(getFragmentManager(), TIMEPICKER_TAG);
            }
        });
        // After recreation, a picker that was showing is restored by the fragment manager, but its
        // listener still refers to the old fragment instance. Reattaching makes the pick reach
        // this instance and its views.
        if (savedInstanceState != null) {
            DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag(DATEPICKER_TAG);
            if (dpd != null) {
                dpd.setOnDateSetListener(this);
            }

            TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().findFragmentByTag(TIMEPICKER_TAG);
            if (tpd != null) {
                tpd.setOnTimeSetListener(this);
            }
        }
        return myView;
    }

    /**
     * Init View Here....
     */
    private void initilizeView() {
        // The A+ tile has the id layone, and onClick's A+ case matches that id.
        A_positive = (RelativeLayout) myView.findViewById(R.id.layone);
        A_negative = (RelativeLayout) myView.findViewById(R.id.layA_negative);
        BPositive = (RelativeLayout) myView.findViewById(R.id.layBPositive);
        B_negative = (RelativeLayout) myView.findViewById(R.id.layNeg);
        ABPostive = (RelativeLayout) myView.findViewById(R.id.layABPostive);
        ABNeg = (RelativeLayout) myView.findViewById(R.id.layABNeg);
        OPostive = (RelativeLayout) myView.findViewById(R.id.layOPostive);
        ONeg = (RelativeLayout) myView.findViewById(R.id.layONeg);
        tv_send_request = (TextView) myView.findViewById(R.id.tv_send_request);
        tv_date = (TextView) myView.findViewById(R.id.tv_date);
        tv_time = (TextView) myView.findViewById(R.id.tv_time);
        spiner_gender = (Spinner) myView.findViewById(R.id.spinner2);
        et_notes = (EditText) myView.findViewById(R.id.et_notes);
        et_hospital_name = (EditText) myView.findViewById(R.id.et_hospital_name);

        // All eight tiles and the three text views share onClick, which dispatches on the view id.
        A_positive.setOnClickListener(this);
        A_negative.setOnClickListener(this);
        BPositive.setOnClickListener(this);
        B_negative.setOnClickListener(this);
        ABPostive.setOnClickListener(this);
        ABNeg.setOnClickListener(this);
        OPostive.setOnClickListener(this);
        ONeg.setOnClickListener(this);
        tv_send_request.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        tv_time.setOnClickListener(this);
    }

    /**
     * Constant false, passed as the picker's vibration flag.
     */
    private boolean isVibrate() {
        return false;
    }

    /**
     * Reads the checkbox at call time, so its current state is used on each picker open.
     */
    private boolean isCloseOnSingleTapDay() {
        return ((CheckBox) myView.findViewById(R.id.checkBoxCloseOnSingleTapDay)).isChecked();
    }

    private boolean isCloseOnSingleTapMinute() {
        return ((CheckBox) myView.findViewById(R.id.checkBoxCloseOnSingleTapMinute)).isChecked();
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // month arrives zero-based, hence the +1. Parts are not zero-padded, so month index 0 and
        // day 7 give "Y-1-7". The value stays in the store until a successful reply clears it,
        // even if the view is rebuilt.
        Utills.savePreferences("date", year + "-" + (month + 1) + "-" + day, context);
        tv_date.setText(year + "-" + (month + 1) + "-" + day);
    }

    @Override
    public void onClick(View v) {
        // Tile cases set blood_group and the focus state; only the send case validates and
        // submits.
        switch (v.getId()) {

            case R.id.layone:
                // Each tile case makes only the tapped tile focusable and focused, so focus marks
                // the current choice.
                blood_group = "A+";
                A_positive.setFocusable(true);
                A_positive.setFocusableInTouchMode(true);
                A_positive.requestFocus();

                // Turning focusability off removes focus from a tile chosen earlier, and
                // requestFocus on a non-focusable view takes no focus. Focus therefore stays on
                // the tapped tile.
                A_negative.setFocusable(false);
                A_negative.setFocusableInTouchMode(false);
                A_negative.requestFocus();

                BPositive.setFocusable(false);
                BPositive.setFocusableInTouchMode(false);
                BPositive.requestFocus();

                B_negative.setFocusable(false);
                B_negative.setFocusableInTouchMode(false);
                B_negative.requestFocus();

                ABPostive.setFocusable(false);
                ABPostive.setFocusableInTouchMode(false);
                ABPostive.requestFocus();

                ABNeg.setFocusable(false);
                ABNeg.setFocusableInTouchMode(false);
                ABNeg.requestFocus();

                OPostive.setFocusable(false);
                OPostive.setFocusableInTouchMode(false);
                OPostive.requestFocus();

                ONeg.setFocusable(false);
                ONeg.setFocusableInTouchMode(false);
                ONeg.requestFocus();
                break;

            case R.id.layA_negative:
                // Same pattern as the A+ case, with A- as the one focusable tile.
                blood_group = "A-";
                A_positive.setFocusable(false);
                A_positive.setFocusableInTouchMode(false);
                A_positive.requestFocus();

                A_negative.setFocusable(true);
                A_negative.setFocusableInTouchMode(true);
                A_negative.requestFocus();

                BPositive.setFocusable(false);
                BPositive.setFocusableInTouchMode(false);
                BPositive.requestFocus();

                B_negative.setFocusable(false);
                B_negative.setFocusableInTouchMode(false);
                B_negative.requestFocus();

                ABPostive.setFocusable(false);
                ABPostive.setFocusableInTouchMode(false);
                ABPostive.requestFocus();

                ABNeg.setFocusable(false);
                ABNeg.setFocusableInTouchMode(false);
                ABNeg.requestFocus();

                OPostive.setFocusable(false);
                OPostive.setFocusableInTouchMode(false);
                OPostive.requestFocus();

                ONeg.setFocusable(false);
                ONeg.setFocusableInTouchMode(false);
                ONeg.requestFocus();
                break;

            case R.id.layBPositive:
                // Same pattern, with B+ as the one focusable tile.
                blood_group = "B+";
                A_positive.setFocusable(false);
                A_positive.setFocusableInTouchMode(false);
                A_positive.requestFocus();

                A_negative.setFocusable(false);
                A_negative.setFocusableInTouchMode(false);
                A_negative.requestFocus();

                BPositive.setFocusable(true);
                BPositive.setFocusableInTouchMode(true);
                BPositive.requestFocus();

                B_negative.setFocusable(false);
                B_negative.setFocusableInTouchMode(false);
                B_negative.requestFocus();

                ABPostive.setFocusable(false);
                ABPostive.setFocusableInTouchMode(false);
                ABPostive.requestFocus();

                ABNeg.setFocusable(false);
                ABNeg.setFocusableInTouchMode(false);
                ABNeg.requestFocus();

                OPostive.setFocusable(false);
                OPostive.setFocusableInTouchMode(false);
                OPostive.requestFocus();

                ONeg.setFocusable(false);
                ONeg.setFocusableInTouchMode(false);
                ONeg.requestFocus();
                break;

            case R.id.layNeg:
                // Same pattern, with B- as the one focusable tile.
                blood_group = "B-";
                A_positive.setFocusable(false);
                A_positive.setFocusableInTouchMode(false);
                A_positive.requestFocus();

                A_negative.setFocusable(false);
                A_negative.setFocusableInTouchMode(false);
                A_negative.requestFocus();

                BPositive.setFocusable(false);
                BPositive.setFocusableInTouchMode(false);
                BPositive.requestFocus();

                B_negative.setFocusable(true);
                B_negative.setFocusableInTouchMode(true);
                B_negative.requestFocus();

                ABPostive.setFocusable(false);
                ABPostive.setFocusableInTouchMode(false);
                ABPostive.requestFocus();

                ABNeg.setFocusable(false);
                ABNeg.setFocusableInTouchMode(false);
                ABNeg.requestFocus();

                OPostive.setFocusable(false);
                OPostive.setFocusableInTouchMode(false);
                OPostive.requestFocus();

                ONeg.setFocusable(false);
                ONeg.setFocusableInTouchMode(false);
                ONeg.requestFocus();
                break;

            case R.id.layABPostive:
                // Same pattern, with AB+ as the one focusable tile.
                blood_group = "AB+";
                A_positive.setFocusable(false);
                A_positive.setFocusableInTouchMode(false);
                A_positive.requestFocus();

                A_negative.setFocusable(false);
                A_negative.setFocusableInTouchMode(false);
                A_negative.requestFocus();

                BPositive.setFocusable(false);
                BPositive.setFocusableInTouchMode(false);
                BPositive.requestFocus();

                B_negative.setFocusable(false);
                B_negative.setFocusableInTouchMode(false);
                B_negative.requestFocus();

                ABPostive.setFocusable(true);
                ABPostive.setFocusableInTouchMode(true);
                ABPostive.requestFocus();

                ABNeg.setFocusable(false);
                ABNeg.setFocusableInTouchMode(false);
                ABNeg.requestFocus();

                OPostive.setFocusable(false);
                OPostive.setFocusableInTouchMode(false);
                OPostive.requestFocus();

                ONeg.setFocusable(false);
                ONeg.setFocusableInTouchMode(false);
                ONeg.requestFocus();
                break;

            case R.id.layABNeg:
                // Same pattern, with AB- as the one focusable tile.
                blood_group = "AB-";
                A_positive.setFocusable(false);
                A_positive.setFocusableInTouchMode(false);
                A_positive.requestFocus();

                A_negative.setFocusable(false);
                A_negative.setFocusableInTouchMode(false);
                A_negative.requestFocus();

                BPositive.setFocusable(false);
                BPositive.setFocusableInTouchMode(false);
                BPositive.requestFocus();

                B_negative.setFocusable(false);
                B_negative.setFocusableInTouchMode(false);
                B_negative.requestFocus();

                ABPostive.setFocusable(false);
                ABPostive.setFocusableInTouchMode(false);
                ABPostive.requestFocus();

                ABNeg.setFocusable(true);
                ABNeg.setFocusableInTouchMode(true);
                ABNeg.requestFocus();

                OPostive.setFocusable(false);
                OPostive.setFocusableInTouchMode(false);
                OPostive.requestFocus();

                ONeg.setFocusable(false);
                ONeg.setFocusableInTouchMode(false);
                ONeg.requestFocus();
                break;

            case R.id.layOPostive:
                // Same pattern, with O+ as the one focusable tile.
                blood_group = "O+";
                A_positive.setFocusable(false);
                A_positive.setFocusableInTouchMode(false);
                A_positive.requestFocus();

                A_negative.setFocusable(false);
                A_negative.setFocusableInTouchMode(false);
                A_negative.requestFocus();

                BPositive.setFocusable(false);
                BPositive.setFocusableInTouchMode(false);
                BPositive.requestFocus();

                B_negative.setFocusable(false);
                B_negative.setFocusableInTouchMode(false);
                B_negative.requestFocus();

                ABPostive.setFocusable(false);
                ABPostive.setFocusableInTouchMode(false);
                ABPostive.requestFocus();

                ABNeg.setFocusable(false);
                ABNeg.setFocusableInTouchMode(false);
                ABNeg.requestFocus();

                OPostive.setFocusable(true);
                OPostive.setFocusableInTouchMode(true);
                OPostive.requestFocus();

                ONeg.setFocusable(false);
                ONeg.setFocusableInTouchMode(false);
                ONeg.requestFocus();
                break;

            case R.id.layONeg:
                // Same pattern, with O- as the one focusable tile. Tiles before it in the list
                // lose focusability first, then this one takes focus.
                blood_group = "O-";
                A_positive.setFocusable(false);
                A_positive.setFocusableInTouchMode(false);
                A_positive.requestFocus();

                A_negative.setFocusable(false);
                A_negative.setFocusableInTouchMode(false);
                A_negative.requestFocus();

                BPositive.setFocusable(false);
                BPositive.setFocusableInTouchMode(false);
                BPositive.requestFocus();

                B_negative.setFocusable(false);
                B_negative.setFocusableInTouchMode(false);
                B_negative.requestFocus();

                ABPostive.setFocusable(false);
                ABPostive.setFocusableInTouchMode(false);
                ABPostive.requestFocus();

                ABNeg.setFocusable(false);
                ABNeg.setFocusableInTouchMode(false);
                ABNeg.requestFocus();

                OPostive.setFocusable(false);
                OPostive.setFocusableInTouchMode(false);
                OPostive.requestFocus();

                ONeg.setFocusable(true);
                ONeg.setFocusableInTouchMode(true);
                ONeg.requestFocus();
                break;

            case R.id.tv_send_request:
                // Date and time come from the preference store, not from the text views, so a
                // value picked before a rebuild still counts.
                String date = Utills.getPreferences("date", context);
                String time = Utills.getPreferences("time", context);
                notes = et_notes.getText().toString();
                hospital_name = et_hospital_name.getText().toString();

                // Checks run in a fixed order. Only the first failing one shows its message, and
                // nothing is sent.
                if (blood_group.equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please Select Blood Group ", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(date)) {
                    Toast.makeText(context, "Please Select Date", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(time)) {
                    Toast.makeText(context, "Please Select Time", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(hospital_name)) {
                    Toast.makeText(context, "Please enter hospital Name or Individual Name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(notes)) {
                    // The notes field holds the address, as its message and the "address" param
                    // show.
                    Toast.makeText(context, "Please enter hospital Address or Individual Address", Toast.LENGTH_SHORT).show();
                } else {
                    /*********Date Time Validation**********/
                    Date now = new Date();
                    SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    // Joins the stored parts, for example "Y-1-7" and "14:5:00" into "Y-1-7
                    // 14:5:00". The default lenient parse accepts the unpadded fields.
                    String strt_Date = date + " " + time;
                    // HH reads the 0–23 hour that onTimeSet stores, so 14 stays 2 pm.
                    SimpleDateFormat dateFormat_one = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // A string that fails to parse sends nothing and shows no message.
                    try {
                        Date date_one = dateFormat_one.parse(strt_Date);
                        Log.e("String date:--", "" + formattedDate.format(date_one));
                        Log.e("Current date:--", "" + formattedDate.format(now));
                        // A moment before now is refused. If the clock reads 14:06 today, a pick
                        // of 14:05 today is rejected, while the same moment or later goes to
                        // sendRequest.
                        if (date_one.before(now))
                            Toast.makeText(context, "Please Enter Valid  Date and Time", Toast.LENGTH_SHORT).show();

                        else
                            sendRequest();
                    } catch (ParseException e) {
                    }
                }

                break;
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
        // hourOfDay is 0–23 and minute is unpadded, with seconds fixed at 00: 14 and 5 give
        // "14:5:00". The leading space is added only to the shown text.
        Utills.savePreferences("time", hourOfDay + ":" + minute + ":00", context);
        tv_time.setText(" " + hourOfDay + ":" + minute + ":00");
    }

    /*********Send Request to Server*********/
    private void sendRequest() {
        // Stays on screen until either the success or the error listener dismisses it.
        final ProgressDialog pdia;
        pdia = new ProgressDialog(context);
        pdia.setMessage("Loading...");
        pdia.show();

        // Volley runs the POST off the main thread and calls these listeners on the main thread.
        // sendRequest returns as soon as the request is queued.
        StringRequest sr = new StringRequest(Request.Method.POST, "http://bloodbank.example/app/addrequest.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("InputStream", response);
                pdia.dismiss();
                // Clearing both keys makes the next request fail the date and time checks until
                // new values are picked.
                Utills.savePreferences("date", "", context);
                Utills.savePreferences("time", "", context);
                // The dialog needs the page: one left before the reply only gets the notification
                if (isAdded()) {
                    showAlertDialogue();
                }
                // Posted whether or not the fragment is still attached, using the activity
                // captured as context.
                localPush();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pdia.dismiss();
                // Shows the error's text for long duration; the stored date and time are kept, so
                // the user can resend.
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley assembles the body, reading date and time from the store
                // again. The stored pair is joined as one "date" value, such as "Y-1-7 14:5:00".
                Map<String, String> params = new HashMap<String, String>();
                String strDate = Utills.getPreferences("date", context);
                String strTime = Utills.getPreferences("time", context);
                params.put("AddBloodRequest", "true");
                params.put("user_id", user_id);
                params.put("patient_gender", str_gender);
                params.put("hospital_name", hospital_name);
                params.put("blood_group", blood_group);
                params.put("address", notes);
                params.put("date", strDate + " " + strTime);
                // Both marker values are constants: status is always "1" and AddBloodRequest
                // always "true".
                params.put("status", "1");
                return params;
            }
        };
        // Queued on the request queue held by AppController, which runs it asynchronously.
        AppController.getInstance().getRequestQueue().add(sr);
    }

    /**
     * Local Push
     */
    public void localPush() {
        // Tapping the notification opens SignIn. Request code 0 with FLAG_UPDATE_CURRENT reuses
        // one PendingIntent and refreshes its extras.
        Intent intent = new Intent(context, SignIn.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The later setDefaults call replaces DEFAULT_ALL, leaving only sound and lights, so no
        // vibration.
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.heart)
                .setTicker("Blood Request Sent")
                .setContentTitle("Maru Blood Notification")
                .setContentText("Your Request Has Been Sent To All Blood Donors")
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(pIntent)
                .setContentInfo(" ");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 1, so each new request's notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(1, builder.build());
    }
}
