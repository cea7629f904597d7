package com.melbevio.model;

public class Receipt extends BaseModel {

    /**
     * Fields start null and are exposed to Gson. receiptDate is raw text, and transactionId is
     * stored without any check.
     */
    @com.google.gson.annotations.Expose
    public String receiptNo;
    @com.google.gson.annotations.Expose
    public String transactionId;
    @com.google.gson.annotations.Expose
    public String receiptDate;

    /**
     * Get Reciept
     * @return Receipt no
     */
    public String getReceiptNo() {
        return receiptNo;
    }

    /**
     * Get Transaction Id
     * @return Transaction ID
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Get Date on which payment is done
     * @return Payment Date 
     */
    public String getReceiptDate() {
        return receiptDate;
    }

    /**
     * Set value to Receipt No
     * @param receiptNo x
     */
    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    /**
     * Set th Transaction ID
     * @param transactionId transaction code
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Set reciept Date
     * @param receiptDate date on which payment is done
     */
    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }
}
