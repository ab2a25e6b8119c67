package com.rendavel.marublood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.rendavel.marublood.activities.MainActivity;
import com.rendavel.marublood.activities.SignIn;
import com.rendavel.marublood.universal.Utills;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MainTest extends AppTestCase {

    @Test
    public void startPostsTheTokenAndBackGoesHome() throws Exception {
        pref("user_id", "1");
        pref("token", "device-token");
        Main main = openMain("helpline");
        waitFor(() -> "device-token".equals(api.users.get(0).get("token")));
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
        assertTrue(text(main, R.id.tv_contact).matches(".*\\d{3}.*"));
        assertTrue(text(main, R.id.tv_email).contains("@"));
    }
}
