/*
 * Builds a geo URI from the latitude and longitude preferences, hands it to whichever app handles
 * ACTION_VIEW, and closes itself at once.
 */
package com.rendavel.marublood.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rendavel.marublood.universal.Utills;

/**
 * Opens the stored latitude and longitude in the device's map app.
 */
public class MapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With latitude 26.2 and longitude 73.0, the point reads "26.2,73.0".
        String point = Utills.getPreferences("latitude", this) + "," + Utills.getPreferences("longitude", this);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
        finish();
    }
}
