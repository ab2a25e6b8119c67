/*
 * Drives the SignIn activity under Robolectric: each test types a phone number and password,
 * clicks login, then checks the toast shown, whether the activity finishes into MainActivity, and
 * which login values end up in the Utills preferences.
 */
package com.rendavel.marublood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.rendavel.marublood.activities.MainActivity;
import com.rendavel.marublood.activities.SignIn;
import com.rendavel.marublood.universal.Utills;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTestCase {

    /**
     * Builds a new activity on every call, so the fields start empty each time; it returns right
     * after the click, and any waiting for an answer is left to the caller.
     */
    private SignIn signIn(String phone, String password) {
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        type(signIn, R.id.et_phone, phone);
        type(signIn, R.id.et_password, password);
        signIn.findViewById(R.id.btn_login).performClick();
        return signIn;
    }

    @Test
    public void theServerCheckedUserIsStoredAndHomeOpens() throws Exception {
        SignIn signIn = signIn("9000000001", "bank1234");
        // A successful login is recognised by the activity finishing, so the checks only run once
        // that has happened.
        waitFor(() -> signIn.isFinishing());
        assertEquals(MainActivity.class.getName(), started(signIn).getComponent().getClassName());
        assertEquals("true", Utills.getPreferences("login", signIn));
        assertEquals("1", Utills.getPreferences("user_id", signIn));
        assertEquals("Marwar Blood Bank", Utills.getPreferences("full_name", signIn));
        assertEquals("Jodhpur", Utills.getPreferences("city", signIn));
        assertEquals("bank", Utills.getPreferences("user_type", signIn));
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordIsSaidAndNoLoginStored() throws Exception {
        // The two empty-field toasts are read straight after the click with no waiting.
        signIn("", "bank1234");
        assertEquals("Please enter Phone Number", toast());
        signIn("9000000001", "");
        assertEquals("Please enter Password", toast());
        SignIn signIn = signIn("9000000001", "bank123");
        waitFor(() -> "Wrong Phone Number or Password".equals(toast()));
        assertFalse(signIn.isFinishing());
        assertEquals("", Utills.getPreferences("login", signIn));
    }

    @Test
    public void anUnreachableServerIsSaid() throws Exception {
        // Proxy port 1 makes the login request fail to connect, so the toast expected is the
        // Volley error text.
        System.setProperty("http.proxyPort", "1");
        signIn("9000000001", "bank1234");
        waitFor(() -> toast() != null && toast().startsWith("com.android.volley"));
    }
}
