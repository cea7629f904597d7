package com.melbevio.requestmanager;

import android.content.Context;

import com.melbevio.listener.ResponseListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * Logs in again with the stored (or typed) credentials: a SUCCESS reply is stored in the session as
 * the login stores it, and the password is kept when asked to remember it.
 */
public class WalletRequestManager extends RequestManager {
    public static WalletRequestManager instance;
    public String password;
    public boolean remember;

    public WalletRequestManager(Context context) {
        super(context);
    }

    public static synchronized WalletRequestManager getInstance(Context context) {
        if (instance == null) instance = new WalletRequestManager(context);
        return instance;
    }

    public void sendRequest(ResponseListener listener, String uid, String password, boolean remember, String url,
                            Map<String, String> params) {
        this.password = password;
        this.remember = remember;
        sendRequest(listener, url, params);
    }

    @Override
    protected void keep(JSONObject reply) throws Exception {
        if (!"SUCCESS".equals(reply.optString("statuscode"))) return;
        appSession.storeFields(reply.toString());
        if (remember) appSession.put("password", password);
    }
}
