/*
 * Holds one Eko transaction as raw strings, each stored unchanged by its setter. There are no
 * getters, so readers use the public fields directly.
 */
package com.melbevio.ekodmr.ekomodel;

/**
 * One transaction of the Eko transaction reply (EkoTransactionRequestManager).
 */
public class EkoTransaction {
    /**
     * Every field starts null and is stored as the text given.
     */
    public String accountNumber;
    public String ifsc;
    public String bank;
    public String optxn;
    public String status;
    /**
     * amount is text, not a number; a reader has to parse it and handle null when it was never
     * set.
     */
    public String amount;
    /**
     * timestamp is kept exactly as received; no format is assumed or checked.
     */
    public String timestamp;
    public String transactionId;

    public EkoTransaction() {
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setOptxn(String optxn) {
        this.optxn = optxn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
