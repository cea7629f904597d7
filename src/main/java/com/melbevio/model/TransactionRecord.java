package com.melbevio.model;

/**
 * Represents a financial transaction.
 * Includes transaction type, date, id, amount, and balance after transaction.
 */

public class TransactionRecord extends BaseModel {
    /**
     * Every field is explicitly null and stays null until a setter or Gson fills it. Dates and
     * amounts are kept as unparsed text.
     */
    @com.google.gson.annotations.Expose
    public String txnType = null;
    @com.google.gson.annotations.Expose
    public String txnDate = null;
    @com.google.gson.annotations.Expose
    public String txnId = null;
    /**
     * The amount is a string, so no rounding or currency formatting happens here.
     */
    @com.google.gson.annotations.Expose
    public String amount = null;
    /**
     * The balance is stored as supplied. It is never recomputed from amount.
     */
    @com.google.gson.annotations.Expose
    public String balance = null;
    @com.google.gson.annotations.Expose
    public String deduction = null;
    @com.google.gson.annotations.Expose
    public String closingBalance = null;
    @com.google.gson.annotations.Expose
    public String opTranId = null;
    @com.google.gson.annotations.Expose
    public String refundRequest = null;
    @com.google.gson.annotations.Expose
    public String refundProcessed = null;
    @com.google.gson.annotations.Expose
    public String reqId = null;
    /**
     * Separate from txnId, which ProviderListRequest fills with the provider name.
     */
    @com.google.gson.annotations.Expose
    public String tranId = null;

    public TransactionRecord() {
    }

    /**
     * Gets the type of the transaction.
     * @return transaction type
     */
    public String getTxnType() {
        return txnType;
    }

    /**
     * Gets the date and time the transaction occurred.
     * @return transaction date
     */
    public String getTxnDate() {
        return txnDate;
    }

    /**
     * Gets the unique identifier for the transaction.
     * @return transaction ID
     */
    public String getTxnId() {
        return txnId;
    }

    /**
     * Gets the amount involved in the transaction.
     * @return transaction amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Returns the updated balance after the transaction.
     * @return balance
     */
    public String getBalance() {
        return balance;
    }

    /**
     * Sets the type of the transaction.
     * @param txnType to be set
     */
    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    /**
     * Sets the date and time of the transaction.
     * @param txnDate to be set
     */
    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    /**
     * Sets the unique transaction identifier.
     * @param txnId to be set
     */
    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    /**
     * Sets the  amount
     * @param amount to be set
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Sets the balance of the transaction.
     * @param balance to be set
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setClosingBalance(String closingBalance) {
        this.closingBalance = closingBalance;
    }

    public void setOpTranId(String opTranId) {
        this.opTranId = opTranId;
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

    // The following setters do not store their values.
    public void setTxnStatus(String txnStatus) {}

    public void setDescription(String description) {}

    public void setPaymentMode(String paymentMode) {}

    public void setReferenceNo(String referenceNo) {}

    public void setCurrency(String currency) {}

    public void setRemarks(String remarks) {}

    public void setCategory(String category) {}
}
