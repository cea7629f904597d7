/*
 * Posts the add-account form via RequestManager.sendRequest; the inherited keep() still stores any
 * balance in the reply. Its own static instance keeps it apart from the base manager and the other
 * subclasses, so their requests do not replace its listener.
 */
package com.melbevio.settlement.request;

import android.content.Context;

import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.RequestManager;

import java.util.Map;

/**
 * Adds a settlement account; the reply's statuscode (SUCCESS or FAILED) and status go to the
 * listener.
 */
public class AddSettlementRequest extends RequestManager {
    public static AddSettlementRequest instance;

    public AddSettlementRequest(Context context) {
        super(context);
    }

    public static synchronized AddSettlementRequest getInstance(Context context) {
        if (instance == null) instance = new AddSettlementRequest(context);
        return instance;
    }

    public void execute(ResponseListener listener, String url, Map<String, String> params) {
        sendRequest(listener, url, params);
    }
}
