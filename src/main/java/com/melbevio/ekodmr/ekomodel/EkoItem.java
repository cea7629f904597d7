/*
 * Holds one bank's fields as plain public strings; getIfscText builds picker text from ifscCode.
 */
package com.melbevio.ekodmr.ekomodel;

/**
 * One bank of the Eko bank list (AppDataHolder.bankModels): its Eko id, name and IFSC code.
 */
public class EkoItem {
    public String bankId;
    public String bankName;
    public String ifscCode;

    public String getBankName() {
        return bankName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    /** What the bank picker shows for the chosen bank. */
    public String getIfscText() {
        // ifscCode must hold at least four characters; e.g. ABCD0123456 gives "IFSC starts with
        // ABCD".
        return "IFSC starts with " + ifscCode.substring(0, 4);
    }
}
