/*
 * Fetches the Eko settlement accounts through the base list request: send forwards to execute, and
 * keep reads the reply into a new list that replaces AppDataHolder.ekoSettlementItems. One
 * instance is shared through getInstance.
 */
package com.melbevio.ekosettlement.request;

import android.content.Context;

import com.melbevio.ekosettlement.model.EkoSettlementItem;
import com.melbevio.listener.ResponseListener;
import com.melbevio.settlement.model.SettlementItem;
import com.melbevio.settlement.request.SettlementListRequest;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SettlementListRequest for the Eko settlement accounts, kept in AppDataHolder.ekoSettlementItems.
 */
public class SettlementInfoRequestManager extends SettlementListRequest {
    public static SettlementInfoRequestManager instance;

    public SettlementInfoRequestManager(Context context) {
        super(context);
    }

    /**
     * Built once with the first caller's context; later contexts are ignored.
     */
    public static synchronized SettlementInfoRequestManager getInstance(Context context) {
        if (instance == null) instance = new SettlementInfoRequestManager(context);
        return instance;
    }

    public void send(ResponseListener listener, String url, Map<String, String> params) {
        execute(listener, url, params);
    }

    @Override
    protected void keep(JSONObject reply) throws Exception {
        // This keep does not call super.keep, so only the balance and accounts keys are read; a
        // reply without balance leaves the saved one unchanged.
        if (reply.has("balance")) appSession.saveBalance(reply.getString("balance"));
        if (!reply.has("accounts")) return;
        JSONArray rows = reply.getJSONArray("accounts");
        List<EkoSettlementItem> items = new ArrayList<>();
        // SettlementItem.fill copies each row into a new EkoSettlementItem; a JSON error on any
        // row leaves the old shared list, since it is assigned only after the loop.
        for (int i = 0; i < rows.length(); i++) items.add(SettlementItem.fill(new EkoSettlementItem(), rows.getJSONObject(i)));
        AppDataHolder.ekoSettlementItems = items;
    }
}
