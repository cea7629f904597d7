package com.melbevio.model;

/**
 * Represents the summary of a customer's bill.
 */


public class BillSummary extends BaseModel{
    /**
     * No field here has a constructor default or an Expose annotation. Each stays null until set,
     * and a Gson that filters on Expose skips them all.
     */
    public String customerName;
    public String accountNo;
    public String address;
    public String phone;
    public String billNo;
    /**
     * The amount is kept as text, so callers parse it before doing arithmetic. Nothing here rounds
     * or formats it.
     */
    public String amountDue;
    public String status;
    /**
     * The due date is plain text with no parsing or format check.
     */
    public String dueDate;

    /**
     *  Returns the name of the customer.
     * @return Customer full name
     */
    public String getCustomerName() {
        return customerName;
    }

    /**
     * Returns the customer address
     * @return customer address
     */
    public String getAddress() {
        return address;
    }

    /**
     * Returns the account number associated with the bill
     * @return account number
     */
    public String getAccountNo() {
        return accountNo;
    }

    /**
     * Returns the customer phone number
     * @return phone number
     */
    public String getPhone() {
        return phone;
    }


    /**
     * Gets the bill number for the invoice.
     * @return bill number
     */
    public String getBillNo(){
        return billNo;
    }

    /**
     * Gets the current status of the bill.
     * @return Bill status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Returns the total amount due for the billing cycle.
     * @return Due amount
     */
    public String getAmountDue() {
        return amountDue;
    }

    /**
     * Returns the due date by which payment must be made.
     * @return Payment due date
     */
    public String getDueDate() {
        return dueDate;
    }


    /**
     * Sets the Customer name
     * @param customerName to be set
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Sets the address
     * @param address to be set
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Sets the account number
     * @param accountNo to be set
     */
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * Sets the Phone number
     * @param phone to be set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Sets the bill number
     * @param billNo to be set
     */
    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * Sets the bill status
     * @param status status to be set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Sets the due amount
     * @param amountDue to be set
     */
    public void setAmountDue(String amountDue) {
        this.amountDue = amountDue;
    }

    /**
     * Sets the due date
     * @param dueDate to be set
     */
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    // The value is not stored.
    public void setBillDate(String billDate) {}

}
