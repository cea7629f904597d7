/*
 * Drives the support screens through Robolectric against the stub backend. It covers contact
 * details loading without a login, the recharge screen's policy button opening a web page, an OTP
 * login ending on the home screen, a registration that succeeds once and fails on repeat, and
 * feedback sent from the settings screen. Each test opens a screen, types into fields and clicks.
 * It then checks the alert shown, the intent started or the values StubBackend recorded during
 * that same test.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.stubs.StubBackend;
import com.melbevio.utils.AppDataHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Settings, feedback, contact, policy, OTP login and registration, opened as the login and home screens open them. */
public class SupportScreensTest extends DealerCase {

    /**
     * Pops the next intent the shadow recorded as started and returns its target class. Each call
     * consumes one intent, so two calls read two successive starts. If nothing was started, it
     * throws NullPointerException.
     */
    private static String started(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsContactDetailsBeforeLogin() {
        ContactUsActivity screen = open(ContactUsActivity.class, null);
        ListView list = screen.list;
        // Contact rows arrive asynchronously, so the test polls until the adapter holds both rows
        // before building one.
        waitFor(() -> list.getCount() == 2);
        // Asks the adapter for a fresh row view with no recycled view, so the two-line row can be
        // read without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("18001230000", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("support@acmefunds.example", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // The same load also fills the shared AppDataHolder settings, which the timezone shows.
        assertEquals("Asia/Kolkata", AppDataHolder.settingsData.getTimezone());
    }

    @Test
    public void opensAPolicyPage() throws Exception {
        loginAs("retailer1");
        GPlayActivity recharge = open(GPlayActivity.class, null);
        // The button only records an intent. PolicyActivity is built from that intent so the page
        // receives the extras the recharge screen chose.
        recharge.findViewById(R.id.btn_adis).performClick();
        Intent intent = shadowOf(recharge).getNextStartedActivity();
        PolicyActivity screen = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.title_nav_term), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        // A shadow WebView loads nothing, so only the URL it was asked to load is compared: the
        // site address plus the terms path.
        assertEquals(AppConfig.payOneWebsiteUrl + "/terms-conditions", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        // Reads that same address directly to check the body served there, which the WebView check
        // cannot see.
        String page = new String(new URL(AppConfig.payOneWebsiteUrl + "/terms-conditions").openStream().readAllBytes());
        assertTrue(page, page.contains("<h1>Terms and Conditions</h1><p>Recharges and bill payments are final"));
    }

    @Test
    public void completesAnOtpLogin() throws Exception {
        AppSession session = new AppSession(context);
        // Logs in through the raw login endpoint and stores every reply field. For retailer3 the
        // status LOGINOTP means the OTP step must follow.
        session.storeFields(ReportsCase.post("/ws/mobile/v5/login", "uid=retailer3&pwd=pass123"));
        assertEquals("LOGINOTP", session.get("statuscode"));
        OTPActivity screen = open(OTPActivity.class, null);
        type(screen, R.id.input_otp, "000000");
        // A wrong code must be refused with an error alert before the right one is tried.
        assertEquals("Invalid OTP", clickForAlert(screen.findViewById(R.id.btn_verify), SweetAlertDialog.ERROR_TYPE).getContentText());

        // The stub keeps the last OTP it issued, so the test types the code this login produced.
        type(screen, R.id.input_otp, StubBackend.lastOtp());
        screen.findViewById(R.id.btn_verify).performClick();
        waitFor(screen::isFinishing);
        // A correct code finishes the OTP screen and starts the home screen.
        assertEquals("com.melbevio.activity.CustomActivity", started(screen));
        assertEquals("login", session.getSessionState()); // pull to refresh logs in again
        assertEquals(6, ((GridView) open(CustomActivity.class, null).findViewById(R.id.gridviewtab_rech)).getCount());
        assertNotNull(StubBackend.tokenOf("retailer3"));
        // The token the stub issued for retailer3 must be the one saved in the session.
        assertEquals(StubBackend.tokenOf("retailer3"), session.getApiToken());
    }

    @Test
    public void registersANewUserOnce() {
        RegisterActivity screen = open(RegisterActivity.class, null);
        // The same form is sent twice. The first send must succeed, and the second, for a mobile
        // number already registered, must end in an error alert.
        for (int i = 0; i < 2; i++) {
            type(screen, R.id.input_first_name, "Kiran");
            type(screen, R.id.input_mobile, "9123456780");
            type(screen, R.id.input_outlet, "Kiran Store");
            clickForAlert(screen.findViewById(R.id.btn_register), i == 0 ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE);
        }
        // The stub stores the new user under the mobile number, with the Retailer role and the
        // outlet typed.
        assertEquals("Retailer", StubBackend.fieldOf("9123456780", "role"));
        assertEquals("Kiran Store", StubBackend.fieldOf("9123456780", "outletname"));
    }

    @Test
    public void sendsFeedbackFromTheSettings() {
        loginAs("retailer1");
        SettingsActivity settings = open(SettingsActivity.class, null);
        settings.findViewById(R.id.settings_feedback).performClick();
        // The feedback row starts FeedbackActivity. Pressing back on settings then starts the home
        // screen as well.
        assertEquals(FeedbackActivity.class.getName(), started(settings));
        settings.onBackPressed();
        assertEquals("com.melbevio.activity.CustomActivity", started(settings));

        FeedbackActivity screen = open(FeedbackActivity.class, null);
        screen.findViewById(R.id.btn_submit).performClick();
        // An empty submit sets an error on the input layout.
        assertNotNull(screen.inputLayout.getError());
        type(screen, R.id.input_text, "Recharge receipts should show the operator id");
        // Before a category is chosen in the spinner, a submit with text still ends in a warning
        // alert.
        clickForAlert(screen.findViewById(R.id.btn_submit), SweetAlertDialog.WARNING_TYPE);

        type(screen, R.id.input_text, "Recharge receipts should show the operator id");
        ((Spinner) screen.findViewById(R.id.feedback)).setSelection(1);
        // Idles the main looper so the spinner's selection callback runs before the next submit.
        shadowOf(Looper.getMainLooper()).idle();
        // with no connection nothing is sent, and the text stays for another try
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the offline attempt.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        clickForAlert(screen.findViewById(R.id.btn_submit), SweetAlertDialog.WARNING_TYPE);
        assertEquals("Recharge receipts should show the operator id", screen.feedbackEditText.getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        clickForAlert(screen.findViewById(R.id.btn_submit), SweetAlertDialog.SUCCESS_TYPE);
        // A successful send clears the text, and the stub records both the message and the chosen
        // category.
        assertEquals("", screen.feedbackEditText.getText().toString());
        assertTrue(StubBackend.fieldOf("retailer1", "feedback").contains("Recharge receipts should show the operator id"));
        assertTrue(StubBackend.fieldOf("retailer1", "feedback").contains("Recharge and Bill Payment"));
    }
}
