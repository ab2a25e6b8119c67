/*
 * Checks the GPS provider, then the network provider, and takes the position of the first enabled
 * one that has a last known fix. The reading happens once in the constructor; the getters only
 * return what it stored, and showSettingsAlert offers the system location settings.
 */
package com.rendavel.marublood.universal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Reads the last known location of the first location provider that is on.
 */
public class GPSTracker {

    private final Context mContext;
    /**
     * True once any provider is enabled, even if neither gives a fix, so it does not prove the
     * coordinates are real.
     */
    private boolean canGetLocation;
    /**
     * Stay 0.0 when no fix is found.
     */
    private double latitude, longitude;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            // Set before trying, so an enabled GPS with no fix still falls through to the network
            // provider with the flag already true.
            canGetLocation = true;
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    // Stopping here keeps the GPS fix from being replaced by the network one.
                    return;
                }
            } catch (SecurityException e) {
                // the location permission is not granted yet
                Log.e("GPSTracker", e.toString());
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    // Offers the location settings, where a provider can be turned on
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS Settings")
                .setMessage("GPS is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
