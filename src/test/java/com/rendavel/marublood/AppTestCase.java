/*
 * Gives every Robolectric test in the package a fresh ApiServer, seeded from stubs/api/seed.txt,
 * started before each test and stopped after it. The app reaches that server through the JVM's
 * http.proxyHost and http.proxyPort properties. Subclasses drive the app with the static helpers:
 * open Main on a page, tap its views, type and read text, read list rows, toasts and started
 * intents, and swipe. Replies reach the app on the main looper, so any assertion on a network
 * result goes through waitFor, which sleeps and idles that looper in turn.
 */
package com.rendavel.marublood;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rendavel.marublood.universal.Utills;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Runs each test against a fresh API stand-in, which the app reaches as its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Replaced by startApi before each test; subclasses both seed it and read back what the app
     * sent through it.
     */
    protected ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer(Paths.get("stubs/api/seed.txt"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start(0) returns the port the server actually bound, and that port becomes the proxy
        // port; a test that points http.proxyPort elsewhere is undone by the next startApi.
        System.setProperty("http.proxyPort", String.valueOf(api.start(0)));
    }

    @After
    public void stopApi() {
        api.stop();
    }

    // Volley answers on the main looper: idle it until the condition holds
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep, so roughly five seconds of waiting before the final
        // assertion fails; a condition that already holds returns without any idling.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is evaluated once more here so that a timeout fails the test instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void pref(String key, String value) {
        Utills.savePreferences(key, value, app());
    }

    protected static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // Entries are paired by index, so params("a", "1", "b", "2") gives {a=1, b=2}; an odd
        // count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps
        // its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    // Main opened on the page that the "fragment" preference names, as a home tile opens it
    protected static Main openMain(String page) {
        // The preference is saved before setup() so that it is already there while Main builds its
        // first page.
        pref("fragment", page);
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    // A tap on one of Main's views, then the page it opens
    protected static View tap(Main main, int id) {
        main.findViewById(id).performClick();
        // Idling runs the click's pending fragment transaction, so switch_frame already holds the
        // new page when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.switch_frame).getView();
    }

    // Leaves the page for another at once, before any reply is handled
    protected static void leavePage(Main main) {
        main.findViewById(R.id.drawerSaveRecord).performClick();
        // Running the transaction now removes the old page before the main looper gets to any
        // reply the page was waiting for.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    protected static ListView listOf(View page) throws InterruptedException {
        ListView list = (ListView) page.findViewById(R.id.list);
        // The wait also ends on a toast, so an error reply ends it early and the caller's count
        // check fails instead of timing out.
        waitFor(() -> list.getAdapter().getCount() > 0 || toast() != null);
        return list;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static String row(ListView list, int position, int id) {
        // A new row view with no convertView is built for the position, so the text comes from the
        // adapter's binding and not from what happens to be on screen.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // A swipe across a view, right when by is positive
    protected static void swipe(View view, float by) {
        // The touch goes down at x=50 and lifts 10 ms later at x=50+by on the same y; for example,
        // by=100 lifts at x=150. No ACTION_MOVE events are sent between the two.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50 + by, 10, 0));
    }
}
