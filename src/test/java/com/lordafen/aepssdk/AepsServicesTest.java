/*
 * Drives the AEPS SDK's screens under Robolectric from a logged-in session. startSdk opens the
 * splash with a configuration, open goes from the home grid into an action screen, and proceed
 * fills in the bank, scanner and form. scan then plays the fingerprint screen against
 * StubRdService and hands its result back. StubBackend holds both the customers' bank balances and
 * the retailer's wallet, so tests check both after a transaction or a refusal. started, rows and
 * click take the place of navigation: they take intents from the application's started queue and
 * lay out RecyclerViews so that their rows exist.
 */
package com.lordafen.aepssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.lordafen.aepssdk.app.SdkSessionHolder;
import com.lordafen.aepssdk.data.AepsResponse;
import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity;
import com.lordafen.aepssdk.util.FingerprintConstants;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.stubs.StubBackend;
import com.melbevio.stubs.StubRdService;
import com.melbevio.testing.BackendCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import okhttp3.OkHttpClient;

public class AepsServicesTest extends BackendCase {
    /**
     * SBI is the bank code that goes with SBI_CUSTOMER in StubBackend.aepsBalanceOf, and
     * HDFC_CUSTOMER is the account whose withdrawal the bank refuses.
     */
    static final String SBI_CUSTOMER = "234567890123", SBI = "607094", HDFC_CUSTOMER = "345678901234";

    @Before
    public void logIn() throws Exception {
        // Logs in against the base URL that StubBackend.start returns and stores the reply's
        // fields in AppSession, so the API token that startSdk reads belongs to retailer1.
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackend.start() + "/ws/mobile/v5/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("uid=retailer1&pwd=pass123".getBytes(StandardCharsets.UTF_8));
        new AppSession(context).storeFields(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** HomeFragment's AEPS tile (1001): its configuration, then SplashActivity.Companion.start from the host activity. */
    private Activity startSdk(boolean testDeviceCheck) {
        // Root and version checks are off, only the test-device check follows the argument, and
        // pinning uses the app's pinned host and certificate pin.
        AepsConfiguration configuration = new AepsConfiguration.Builder()
                .doRootCheck(false)
                .doTestDeviceCheck(testDeviceCheck)
                .doVersionCheck(false)
                .sslPinning(new SslPinningConfiguration(true, AppConfig.pinnedHost, Collections.singletonList(AppConfig.certificatePin)))
                .retailerDetail(new RetailerDetail(new AppSession(context).getApiToken()))
                .build();
        // start only asks a blank host to launch the splash, and the splash is then built from the
        // intent that started finds.
        SplashActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get(), configuration);
        return Robolectric.buildActivity(SplashActivity.class, started(SplashActivity.class)).setup().get();
    }

    /** From the SDK's home grid, the tile with this label. */
    private ActionActivity open(int label) {
        startSdk(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        // click lays out the grid and taps the row whose text equals the label's string.
        click(main.findViewById(R.id.menuRecyclerView), main.getString(label));
        return Robolectric.buildActivity(ActionActivity.class, started(ActionActivity.class)).setup().get();
    }

    /**
     * Takes intents off the application-wide started queue until one for screen turns up, and
     * drops any others before it. It returns null when the queue runs out. For example, with a
     * splash intent and then a MainActivity intent queued, started(MainActivity.class) discards
     * the splash intent, so a second lookup for a screen needs a new launch.
     */
    private static Intent started(Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(screen.getName())));
        return intent;
    }

