/*
 * Holds one fetched bill as raw text: each field has a setter that stores its argument unchanged,
 * and most have a matching getter. No value is parsed or checked, so amounts and dates keep
 * whatever format the reply used.
 */
package com.melbevio.model;

/**
 * One bill from the bill fetch reply (BillListRequester).
 */
public class BillRecord extends BaseModel {
    /**
     * Every field starts null and is stored as the text given.
     */
    public String dueDate;
    /**
     * Kept as text; a caller that needs a number must parse it and handle a null or malformed
     * value.
     */
    public String billAmount;
    public String statusMessage;
    /**
     * acceptPayment has a setter but no getter, so readers use the public field.
     */
    public String acceptPayment;
    /**
     * The part-payment flag is kept as text; this class gives no meaning to its values.
     */
    public String acceptPartPay;
    /**
     * maxBillAmount also has no getter, and nothing here compares it with billAmount.
     */
    public String maxBillAmount;
    public String customerName;
    public String billNumber;
    public String billDate;
    /**
     * The getters return the stored strings as they are, null for any field never set.
     */
    public String billPeriod;

    public BillRecord() {
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setAcceptPayment(String acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public void setAcceptPartPay(String acceptPartPay) {
        this.acceptPartPay = acceptPartPay;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setBillPeriod(String billPeriod) {
        this.billPeriod = billPeriod;
    }

    // recharge
    public String getDueDate() {
        return dueDate;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getAcceptPartPay() {
        return acceptPartPay;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getBillPeriod() {
        return billPeriod;
    }
}
