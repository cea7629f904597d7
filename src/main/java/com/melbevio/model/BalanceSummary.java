package com.melbevio.model;

public class BalanceSummary extends BaseModel {
    /**
     * Every amount starts as the text "0.0". Getters return a parseable zero instead of null until
     * the server or a setter fills them.
     */
    public BalanceSummary() {
        openingBalance = "0.0";
        availableBalance = "0.0";
        currentBalance = "0.0";
        pendingBalance = "0.0";
        creditLimit = "0.0";
        dueAmount = "0.0";
        minimumDue = "0.0";
        lastPayment = "0.0";
        addBalance = "0.0";
        balTransfer = "0.0";
        addOldRefund = "0.0";
        commission = "0.0";
        surcharge = "0.0";
        totalRecharge = "0.0";
        closingBalance = "0.0";
        expectedClosing = "0.0";
        diff = "0.0";
    }

    /**
     * These fields have no Expose annotation, so a Gson that filters on Expose skips them. Amounts
     * are strings and none is computed from another.
     */
    public String openingBalance;
    /**
     * Stored as given. It is not derived from creditLimit or currentBalance.
     */
    public String availableBalance;
    public String currentBalance;
    public String pendingBalance;
    public String creditLimit;
    public String dueAmount;
    /**
     * Independent of dueAmount. Nothing here checks that it does not exceed the due amount.
     */
    public String minimumDue;

    public String lastPayment;

    /**
     * Balance report fields, filled by BalanceReportManager. The report's "openingbal" goes to
     * openingBalance above. user and roleName are not amounts and start null.
     */
    public String user;
    public String roleName;
    public String addBalance;
    public String balTransfer;
    public String addOldRefund;
    public String commission;
    public String surcharge;
    public String totalRecharge;
    public String closingBalance;
    public String expectedClosing;
    public String diff;

    /**
     * Getting available balance
     * @return availble balanace
     */
    public String getAvailableBalance() {return availableBalance;}

    /**
     * Gettin pending balance for final submission
     * @return pending balance amount
     */
    public String getPendingBalance() { return pendingBalance;}

    /**
     * Get current Balance
     * @return balance of current month
     */
    public String getCurrentBalance() { return currentBalance; }

    /**
     * Get last payment ammount
     * @return last payment
     */
    public String getLastPayment() { return lastPayment; }

    /**
     * Get the Credit Limit
     * @return credit limit
     */
    public String getCreditLimit() { return creditLimit; }

    /**
     * Get the opening balance
     * @return opening Balance 
     */
    public String getOpeningBalance() { return openingBalance; }

    /**
     * Due Amount need to be paid
     * @return due amount 
     */
    public String getDueAmount() { return dueAmount; }
    /**
     * Minimum Due Amount need to be cleard 
     * @return Minimum due amount
     */
    public String getMinimumDue() { return minimumDue; }

    /**
     * Set available balance
     * @param availableBalance x
     */
    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    /**
     * Set pending balance
     * @param pendingBalance x
     */
    public void setPendingBalance(String pendingBalance) {
        this.pendingBalance = pendingBalance;
    }

    /**
     * Set Current Balance
     * @param currentBalance x
     */
    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    /**
     * Set the last payment
     * @param lastPayment x
     */
    public void setLastPayment(String lastPayment) {
        this.lastPayment = lastPayment;
    }

    /**
     * Set Credit Limit
     * @param creditLimit x
     */
    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    /**
     * Set Opening Balance
     * @param openingBalance x
     */
    public void setOpeningBalance(String openingBalance) {
        this.openingBalance = openingBalance;
    }

    /**
     * Set Amount Due
     * @param dueAmount x
     */
    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    /**
     * Set the minimum Due Amount
     * @param minimumDue x
     */
    public void setMinimumDue(String minimumDue) {
        this.minimumDue = minimumDue;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setRolename(String roleName) {
        this.roleName = roleName;
    }

    public void setOpeningbal(String openingBalance) {
        this.openingBalance = openingBalance;
    }

    public void setAddbalance(String addBalance) {
        this.addBalance = addBalance;
    }

    public void setBaltransfer(String balTransfer) {
        this.balTransfer = balTransfer;
    }

    public void setAddoldrefund(String addOldRefund) {
        this.addOldRefund = addOldRefund;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public void setTotalrecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public void setClosingbalance(String closingBalance) {
        this.closingBalance = closingBalance;
    }

    public void setExpectedclosing(String expectedClosing) {
        this.expectedClosing = expectedClosing;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    // The following setters do not store their values.
    public void setTotalAmount(String totalAmount) {}

    public void setDataCount(String dataCount) {}

    public void setServiceAmount(String serviceAmount) {}

    public void setTaxAmount(String taxAmount) {}


}
