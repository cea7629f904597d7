/*
 * Gives the Eko screens their own single instance of the add-settlement request; send only
 * forwards to the inherited execute, so the reply is handled wholly by AddSettlementRequest.
 */
package com.melbevio.ekosettlement.request;

import android.content.Context;

import com.melbevio.listener.ResponseListener;
import com.melbevio.settlement.request.AddSettlementRequest;

import java.util.Map;

/**
 * AddSettlementRequest for the Eko settlement accounts.
 */
public class SettlementRequestManager extends AddSettlementRequest {
    public static SettlementRequestManager instance;

    public SettlementRequestManager(Context context) {
        super(context);
    }

    /**
     * Built once with the first caller's context.
     */
    public static synchronized SettlementRequestManager getInstance(Context context) {
        if (instance == null) instance = new SettlementRequestManager(context);
        return instance;
    }

    public void send(ResponseListener listener, String url, Map<String, String> params) {
        execute(listener, url, params);
    }
}
