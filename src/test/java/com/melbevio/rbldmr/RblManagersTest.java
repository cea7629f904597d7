/*
 * Exercises four RBL request managers, each a singleton from getInstance(context) whose
 * sendRequest posts form parameters and hands the listener a tag and a value; send collects that
 * pair into an array. Each success test first performs the OTP-issuing step directly through step,
 * clears the manager's static appSession session ID, validates through the manager, and then
 * checks the reply, the stored session ID and the backend's effect. A tag ends in 0 on success and
 * 1 on refusal; transport and HTTP failures give ERROR with a message.
 */
package com.melbevio.rbldmr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.melbevio.config.AppConfig;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.rbldmr.rblrequestmanager.VbrRequestManager;
import com.melbevio.rbldmr.rblrequestmanager.VdbRequestManager;
import com.melbevio.rbldmr.rblrequestmanager.VrtRequestManager;
import com.melbevio.rbldmr.rblrequestmanager.VrtavRequestManager;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class RblManagersTest extends BackendCase {
    /**
     * The remitter mobile whose beneficiary list is queried before and after each change.
     */
    private static final String SENDER = "9333333333";

    private Map<String, String> params(String... keyValues) {
        // Every call carries retailer1's current token. The remaining arguments are read as key
        // and value pairs, and a later key replaces an earlier one, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, StubBackend.tokenOf("retailer1"));
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return params;
    }

    /** Posts an earlier RBL step straight to the backend and returns its reply. */
    private JSONObject step(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Only values are URL-encoded; keys are written as given. Pairs after the first are
            // joined with '&'.
            form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole body one token; an empty body would make next()
            // throw.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void vbrRegistersBeneficiaryAndStoresSession() throws Exception {
        JSONObject pending = step(AppConfig.beneficiaryRegistrationUrl, params(AppConfig.keyMobile, SENDER,
                AppConfig.ekoAcNameKey, "Asha Rao", AppConfig.ekoAcNoKey, "123456789012", AppConfig.ekoIfscKey, "SBIN0001234"));
        String benId = pending.getString("BeneficiaryID");
        VbrRequestManager.getInstance(context);
        // getInstance runs first so appSession is in place; clearing the session ID means the
        // later assertion can only pass if this validation stored it.
        VbrRequestManager.appSession.setSessionID("");
        String[] result = send(l -> VbrRequestManager.getInstance(context).sendRequest(l, AppConfig.validateBeneficiaryRegistrationUrl,
                params(AppConfig.bencodeKey, benId, AppConfig.keyOtp, StubBackend.lastOtp())));
        assertArrayEquals(new String[]{"VBR0", "Beneficiary Asha Rao registered"}, result);
        // The ID stored must be the one returned by the registration step, not a new one.
        assertEquals(pending.getString("SessionID"), VbrRequestManager.appSession.get("sessionid"));
        // The newly registered beneficiary ID must now appear in the remitter's list.
        assertTrue(step(AppConfig.queryBeneficiaryListUrl, params(AppConfig.keyMobile, SENDER)).toString().contains(benId));
    }

    @Test
    public void vdbDeactivatesBeneficiaryAndStoresSession() throws Exception {
        JSONObject otpSent = step(AppConfig.deactivateBeneficiaryUrl, params(AppConfig.bencodeKey, "B801"));
        VdbRequestManager.getInstance(context);
        VdbRequestManager.appSession.setSessionID("");
        String[] result = send(l -> VdbRequestManager.getInstance(context).sendRequest(l, AppConfig.validateDeactivateBeneficiaryUrl,
                params(AppConfig.bencodeKey, "B801", AppConfig.keyOtp, StubBackend.lastOtp())));
        assertArrayEquals(new String[]{"VDB0", "Beneficiary Farhan Ali deactivated"}, result);
        assertEquals(otpSent.getString("SessionID"), VdbRequestManager.appSession.get("sessionid"));
        // After deactivation, B801 no longer appears in the remitter's beneficiary list.
        assertFalse(step(AppConfig.queryBeneficiaryListUrl, params(AppConfig.keyMobile, SENDER)).toString().contains("B801"));
    }

    private static String refunded(double before) {
        // The expected text uses the balance before the refund plus 2000, with two decimals.
        // Locale.ROOT keeps the decimal point a dot; for example, 3212 gives "Balance 5212.00".
        return String.format(Locale.ROOT, "Refund of 2000.00 for RB9001 credited. Balance %.2f", before + 2000);
    }

    @Test
    public void vrtRefundsFailedTransactionAndStoresSession() throws Exception {
        double before = StubBackend.balanceOf("retailer1");
        JSONObject otpSent = step(AppConfig.refundTransactionUrl, params(AppConfig.tranIdKey, "RB9001"));
        VrtRequestManager.getInstance(context);
        VrtRequestManager.appSession.setSessionID("");
        String[] result = send(l -> VrtRequestManager.getInstance(context).sendRequest(l, AppConfig.validateRefundTransactionUrl,
                params(AppConfig.tranIdKey, "RB9001", AppConfig.keyOtp, StubBackend.lastOtp())));
        assertArrayEquals(new String[]{"VRT0", refunded(before)}, result);
        // The wallet must grow by exactly the refunded 2000.
        assertEquals(before + 2000, StubBackend.balanceOf("retailer1"), 0.001);
        assertEquals(otpSent.getString("SessionID"), VrtRequestManager.appSession.get("sessionid"));
    }

    @Test
    public void vrtavRefundsFailedTransactionAndStoresSession() throws Exception {
        double before = StubBackend.balanceOf("retailer1");
        // Uses the same refund step as the Vrt test but validates at the account-verify URL, so
        // the tag starts with VRTAV.
        JSONObject otpSent = step(AppConfig.refundTransactionUrl, params(AppConfig.tranIdKey, "RB9001"));
        VrtavRequestManager.getInstance(context);
        VrtavRequestManager.appSession.setSessionID("");
        String[] result = send(l -> VrtavRequestManager.getInstance(context).sendRequest(l, AppConfig.validateRefundTransactionAcVerifyUrl,
                params(AppConfig.tranIdKey, "RB9001", AppConfig.keyOtp, StubBackend.lastOtp())));
        assertArrayEquals(new String[]{"VRTAV0", refunded(before)}, result);
        assertEquals(before + 2000, StubBackend.balanceOf("retailer1"), 0.001);
        assertEquals(otpSent.getString("SessionID"), VrtavRequestManager.appSession.get("sessionid"));
    }

    @Test
    public void refusedValidationReportsCodeOne() throws Exception {
        step(AppConfig.deactivateBeneficiaryUrl, params(AppConfig.bencodeKey, "B801"));
        String[] result = send(l -> VdbRequestManager.getInstance(context).sendRequest(l, AppConfig.validateDeactivateBeneficiaryUrl,
                params(AppConfig.bencodeKey, "B801", AppConfig.keyOtp, "000")));
        assertArrayEquals(new String[]{"VDB1", "Invalid OTP"}, result);
    }

    @Test
    public void httpErrorsMapToConfiguredMessages() {
        Map<String, String> badToken = new HashMap<>();
        badToken.put(AppConfig.keyApiToken, "nope");
        // An unknown token is answered as a server error and an unknown path as not found; both
        // come back under the tag ERROR with the configured text.
        String[] unauthorized = send(l -> VrtRequestManager.getInstance(context).sendRequest(l, AppConfig.validateRefundTransactionUrl, badToken));
        assertArrayEquals(new String[]{"ERROR", AppConfig.messageServerError}, unauthorized);

        String[] notFound = send(l -> VrtRequestManager.getInstance(context).sendRequest(l, AppConfig.wsRootUrl + AppConfig.rbldmrPath + "NoSuchStep", params()));
        assertArrayEquals(new String[]{"ERROR", AppConfig.messageNotFound}, notFound);
    }

    @Test
    public void lostConnectionReportsConnectionError() {
        // Nothing normally listens on loopback port 1, so every manager has to report the same
        // connection message.
        String closed = "http://127.0.0.1:1/";
        String[][] results = {
                send(l -> VbrRequestManager.getInstance(context).sendRequest(l, closed, params())),
                send(l -> VdbRequestManager.getInstance(context).sendRequest(l, closed, params())),
                send(l -> VrtRequestManager.getInstance(context).sendRequest(l, closed, params())),
                send(l -> VrtavRequestManager.getInstance(context).sendRequest(l, closed, params()))};
        for (String[] result : results) {
            assertArrayEquals(new String[]{"ERROR", "Please Check The Internet Connection.. Internet Connection is slow."}, result);
        }
    }

    @Test
    public void eachReplyReachesItsOwnCaller() {
        Map<String, String> badToken = new HashMap<>();
        badToken.put(AppConfig.keyApiToken, "nope");
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        // Two requests are in flight on one singleton at once. Each listener must receive only its
        // own reply, not the other request's.
        VrtRequestManager.getInstance(context).sendRequest((tag, value) -> first.add(value), AppConfig.wsRootUrl + AppConfig.rbldmrPath + "NoSuchStep", params());
        VrtRequestManager.getInstance(context).sendRequest((tag, value) -> second.add(value), AppConfig.validateRefundTransactionUrl, badToken);
        waitFor(() -> !first.isEmpty() && !second.isEmpty());
        assertEquals(List.of(AppConfig.messageNotFound), first);
        assertEquals(List.of(AppConfig.messageServerError), second);
    }

    @Test
    public void timedOutRequestIsNotSentAgain() {
        // Requests to a dead port stay in the shared queue long enough to be inspected.
        String url = "http://127.0.0.1:1/resend";
        VbrRequestManager.getInstance(context).sendRequest((tag, value) -> { }, url, params());
        VdbRequestManager.getInstance(context).sendRequest((tag, value) -> { }, url, params());
        VrtRequestManager.getInstance(context).sendRequest((tag, value) -> { }, url, params());
        VrtavRequestManager.getInstance(context).sendRequest((tag, value) -> { }, url, params());
        List<Request<?>> sent = new ArrayList<>();
        // The filter adds each matching request to sent and returns the negation of add, which is
        // false, so nothing is cancelled; cancelAll is used only to list the queued requests.
        NetworkSingleton.getInstance(context).getRequestQueue().cancelAll(r -> url.equals(r.getUrl()) && !sent.add(r));
        assertEquals(4, sent.size());
        // Calling retry throws TimeoutError on the first attempt, so none of the four requests is
        // ever sent a second time.
        for (Request<?> r : sent) assertThrows(TimeoutError.class, () -> r.getRetryPolicy().retry(new TimeoutError()));
    }
}
