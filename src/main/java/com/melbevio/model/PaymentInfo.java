package com.melbevio.model;

public class PaymentInfo extends BaseModel{

    /**
     * Fields start null, except currency. All are exposed to Gson.
     */
    @com.google.gson.annotations.Expose
    public String orderId;
    /**
     * The amount is text, so this model does no arithmetic or rounding.
     */
    @com.google.gson.annotations.Expose
    public String amount;
    @com.google.gson.annotations.Expose
    public String txnRef;
    @com.google.gson.annotations.Expose
    public String paymentMode;
    /**
     * Defaults to an empty string, so getCurrency returns non-null until a setter passes null.
     */
    @com.google.gson.annotations.Expose
    public String currency = "";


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

    // The following setters do not store their values.
    public void setStatus(String status) {}

    public void setPaymentDate(String paymentDate) {}

}
