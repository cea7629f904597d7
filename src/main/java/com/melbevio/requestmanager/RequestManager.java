/*
 * Base of the form requests. sendRequest fills in the token and queues an ApiRequest; onResponse
 * parses the JSON reply, lets keep() store its data, then reports statuscode and status.
 * Subclasses override keep() and call super.keep first so that balances are still stored. Each
 * subclass declares its own static instance field, so each gets its own object and listener rather
 * than sharing RequestManager's.
 */
package com.melbevio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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
 * Posts a form with the session's apiToken (unless the caller gave one) and reports the reply's
 * statuscode and status. Balances in the reply are stored in the session; subclasses keep the rest
 * of the reply in keep(). One listener at a time: a later request replaces it.
 */
public class RequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = RequestManager.class.getSimpleName();
    public static RequestManager instance;
    public final RequestQueue requestQueue;
    public final AppSession appSession;
    public ResponseListener listener;

    public RequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
        appSession = new AppSession(context);
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) instance = new RequestManager(context);
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        // The token is put into the caller's own map, so that map must accept put; an apiToken the
        // caller supplied is kept as it is.
        if (!params.containsKey(AppConfig.keyApiToken)) params.put(AppConfig.keyApiToken, appSession.getApiToken());
        Request<String> request = new ApiRequest(url, params, this, this);
        if (AppConfig.isDebugBuild) Log.e(TAG, url + params);
        // Five-minute timeout with no retry; the 1.0 backoff has no effect without a retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(request);
    }

    /** Stores what the reply carries besides statuscode and status. */
    protected void keep(JSONObject reply) throws Exception {
        if (reply.has("balance")) appSession.saveBalance(reply.getString("balance"));
        if (reply.has("dmrbalance")) appSession.saveDmrBalance(reply.getString("dmrbalance"));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            // keep runs before the keys are read, so a reply with a balance but no statuscode
            // still stores the balance and then reports ERROR. For example,
            // {"statuscode":"SUCCESS","status":"Done","balance":"50"} stores 50 and reports
            // ("SUCCESS", "Done").
            keep(reply);
            listener.onResult(reply.getString("statuscode"), reply.getString("status"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onResult("ERROR", "Something wrong happening!!");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // A missing response, as on a timeout or with no connection, becomes code 0, which falls
        // through every status test to the connection message; other codes such as 502 get
        // messageServerError. Unlike reportError, this always calls the listener.
        int code = response == null ? 0 : response.statusCode;
        listener.onResult("ERROR", code == 404 ? AppConfig.messageNotFound : code == 500 ? AppConfig.messageGenericError
                : code == 503 ? AppConfig.messageMaintenance : code == 504 ? AppConfig.messageGatewayTimeout
                : response == null ? "Please Check The Internet Connection.. Internet Connection is slow." : AppConfig.messageServerError);
    }
}
