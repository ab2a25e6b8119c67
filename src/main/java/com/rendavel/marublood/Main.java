/*
 * Runs the app's main screen: a drawer activity that swaps pages into one frame container and
 * keeps the drawer header in step with the saved login state. On creation it asks for missing
 * runtime permissions, reads the device location and the stored user preferences, binds views,
 * posts the stored token and user id to the server, then opens the page named by the saved
 * "fragment" preference. Most drawer rows route through one onClick switch, which toggles the
 * drawer, replaces the frame's content and sets the toolbar title. Preferences read and written
 * through Utills carry login state, the chosen page and the pending request count between screens.
 */
package com.rendavel.marublood;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.rendavel.marublood.activities.MainActivity;
import com.rendavel.marublood.activities.SearchBlood;
import com.rendavel.marublood.activities.SignIn;
import com.rendavel.marublood.fragments.Edit_Signup_Activity;
import com.rendavel.marublood.fragments.Fragment_AddUser;
import com.rendavel.marublood.fragments.Fragment_BloodBanks_List;
import com.rendavel.marublood.fragments.Fragment_BloodRequests_List;
import com.rendavel.marublood.fragments.Fragment_Donate_Blood;
import com.rendavel.marublood.fragments.Fragment_Donors_List;
import com.rendavel.marublood.fragments.Fragment_Edit_Blood_Bank_Record;
import com.rendavel.marublood.fragments.Fragment_Help_Line;
import com.rendavel.marublood.fragments.Fragment_NearByBloodBanks_List;
import com.rendavel.marublood.fragments.Fragment_Request;
import com.rendavel.marublood.fragments.Fragment_Save_Blood_Bank_Record;
import com.rendavel.marublood.universal.AppController;
import com.rendavel.marublood.universal.GPSTracker;
import com.rendavel.marublood.universal.Utills;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single onClick handles most drawer rows and both toolbar icons; Share, edit profile, last
 * donate and Login get their own anonymous listeners in onCreate.
 */
public class Main extends AppCompatActivity implements View.OnClickListener
{
    // call getLocation() in code to get current location when you need
    // global variables for current location
    GPSTracker gps;
    Context context;
    /**
     * Copies of preferences loaded once by getValues; login is compared case-insensitively against
     * "true" by viewSideBar.
     */
    String full_name, token, profile_pic, user_type, city, login;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private int STORAGE_PERMISSION_CODE = 23;
    NetworkImageView pic;
    private ImageLoader imageLoader;
    /**
     * The coordinates are filled only when the tracker reports it can get a location; otherwise
     * they stay 0.0 and their string forms stay null.
     */
    double latitude;
    double longitude;
    String str_latitude;
    /**
     * Pending request count from the "counts" preference; a non-empty value shows the badge in
     * push_counts.
     */
    String str_counts;
    String str_longitude;
    // variables
    DrawerLayout drawer_layout_main;
    TextView item_login, tv_name, tv_location, tv_toolbar, push_counts;
    ScrollView main_layout;
    RelativeLayout Login, request_blood, search_blood, nearest_bloodbank, blood_banks,
            add_user, helpline_numbers, donors, edit_profile, last_donate, Share;
    ImageView iv_left, iv_right;
    TextView tv_current_location, tv_last_location, tv_address;
    String user_id;
    private static final int REQUEST_INTERNET = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: the layout must be inflated before initilizeView can find views,
        // context must be set before getLocation hands it to GPSTracker, and getValues must run
        // before viewSideBar and the token upload read login, token and user_id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_sidebar);
        this.context = this;
        checkAndRequestPermissions();
        getLocation();
        getValues();
        initilizeView();

