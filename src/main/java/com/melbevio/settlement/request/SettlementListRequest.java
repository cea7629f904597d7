/*
 * Posts the list request via RequestManager.sendRequest and overrides keep(). After the base
 * stores the balances, each row of the "accounts" array is built with SettlementItem.fill into a
 * new list for AppDataHolder.settlementItems.
 */
package com.melbevio.settlement.request;

import android.content.Context;

import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.RequestManager;
import com.melbevio.settlement.model.SettlementItem;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the settlement accounts into AppDataHolder.settlementItems and the balance into the
 * session; the reply's statuscode (SETTLEMENT) goes to the listener.
 */
public class SettlementListRequest extends RequestManager {
    public static SettlementListRequest instance;

    public SettlementListRequest(Context context) {
        super(context);
    }

    public static synchronized SettlementListRequest getInstance(Context context) {
        if (instance == null) instance = new SettlementListRequest(context);
        return instance;
    }

    public void execute(ResponseListener listener, String url, Map<String, String> params) {
        sendRequest(listener, url, params);
    }

    @Override
    protected void keep(JSONObject reply) throws Exception {
        super.keep(reply);
        // With no "accounts" key the previous list stays in place; an empty array replaces it with
        // an empty list.
        if (!reply.has("accounts")) return;
        JSONArray rows = reply.getJSONArray("accounts");
        List<SettlementItem> items = new ArrayList<>();
        // A row missing a field throws before the assignment, so the old list stays and the
        // listener gets ERROR from onResponse.
        for (int i = 0; i < rows.length(); i++) items.add(SettlementItem.fill(new SettlementItem(), rows.getJSONObject(i)));
        AppDataHolder.settlementItems = items;
    }
}
