/*
 * Exercises the donor features: search by blood group, the list of all donors, registration from
 * two home tiles, profile editing, saving a last donate date, and the validation toasts. Donors
 * are seeded by calling ApiServer.answer directly with add_user, so they exist before the app asks
 * for them. Results are checked both on screen and in api.users or in later answers from the
 * server. The user_id preference ties Edit_Signup_Activity and Fragment_Donate_Blood to a seeded
 * donor.
 */
package com.rendavel.marublood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.rendavel.marublood.activities.SearchBlood;
import com.rendavel.marublood.fragments.Edit_Signup_Activity;
import com.rendavel.marublood.fragments.Fragment_Donate_Blood;
import com.rendavel.marublood.universal.Utills;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DonorsTest extends AppTestCase {

    private void donor(String name, String phone, String group) {
        // Every seeded donor shares the password "pw" and the city Jodhpur; only the name, phone
        // and group vary.
        api.answer("add_user", params("full_name", name, "phone", phone, "password", "pw", "blood_group", group, "city", "Jodhpur"));
    }

    // The registration page that a home tile opens, with a name, a phone and a password typed
    private static View registration(String tile, String phone) {
        View page = openMain(tile).findViewById(R.id.switch_frame);
        type(page, R.id.et_name, "Asha Rathore");
        type(page, R.id.et_phone, phone);
        type(page, R.id.et_password, "secret");
        return page;
    }

    @Test
    public void searchListsTheDonorsOfTheGroup() throws Exception {
        donor("Asha Rathore", "9000000002", "A+");
        donor("Vikram Bhati", "9000000003", "B-");
        donor("Meena Joshi", "9000000004", "A+");
        SearchBlood search = Robolectric.buildActivity(SearchBlood.class).setup().get();
        // The group spinner is left untouched, and exactly the two A+ donors are expected back, so
        // the default selection must search A+.
        search.findViewById(R.id.btn_search).performClick();
        ListView list = listOf(search.findViewById(android.R.id.content));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Meena Joshi", row(list, 1, R.id.tv_doc_name));
        assertEquals("A+", row(list, 1, R.id.firstChar));
    }

    @Test
    public void donorsPageListsEveryDonor() throws Exception {
        donor("Asha Rathore", "9000000002", "A+");
        donor("Vikram Bhati", "9000000003", "B-");
        ListView list = listOf(openMain("Blood Donars").findViewById(R.id.switch_frame));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Vikram Bhati", row(list, 1, R.id.tv_doc_name));
        assertEquals("9000000003", row(list, 1, R.id.tv_doc_experience));
    }

    @Test
    public void registeredDonorCanSignInAndIsListed() throws Exception {
        View page = registration("Register New Donors", "9000000002");
        ((Spinner) page.findViewById(R.id.spinner_group)).setSelection(7);
        type(page, R.id.et_city, "Jodhpur");
        page.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Successfully Registered".equals(toast()));
        // Sign-in is checked against the server with the typed password "secret", bypassing the
        // app's screens.
        assertTrue(api.answer("login", params("phone", "9000000002", "password", "secret")).contains("\"success\""));
        assertTrue(api.answer("donors", params()).contains("{\"full_name\":\"Asha Rathore\",\"phone\":\"9000000002\",\"blood_group\":\"O-\""));
    }

    @Test
    public void profileIsLoadedChangedAndSaved() throws Exception {
        donor("Asha Rathore", "9000000002", "B+");
        // The seed file already holds one user (index 0, id 1, phone 9000000001), so the first
        // donor added here is id 2 and api.users index 1.
        pref("user_id", "2");
        Edit_Signup_Activity edit = Robolectric.buildActivity(Edit_Signup_Activity.class).setup().get();
        // Editing begins only after the loaded profile has filled the form, so that the change is
        // not racing the load.
        waitFor(() -> text(edit, R.id.et_name).equals("Asha Rathore"));
        assertEquals("9000000002", text(edit, R.id.et_phone));
        assertEquals("B+", ((Spinner) edit.findViewById(R.id.spinner_group)).getSelectedItem());
        type(edit, R.id.et_city, "Barmer");
        edit.findViewById(R.id.btn_submit).performClick();
        // Finishing marks the save reply's arrival; after it, the server and the local preference
        // both hold the new city, and Main has been started.
        waitFor(() -> edit.isFinishing());
        assertEquals("Barmer", api.users.get(1).get("city"));
        assertEquals("Barmer", Utills.getPreferences("city", edit));
        assertEquals(Main.class.getName(), started(edit).getComponent().getClassName());
    }

    @Test
    public void lastDonateDateIsSavedForTheUser() throws Exception {
        donor("Asha Rathore", "9000000002", "B+");
        pref("user_id", "2");
        Main main = openMain("helpline");
        tap(main, R.id.edit_last);
        Fragment_Donate_Blood donate = (Fragment_Donate_Blood) main.getSupportFragmentManager().findFragmentById(R.id.switch_frame);
        // onDateSet is called directly in place of the picker. Its month is zero-based, so 10 is
        // saved as month 11 in "2026-11-5", with no zero padding on the day.
        donate.onDateSet(null, 2026, 10, 5);
        donate.getView().findViewById(R.id.btn_save).performClick();
        waitFor(() -> "2026-11-5".equals(api.users.get(1).get("last_donate")));
    }

    @Test
    public void searchWithNoMatchSaysSo() throws Exception {
        donor("Asha Rathore", "9000000002", "A+");
        SearchBlood search = Robolectric.buildActivity(SearchBlood.class).setup().get();
        ((Spinner) search.findViewById(R.id.spinner_group)).setSelection(3);
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> "No Record Found".equals(toast()));
        assertEquals(0, ((ListView) search.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void registeringSaysWhatIsMissingOrAlreadyRegistered() throws Exception {
        View page = registration("Add User", "9000000001");
        page.findViewById(R.id.btn_submit).performClick();
        // Read with no wait: a missing city is refused on the click, before any request is made.
        assertEquals("Please enter City", toast());
        type(page, R.id.et_city, "Jodhpur");
        page.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Phone Number Already Registered".equals(toast()));
        // The count stays 1, the seeded user who already has that phone, so the refused
        // registration added nothing.
        assertEquals(1, api.users.size());
    }

    @Test
    public void profileWithAnEmptyNameIsNotSaved() throws Exception {
        donor("Asha Rathore", "9000000002", "B+");
        pref("user_id", "2");
        Edit_Signup_Activity edit = Robolectric.buildActivity(Edit_Signup_Activity.class).setup().get();
        waitFor(() -> text(edit, R.id.et_name).equals("Asha Rathore"));
        // A single space is refused just like an empty name.
        type(edit, R.id.et_name, " ");
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter Full Name", toast());
        // The activity stays open, since no save took place.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void lastDonateWithoutADateSaysSo() {
        Main main = openMain("helpline");
        // With no date picked, the save is refused locally, so the toast is read at once without
        // waiting.
        tap(main, R.id.edit_last).findViewById(R.id.btn_save).performClick();
        assertEquals("Please Select Date", toast());
    }
}
