/*
 * Tests the profile, KYC, bank, password and PIN screens for a user logged in with DealerCase's
 * loginAs. Each screen is opened with open or built from an intent that another screen started.
 * Input goes in with type, and clickForAlert presses a button and hands back the resulting
 * SweetAlertDialog, given the type expected. Results are checked on screen, in the stub backend's
 * stored fields through StubBackend.fieldOf, and in AppSession where the screen keeps them.
 * Validation failures must show as field errors before any request, which the tests prove by
 * finding no dialog.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.secure.ForgotMpinActivity;
import com.melbevio.stubs.StubBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Profile and account screens, opened as the home screen, its menu and the login open them. */
public class ProfileScreensTest extends DealerCase {

    /**
     * The fields arrive typed as View, and every one read here is a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void viewsAndUpdatesTheProfile() {
        loginAs("retailer1");
        MainProfileActivity profile = open(MainProfileActivity.class, null);
        // The profile fills in after its request returns, so the name is awaited before the other
        // fields are read.
        waitFor(() -> text(profile.name).equals("Priya Nair"));
        assertEquals("Nair Recharge Corner", text(profile.outlet));
        assertEquals("retailer1@example.com", text(profile.email));
        profile.findViewById(R.id.btn_edit).performClick();
        // The edit button only records an intent under Robolectric, so the intent is taken from
        // the shadow and the edit screen is built from it.
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), edit.getComponent().getClassName());

        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class, edit).setup().get();
        // The mobile number is only shown; the save below sends the typed outlet and email.
        assertEquals("9000000004", text(screen.mobile));
        type(screen, R.id.input_outlet, "Nair Mobile World");
        type(screen, R.id.input_email, "priya@example.com");
        clickForAlert(screen.findViewById(R.id.btn_save), SweetAlertDialog.SUCCESS_TYPE);
        // The backend keeps the outlet under outletname, and the new email is checked in the
        // session.
        assertEquals("Nair Mobile World", StubBackend.fieldOf("retailer1", "outletname"));
        assertEquals("priya@example.com", new AppSession(context).get("email"));
    }

    @Test
    public void aProfileCompletedAfterLoginGoesHome() {
        loginAs("retailer2");
        Intent intent = new Intent(context, ProfileActivity.class).putExtra(AppConfig.keyPanCard, true);
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Saving with the email empty sets an error on that field and sends nothing, so no dialog
        // opens.
        screen.findViewById(R.id.btn_save).performClick();
        assertNotNull(screen.email.getError());
        assertNull(ShadowDialog.getLatestDialog());

        type(screen, R.id.input_email, "amit@example.com");
        screen.findViewById(R.id.btn_save).performClick();
        // A valid save finishes the screen, starts CustomActivity and marks the profile complete
        // on the backend.
        waitFor(screen::isFinishing);
        assertEquals("com.melbevio.activity.CustomActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", StubBackend.fieldOf("retailer2", "profilecomplete"));
    }

    @Test
    public void submitsKyc() {
        loginAs("retailer2");
        KycActivity screen = open(KycActivity.class, null);
        type(screen, R.id.input_aadhaar, "123412341234");
        // The 12-digit Aadhaar number passes, but a 7-character PAN is refused with a field error.
        type(screen, R.id.input_pan, "abcde12");
        screen.findViewById(R.id.btn_submit).performClick();
        assertNotNull(screen.pan.getError());

        // Ten characters typed in lower case are accepted, stored upper-cased, and the KYC status
        // becomes PENDING.
        type(screen, R.id.input_pan, "abcde1234f");
        clickForAlert(screen.findViewById(R.id.btn_submit), SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("PENDING", StubBackend.fieldOf("retailer2", "kycstatus"));
        assertEquals("ABCDE1234F", StubBackend.fieldOf("retailer2", "pancard"));
    }

    @Test
    public void listsBankDetails() {
        loginAs("retailer1");
        BankDetailsActivity screen = open(BankDetailsActivity.class, null);
        ListView list = screen.list;
        // The list fills after its reply, and four rows are expected for retailer1.
        waitFor(() -> list.getCount() == 4);
        // Rows are read through the adapter's getView; the two-line layout's text1 holds the bank
        // and text2 the account number and IFSC.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("State Bank of India", text(row.findViewById(android.R.id.text1)));
        assertEquals("A/c No: 31234567890, IFSC: SBIN0000001", text(row.findViewById(android.R.id.text2)));
    }

    @Test
    public void changesThePassword() throws Exception {
        loginAs("retailer1");
        ChangePasswordActivity screen = open(ChangePasswordActivity.class, null);
        type(screen, R.id.input_old_password, "pass123");
        type(screen, R.id.input_new_password, "secret77");
        type(screen, R.id.input_confirm_password, "secret77");
        clickForAlert(screen.findViewById(R.id.btn_submit), SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("secret77", new AppSession(context).getPassword()); // the home screen's silent re-login sends it
        // Posting straight to the login endpoint shows that the new password now works and the old
        // one no longer does.
        assertEquals("SUCCESS", new JSONObject(ReportsCase.post("/ws/mobile/v5/login", "uid=retailer1&pwd=secret77")).getString("statuscode"));
        assertEquals("FAILED", new JSONObject(ReportsCase.post("/ws/mobile/v5/login", "uid=retailer1&pwd=pass123")).getString("statuscode"));
    }

    @Test
    public void anEmptyFieldOrAWrongOldPasswordIsRefused() {
        loginAs("retailer1");
        ChangePasswordActivity screen = open(ChangePasswordActivity.class, null);
        type(screen, R.id.input_new_password, "secret77");
        // With the old password empty, submit stops at that field's error. Once it is filled but
        // confirm is empty, submit stops at confirm. Neither opens a dialog.
        screen.findViewById(R.id.btn_submit).performClick();
        assertNotNull(screen.oldPassword.getError());
        type(screen, R.id.input_old_password, "wrong1");
        screen.findViewById(R.id.btn_submit).performClick();
        assertNotNull(screen.confirmPassword.getError());
        assertNull(ShadowDialog.getLatestDialog());

        type(screen, R.id.input_confirm_password, "secret77");
        // Only with every field filled does the request go out, and the backend's refusal leaves
        // the stored password as it was.
        SweetAlertDialog alert = clickForAlert(screen.findViewById(R.id.btn_submit), SweetAlertDialog.ERROR_TYPE);
        assertEquals("Old password is incorrect", alert.getContentText());
        assertEquals("pass123", StubBackend.fieldOf("retailer1", "password"));
    }

    @Test
    public void changesThePin() {
        loginAs("retailer1");
        ForgotMpinActivity screen = open(ForgotMpinActivity.class, null);
        type(screen, R.id.input_password, "pass12");
        type(screen, R.id.input_pin, "4321");
        type(screen, R.id.input_confirm_pin, "4321");
        // A wrong account password is refused by the backend, and the stored mpin stays as it was.
        assertEquals("Password is incorrect", clickForAlert(screen.findViewById(R.id.btn_submit), SweetAlertDialog.ERROR_TYPE).getContentText());
        assertEquals("", StubBackend.fieldOf("retailer1", "mpin"));

        type(screen, R.id.input_password, "pass123");
        // Only the password is retyped and the PIN fields keep 4321, so the second submit stores
        // that as the mpin.
        clickForAlert(screen.findViewById(R.id.btn_submit), SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("4321", StubBackend.fieldOf("retailer1", "mpin"));
    }
}
