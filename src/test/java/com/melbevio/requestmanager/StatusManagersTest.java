package com.melbevio.requestmanager;

import static org.junit.Assert.assertArrayEquals;

import com.melbevio.config.AppConfig;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class StatusManagersTest extends BackendCase {
    private Map<String, String> params(String user, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, StubBackend.tokenOf(user));
        params.put(key, value);
        return params;
    }

    @Test
    public void complaintIsRegisteredOnceAndTheRepeatIsForwardedAsFailed() {
        Map<String, String> complaint = params("retailer1", AppConfig.tranIdKey, "T1002");
        complaint.put(AppConfig.reasonParam, "Recharge not received");
        String[] first = send(l -> StatusRequestManager.getInstance(context).sendRequest(l, AppConfig.complaintUrl, complaint));
        assertArrayEquals(new String[]{"SUCCESS", "Complaint registered for transaction T1002"}, first);
        String[] again = send(l -> StatusRequestManager.getInstance(context).sendRequest(l, AppConfig.complaintUrl, complaint));
        assertArrayEquals(new String[]{"FAILED", "A complaint for transaction T1002 is already open"}, again);
    }

    @Test
    public void withdrawnPaymentRequestIsGoneAndEveryReplyIsTaggedComp() {
        Map<String, String> withdraw = params("retailer1", AppConfig.prIdParam, "1");
        String[] first = send(l -> StatusRequestManager2.getInstance(context).sendRequest(l, AppConfig.paymentRequestDeleteUrl, withdraw));
        assertArrayEquals(new String[]{"COMP", "Payment request #1 deleted"}, first);
        String[] again = send(l -> StatusRequestManager2.getInstance(context).sendRequest(l, AppConfig.paymentRequestDeleteUrl, withdraw));
        assertArrayEquals(new String[]{"COMP", "Payment request not found"}, again);
    }

    @Test
    public void successfulTransactionIsReportedWithItsText() {
        String[] r = send(l -> SuccessFailureRequestManager.getInstance(context).sendRequest(l, AppConfig.tranSearchUrl, params("retailer1", AppConfig.tranIdKey, "T1001")));
        assertArrayEquals(new String[]{"SUCCESS", "Transaction T1001 of 199.00 for 9800000011 is SUCCESS"}, r);
    }

    @Test
    public void downlineTransactionStatusIsVisibleToTheDealer() {
        String[] r = send(l -> TransactionStatusManager.getInstance(context).serverRequest(l, AppConfig.tranSearchUrl, params("dealer1", AppConfig.tranIdKey, "T2001")));
        assertArrayEquals(new String[]{"SUCCESS", "Transaction T2001 of 149.00 for 9800000033 is SUCCESS"}, r);
    }

    @Test
    public void failedTransactionIsFoundByRequestId() {
        String[] r = send(l -> TransactionStatusRequestManager.getInstance(context).sendRequest(l, AppConfig.tranSearchUrl, params("retailer1", AppConfig.reqIdParam, "R1003")));
        assertArrayEquals(new String[]{"FAILED", "Transaction T1003 of 100.00 for 9000000004 is FAILED"}, r);
    }

    @Test
    public void otherStatusCodesKeepTheirTagButOnlyStatusRequestManagerKeepsTheText() {
        Map<String, String> pending = params("retailer1", AppConfig.tranIdKey, "T1004");
        String[] checked = send(l -> SuccessFailureRequestManager.getInstance(context).sendRequest(l, AppConfig.tranSearchUrl, pending));
        assertArrayEquals(new String[]{"PENDING", "Server not Responding!"}, checked);
        String[] forwarded = send(l -> StatusRequestManager.getInstance(context).sendRequest(l, AppConfig.tranSearchUrl, pending));
        assertArrayEquals(new String[]{"PENDING", "Transaction T1004 of 239.00 for 9800000022 is PENDING"}, forwarded);
    }
}
