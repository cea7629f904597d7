/*
 * Holds one beneficiary's code, name, account number and IFSC as plain strings. DmrRequestManager
 * fills the public fields from one reply row, and the getters return them unchanged.
 */
package com.melbevio.spdmr.transfermodel;

import com.melbevio.model.BaseModel;

/**
 * One beneficiary of AppDataHolder.beneficiaries, read by SPReTransferActivity.
 */
public class BeneficiaryModel extends BaseModel {
    /**
     * Every field starts null. The public fields are the only way to fill them.
     */
    public String id;
    public String name;
    public String accountNumber;
    public String ifsc;

    public BeneficiaryModel() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }
}
