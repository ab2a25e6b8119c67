/*
 * Covers Main's own behaviour around whichever page it shows: posting the saved device token at
 * start, Back going to MainActivity, the drawer toggle, logout, sharing, the help line details,
 * drawer rows that need a login, and the location check at start. Every preference is saved before
 * openMain builds Main, since Main reads them while it is being created. The location tests set
 * the location manager's providers and last fix through Robolectric shadows before Main starts.
 */
package com.rendavel.marublood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;

import com.rendavel.marublood.activities.MainActivity;
import com.rendavel.marublood.activities.SignIn;
import com.rendavel.marublood.fragments.Fragment_AddUser;
import com.rendavel.marublood.fragments.Fragment_Request;
import com.rendavel.marublood.universal.GPSTracker;
import com.rendavel.marublood.universal.Utills;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MainTest extends AppTestCase {

    @Test
    public void startPostsTheTokenAndBackGoesHome() throws Exception {
        pref("user_id", "1");
        pref("token", "device-token");
        Main main = openMain("helpline");
        // The seeded user with id 1 is api.users index 0, so the token showing up there proves
        // that Main posted it on start.
        waitFor(() -> "device-token".equals(api.users.get(0).get("token")));
        // Back on the helpline page is expected to start MainActivity, not just finish.
        main.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void leftIconOpensAndClosesTheDrawer() {
        Main main = openMain("helpline");
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
        main.findViewById(R.id.iv_left).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.iv_left).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    // Nothing draws here, so the drawer's slide is stepped as frames would step it
    private static void settle(DrawerLayout drawer) {
        // One hundred 16 ms frames make about 1.6 s of simulated time; each computeScroll call
        // advances the slide, so isDrawerOpen reports where the slide ends.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void logoutClearsTheUserAndOpensSignIn() {
        pref("login", "true");
        pref("full_name", "Asha Rathore");
        Main main = openMain("helpline");
        assertEquals("Asha Rathore", text(main, R.id.item_name2));
        assertEquals("Logout", text(main, R.id.item_login));
        // The click on abc brings up a dialog, and its button1 confirms; after that, full_name
        // reads as an empty string and SignIn has been started.
        main.findViewById(R.id.abc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertEquals("", Utills.getPreferences("full_name", main));
        assertEquals(SignIn.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void shareOffersTheStoreLink() {
        Main main = openMain("helpline");
        main.findViewById(R.id.share).performClick();
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.rendavel.marublood",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpLineShowsNameNumberAndEmail() {
        Main main = openMain("helpline");
        assertEquals("Maru Blood Help Line", text(main, R.id.tv_Nmae));
        // Only loose shapes are checked: a run of three digits and an @ sign.
        assertTrue(text(main, R.id.tv_contact).matches(".*\\d{3}.*"));
        assertTrue(text(main, R.id.tv_email).contains("@"));
    }

    @Test
    public void requestAndAddUserRowsNeedALogin() {
        Main main = openMain("helpline");
        // Without the login preference, each row shows a toast and starts SignIn instead of
        // switching the page.
        main.findViewById(R.id.drawerRequest).performClick();
        assertEquals("Please Login First for Add Request", toast());
        assertEquals(SignIn.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.drawerAddUser).performClick();
        assertEquals("Please Login First for Add User", toast());
        assertEquals(SignIn.class.getName(), started(main).getComponent().getClassName());

        pref("login", "true");
        // A new Main is built once login is saved, so the rows are set up with the preference
        // already in place.
        main = openMain("helpline");
        tap(main, R.id.drawerRequest);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.switch_frame) instanceof Fragment_Request);
        tap(main, R.id.drawerAddUser);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.switch_frame) instanceof Fragment_AddUser);
        // The Add User row opens under the same title as the Register New Donors tile.
        assertEquals("Register New Donors", text(main, R.id.tv_toolbar));
    }

    @Test
    public void withNoLocationProviderOnMainOffersTheSettings() {
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, canGetLocation is false. Main is then expected to start a
        // permission request and show an alert whose positive button opens the location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(new GPSTracker(app()).canGetLocation());
        Main main = openMain("helpline");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(main).getAction());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the click posted before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(main).getAction());
    }

    @Test
    public void withAProviderOnMainReadsTheLocation() {
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(26.27);
        here.setLongitude(73.01);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Main main = openMain("helpline");
        // The fields hold the network provider's last fix as strings, and no alert appears while a
        // provider is on.
        assertEquals("26.27", main.str_latitude);
        assertEquals("73.01", main.str_longitude);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
