/*
 * Drives the launcher LoginActivity through StartCase and checks the login form against the stub
 * backend. StartCase binds the location service before each launch, and launch() waits for the
 * start-up gate to open. Each test fills the form with submit and reads the result from the views,
 * from the dialogs caught by ShadowDialog and WalletCase.alertAfter, from the AppSession on the
 * context, or from the next intent the shadow recorded. The no-config test swaps a system property
 * and puts it back in finally so later tests still reach the backend.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: its start-up gate, the login form's refusals, forgot password, and where a login goes. */
public class LoginActivityTest extends StartCase {

    @Test
    public void launcherShowsTheLoginScreenOnceRemoteConfigAndAppDataAreIn() {
        // launch() has already waited for the login label and a base URL, so this test only checks
        // that the gate turned on all three buttons, that the config is marked fetched with
        // username mode "false", and that the username field shows its hint.
        LoginActivity login = launch();
        assertTrue(login.loginButton.isClickable() && login.findViewById(R.id.btn_forgot).isClickable() && login.findViewById(R.id.btn_reg).isClickable());
        AppSession session = new AppSession(context);
        assertTrue(session.isConfigFetched());
        assertEquals("false", session.getUsernameMode());
        assertEquals("User ID or mobile number", ((EditText) login.findViewById(R.id.input_username)).getHint().toString());
    }

    /** The gate stays in force: with no remote config, login, forgot and register stay off. */
    @Test
    public void withoutRemoteConfigTheLoginStaysDisabled() {
        String server = System.getProperty("melbevio.server");
        // Points the server property at a local port so the remote config fetch cannot succeed;
        // the saved value goes back in finally for the tests that follow.
        System.setProperty("melbevio.server", "http://127.0.0.1:1");
        try {
            // The activity is built directly rather than through launch(), because launch() would
            // wait for a gate that never opens here.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Waits until no thread named remote-config-fetch is left, so the failed fetch has
            // ended before the main looper is drained and the screen is read.
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("remote-config-fetch")));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Fetching…", login.loginButton.getText().toString());
            assertFalse(login.loginButton.isClickable() || login.findViewById(R.id.btn_forgot).isClickable() || login.findViewById(R.id.btn_reg).isClickable());
            assertFalse(new AppSession(context).isConfigFetched());
        } finally {
            System.setProperty("melbevio.server", server);
        }
    }

    @Test
    public void wrongPasswordAndEmptyUserIdAreRefused() {
        LoginActivity login = launch();
        // A lone space counts as empty: the user ID error shows and focus goes back to that field.
        submit(login, " ", "pass123");
        TextView userError = login.findViewById(R.id.errorinputUserName);
        assertEquals("Enter your user ID", userError.getText().toString());
        assertEquals(View.VISIBLE, userError.getVisibility());
        assertTrue(login.findViewById(R.id.input_username).hasFocus());
        submit(login, "retailer1", "");
        assertEquals("Enter your password", ((TextView) login.findViewById(R.id.errorinputPassword)).getText().toString());
        // Neither empty-field refusal reaches the backend, so no dialog has opened.
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password does go to the backend; its refusal is read from the alert alertAfter
        // returns, and no activity is started.
        submit(login, "retailer1", "wrong");
        assertEquals("Invalid username or password", WalletCase.alertAfter(null, 1).getContentText());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheResetOrSaysThereIsNoAccount() {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.input_username)).setText("retailer1");
        login.findViewById(R.id.btn_forgot).performClick();
        // The reply masks all but the last four digits of the registered mobile number.
        assertEquals("Your password has been sent to your registered mobile number ******0004", WalletCase.alertAfter(null, 2).getContentText());
        ((EditText) login.findViewById(R.id.input_username)).setText("nobody");
        login.findViewById(R.id.btn_forgot).performClick();
        // The first alert, still the latest dialog, is handed to alertAfter when looking for the
        // reply about the unknown user.
        assertEquals("No account found for nobody", WalletCase.alertAfter(ShadowDialog.getLatestDialog(), 1).getContentText());
    }

    /** A login with an OTP step goes to the OTP screen; an incomplete profile still lands on home. */
    @Test
    public void loginGoesWhereTheAccountStateSays() {
        // Each pair is a stub user and the class name of the activity its login must start; a
        // fresh launch per pair keeps one login's finish from touching the next.
        for (String[] userAndScreen : new String[][]{{"retailer3", OTPActivity.class.getName()}, {"retailer2", CustomActivity.class.getName()}}) {
            LoginActivity login = launch();
            submit(login, userAndScreen[0], "pass123");
            // Waiting for the screen to finish gives the login reply time to arrive before the
            // started intent is read.
            waitFor(login::isFinishing);
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(userAndScreen[1], next.getComponent().getClassName());
        }
    }

    /** Coming back from another screen the location service is still bound; with it gone, a login still goes. */
    @Test
    public void loginGoesAfterComingBackOrWithoutTheLocationService() {
        // Built without launch(), so the gate is awaited here through the button label alone.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        waitFor(() -> login.loginButton.getText().toString().equals(login.getString(R.string.btn_login)));
        // A full pause-to-resume cycle, as when another screen has been on top, before checking
        // that the service connection is still registered.
        screen.pause().stop().restart().start().resume();
        assertTrue(shadowOf((Application) context).getBoundServiceConnections().contains(login.mServiceConnection));
        // Calling the disconnect callback by hand stands for the service going away; the login
        // must still finish.
        login.mServiceConnection.onServiceDisconnected(null);
        submit(login, "retailer2", "pass123");
        waitFor(login::isFinishing);
    }
}
