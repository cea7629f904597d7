package com.melbevio.model;

/**
 * Model class representing customer account information.
 * Extends BaseModel.
 */

public class AccountInfo extends BaseModel{
    /**
     * All fields start null and have no Expose annotation, so a Gson that filters on Expose leaves
     * them out.
     */
    public String bankName=null;
    public String branchCode=null;
    public String accountNumber=null;
    public String ifscCode=null;
    public String holderName=null;
    public String mobile=null;
    public String email=null;

    /**
     * The empty constructor keeps every field at its null initializer.
     */
    public AccountInfo(){}

    /**
     * Gets the branch code
     * @return Branch code.
     */
    public String getBranchCode() {
        return branchCode;
    }

    /**
     * Gets the IFSC code.
     * @return IFSC code.
     */
    public String getIfscCode() {
        return ifscCode;
    }

    /**
     * Gets the Account number.
     * @return Account number.
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Gets the bank name.
     * @return Bank name.
     */
    public String getBankName() {
        return bankName;
    }

    /**
     * Gets the email.
     * @return Email.
     */
    public String getEmail() {
        return email;
    }

    /**
     * Gets the holder name.
     * @return Holder name.
     */
    public String getHolderName() {
        return holderName;
    }

    /**
     * Gets the mobile number.
     * @return Mobile number.
     */
    public String getMobile() {
        // Returns null until a mobile number is set.
        return mobile;
    }

    /**
     * Set the Branch Code
     * @param branchCode Branch code
     */
    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    /**
     * Set the IFCS Code
     * @param ifscCode IFCS code
     */
    public void setIfscCode(String ifscCode) {
        // Stored as given, with no format check or case change.
        this.ifscCode = ifscCode;
    }

    /**
     * Set the Account Number
     * @param accountNumber Account number
     */
    public void setAccountNumber(String accountNumber) {
        // Kept as a string, so leading zeros survive.
        this.accountNumber = accountNumber;
    }

    /**
     * Set the bank name
     * @param bankName Bank name
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Set the email
     * @param email email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Set the holder name
     * @param holderName Holder name
     */
    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    /**
     * Set the mobile number
     * @param mobile Mobile number
     */
    public void setMobile(String mobile) { this.mobile = mobile; }

    // The value is not stored.
    public void setAccountType(String accountType) {}

}
