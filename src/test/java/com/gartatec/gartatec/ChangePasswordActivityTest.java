/*
 * Tests the change-password screen, opened by logging bob in and tapping settings on the main
 * screen. One test runs the field checks and the success path; the other shows a server error and
 * closes the screen with the back button. The success path really changes bob's password on the
 * server. Its finally block therefore logs in with the new password and changes it back, keeping
 * bob123 for later tests.
 */
package com.gartatec.gartatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private ChangePasswordActivity screen;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        Screens.openMain("bob", "bob123").findViewById(R.id.settingIMV).performClick();
        screen = Screens.open(ChangePasswordActivity.class);
    }

    private CharSequence error(int layout) {
        return ((TextInputLayout) screen.findViewById(layout)).getError();
    }

    private void fill(String oldPassword, String newPassword, String confirmPassword) {
        Screens.type(screen, R.id.oldPasswordET, oldPassword);
        Screens.type(screen, R.id.newPasswordET, newPassword);
        Screens.type(screen, R.id.confirmPasswordET, confirmPassword);
    }

    @Test
    public void changePasswordChecksTheFieldsAndShowsTheServersMessage() {
        screen.findViewById(R.id.submitBT).performClick();
        assertEquals("Please enter old password", error(R.id.oldPasswordLL));
        assertEquals("Please enter new password", error(R.id.newPasswordLL));
        assertEquals("Please confirm new password", error(R.id.confirmPasswordLL));

        // Errors update as text is typed, without a submit: a filled field clears its error and a
        // mismatch is flagged on the confirm field.
        fill("bob123", "bob456", "bob457");
        assertNull(error(R.id.oldPasswordLL));
        assertEquals("Passwords do not match", error(R.id.confirmPasswordLL));
        screen.findViewById(R.id.submitBT).performClick();
        // While the mismatch is still shown, submit does not reach the success dialog.
        Screens.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Screens.type(screen, R.id.confirmPasswordET, "bob456");
        assertNull(error(R.id.confirmPasswordLL));
        screen.findViewById(R.id.submitBT).performClick();
        Screens.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        try {
            assertEquals("Password changed successfully", shadowOf(dialog).getMessage().toString());
            assertTrue(Screens.post("login", "{\"userName\":\"bob\",\"password\":\"bob456\"}").contains("success"));
        } finally {
            String restore = Screens.post("login", "{\"userName\":\"bob\",\"password\":\"bob456\"}");
            // The whole reply matches the pattern, so replaceAll leaves only the captured hex
            // token; for a reply holding "token":"ab12" the result is ab12.
            String token = restore.replaceAll(".*\"token\":\"([0-9a-f]+)\".*", "$1");
            // Uses the fresh token and the id u2 to set the password back to bob123.
            Screens.post("changePassword", "{\"userId\":\"u2\",\"oldPassword\":\"bob456\",\"newPassword\":\"bob123\",\"token\":\"" + token + "\"}");
        }
        assertFalse(screen.isFinishing());
        // The screen stays open while the dialog shows and finishes only once OK is tapped.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongOldPasswordShowsTheServersErrorAndBackCloses() {
        fill("nope", "bob456", "bob456");
        screen.findViewById(R.id.submitBT).performClick();
        screen.findViewById(R.id.submitBT).performClick();
        Screens.settle();
        assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.backIMV).performClick();
        assertTrue(screen.isFinishing());
    }
}
