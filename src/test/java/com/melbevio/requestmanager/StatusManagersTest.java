/*
 * Covers the status managers, which differ in how they tag replies and whether they pass on the
 * backend's text. Requests go through send, or through bothReplies when two calls must overlap on
 * one manager. StatusRequestManager forwards the backend's status and text. StatusRequestManager2
 * tags every reply COMP. SuccessFailureRequestManager keeps the text only for SUCCESS and FAILED.
 * Each test runs against the seeded transactions and payment requests of retailer1 and dealer1.
 */
package com.melbevio.requestmanager;

import static org.junit.Assert.assertArrayEquals;

import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class StatusManagersTest extends BackendCase {
    /**
     * Builds a token plus one extra key/value pair, enough for every status request here.
     */
    private Map<String, String> params(String user, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, StubBackend.tokenOf(user));
        params.put(key, value);
        return params;
    }

    /** Sends two requests back to back through one manager; returns what each caller heard, sorted. */
    private String[] bothReplies(BiConsumer<ResponseListener, Map<String, String>> sender, Map<String, String> first, Map<String, String> second) {
        List<String> heard = new ArrayList<>();
        // Each listener prefixes what it hears with its caller's name, so a reply delivered to the
        // wrong caller would show up in the result.
        sender.accept((tag, value) -> heard.add("first " + value), first);
        sender.accept((tag, value) -> heard.add("second " + value), second);
        // Both requests are sent before either is awaited, so they are in flight together.
        waitFor(() -> heard.size() == 2);
        // The order of arrival is not fixed, so the list is sorted; "first" sorts before "second".
        Collections.sort(heard);
        return heard.toArray(new String[0]);
    }

    @Test
    public void complaintIsRegisteredOnceAndTheRepeatIsForwardedAsFailed() {
        // The complaint names transaction T1002 and gives a reason.
        Map<String, String> complaint = params("retailer1", AppConfig.tranIdKey, "T1002");
        complaint.put(AppConfig.reasonParam, "Recharge not received");
        String[] first = send(l -> StatusRequestManager.getInstance(context).sendRequest(l, AppConfig.complaintUrl, complaint));
        assertArrayEquals(new String[]{"SUCCESS", "Complaint registered for transaction T1002"}, first);
        String[] again = send(l -> StatusRequestManager.getInstance(context).sendRequest(l, AppConfig.complaintUrl, complaint));
        // A second complaint on the same transaction comes back FAILED, and the backend's text is
        // forwarded as it stands.
        assertArrayEquals(new String[]{"FAILED", "A complaint for transaction T1002 is already open"}, again);
    }

    @Test
    public void withdrawnPaymentRequestIsGoneAndEveryReplyIsTaggedComp() {
        Map<String, String> withdraw = params("retailer1", AppConfig.prIdParam, "1");
        // The delete is tagged COMP whether it succeeds or not; only the message tells the two
        // cases apart.
        String[] first = send(l -> StatusRequestManager2.getInstance(context).sendRequest(l, AppConfig.paymentRequestDeleteUrl, withdraw));
        assertArrayEquals(new String[]{"COMP", "Payment request #1 deleted"}, first);
        String[] again = send(l -> StatusRequestManager2.getInstance(context).sendRequest(l, AppConfig.paymentRequestDeleteUrl, withdraw));
        assertArrayEquals(new String[]{"COMP", "Payment request not found"}, again);
    }

    @Test
    public void successfulTransactionIsReportedWithItsText() {
        String[] r = send(l -> SuccessFailureRequestManager.getInstance(context).sendRequest(l, AppConfig.tranSearchUrl, params("retailer1", AppConfig.tranIdKey, "T1001")));
        // T1001 is a SUCCESS, and its text gives the amount and the number.
        assertArrayEquals(new String[]{"SUCCESS", "Transaction T1001 of 199.00 for 9800000011 is SUCCESS"}, r);
    }

    @Test
    public void downlineTransactionStatusIsVisibleToTheDealer() {
        // dealer1 can see T2001, a transaction from its downline.
        String[] r = send(l -> TransactionStatusManager.getInstance(context).serverRequest(l, AppConfig.tranSearchUrl, params("dealer1", AppConfig.tranIdKey, "T2001")));
        assertArrayEquals(new String[]{"SUCCESS", "Transaction T2001 of 149.00 for 9800000033 is SUCCESS"}, r);
    }

    @Test
    public void failedTransactionIsFoundByRequestId() {
        // The lookup uses the request id R1003 rather than a transaction id, and the reply names
        // T1003.
        String[] r = send(l -> TransactionStatusRequestManager.getInstance(context).sendRequest(l, AppConfig.tranSearchUrl, params("retailer1", AppConfig.reqIdParam, "R1003")));
        assertArrayEquals(new String[]{"FAILED", "Transaction T1003 of 100.00 for 9000000004 is FAILED"}, r);
    }

    @Test
    public void otherStatusCodesKeepTheirTagButOnlyStatusRequestManagerKeepsTheText() {
        Map<String, String> pending = params("retailer1", AppConfig.tranIdKey, "T1004");
        String[] checked = send(l -> SuccessFailureRequestManager.getInstance(context).sendRequest(l, AppConfig.tranSearchUrl, pending));
        // For PENDING, SuccessFailureRequestManager keeps the tag but replaces the text with
        // "Server not Responding!".
        assertArrayEquals(new String[]{"PENDING", "Server not Responding!"}, checked);
        String[] forwarded = send(l -> StatusRequestManager.getInstance(context).sendRequest(l, AppConfig.tranSearchUrl, pending));
        // StatusRequestManager forwards the same PENDING reply with its full text.
        assertArrayEquals(new String[]{"PENDING", "Transaction T1004 of 239.00 for 9800000022 is PENDING"}, forwarded);
    }

    @Test
    public void overlappingRequestsEachReachTheirOwnCaller() {
        Map<String, String> done = params("retailer1", AppConfig.tranIdKey, "T1001");
        Map<String, String> pending = params("retailer1", AppConfig.tranIdKey, "T1004");
        // Each manager must deliver each reply to the listener of its own call, even when the two
        // requests overlap.
        assertArrayEquals(new String[]{"first Transaction T1001 of 199.00 for 9800000011 is SUCCESS", "second Transaction T1004 of 239.00 for 9800000022 is PENDING"},
                bothReplies((l, p) -> StatusRequestManager.getInstance(context).sendRequest(l, AppConfig.tranSearchUrl, p), done, pending));
        assertArrayEquals(new String[]{"first Transaction T1001 of 199.00 for 9800000011 is SUCCESS", "second Server not Responding!"},
                bothReplies((l, p) -> SuccessFailureRequestManager.getInstance(context).sendRequest(l, AppConfig.tranSearchUrl, p), done, pending));
        // prid 1 exists and is deleted, while 99 does not, so the second caller gets "not found".
        assertArrayEquals(new String[]{"first Payment request #1 deleted", "second Payment request not found"},
                bothReplies((l, p) -> StatusRequestManager2.getInstance(context).sendRequest(l, AppConfig.paymentRequestDeleteUrl, p),
                        params("retailer1", AppConfig.prIdParam, "1"), params("retailer1", AppConfig.prIdParam, "99")));
    }

    @Test
    public void noServerAnswerTellsTheCallerToCheckTheConnection() {
        String[] noAnswer = {"ERROR", "Please Check The Internet Connection.. Internet Connection is slow."};
        // Nothing listens on port 1, so every manager gets a connection error instead of an HTTP
        // reply.
        String closed = "http://127.0.0.1:1/status";
        Map<String, String> params = params("retailer1", AppConfig.tranIdKey, "T1001");
        assertArrayEquals(noAnswer, send(l -> StatusRequestManager.getInstance(context).sendRequest(l, closed, params)));
        assertArrayEquals(noAnswer, send(l -> StatusRequestManager2.getInstance(context).sendRequest(l, closed, params)));
        assertArrayEquals(noAnswer, send(l -> SuccessFailureRequestManager.getInstance(context).sendRequest(l, closed, params)));
    }
}