    private static List<TextView> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView creates its children only after measure and layout, and a fixed 1080 by
        // 4000 box lets these lists bind their rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is either a plain TextView or a layout whose label has the menuName id.
            rows.add(row instanceof TextView ? (TextView) row : row.findViewById(R.id.menuName));
        }
        return rows;
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (TextView row : rows(list)) texts.add(row.getText().toString());
        return texts;
    }

    private static void click(RecyclerView list, String text) {
        for (TextView row : rows(list)) {
            if (row.getText().toString().equals(text)) {
                ((View) (row.getParent() == list ? row : row.getParent())).performClick();
                // Idling runs the work the click posted, such as opening the next screen or
                // closing a sheet.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static RecyclerView sheetList(ActionActivity action, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // findFragmentByTag gives null and requireView throws when the sheet is not open, so the
        // sheet must be showing before this call.
        return action.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(R.id.bankRecyclerView);
    }

    private static void type(Activity activity, int field, String text) {
        ((TextInputLayout) activity.findViewById(field)).getEditText().setText(text);
    }

    /** Picks the bank (the sheet opens by itself) and the Mantra scanner, fills the form and taps Proceed. */
    private static IntentForResult proceed(ActionActivity action, String bank, String aadhaar, String amount) {
        // The bank sheet is already open when the action screen starts, while the device sheet
        // opens when the device row is tapped.
        click(sheetList(action, "select_bank"), bank);
        action.findViewById(R.id.deviceSelectionLinearLayout).performClick();
        click(sheetList(action, "select_device"), "Mantra");
        type(action, R.id.aadharTextField, aadhaar);
        type(action, R.id.mobileTextField, "9876543210");
        type(action, R.id.amountTextField, amount);
        action.findViewById(R.id.proceedButton).performClick();
        // The scan request is returned only if the next result request carries the scan request
        // code, and a form that fails validation starts nothing, which gives null.
        IntentForResult next = shadowOf(action).getNextStartedActivityForResult();
        return next != null && next.requestCode == FingerprintConstants.scanRequestCode ? next : null;
    }

    /** Runs the scan screen against the stand-in RD service and hands its result back; returns the dialog's message. */
    private static String scan(ActionActivity action, IntentForResult request, boolean cancelCapture) {
        // The scan screen first asks the RD app for device info and then for a capture, and
        // StubRdService.answer answers each one.
        ScanFingerPrintActivity scan = Robolectric.buildActivity(ScanFingerPrintActivity.class, request.intent).setup().get();
        IntentForResult info = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(info.intent, Activity.RESULT_OK, StubRdService.answer(info.intent));
        IntentForResult capture = shadowOf(scan).getNextStartedActivityForResult();
        // The capture goes to the scanner package chosen in proceed.
        assertEquals("com.mantra.rdservice", capture.intent.getPackage());
        shadowOf(scan).receiveResult(capture.intent, cancelCapture ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                cancelCapture ? null : StubRdService.answer(capture.intent));
        waitFor(scan::isFinishing);
        // The scan activity's result code and intent are passed back to the action screen as if it
        // had just returned.
        shadowOf(action).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog is showing, otherwise the text of its message view.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString();
    }

    @Test
    public void cashWithdrawalPaysFromTheCustomersBankIntoTheRetailersWallet() {
        // Registers the RD service package so that the scan screen finds an app to ask.
        StubRdService.install(context, "com.mantra.rdservice");
        double wallet = StubBackend.balanceOf("retailer1");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler okHttpLog = new StreamHandler(log, new SimpleFormatter());
        // Captures OkHttp's java.util.logging output during the transaction so that the Aadhaar
        // number can be searched for in it.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(okHttpLog);
        ActionActivity action = open(R.string.aeps_menu_withdrawal);
        String message = scan(action, proceed(action, "State Bank of India", SBI_CUSTOMER, "2500"), false);
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(okHttpLog);
        okHttpLog.flush();
        assertFalse("the customer's Aadhaar number is not logged", log.toString().contains(SBI_CUSTOMER));
        // The receipt's bank balance is 10000.00: the 12500 that the enquiry test sees, less the
        // 2500 withdrawn.
        assertTrue(message, message.startsWith("Cash Withdrawal\n\n ₹2500.00 \n\nBank Balance ₹ 10000.00"));
        assertTrue(message, message.endsWith("Please handover ₹2500.00  in CASH to the customer"));
        assertEquals(10000.0, StubBackend.aepsBalanceOf(SBI_CUSTOMER, SBI), 0.001);
        // The 2500 withdrawn is credited to the retailer's wallet.
        assertEquals(wallet + 2500, StubBackend.balanceOf("retailer1"), 0.001);
        // A finished transaction clears the Aadhaar field.
        assertEquals("", ((TextInputLayout) action.findViewById(R.id.aadharTextField)).getEditText().getText().toString());
    }

    @Test
    public void aCashDepositNeedsAnAmountAndItsReceiptShowsTheAmountAndTransaction() {
        startSdk(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        // Opens the deposit action directly by its label instead of going through the grid.
        ActionActivity.Companion.start(main, main.getString(R.string.aeps_menu_deposit));
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, started(ActionActivity.class)).setup().get();
        // An empty amount stops proceed with a toast, and no scan request is made.
        assertNull(proceed(action, "State Bank of India", SBI_CUSTOMER, ""));
        assertEquals("Please enter the amount", ShadowToast.getTextOfLatestToast());
        type(action, R.id.amountTextField, "1000");
        action.findViewById(R.id.proceedButton).performClick();
        IntentForResult request = shadowOf(action).getNextStartedActivityForResult();
        // The scan request carries the mode extra asserted here for a deposit.
        assertEquals("DAP", request.intent.getStringExtra(FingerprintConstants.IntentExtras.selectedMode));
        // the scan screen's success, as it leaves it (the stand-in host serves no deposits)
        SdkSessionHolder.Companion.getInstance().session().setLastResponse(new AepsResponse("TXN", "Transaction successful",
                Map.of("amount", "1000.00", "balance", "13500.00", "wallet_txn_id", "AE5001")));
        // RESULT_OK arrives with no intent, so the receipt comes from the session's last response
        // set just above.
        shadowOf(action).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString();
        assertTrue(message, message.startsWith("Cash Deposit\n\n ₹1000.00 \n\nBank Balance ₹ 13500.00"));
        assertTrue(message, message.contains("Transaction ID : AE5001"));
    }

    @Test
    public void balanceEnquiryShowsTheBankBalanceAndMovesNoMoney() {
        StubRdService.install(context, "com.mantra.rdservice");
        ActionActivity action = open(R.string.aeps_menu_enquiry);
        // The enquiry hides the amount field, so the amount that proceed types has no effect.
        assertEquals(View.GONE, action.findViewById(R.id.amountTextField).getVisibility());
        String message = scan(action, proceed(action, "State Bank of India", SBI_CUSTOMER, "10"), false);
        // The enquiry shows 12500, and StubBackend still holds 12500 afterwards.
        assertTrue(message, message.startsWith("Bank Balance\n\n₹ 12500.00 \n\nTransaction ID : AE"));
        assertEquals(12500.0, StubBackend.aepsBalanceOf(SBI_CUSTOMER, SBI), 0.001);
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void miniStatementListsTheLastEntriesNewestFirst() {
        StubRdService.install(context, "com.mantra.rdservice");
        ActionActivity action = open(R.string.aeps_menu_mini_statement);
        scan(action, proceed(action, "State Bank of India", SBI_CUSTOMER, "10"), false);
        // The mini statement opens its own screen rather than a dialog, so that screen is taken
        // from the started queue.
        DisplayMiniStatementActivity statement =
                Robolectric.buildActivity(DisplayMiniStatementActivity.class, started(DisplayMiniStatementActivity.class)).setup().get();
        assertEquals("Balance ₹ 12500.00", ((TextView) statement.findViewById(R.id.balanceTextView)).getText().toString());
        ListView list = statement.findViewById(R.id.statementListView);
        // There are three entries, newest first: a debit at index 0 and the oldest entry, a
        // credit, at index 2.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("UPI GROCERY\nDR  ₹ 500.00"));
        assertTrue(list.getAdapter().getItem(2).toString().endsWith("NEFT SALARY\nCR  ₹ 15000.00"));
    }

    @Test
    public void bankPickerSearchesFullAndShortNamesAndDevicePickerListsTheScanners() {
        ActionActivity action = open(R.string.aeps_menu_withdrawal);
        RecyclerView banks = sheetList(action, "select_bank");
        // This overload fills the sheet's search field, and the list filters as the text is set.
        type(action.getSupportFragmentManager().findFragmentByTag("select_bank").requireView(), "india");
        assertEquals(List.of("State Bank of India", "Bank of India", "Union Bank of India"), texts(banks));
        type(action.getSupportFragmentManager().findFragmentByTag("select_bank").requireView(), "HDFC");
        assertEquals(List.of("HDFC Bank"), texts(banks));
        click(banks, "HDFC Bank");
        assertEquals("HDFC Bank", ((TextView) action.findViewById(R.id.bankNameTextView)).getText().toString());
        action.findViewById(R.id.deviceSelectionLinearLayout).performClick();
        RecyclerView devices = sheetList(action, "select_device");
        // The device sheet lists six scanners in a fixed order.
        assertEquals(List.of("Mantra", "Morpho", "Startek", "Precision", "SecuGen", "Evolute"), texts(devices));
        click(devices, "SecuGen");
        assertEquals("SecuGen", ((TextView) action.findViewById(R.id.deviceNameTextView)).getText().toString());
    }

    private static void type(View sheet, String text) {
        ((TextInputLayout) sheet.findViewById(R.id.bankNameSearchTextField)).getEditText().setText(text);
    }

    @Test
    public void anElevenDigitAadhaarIsRefusedBeforeAnyScan() {
        ActionActivity action = open(R.string.aeps_menu_withdrawal);
        // Eleven digits fail validation before any scan request is made, so proceed returns null.
        assertNull(proceed(action, "State Bank of India", "23456789012", "500"));
        assertEquals("Please enter the 12-digit Aadhaar number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledCaptureIsShownAsCancelledAndSendsNothing() {
        StubRdService.install(context, "com.mantra.rdservice");
        ActionActivity action = open(R.string.aeps_menu_withdrawal);
        // The capture comes back RESULT_CANCELED with no data, and the dialog shows the cancel
        // message.
        assertEquals("Fingerprint capture cancelled", scan(action, proceed(action, "State Bank of India", SBI_CUSTOMER, "500"), true));
        // Tapping OK finishes the action screen, and both balances stay as they were before.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertTrue(action.isFinishing());
        assertEquals(12500.0, StubBackend.aepsBalanceOf(SBI_CUSTOMER, SBI), 0.001);
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void theBanksRefusalIsShownAndMovesNoMoney() {
        StubRdService.install(context, "com.mantra.rdservice");
        ActionActivity action = open(R.string.aeps_menu_withdrawal);
        // The bank's refusal becomes the dialog's message, and the customer's 300 is left
        // untouched.
        assertEquals("Insufficient balance in the customer's account", scan(action, proceed(action, "HDFC Bank", HDFC_CUSTOMER, "500"), false));
        assertEquals(300.0, StubBackend.aepsBalanceOf(HDFC_CUSTOMER, "607152"), 0.001);
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void aMissingRdServiceAppIsOfferedFromTheStore() {
        // No RD service is installed, so proceed starts a store view for the scanner package as
        // well as the scan request.
        ActionActivity action = open(R.string.aeps_menu_withdrawal);
        IntentForResult scan = proceed(action, "State Bank of India", SBI_CUSTOMER, "500");
        Intent store;
        // Skips started intents until the ACTION_VIEW intent for the store.
        do {
            store = shadowOf(action).getNextStartedActivity();
        } while (store != null && !Intent.ACTION_VIEW.equals(store.getAction()));
        assertEquals("market://details?id=com.mantra.rdservice", store.getDataString());
        assertEquals(ScanFingerPrintActivity.class.getName(), scan.intent.getComponent().getClassName());
        // the scan screen, opened all the same, finds no app to ask as a device would
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ScanFingerPrintActivity screen = Robolectric.buildActivity(ScanFingerPrintActivity.class, scan.intent).setup().get();
        assertEquals(context.getString(R.string.aeps_error_device_not_ready),
                shadowOf(screen).getResultIntent().getStringExtra(FingerprintConstants.IntentExtras.processCancelMessage));
    }

    @Test
    public void theTestDeviceCheckRefusesAnEmulatorOnlyWhenTurnedOn() {
        // Sets the build fingerprint to an emulator-like value.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:user/release-keys");
        Activity splash = startSdk(true);
        assertTrue(splash.isFinishing());
        assertEquals("AEPS cannot run on an emulator or test device", ShadowToast.getTextOfLatestToast());
        // The splash finished without starting the home screen, so started finds nothing and
        // returns null.
        assertNull(started(MainActivity.class));
        // With the check off, the same fingerprint passes and the home screen starts.
        startSdk(false);
        assertEquals(MainActivity.class.getName(), started(MainActivity.class).getComponent().getClassName());
    }

    /** With GPS off the scan asks Play services to turn it on and no device is asked meanwhile. */
    @Test
    public void withGpsOffTheScanAsksNoDevice() {
        StubRdService.install(context, "com.mantra.rdservice");
        ActionActivity action = open(R.string.aeps_menu_withdrawal);
        IntentForResult request = proceed(action, "State Bank of India", SBI_CUSTOMER, "500");
        // GPS is turned off after proceed, so only the scan screen sees it disabled.
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ScanFingerPrintActivity scan = Robolectric.buildActivity(ScanFingerPrintActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every result request the scan screen made and fails on any device-info request.
        for (IntentForResult asked; (asked = shadowOf(scan).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(FingerprintConstants.infoAction, asked.intent.getAction());
        }
        // The screen stays open instead of finishing with an error.
        assertFalse(scan.isFinishing());
    }
}
