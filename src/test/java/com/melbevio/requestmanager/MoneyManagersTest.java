/*
 * Exercises the money-moving managers (recharge, wallet transfer, payment requests with accept and
 * reject, Razorpay and Cashfree orders) against StubBackend. Each test sends the request and then
 * checks both the reply and the backend balances. The static as() helper builds the token-bearing
 * parameter maps, and MoneyListManagersTest uses it too. RechargeManager's listener takes three
 * arguments, so recharges go through a local helper that waits on its own result list instead of
 * through send. The static AppConfig.homeFragmentListener is set per recharge and cleared after
 * every test.
 */
package com.melbevio.requestmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.melbevio.config.AppConfig;
import com.melbevio.model.PaymentInfo;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoneyManagersTest extends BackendCase {
    /**
     * Builds request params as the given user. A null user gets "bad-token", which the backend
     * rejects, for the unauthorised cases. The remaining arguments are read as key/value pairs,
     * and an odd trailing key is dropped because the loop needs i + 1 < length. For example,
     * as("u", "a", "1", "b") gives the token plus a=1 only.
     */
    static Map<String, String> as(String user, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, user == null ? "bad-token" : StubBackend.tokenOf(user));
        for (int i = 0; i + 1 < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return params;
    }

    private String[] recharge(Map<String, String> params, List<PaymentInfo> infos, List<PaymentInfo> balanceUpdates) {
        // This has to be set before the request is sent, so that the balance update
        // RechargeManager pushes to the home fragment is captured in balanceUpdates.
        AppConfig.homeFragmentListener = (session, info, tag, response) -> balanceUpdates.add(info);
        List<String[]> results = new ArrayList<>();
        // Each reply adds a tag/message pair and the PaymentInfo, which may be null. Only the
        // first pair is returned, and the infos list keeps the matching info at index 0.
        RechargeManager.getInstance(context).serverRequest((tag, message, info) -> {
            results.add(new String[]{tag, message});
            infos.add(info);
        }, AppConfig.rechargeUrl, params);
        // This blocks until the listener has fired once, so the results.get(0) below never sees an
        // empty list.
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @After
    public void clearBalanceListener() {
        // The listener is static, so leaving it set would make later tests add to a list that
        // belongs to this one.
        AppConfig.homeFragmentListener = null;
    }

    /** GPlayActivity.sendRecharge's params, plus the apiToken the stand-in requires. */
    private Map<String, String> gplayRecharge(String user, String amount) {
        // The parameters mirror a Google Play recharge: the customer number is 9876543210, the
        // operator is "999", sub-service and circle are empty, and the format is JSON.
        return as(user, AppConfig.usernameParam, "retailer1", AppConfig.KEY_CUSTOMER_ID, "9876543210",
                AppConfig.opParam, "999", AppConfig.amountParam, amount, AppConfig.KEY_SUB_SERVICE, "",
                AppConfig.KEY_CIRCLE, "", AppConfig.formatParam, AppConfig.keyJson);
    }

    @Test
    public void rechargeDebitsWalletAndReportsPaymentInfoToBothListeners() {
        List<PaymentInfo> infos = new ArrayList<>(), updates = new ArrayList<>();
        // retailer1 starts at 3712.00, and a recharge of 100 leaves 3612.00. That figure is
        // checked in the PaymentInfo and in the backend.
        String[] r = recharge(gplayRecharge("retailer1", "100"), infos, updates);

        PaymentInfo info = infos.get(0);
        assertEquals("RECHARGE", r[0]);
        assertEquals(info.getMessage(), r[1]);
        assertTrue(r[1], r[1].startsWith("Recharge of 100.00 for Google Play 9876543210 successful"));
        assertEquals("SUCCESS", info.getStatus());
        assertEquals("3612.00", info.getBalance());
        assertEquals("9876543210", info.getMn());
        assertEquals("0", info.getEc());
        assertEquals(3612.0, StubBackend.balanceOf("retailer1"), 0.001);
        assertEquals(1, updates.size());
        // The same PaymentInfo object reaches both the caller's listener and the home-fragment
        // listener, not a copy.
        assertSame(info, updates.get(0));
    }

    @Test
    public void rechargeRefusedOrUnauthorisedLeavesBalanceAlone() {
        List<PaymentInfo> infos = new ArrayList<>(), updates = new ArrayList<>();
        // 5000 exceeds the 3712.00 balance, so the backend answers FAILED with its own message,
        // still under the RECHARGE tag.
        String[] refused = recharge(gplayRecharge("retailer1", "5000"), infos, updates);
        assertEquals("RECHARGE", refused[0]);
        assertEquals("FAILED", infos.get(0).getStatus());
        assertEquals("Insufficient balance", refused[1]);

        infos.clear();
        updates.clear();
        // A rejected token gives ERROR with messageServerError and a null PaymentInfo, and no
        // balance update is pushed.
        String[] denied = recharge(gplayRecharge(null, "100"), infos, updates);
        assertEquals("ERROR", denied[0]);
        assertEquals(AppConfig.messageServerError, denied[1]);
        assertNull(infos.get(0));
        assertTrue(updates.isEmpty());
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    private String[] transfer(String recipient, String amount) {
        // retailer1 sends from uid 1004 with info "stock" and the client key; only the recipient
        // and the amount vary between tests.
        Map<String, String> params = as("retailer1", AppConfig.keyUid, "1004", AppConfig.usernameParam, recipient,
                AppConfig.transferAmountKey, amount, AppConfig.INFO, "stock", AppConfig.CLIENT_KEY, AppConfig.CLIENT_NAME);
        return send(l -> TransferRequester.getInstance(context).sendRequest(l, AppConfig.TRANSFER_URL, params));
    }

    @Test
    public void transferMovesMoneyToTheRecipient() {
        String[] r = transfer("retailer2", "250");
        assertEquals("W2W", r[0]);
        // 3712 - 250 = 3462 for the sender, and 800 + 250 = 1050 for retailer2, whose untouched
        // 800 is checked in httpErrorsMapToConfigMessages.
        assertEquals("Transferred 250.00 to retailer2 (Amit Chauhan). Balance 3462.00", r[1]);
        assertEquals(3462.0, StubBackend.balanceOf("retailer1"), 0.001);
        assertEquals(1050.0, StubBackend.balanceOf("retailer2"), 0.001);
    }

    @Test
    public void transferToUnknownRecipientReportsFailed() {
        String[] r = transfer("nobody", "250");
        assertEquals("FAILED", r[0]);
        assertEquals("Recipient 'nobody' not found", r[1]);
        // An unknown recipient is reported under the FAILED tag, and nothing is debited.
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    private String[] decide(Class<?> manager, String prid, String status) {
        // dealer1, the parent of retailer1, makes the decision. Accept and reject share one URL,
        // and the status parameter tells them apart.
        Map<String, String> params = as("dealer1", AppConfig.prIdParam, prid, AppConfig.statusParam, status);
        return send(l -> {
            if (manager == AcceptRequest.class) {
                AcceptRequest.getInstance(context).sendRequest(l, AppConfig.updatePaymentRequestStatusUrl, params);
            } else {
                RejectRequest.getInstance(context).sendRequest(l, AppConfig.updatePaymentRequestStatusUrl, params);
            }
        });
    }

    @Test
    public void paymentRequestGoesToTheParentWhoCanAcceptIt() {
        Map<String, String> params = as("retailer1", AppConfig.amountParam, "400", AppConfig.paymentModeIdParam, "4",
                AppConfig.paymentInfoParam, "UPI ref 77");
        String[] r = send(l -> PaymentRequestManager.getInstance(context).sendRequest(l, AppConfig.paymentRequestUrl, params));
        assertEquals("PAY", r[0]);
        assertEquals("Payment request #5001 of 400.00 sent to dealer1", r[1]);

        // Accepting credits retailer1 with 3712 + 400 = 4112 and debits dealer1 from 31051 to
        // 30651.
        String[] accepted = decide(AcceptRequest.class, "5001", "ACCEPT");
        assertEquals("ACCEPT", accepted[0]);
        assertTrue(accepted[1], accepted[1].startsWith("Payment request #5001 accepted: 400.00 credited to retailer1"));
        assertEquals(4112.0, StubBackend.balanceOf("retailer1"), 0.001);
        assertEquals(30651.0, StubBackend.balanceOf("dealer1"), 0.001);

        // A decision is final: a second accept of #5001 is refused as already ACCEPTED, and no
        // further money moves.
        String[] again = decide(AcceptRequest.class, "5001", "ACCEPT");
        assertEquals("FAILED", again[0]);
        assertEquals("Payment request #5001 is already ACCEPTED", again[1]);
    }

    @Test
    public void paymentRequestIsNotSentAgainAfterATimeout() {
        // Every request queued while the watch is attached is collected, so the payment request's
        // own RetryPolicy can be inspected afterwards.
        RequestQueue queue = NetworkSingleton.getInstance(context).getRequestQueue();
        List<Request<?>> queued = new ArrayList<>();
        RequestQueue.RequestEventListener watch = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued.add(request);
        };
        queue.addRequestEventListener(watch);
        Map<String, String> params = as("retailer1", AppConfig.amountParam, "400", AppConfig.paymentModeIdParam, "4");
        send(l -> PaymentRequestManager.getInstance(context).sendRequest(l, AppConfig.paymentRequestUrl, params));
        // The watch is detached right after the send, so only the payment request is at index 0.
        queue.removeRequestEventListener(watch);
        // Volley asks the policy after a timeout; it must give up rather than send the payment again.
        assertThrows(TimeoutError.class, () -> queued.get(0).getRetryPolicy().retry(new TimeoutError()));
    }

    @Test
    public void requestsWithoutAnHttpResponseReportTheConnectionError() {
        // Nothing listens on port 1 of the loopback address, so the connection fails with no HTTP
        // response at all.
        String closedPort = "http://127.0.0.1:1/nothing";
        String[] expected = {"ERROR", "Please Check The Internet Connection.. Internet Connection is slow."};
        Map<String, String> params = as("retailer1");
        assertArrayEquals(expected, send(l -> PaymentRequestManager.getInstance(context).sendRequest(l, closedPort, params)));
        assertArrayEquals(expected, send(l -> TransferRequester.getInstance(context).sendRequest(l, closedPort, params)));
        assertArrayEquals(expected, send(l -> CashfreeRequestManager.getInstance(context).sendRequest(l, closedPort, params)));
        assertArrayEquals(expected, send(l -> PaymentModeRequestManager.getInstance(context).sendRequest(l, closedPort, params)));
        List<String[]> recharge = new ArrayList<>();
        // RechargeManager needs its three-argument listener, so it is driven directly and waited
        // on like the recharge helper does.
        RechargeManager.getInstance(context).serverRequest((tag, message, info) -> recharge.add(new String[]{tag, message}), closedPort, params);
        waitFor(() -> !recharge.isEmpty());
        assertArrayEquals(expected, recharge.get(0));
    }

    @Test
    public void paymentRequestWithUnknownModeFails() {
        // Mode 99 is not one of the four payment modes, so the backend refuses the request.
        Map<String, String> params = as("retailer1", AppConfig.amountParam, "400", AppConfig.paymentModeIdParam, "99");
        String[] r = send(l -> PaymentRequestManager.getInstance(context).sendRequest(l, AppConfig.paymentRequestUrl, params));
        assertEquals("FAILED", r[0]);
        assertEquals("Select a valid payment mode", r[1]);
    }

    @Test
    public void rejectedRequestCannotBeDecidedAgain() {
        // Request #1 is rejected once, a repeat is refused as already REJECTED, and rejecting
        // credits nothing, so retailer1 stays at 3712.
        String[] r = decide(RejectRequest.class, "1", "REJECT");
        assertEquals("REJECT", r[0]);
        assertEquals("Payment request #1 rejected", r[1]);

        String[] again = decide(RejectRequest.class, "1", "REJECT");
        assertEquals("FAILED", again[0]);
        assertEquals("Payment request #1 is already REJECTED", again[1]);
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    private String[] razorOrder(String amount) {
        Map<String, String> params = as("retailer1", AppConfig.amountParam, amount);
        // RazorOrderManager is started with serverRequest, not sendRequest like the other managers
        // here.
        return send(l -> RazorOrderManager.getInstance(context).serverRequest(l, AppConfig.generateRazorpayOrderUrl, params));
    }

    private String[] orderStatus(String user, String orderId) {
        Map<String, String> params = as(user, AppConfig.razorpayOrderIdKey, orderId);
        return send(l -> OrderStatusRequestManager.getInstance(context).sendRequest(l, AppConfig.razorpayCallbackUrl, params));
    }

    @Test
    public void razorpayOrderIsCreditedOnceItIsPaid() {
        String[] order = razorOrder("500");
        assertEquals("RAZOR", order[0]);
        // The message carries the created order id, which the status checks below pass back as
        // razorpayOrderIdKey.
        assertEquals("order_RZ5001", order[1]);

        // Until the order is marked paid, the status check answers PENDING and nothing is
        // credited.
        String[] pending = orderStatus("retailer1", order[1]);
        assertEquals("PENDING", pending[0]);
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);

        // markOrderPaid flips the order on the backend side and returns true for a known order id.
        assertTrue(StubBackend.markOrderPaid(order[1]));
        String[] paid = orderStatus("retailer1", order[1]);
        assertEquals("ORDERID", paid[0]);
        // 3712 + 500 = 4212 once the paid order is checked.
        assertEquals("Payment for order order_RZ5001 received, 500.00 added. Balance 4212.00", paid[1]);
        assertEquals(4212.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void orderFailuresReachTheListener() {
        // An amount of 0 is outside the backend's 1 to 100000 range.
        String[] badAmount = razorOrder("0");
        assertEquals("FAILED", badAmount[0]);
        assertEquals("Amount must be between 1 and 100000", badAmount[1]);

        String[] unknown = orderStatus("retailer1", "order_RZ1");
        assertEquals("FAILED", unknown[0]);
        assertEquals("Order not found", unknown[1]);

        // With a rejected token, OrderStatusRequestManager reports the connection text rather than
        // messageServerError.
        String[] denied = orderStatus(null, "order_RZ1");
        assertEquals("ERROR", denied[0]);
        assertEquals("Please Check The Internet Connection.. Internet Connection is slow.", denied[1]);
    }

    @Test
    public void cashfreeOrderReplyIsPassedOnWhole() throws Exception {
        // Cashfree needs a session value, the amount under transferAmountKey, a payment mode and
        // the app key pair.
        Map<String, String> params = as("retailer1", AppConfig.sessionParam, "sess-retailer1",
                AppConfig.transferAmountKey, "750", AppConfig.PARAM_PAYMENT_MODE, "UPI", AppConfig.APP_KEY, AppConfig.APP_KEY_VALUE);
        String[] r = send(l -> CashfreeRequestManager.getInstance(context).sendRequest(l, AppConfig.generateCashfreeOrderUrl, params));
        assertEquals("CASHFREE", r[0]);
        // The message is the backend's whole JSON reply as a string, so it is parsed back to check
        // its fields.
        JSONObject reply = new JSONObject(r[1]);
        assertEquals("SUCCESS", reply.getString("statuscode"));
        assertEquals("CF5001", reply.getString("orderid"));
        assertEquals("750.00", reply.getString("amount"));
        assertTrue(reply.getString("order_token").startsWith("ordtok_"));
    }

    @Test
    public void httpErrorsMapToConfigMessages() {
        // An unknown path under the v5 base URL maps to messageNotFound.
        String[] unknownPath = send(l -> CashfreeRequestManager.getInstance(context)
                .sendRequest(l, AppConfig.wsMobileV5Url + "/nosuchorder", as("retailer1")));
        assertEquals("ERROR", unknownPath[0]);
        assertEquals(AppConfig.messageNotFound, unknownPath[1]);

        // A rejected token maps to messageServerError, and retailer2 keeps its 800.
        String[] badToken = send(l -> TransferRequester.getInstance(context).sendRequest(l, AppConfig.TRANSFER_URL,
                as(null, AppConfig.usernameParam, "retailer2", AppConfig.transferAmountKey, "10")));
        assertEquals("ERROR", badToken[0]);
        assertEquals(AppConfig.messageServerError, badToken[1]);
        assertEquals(800.0, StubBackend.balanceOf("retailer2"), 0.001);
    }
}
