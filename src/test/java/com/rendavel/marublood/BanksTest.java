/*
 * Checks both blood bank pages of Main against the seeded server. On the full list, tapping a row
 * saves that bank's coordinates and starts MapActivity, which then starts a geo view intent with
 * them. On the nearest list, the banks are ordered by distance from a faked GPS fix.
 */
package com.rendavel.marublood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.rendavel.marublood.activities.MapActivity;
import com.rendavel.marublood.universal.Utills;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BanksTest extends AppTestCase {

    @Test
    public void tappedBankIsOpenedOnTheMap() throws Exception {
        Main main = openMain("Blood Banks");
        ListView list = listOf(main.findViewById(R.id.switch_frame));
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Paota, Jodhpur", row(list, 2, R.id.tv_doc_experience));
        // Row 2 is bound onto a view first made for row 0, so the click must act on the position
        // the view was last bound to and not the one it was created for.
        View recycled = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(2, recycled, list).performClick();
        assertEquals("26.3010", Utills.getPreferences("latitude", main));
        assertEquals("73.0310", Utills.getPreferences("longitude", main));
        assertEquals(MapActivity.class.getName(), started(main).getComponent().getClassName());

        // MapActivity is built without Main's intent, yet the geo URI is expected to carry the
        // latitude and longitude saved by the tap.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        Intent geo = started(map);
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:26.3010,73.0310?q=26.3010,73.0310", geo.getDataString());
    }

    @Test
    public void nearestBanksComeByDistanceFromTheDevice() throws Exception {
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given a last known fix at 25.75, 71.40; from there Thar Blood Bank is
        // expected first and Paota Blood Bank last of the four.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.75);
        here.setLongitude(71.40);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ListView list = listOf(openMain("Nearest Blood Banks").findViewById(R.id.switch_frame));
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Thar Blood Bank", row(list, 0, R.id.tv_doc_name));
        assertEquals("Paota Blood Bank", row(list, 3, R.id.tv_doc_name));
    }
}
