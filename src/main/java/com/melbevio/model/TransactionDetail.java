/*
 * Holds one listed transaction as raw strings, set one at a time through setters that store their
 * argument unchanged. There are no getters, so readers use the public fields directly.
 */
package com.melbevio.model;

/**
 * One transaction of the transaction list reply (TransactionListRequest).
 */
public class TransactionDetail extends BaseModel {
    /**
     * Every field starts null and is stored as the text given.
     */
    public String providerName;
    /**
     * mn and amt are kept as text, not numbers.
     */
    public String mn;
    public String amt;
    public String opTranId;
    public String status;
    public String timestamp;
    /**
     * The two refund fields hold whatever text the reply gave; this class reads no meaning into
     * them.
     */
    public String refundRequest;
    public String refundProcessed;
    public String reqId;
    public String tranId;

    public TransactionDetail() {
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setOpTranId(String opTranId) {
        this.opTranId = opTranId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setRefundRequest(String refundRequest) {
        this.refundRequest = refundRequest;
    }

    public void setRefundProcessed(String refundProcessed) {
        this.refundProcessed = refundProcessed;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
