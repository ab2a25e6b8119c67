/*
 * Runs the app under Robolectric against a local API server loaded from the seed file, routing
 * HTTP through it with the JVM proxy properties. It then launches the activity the manifest marks
 * as launcher and prints the visible, non-empty texts of its screen.
 */
package com.rendavel.marublood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import standin.ApiServer;

/**
 * Starts the app as a user does: the API stand-in as its HTTP proxy, then the manifest's launcher activity
 * under Robolectric; prints the texts that the screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer api = new ApiServer(Paths.get("stubs/api/seed.txt"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The value from start(0) becomes the proxy port; both properties are set before the
        // activity starts, so its HTTP connections go through the local server.
        System.setProperty("http.proxyPort", String.valueOf(api.start(0)));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(activity, launcher).setup().get();
        // Runs the tasks queued on the main looper, so work posted during setup is done before the
        // screen is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName() + " shows:");
        print(screen.getWindow().getDecorView());
        api.stop();
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
