/*
 * Tests the blood request page and the request list. Before each test the default time zone is
 * moved so that the local clock reads between 6 and 7 a.m., which makes 12:30 today a future time
 * and 23:59 yesterday a past one; the zone is restored afterwards. filledRequest fills every
 * field, setting date and time through the fragment's own callbacks instead of the pickers. Sent
 * requests are checked in api.requests and in the notification manager's shadow, and the list is
 * seeded with addrequest.
 */
package com.rendavel.marublood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.rendavel.marublood.fragments.Fragment_Request;
import com.rendavel.marublood.universal.Utills;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

public class RequestTest extends AppTestCase {

    /**
     * The zone in force before each test, put back afterwards so that later tests run in it.
     */
    private TimeZone zone;

    // A zone where it is now between 6 and 7 in the morning, so 12:30 today is ahead and 00:30 behind
    @Before
    public void morning() {
        zone = TimeZone.getDefault();
        // The offset is 6 minus the current UTC hour, mod 24. At 22 UTC this gives floorMod(-16,
        // 24) = 8, so GMT+08:00. At 14 UTC it gives 16, which is over 14 and so becomes -8, so
        // GMT-08:00. %+03d always writes a sign and two digits.
        int hours = Math.floorMod(6 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hours > 14 ? hours - 24 : hours)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // The request page filled in for an AB- female patient, today at 12:30
    private static View filledRequest(Main main) {
        Fragment_Request request = (Fragment_Request) main.getSupportFragmentManager().findFragmentById(R.id.switch_frame);
        View page = request.getView();
        page.findViewById(R.id.layABNeg).performClick();
        ((Spinner) page.findViewById(R.id.spinner2)).setSelection(1);
        Calendar today = Calendar.getInstance();
        // Calendar's zero-based month is what onDateSet takes, so it is passed through unchanged.
        request.onDateSet(null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        request.onTimeSet(null, 12, 30);
        type(page, R.id.et_hospital_name, "City Hospital");
        type(page, R.id.et_notes, "Ratanada, Jodhpur");
        return page;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void requestIsSentWithADialogAndANotification() throws Exception {
        // Added as user 2, so the request is expected to carry phone 9000000002.
        api.answer("add_user", params("full_name", "Asha Rathore", "phone", "9000000002", "password", "pw",
                "blood_group", "B+", "city", "Jodhpur"));
        pref("user_id", "2");
        Main main = openMain("Blood Request");
        filledRequest(main).findViewById(R.id.tv_send_request).performClick();
        NotificationManager notifications = notifications();
        waitFor(() -> shadowOf(notifications).size() == 1);

        Map<String, String> sent = api.requests.get(0);
        assertEquals("AB-", sent.get("blood_group"));
        assertEquals("Female", sent.get("patient_gender"));
        assertEquals("9000000002", sent.get("phone"));
        // Only the time is fixed; the date part depends on the day the test runs.
        assertTrue(sent.get("required_time").endsWith(" 12:30:00"));
        // This is the message view of the success dialog.
        assertEquals("Request has been sent Successfully", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Maru Blood Notification", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aRequestTheServerNeverGetsSaysSo() throws Exception {
        Main main = openMain("Blood Request");
        View send = filledRequest(main).findViewById(R.id.tv_send_request);
        // The server is stopped after the form is filled but before the click; the error toast is
        // expected to begin with a Volley error class name, and no notification is shown.
        api.stop();
        send.performClick();
        waitFor(() -> toast() != null && toast().startsWith("com.android.volley."));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aRequestAnsweredAfterThePageIsLeftStillNotifies() throws Exception {
        Main main = openMain("Blood Request");
        filledRequest(main).findViewById(R.id.tv_send_request).performClick();
        leavePage(main);
        waitFor(() -> shadowOf(notifications()).size() == 1);
        assertEquals("City Hospital", api.requests.get(0).get("hospital_name"));
    }

    @Test
    public void requestsAreListedAndShared() throws Exception {
        for (String hospital : new String[]{"City Hospital", "Umaid Hospital"}) {
            // Both requests go under user_id 1, whose phone 9000000001 appears in the rows; the
            // Layout11 tap opens the list.
            api.answer("addrequest", params("user_id", "1", "hospital_name", hospital, "blood_group", "O-",
                    "address", "Jodhpur", "date", "2027-01-05 10:00:00", "patient_gender", "Female"));
        }
        Main main = openMain("helpline");
        ListView list = listOf(tap(main, R.id.Layout11));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Umaid Hospital", row(list, 1, R.id.tv_doc_name));
        assertEquals("Ph :9000000001 Blood :O-", row(list, 1, R.id.tv_doc_fee));
        assertEquals("Time :2027-01-05 10:00:00", row(list, 1, R.id.tv_doc_experience));
        assertEquals("Jodhpur", row(list, 1, R.id.tv_doc_address));

        // The row's share button starts a chooser. Its text joins hospital, phone, group, required
        // time and notes, then a newline and the store link.
        list.getAdapter().getView(1, null, list).findViewById(R.id.share).performClick();
        Intent share = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(" Hospital Name : Umaid Hospital Phone Number 9000000001 Blood group Require : O- Required Time : "
                        + "2027-01-05 10:00:00 Other Notes : Jodhpur\n https://play.google.com/store/apps/details?id=com.rendavel.marublood",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newRequestsIconOpensTheListOnlyWhenCounted() throws Exception {
        Main main = openMain("helpline");
        main.findViewById(R.id.iv_right).performClick();
        // Without a counts preference, the icon only shows a toast. With counts "3", the badge
        // shows 3, and the tap opens Blood Requests and empties counts.
        assertEquals("No New Blood Requests", toast());
        pref("counts", "3");
        main = openMain("helpline");
        assertEquals("3", text(main, R.id.push_counts));
        tap(main, R.id.iv_right);
        assertEquals("Blood Requests", text(main, R.id.tv_toolbar));
        assertEquals("", Utills.getPreferences("counts", main));
    }

    @Test
    public void eachMissingFieldAndAPastTimeSayWhatIsWrongAndSendNothing() throws Exception {
        Main main = openMain("Blood Request");
        Fragment_Request request = (Fragment_Request) main.getSupportFragmentManager().findFragmentById(R.id.switch_frame);
        View page = request.getView();
        View send = page.findViewById(R.id.tv_send_request);
        send.performClick();
        // The checks run in a fixed order: group, date, time, hospital name, address, and then
        // whether the date and time are valid. Each click supplies one more field and expects the
        // next message.
        assertEquals("Please Select Blood Group ", toast());
        page.findViewById(R.id.layOPostive).performClick();
        send.performClick();
        assertEquals("Please Select Date", toast());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        request.onDateSet(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        send.performClick();
        assertEquals("Please Select Time", toast());
        // In the shifted zone, 23:59 yesterday is already past, which brings on the final invalid
        // date and time message.
        request.onTimeSet(null, 23, 59);
        send.performClick();
        assertEquals("Please enter hospital Name or Individual Name", toast());
        type(page, R.id.et_hospital_name, "City Hospital");
        send.performClick();
        assertEquals("Please enter hospital Address or Individual Address", toast());
        type(page, R.id.et_notes, "Ratanada, Jodhpur");
        send.performClick();
        assertEquals("Please Enter Valid  Date and Time", toast());
        // The sleep and the idle give any stray request time to reach the server before asserting
        // that none arrived.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(api.requests.isEmpty());
    }
}
