/*
 * Tests the login screen, each after a reset and a fresh process start through Screens.openLogin.
 * They cover filling in saved credentials and the update dialog shown when the server reports a
 * newer version. They also cover the field checks, the server's error toast, what a good login
 * saves in the UserData preferences, and the toast shown when no network is active.
 */
package com.gartatec.gartatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        Screens.reset();
    }

    private static SharedPreferences userData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    private static CharSequence error(LoginActivity login, int layout) {
        return ((TextInputLayout) login.findViewById(layout)).getError();
    }

    @Test
    public void startFillsTheLoginSavedEarlier() throws Exception {
        // commit writes synchronously, so the values are stored before the screen's start-up reads
        // them.
        userData().edit().putString("username", "alice").putString("password", "alice123").commit();
        LoginActivity login = Screens.openLogin();
        assertEquals("alice", ((EditText) login.findViewById(R.id.userNameET)).getText().toString());
        assertEquals("alice123", ((EditText) login.findViewById(R.id.passwordET)).getText().toString());
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialogThatOpensTheStore() throws Exception {
        Screens.openLogin();
        // The dialog is already showing once openLogin has settled, with no tap needed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping the dialog's button closes it and starts a view intent for the app's store page.
        dialog.findViewById(R.id.rate_the_app_button).performClick();
        assertFalse(dialog.isShowing());
        Intent store = Screens.waitForStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.gartatec.gartatec", store.getDataString());
    }

    @Test
    public void loginChecksFieldsShowsServerErrorsAndSavesTheUser() throws Exception {
        LoginActivity login = Screens.openLogin();
        login.findViewById(R.id.loginBT).performClick();
        assertEquals("Please enter user name", error(login, R.id.userNameLL));
        assertEquals("Please enter password", error(login, R.id.passwordLL));
        Screens.type(login, R.id.userNameET, "alice");
        // Each field's error clears as soon as that field has text, independently of the other
        // field.
        assertNull(error(login, R.id.userNameLL));
        assertEquals("Please enter password", error(login, R.id.passwordLL));

        Screens.type(login, R.id.passwordET, "wrong");
        login.findViewById(R.id.loginBT).performClick();
        Screens.settle();
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        // A rejected login leaves the screen open so the user can retry.
        assertFalse(login.isFinishing());

        Screens.type(login, R.id.passwordET, "alice123");
        login.findViewById(R.id.loginBT).performClick();
        // waitForStarted polls because the start happens only after the login request returns.
        assertEquals(MainActivity.class.getName(), Screens.waitForStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferences data = userData();
        assertEquals("u1", data.getString("userId", null));
        assertEquals("alice", data.getString("username", null));
        assertEquals("alice123", data.getString("password", null));
        assertEquals("Alice Moreau", data.getString("name", null));
        assertEquals("viewer", data.getString("userType", null));
        // The token and the day count differ per login, so only their shape is checked: 32
        // characters, and digits only.
        assertEquals(32, data.getString("token", "").length());
        assertTrue(data.getString("subscriptionDays", "").matches("\\d+"));
    }

    @Test
    public void loginWithoutNetworkShowsTheNetworkToast() throws Exception {
        LoginActivity login = Screens.openLogin();
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isnetworkavailable sees null and returns false, so the click
        // shows the toast and peekStarted finds no started screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screens.type(login, R.id.userNameET, "alice");
        Screens.type(login, R.id.passwordET, "alice123");
        login.findViewById(R.id.loginBT).performClick();
        assertEquals("Please check you network connection", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.peekStarted());
    }
}