        // Each of these three rows toggles the drawer first, so an open drawer closes before the
        // next screen or page appears.
        Share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sideBarNavigation();
                ShareApp();
            }
        });
        edit_profile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sideBarNavigation();
                edit_Profile();
            }
        });
        last_donate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sideBarNavigation();
                last_Donate();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar_cat);
        setSupportActionBar(toolbar);
        // Zero insets let the toolbar's custom views reach both edges; the home button stays off
        // because iv_left opens the drawer instead.
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        viewSideBar();
        // item_login is bound here rather than in initilizeView, so it must stay above the login
        // check and the Login listener below that use it.
        item_login = (TextView) findViewById(R.id.item_login);
        // The upload is asynchronous; the screen carries on without waiting for the reply.
        loginVolleyWithTokenUpdate();

        // Opens the page stored in the "fragment" preference
        final String Notify_Type = Utills.getPreferences("fragment", this);
        // Maps the stored page name to a fragment, and the same string becomes the toolbar title.
        // "Search" opens the same request page as "Blood Request", and "Register New Donors" and
        // "Add User" both open the add-user page. Example: a stored "Blood Banks" shows
        // Fragment_BloodBanks_List with the title "Blood Banks".
        Fragment fragment = null;
        if (Notify_Type.equals("Blood Request"))
        {
            fragment = new Fragment_Request();
        } else if (Notify_Type.equals("Search"))
        {
            fragment = new Fragment_Request();
        } else if (Notify_Type.equals("Nearest Blood Banks"))
        {
            fragment = new Fragment_NearByBloodBanks_List();
        } else if (Notify_Type.equals("Blood Banks"))
        {
            fragment = new Fragment_BloodBanks_List();
        } else if (Notify_Type.equals("Blood Donars"))
        {
            fragment = new Fragment_Donors_List();
        } else if (Notify_Type.equals("helpline"))
        {
            fragment = new Fragment_Help_Line();
        } else if (Notify_Type.equals("Register New Donors"))
        {
            fragment = new Fragment_AddUser();
        } else if (Notify_Type.equals("Add User"))
        {
            fragment = new Fragment_AddUser();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.switch_frame, fragment);
        fragmentTransaction.commit();
        tv_toolbar.setText(Notify_Type);

        //This Code Is for Getting New Blood Requests of Perticular User
        str_counts = Utills.getPreferences("counts", this);
        // The badge stays hidden unless a count is stored; pushCounts later clears both the badge
        // and the preference.
        if (!TextUtils.isEmpty(str_counts))
        {
            push_counts.setVisibility(View.VISIBLE);
            push_counts.setText(str_counts);
        }

        // All of these go to this activity's onClick, which picks the action by view id.
        main_layout.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        request_blood.setOnClickListener(this);
        search_blood.setOnClickListener(this);
        nearest_bloodbank.setOnClickListener(this);
        add_user.setOnClickListener(this);
        helpline_numbers.setOnClickListener(this);

        request_blood.setOnClickListener(this);
        helpline_numbers.setOnClickListener(this);
        blood_banks.setOnClickListener(this);
        donors.setOnClickListener(this);
        findViewById(R.id.drawerSaveRecord).setOnClickListener(this);
        findViewById(R.id.drawerEditRecord).setOnClickListener(this);
        // Sets the header again from freshly read preferences rather than the values cached by
        // getValues, and also sets the Login row's label.
        if (Utills.getPreferences("login", getApplicationContext()).equalsIgnoreCase("true"))
        {
            item_login.setText("Logout");
            tv_location.setText(Utills.getPreferences("city", context));
            tv_name.setText(Utills.getPreferences("full_name", context));
        } else
        {
            item_login.setText("Login");
            tv_location.setText("City");
            tv_name.setText("User Name");
        }
        Login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The branch follows the row's label text, not the preference; the label is set
                // above and reset to "Login" on logout.
                if (item_login.getText().toString().equalsIgnoreCase("Login"))
                {
                    Intent intent = new Intent(getApplicationContext(), SignIn.class);
                    // Finishing first removes this screen from the back stack, so the sign-in
                    // screen replaces it.
                    finish();
                    startActivity(intent);
                } else
                {
                    showLogoutDialog();
                }
            }
        });
    }

    //**************** This Method Is USed For Logout Dialog ******************************
    private void showLogoutDialog()
    {
        // Builds the styled confirm dialog; "Yes" logs out and "No" only cancels the dialog.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("Logout| ").withMessage("Do you realy want to logout").show();
        dialogBuilder.withTitle("Logout| ").withTitleColor("#FFFFFF").withDividerColor("#11000000").withMessage("Do You Realy Want To Logout").withMessageColor("#FFFFFFFF").withDialogColor("#FFE74C3C").withIcon(getResources().getDrawable(R.mipmap.ic_alert)).withDuration(700).withEffect(Effectstype.RotateBottom).withButton1Text("Yes").withButton2Text("No").isCancelableOnTouchOutside(true).setButton1Click(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // "login" is written as "false" and the header reset before clear runs, so the
                // screen shows the logged-out state even when clear returns false and only the
                // toast appears.
                Utills.savePreferences("login", "false", getApplicationContext());
                tv_location.setText("City");
                tv_name.setText("User Name");
                item_login.setText("Login");
                if (Utills.clear(context))
                {
                    Intent intent = new Intent(getApplicationContext(), SignIn.class);
                    finish();
                    startActivity(intent);
                } else
                {
                    Toast.makeText(Main.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }).setButton2Click(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogBuilder.cancel();
            }
        }).show();
    }

    @Override
    public void onBackPressed()
    {
        // Back always leaves for MainActivity and finishes this screen; the fragment replacements
        // here add no back-stack entries, so there are no pages to step back through.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        finish();
        startActivity(intent);
    }

    void close(View view)
    {
        // Closes the drawer only when the given drawer view is open.
        if (drawer_layout_main.isDrawerOpen(view))
        {
            drawer_layout_main.closeDrawer(0);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Every case except iv_right first calls sideBarNavigation, which closes the drawer when
        // it is open.
        switch (view.getId())
        {
            case R.id.Layout11:
                sideBarNavigation();
                showsBloodRequestsList();
                break;
            // Login is bound to this id but gets its own listener in onCreate, so its sign-in and
            // logout handling lives there.
            case R.id.abc:
                sideBarNavigation();
                Log.e("login", "login");
                break;
            case R.id.drawerRequest:
                sideBarNavigation();
                // Request and add-user pages need the "login" preference to be "true"; otherwise a
                // toast appears and SignIn opens on top without finishing this screen, so backing
                // out of it returns here.
                if (Utills.getPreferences("login", getApplicationContext()).equalsIgnoreCase("true"))
                {
                    sendBloodRequest();
                } else
                {
                    Toast.makeText(this, "Please Login First for Add Request", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), SignIn.class));
                }
                break;
            case R.id.drawerNearestbank:
                sideBarNavigation();
                // Only this row saves its page name, so the next creation of this screen reopens
                // the nearest-banks page.
                Utills.savePreferences("fragment", "Nearest Blood Banks", getApplicationContext());
                nearestBloodBanks();
                break;
            case R.id.drawersearchBlood:
                sideBarNavigation();
                searchBlood();
                break;
            case R.id.drawerBloodBanks:
                sideBarNavigation();
                showsBloodBanks();
                break;
            case R.id.drawerHelpLine:
                sideBarNavigation();
                helpLineNumbers();
                break;
            case R.id.drawerAddUser:
                sideBarNavigation();
                if (Utills.getPreferences("login", getApplicationContext()).equalsIgnoreCase("true"))
                {
                    Adduser();
                } else
                {
                    Toast.makeText(this, "Please Login First for Add User", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), SignIn.class));
                }
                break;
            case R.id.drawerSaveRecord:
                sideBarNavigation();
                saveBloodRecord();
                break;
            case R.id.drawerEditRecord:
                sideBarNavigation();
                editBloodRecord();
                break;
            case R.id.iv_left:
                sideBarNavigation();
                break;
            case R.id.iv_right:
                // The right icon toggles no drawer; it opens new requests only when a count is
                // stored.
                pushCounts();
                break;
        }
    }

    void ShareApp()
    {
        // Sends a plain-text subject and store link through the system chooser, so the user picks
        // the target app.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Maru Blood (Open it in Google Play Store to Download the Application)");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.rendavel.marublood");

        startActivity(Intent.createChooser(share, "Share via"));
    }

    void last_Donate()
    {
        // Replaces whatever page is in the frame and retitles the toolbar to match.
        Fragment_Donate_Blood f = new Fragment_Donate_Blood();
        FragmentTransaction fl = getSupportFragmentManager().beginTransaction();
        fl.replace(R.id.switch_frame, f);
        fl.commit();
        tv_toolbar.setText("Update Last Donate");
    }

    void edit_Profile()
    {
        // Opens the profile editor as its own screen with this one left underneath.
        Intent intent = new Intent(getApplicationContext(), Edit_Signup_Activity.class);
        startActivity(intent);
    }

    void searchBlood()
    {
        // Search runs as a separate activity, not as a page in the frame.
        Intent intent = new Intent(getApplicationContext(), SearchBlood.class);
        startActivity(intent);
    }

    void Adduser()
    {
        // Uses the same title as the stored "Register New Donors" page name, so startup and drawer
        // show the same text.
        Fragment_AddUser f = new Fragment_AddUser();
        FragmentTransaction fl = getSupportFragmentManager().beginTransaction();
        fl.replace(R.id.switch_frame, f);
        fl.commit();
        tv_toolbar.setText("Register New Donors");
    }

    private void sideBarNavigation()
    {
        // Toggles the drawer; bringing it to the front and asking for a new layout keeps the
        // opened drawer drawn above the content frame.
        if (!drawer_layout_main.isDrawerOpen(main_layout))
        {
            drawer_layout_main.openDrawer(main_layout);
            main_layout.bringToFront();
            drawer_layout_main.requestLayout();
        } else
        {
            drawer_layout_main.closeDrawer(main_layout);
        }
    }

    // **************************** These Methods Binds to UI
    private void pushCounts()
    {
        // Reads the preference again instead of str_counts, so a count cleared since onCreate is
        // honoured. Example: "counts" is "3", so the badge hides, the preference becomes "" and
        // Blood Requests opens; a second tap finds it empty and shows the toast.
        if (!TextUtils.isEmpty(Utills.getPreferences("counts", this)))
        {
            push_counts.setVisibility(View.GONE);
            Utills.savePreferences("counts", "", context);
            Fragment_BloodRequests_List f = new Fragment_BloodRequests_List();
            FragmentTransaction fl = getSupportFragmentManager().beginTransaction();
            fl.replace(R.id.switch_frame, f);
            fl.commit();
            tv_toolbar.setText("Blood Requests");
        } else
        {
            Toast.makeText(context, "No New Blood Requests", Toast.LENGTH_SHORT).show();
        }
    }

    private void toLogin()
    {
        startActivity(new Intent(this, SignIn.class));
    }

    private void getsLogOut()
    {
        // Marks the user logged out and resets user_type, then restarts this screen so onCreate
        // runs again and the header shows the logged-out labels; other stored values are not
        // touched.
        Utills.savePreferences("login", "false", context);
        Utills.savePreferences("user_type", "false", context);
        Intent intent = new Intent(this, Main.class);
        finish();
        startActivity(intent);
    }

    private void findDonors()
    {
        // Each of these page methods follows one pattern: new fragment, replace the single frame
        // container, commit, set the toolbar title.
        Fragment_Donors_List f = new Fragment_Donors_List();
        FragmentTransaction fl = getSupportFragmentManager().beginTransaction();
        fl.replace(R.id.switch_frame, f);
        fl.commit();
        tv_toolbar.setText("Find Donors");
    }

    private void nearestBloodBanks()
    {
        Fragment_NearByBloodBanks_List fragment_nearByBloodBanks_list = new Fragment_NearByBloodBanks_List();
        FragmentTransaction fl = getSupportFragmentManager().beginTransaction();
        fl.replace(R.id.switch_frame, fragment_nearByBloodBanks_list);
        fl.commit();
        tv_toolbar.setText("Nearest Blood Banks");
    }

    private void showsBloodBanks()
    {
        Fragment_BloodBanks_List frag = new Fragment_BloodBanks_List();
        FragmentTransaction fl = getSupportFragmentManager().beginTransaction();
        fl.replace(R.id.switch_frame, frag);
        fl.commit();
        // Titles set from the drawer are upper case here, while the startup path uses the stored
        // name, such as "Blood Banks".
        tv_toolbar.setText("BLOOD BANKS");
    }

    private void editBloodRecord()
    {
        Fragment_Edit_Blood_Bank_Record edit_frag = new Fragment_Edit_Blood_Bank_Record();
        FragmentTransaction fl = getSupportFragmentManager().beginTransaction();
        fl.replace(R.id.switch_frame, edit_frag);
        fl.commit();
        tv_toolbar.setText("EDIT BLOOD RECORD");
    }

    private void saveBloodRecord()
    {
        Fragment_Save_Blood_Bank_Record save_frag = new Fragment_Save_Blood_Bank_Record();
        FragmentTransaction fl = getSupportFragmentManager().beginTransaction();
        fl.replace(R.id.switch_frame, save_frag);
        fl.commit();
        tv_toolbar.setText("SAVE BLOOD RECORD");
    }

    private void donateBlood()
    {
        Fragment_Donate_Blood donate_frag = new Fragment_Donate_Blood();
        FragmentTransaction fl = getSupportFragmentManager().beginTransaction();
        fl.replace(R.id.switch_frame, donate_frag);
        fl.commit();
        tv_toolbar.setText("DONATE BLOOD");
    }

    private void sendBloodRequest()
    {
        // Reached only after onClick has checked the "login" preference.
        Fragment_Request request_frag = new Fragment_Request();
        FragmentTransaction fl = getSupportFragmentManager().beginTransaction();
        fl.replace(R.id.switch_frame, request_frag);
        fl.commit();
        tv_toolbar.setText("BLOOD REQUEST");
    }

    private void helpLineNumbers()
    {
        Fragment_Help_Line help_frag = new Fragment_Help_Line();
        FragmentTransaction fl = getSupportFragmentManager().beginTransaction();
        fl.replace(R.id.switch_frame, help_frag);
        fl.commit();
        tv_toolbar.setText("HELP LINE");
    }

    private void showsBloodRequestsList()
    {
        // Also reached from pushCounts' path with the same title, so both ways show one title.
        Fragment_BloodRequests_List f = new Fragment_BloodRequests_List();
        FragmentTransaction fl = getSupportFragmentManager().beginTransaction();
        fl.replace(R.id.switch_frame, f);
        fl.commit();
        tv_toolbar.setText("Blood Requests");
    }
    // **************************** These Methods Binds to UI

    // Sends the stored token and user id to the server
    private void loginVolleyWithTokenUpdate()
    {
        // Posts form fields to the server's token-update action; the reply is only logged, and a
        // failure shows the error text in a toast.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://bloodapp.example/app/api.php?update_token=update_token",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.d("InputStream", response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(Main.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the request body, so token and user_id are
                // read then, as getValues loaded them, and may be null if never stored.
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("user_id", user_id);
                return params;
            }
        };
        // Uses the shared queue held by AppController instead of a queue per screen.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    public void getLocation()
    {
        // When no location can be obtained, the tracker shows its settings prompt and the
        // coordinate fields keep their previous values.
        gps = new GPSTracker(context);
        if (gps.canGetLocation())
        {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            str_latitude = String.valueOf(latitude);
            str_longitude = String.valueOf(longitude);
        } else
        {
            gps.showSettingsAlert();
        }
    }

    private void initilizeView()
    {
        // Some field and id names differ: Login is bound to R.id.abc and donors to R.id.Layout11,
        // which onClick routes to the blood requests list.
        edit_profile = (RelativeLayout) findViewById(R.id.edit_profile);
        last_donate = (RelativeLayout) findViewById(R.id.edit_last);
        drawer_layout_main = (DrawerLayout) findViewById(R.id.drawer);
        main_layout = (ScrollView) findViewById(R.id.main_lay);
        pic = (NetworkImageView) findViewById(R.id.iv_main);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_current_location = (TextView) findViewById(R.id.tv_current_location);
        tv_last_location = (TextView) findViewById(R.id.tv_last_location);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        push_counts = (TextView) findViewById(R.id.push_counts);
        tv_name = (TextView) findViewById(R.id.item_name2);
        tv_location = (TextView) findViewById(R.id.tv_location);
        Login = (RelativeLayout) findViewById(R.id.abc);
        request_blood = (RelativeLayout) findViewById(R.id.drawerRequest);
        search_blood = (RelativeLayout) findViewById(R.id.drawersearchBlood);
        nearest_bloodbank = (RelativeLayout) findViewById(R.id.drawerNearestbank);
        blood_banks = (RelativeLayout) findViewById(R.id.drawerBloodBanks);
        add_user = (RelativeLayout) findViewById(R.id.drawerAddUser);
        helpline_numbers = (RelativeLayout) findViewById(R.id.drawerHelpLine);
        donors = (RelativeLayout) findViewById(R.id.Layout11);
        Share = (RelativeLayout) findViewById(R.id.share);
    }

    private void getValues()
    {
        // get values from prefereance
        full_name = Utills.getPreferences("full_name", context);
        profile_pic = Utills.getPreferences("profile_pic", context);
        city = Utills.getPreferences("city", context);
        user_type = Utills.getPreferences("user_type", context);
        token = Utills.getPreferences("token", context);
        login = Utills.getPreferences("login", context);
        user_id = Utills.getPreferences("user_id", context);
    }

    private void viewSideBar()
    {
        // Fills the header only for a logged-in user; otherwise the layout's own text stays until
        // onCreate sets the placeholders.
        if (login.equalsIgnoreCase("true"))
        {
            tv_location.setText(city);
            tv_name.setText(full_name);
        }
    }


    // ********************************** Marshmallow permission Start *********************
    private boolean checkAndRequestPermissions()
    {
        // Checks three permissions and requests only the ones still missing, all in one dialog.
        // Example: location granted but storage and accounts not gives a request for two
        // permissions.
        int permissionFineLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionAccounts = ContextCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionFineLocation != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionStorage != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionAccounts != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(android.Manifest.permission.GET_ACCOUNTS);
        }
        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            // Returns false when a request was made, true when all three were already granted.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS)
        {
            // Logs each result, and any denial finishes this screen; the loop keeps running, so
            // later results are still logged. Example: [granted, denied] logs the first and
            // finishes on the second.
            for (int i = 0; i < permissions.length; i++)
            {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                {
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    finish();
                }
            }
        } else
        {
            // Other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    // ******************* Marshmallow permission End *********************

    class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
    {
        /**
         * Loads one image from a URL off the main thread while a progress dialog is shown.
         */
        ImageView bmImage;
        private ProgressDialog pd;

        public DownloadImageTask(ImageView bmImage)
        {
            this.bmImage = bmImage;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread before the download starts, so the dialog is visible for the
            // whole download.
            pd = new ProgressDialog(Main.this);
            pd.show();
        }

        @Override
        protected Bitmap doInBackground(String... urls)
        {
            // Only the first URL passed to execute is used.
            String url = urls[0];
            Bitmap bitmap = null;
            try
            {
                InputStream in = new URL(url).openStream();
                // Any failure is caught and logged, leaving the result null; decodeStream also
                // returns null for data it cannot decode.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e)
            {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            super.onPostExecute(result);
            // The dialog is dismissed first, then the result is set on the activity's pic view; a
            // null result clears that view.
            pd.dismiss();
            pic.setImageBitmap(result);
        }
    }
    // *********************** Image Download From URL
}
