/*
 * Holds one transfer's result, such as the transaction id, bank reference, status, amount,
 * message, error code and timestamp, as strings with getters and setters. Every field starts as an
 * empty string, so a getter returns "" rather than null unless null is set explicitly.
 */
package com.melbevio.spdmr.transfermodel;

import com.melbevio.model.BaseModel;

/**
 * Unlike TransferRequestModel, whose fields start as null, these fields start empty, so callers
 * can call string methods on unset values.
 */
public class TransferStatusModel extends BaseModel {
    public String transactionId = "";
    public String beneficiaryName = "";
    public String bankReference = "";
    public String status = "";
    public String amount = "";
    public String message = "";
    public String timestamp = "";
    public String errorCode = "";
    public String accountType = "";

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getBankReference() {
        return bankReference;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setBankReference(String bankReference_) {
        this.bankReference = bankReference_;
    }

    public void setAccountType(String accountType_) {
        this.accountType = accountType_;
    }

    /**
     * The timestamp is stored as text exactly as given; no parsing or format check is done here.
     */
    public void setTimestamp(String timestamp_) {
        this.timestamp = timestamp_;
    }
}
