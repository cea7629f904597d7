/*
 * Holds one transfer request's payer, payee, mode, channel, reference and date as strings. Each
 * field has a getter and a setter, but the fields are also public and can be read or written
 * directly. No field has an initializer, so each one stays null until it is set.
 */
package com.melbevio.spdmr.transfermodel;

import com.melbevio.model.BaseModel;

/**
 * Extends BaseModel, which can contribute members beyond the ten declared here.
 */
public class TransferRequestModel extends BaseModel {
    public String channel;
    public String transferMode;
    public String payerAccount;
    public String payeeAccount;
    public String payeeIfsc;
    public String remarks;
    public String referenceId;
    public String bankName;
    public String transferDate;
    public String payerName;

    public String getPayerName() {
        return payerName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getPayerAccount() {
        return payerAccount;
    }


    public String getTransferDate() {
        return transferDate;
    }


    public String getChannel() {
        return channel;
    }

    public String getTransferMode() {
        return transferMode;
    }
    public String getRemarks() {
        return remarks;
    }

    public String getPayeeIfsc() {
        return payeeIfsc;
    }
    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setPayerAccount(String payerAccount) {
        this.payerAccount = payerAccount;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }
    /**
     * The parameter is named with a trailing underscore, but it is stored in the same remarks
     * field as the field name suggests.
     */
    public void setRemarks(String remarks_) {
        this.remarks = remarks_;
    }

    public void setPayeeIfsc(String payeeIfsc) {
        this.payeeIfsc = payeeIfsc;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }
}
