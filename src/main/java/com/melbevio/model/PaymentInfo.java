/*
 * Carries a payment as Gson-exposed strings in two groups. The first is order data: order id,
 * amount, transaction reference, payment mode and currency. The second is recharge reply data:
 * request id, status, remark, balance, mn, field1 and ec. Every field goes through pass-through
 * accessors with no parsing, so amounts and balances stay text. Only currency starts as an empty
 * string; all other fields start null.
 */
package com.melbevio.model;

public class PaymentInfo extends BaseModel{

    @com.google.gson.annotations.Expose
    public String orderId;
    @com.google.gson.annotations.Expose
    public String amount;
    @com.google.gson.annotations.Expose
    public String txnRef;
    @com.google.gson.annotations.Expose
    public String paymentMode;
    /**
     * The empty-string default lets getCurrency return a non-null value before setCurrency is
     * called.
     */
    @com.google.gson.annotations.Expose
    public String currency = "";

    /**
     * Filled by RechargeManager from the recharge reply keys of the same names. They start null.
     * The reply's "remark" is read back through getMessage.
     */
    @com.google.gson.annotations.Expose
    public String reqid;
    @com.google.gson.annotations.Expose
    public String status;
    @com.google.gson.annotations.Expose
    public String remark;
    @com.google.gson.annotations.Expose
    public String balance;
    @com.google.gson.annotations.Expose
    public String mn;
    @com.google.gson.annotations.Expose
    public String field1;
    @com.google.gson.annotations.Expose
    public String ec;


    /**
     * Returns the amount as stored text; nothing here checks that it is numeric.
     */
    public String getAmount() {
        return amount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getTxnRef() {
        return txnRef;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setTxnRef(String txnRef) {
        this.txnRef = txnRef;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getReqid() {
        return reqid;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The reply's remark, the text shown to the user.
     */
    public String getMessage() {
        return remark;
    }

    public String getBalance() {
        return balance;
    }

    public String getMn() {
        return mn;
    }

    public String getField1() {
        return field1;
    }

    public String getEc() {
        return ec;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stored in remark, which getMessage returns; there is no getRemark.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Stores the balance exactly as passed, so a value like "120.50" is never parsed or rounded.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }

    // The value is not stored.
    public void setPaymentDate(String paymentDate) {}

}
