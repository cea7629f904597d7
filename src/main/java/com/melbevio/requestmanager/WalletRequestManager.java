/*
 * Sends the login form through the shared queue and remembers the listener, password and remember
 * flag for when the reply comes. onResponse stores a SUCCESS or LOGINOTP reply in the session
 * through storeFields and then reports statuscode and status; FAILED is passed through and every
 * other code becomes ERROR. Only one login can be pending: a new sendRequest replaces the listener
 * and the flags that the earlier reply would use.
 */
package com.melbevio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import org.json.JSONObject;

import java.util.Map;

/**
 * The login request, also sent again to refresh the stored session and balances. A SUCCESS or
 * LOGINOTP reply is stored in the session (its fields under their own names, and the password when
 * it is to be remembered) before the listener hears of it.
 */
public class WalletRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = WalletRequestManager.class.getSimpleName();
    public static WalletRequestManager instance;

    public RequestQueue requestQueue;
    public AppSession session;
    public ResponseListener listener;
    public String password;
    public boolean remember;
    public String lastRequest = "blank";

    public WalletRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static WalletRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new WalletRequestManager(context);
        }
        // The session is rebuilt from the given context on every call, not only on the first one
        // as in the other managers.
        instance.session = new AppSession(context);
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No network response gives 0, which lands on messageServerError; there is no separate
        // connection message, and the listener is always told.
        int code = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
        if (code == 404) {
            listener.onResult("ERROR", AppConfig.messageNotFound);
        } else if (code == 500) {
            listener.onResult("ERROR", AppConfig.messageGenericError);
        } else if (code == 503) {
            listener.onResult("ERROR", AppConfig.messageMaintenance);
        } else if (code == 504) {
            listener.onResult("ERROR", AppConfig.messageGatewayTimeout);
        } else {
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
                return;
            }
            JSONObject reply = new JSONObject(response);
            String statuscode = reply.getString("statuscode");
            // status is optional and becomes "" when absent, but statuscode is required, and
            // without it the reply reports ERROR.
            String status = reply.optString("status");
            if (statuscode.equals("SUCCESS") || statuscode.equals("LOGINOTP")) {
                // Stored before the listener runs, so the listener can read the new session fields
                // at once.
                session.storeFields(response);
                if (remember) {
                    session.put("password", password);
                }
                listener.onResult(statuscode, status);
            } else if (statuscode.equals("FAILED")) {
                listener.onResult("FAILED", status);
            } else {
                // Codes other than SUCCESS, LOGINOTP and FAILED are reported as ERROR with the
                // reply's own status text: {"statuscode":"BLOCKED","status":"x"} gives ("ERROR",
                // "x").
                listener.onResult("ERROR", status);
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Sends the login form params to url. user and password are the credentials the form carries;
     * with remember the password is kept for later silent refreshes.
     */
    public void sendRequest(ResponseListener listener, String user, String password, boolean remember, String url, Map<String, String> params) {
        this.listener = listener;
        this.password = password;
        this.remember = remember;
        // Only the URL and the user name go into crash records, not the params.
        lastRequest = url + " " + user;
        Request<String> request = new ApiRequest(url, params, this, this);
        // 5 * 60 * 1000 = 300000 ms, the same five-minute single-try timeout as the other
        // managers.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 0, 0.0F));
        requestQueue.add(request);
    }
}
