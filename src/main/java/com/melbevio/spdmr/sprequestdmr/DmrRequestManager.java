/*
 * Keeps the money-transfer data that replies carry: super.keep handles each parsed reply first,
 * then a sender id goes into the session and a beneficiary array replaces
 * AppDataHolder.beneficiaries. getInstance creates the one shared manager lazily, under the class
 * lock.
 */
package com.melbevio.spdmr.sprequestdmr;

import android.content.Context;

import com.melbevio.requestmanager.RequestManager;
import com.melbevio.spdmr.transfermodel.BeneficiaryModel;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Money-transfer requests (customer, beneficiaries, transfer, re-transfer): besides the balances,
 * keeps the customer's sender id and beneficiary list when the reply carries them.
 */
public class DmrRequestManager extends RequestManager {
    public static DmrRequestManager instance;

    public DmrRequestManager(Context context) {
        super(context);
    }

    public static synchronized DmrRequestManager getInstance(Context context) {
        if (instance == null) instance = new DmrRequestManager(context);
        return instance;
    }

    @Override
    protected void keep(JSONObject reply) throws Exception {
        super.keep(reply);
        if (reply.has("senderid")) appSession.setSenderId(reply.getString("senderid"));
        // The list is always replaced whole, never merged. A reply without the key leaves the old
        // list, and an empty array clears it. Each row must have all four keys, because getString
        // throws on a missing one. AppDataHolder is assigned only after the loop, so a bad row
        // leaves the previous list in place.
        if (reply.has("beneficiaries")) {
            JSONArray rows = reply.getJSONArray("beneficiaries");
            List<BeneficiaryModel> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                BeneficiaryModel beneficiary = new BeneficiaryModel();
                beneficiary.id = row.getString("benecode");
                beneficiary.name = row.getString("name");
                beneficiary.accountNumber = row.getString("acno");
                beneficiary.ifsc = row.getString("ifsc");
                list.add(beneficiary);
            }
            AppDataHolder.beneficiaries = list;
        }
    }
}
