package com.melbevio.model;

public class BankDetail extends BaseModel{
    /**
     * All three fields start null and are exposed to Gson. The account number and IFSC are strings
     * stored exactly as given, with no format check.
     */
    @com.google.gson.annotations.Expose
    public String bankName;
    @com.google.gson.annotations.Expose
    public String accountNumber;
    @com.google.gson.annotations.Expose
    public String ifsc;

    /**
     * Get Bank Name
     * @return Return Bank name
     */
    public String getBankName() {
        return bankName;
    }

    /**
     * Get Account Number
     * @return Account Number
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * get IFSC code
     * @return Return IFSC code
     */
    public String getIfsc() {
        return ifsc;
    }

    /**
     * Set Bank Name
     * @param bankName x
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * set Bank Account Number
     * @param accountNumber x
     */
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Set IFSC Code
     * @param ifsc x
     */
    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
