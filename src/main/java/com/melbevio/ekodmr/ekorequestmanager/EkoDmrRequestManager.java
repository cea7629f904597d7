/*
 * Wraps the shared request flow for the Eko account call: send forwards to sendRequest, and keep
 * extends the base reply handling by turning the banks array into EkoItem rows. One instance
 * serves the whole app through getInstance.
 */
package com.melbevio.ekodmr.ekorequestmanager;

import android.content.Context;

import com.melbevio.ekodmr.ekomodel.EkoItem;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.RequestManager;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Eko account information: the balance goes to the session and the banks Eko serves to
 * AppDataHolder.bankModels; the reply's statuscode and status go to the listener.
 */
public class EkoDmrRequestManager extends RequestManager {
    public static EkoDmrRequestManager instance;

    public EkoDmrRequestManager(Context context) {
        super(context);
    }

    /**
     * The first caller's context builds the only instance; later calls return it and ignore their
     * own context.
     */
    public static synchronized EkoDmrRequestManager getInstance(Context context) {
        if (instance == null) instance = new EkoDmrRequestManager(context);
        return instance;
    }

    public void send(ResponseListener listener, String url, Map<String, String> params) {
        sendRequest(listener, url, params);
    }

    @Override
    protected void keep(JSONObject reply) throws Exception {
        // The base handling runs first, so it still happens for replies that carry no banks array.
        super.keep(reply);
        if (!reply.has("banks")) return;
        JSONArray rows = reply.getJSONArray("banks");
        List<EkoItem> banks = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            EkoItem bank = new EkoItem();
            // Each row needs bank_id, name and ifsc; a missing key throws out of keep before
            // AppDataHolder.bankModels is touched, so the old list stays.
            bank.bankId = rows.getJSONObject(i).getString("bank_id");
            bank.bankName = rows.getJSONObject(i).getString("name");
            bank.ifscCode = rows.getJSONObject(i).getString("ifsc");
            banks.add(bank);
        }
        // The finished list replaces the shared one in one step; an empty banks array leaves an
        // empty list.
        AppDataHolder.bankModels = banks;
    }
}
