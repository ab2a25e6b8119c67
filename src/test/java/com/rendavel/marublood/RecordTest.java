/*
 * Tests the blood bank record pages for user 1. Save Record sends one addBloodGroupRec per group,
 * and Edit Record loads the eight stored quantities into number pickers, then updates them.
 * Quantities are read back with GetBloodGroupRec and a regex, and a count of live Volley
 * NetworkDispatcher threads shows that the saves open no queue of their own. Two tests swap in
 * their own server or leave the page: success must be reported only when all eight saves succeed,
 * yet still be reported after the page is gone.
 */
package com.rendavel.marublood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class RecordTest extends AppTestCase {

    /**
     * The order A+, A-, B+, B-, AB+, AB-, O+, O- matches the groups array below and the swipe
     * count given to each picker.
     */
    private static final int[] PICKERS = {R.id.number_pickerA, R.id.number_pickerA1, R.id.number_pickerB, R.id.number_pickerB1,
            R.id.number_pickerAB, R.id.number_pickerAB1, R.id.number_pickerO, R.id.number_pickerO1};

    private String quantity(String group) {
        // The greedy leading .* makes this take the quantity after the last occurrence of the
        // group; for example, "blood_group":"A-","quantity":"1" gives "1". The + is escaped so
        // that "A+" matches literally, and a group that is absent leaves the whole answer
        // unchanged.
        return api.answer("GetBloodGroupRec", params("bb_id", "1")).replaceAll(".*\"blood_group\":\"" + group.replace("+", "\\+")
                + "\",\"quantity\":\"(\\d*)\".*", "$1");
    }

    @Test
    public void eachPickersQuantityIsSaved() throws Exception {
        pref("user_id", "1");
        Main main = openMain("helpline");
        View page = tap(main, R.id.drawerSaveRecord);
        for (int i = 0; i < PICKERS.length; i++) {
            // Picker i is swiped right i times. Each swipe is expected to add one, so A+ stays 0,
            // A- becomes 1, and O- becomes 7.
            for (int swipes = 0; swipes < i; swipes++) {
                swipe(page.findViewById(PICKERS[i]), 100);
            }
        }
        // The dispatcher count is taken before the click, so the closing equality shows the eight
        // saves started no threads of their own.
        long dispatchers = dispatchers();
        page.findViewById(R.id.btn_record).performClick();
        // Eight records means one per group.
        waitFor(() -> api.records.size() == 8 && "Successfully Saved".equals(toast()));
        assertEquals("0", quantity("A+"));
        assertEquals("1", quantity("A-"));
        assertEquals("7", quantity("O-"));
        assertEquals(Main.class.getName(), started(main).getComponent().getClassName());
        assertEquals("the eight saves start no request threads of their own", dispatchers, dispatchers());
    }

    // The last screen started is still the permission request of Main's start
    private static void assertNoMainSince(Main main) {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(main).getAction());
    }

    private static long dispatchers() {
        // This counts every live dispatcher in the JVM, whichever queue it belongs to.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void aSaveThatOnlyOneGroupMakesIsNotReportedAsSaved() throws Exception {
        // a server that refuses every group but A+
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The form body carries the group URL-encoded, so A+ arrives as A%2B. Any other group
            // gets a 500, while a request with no blood_group gets a 200 with no body (length -1).
            boolean refuse = body.contains("blood_group=") && !body.contains("blood_group=A%2B");
            exchange.sendResponseHeaders(refuse ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        pref("user_id", "1");
        Main main = openMain("helpline");
        tap(main, R.id.drawerSaveRecord).findViewById(R.id.btn_record).performClick();
        // Seven refused groups should give at least seven toasts. The sleep and the idle then let
        // the A+ reply land before the check that no success toast was ever shown.
        waitFor(() -> ShadowToast.shownToastCount() >= 7);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
        assertFalse(ShadowToast.showedToast("Successfully Saved"));
        assertNoMainSince(main);
    }

    @Test
    public void storedQuantitiesAreLoadedChangedAndUpdated() throws Exception {
        String[] groups = {"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
        for (int i = 0; i < groups.length; i++) {
            api.answer("addBloodGroupRec", params("bb_id", "1", "blood_group", groups[i], "quantity", String.valueOf(10 + i)));
        }
        pref("user_id", "1");
        Main main = openMain("helpline");
        View page = tap(main, R.id.drawerEditRecord);
        // The first picker showing 10, the stored A+ quantity, marks the load reply's arrival.
        waitFor(() -> text(page, R.id.number_pickerA).equals("10"));
        for (int i = 0; i < PICKERS.length; i++) {
            assertEquals(String.valueOf(10 + i), text(page, PICKERS[i]));
        }
        // AB- goes from 15 to 16 and O+ from 16 to 15, while A+, left alone, stays 10.
        swipe(page.findViewById(R.id.number_pickerAB1), 100);
        swipe(page.findViewById(R.id.number_pickerO), -100);
        page.findViewById(R.id.btn_record).performClick();
        waitFor(() -> quantity("AB-").equals("16") && "Successfully Updated".equals(toast()));
        assertEquals("15", quantity("O+"));
        assertEquals("10", quantity("A+"));
    }

    @Test
    public void anUpdateAnsweredAfterThePageIsLeftIsStillReported() throws Exception {
        // Only A+ is stored; the page is left right after the click, so the reply arrives once the
        // fragment is gone.
        api.answer("addBloodGroupRec", params("bb_id", "1", "blood_group", "A+", "quantity", "10"));
        pref("user_id", "1");
        Main main = openMain("helpline");
        View page = tap(main, R.id.drawerEditRecord);
        waitFor(() -> text(page, R.id.number_pickerA).equals("10"));
        page.findViewById(R.id.btn_record).performClick();
        leavePage(main);
        waitFor(() -> ShadowToast.showedToast("Successfully Updated"));
        assertNoMainSince(main);
    }
}
