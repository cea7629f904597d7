/*
 * Fetches the start-up app data through the shared queue and hands a non-empty reply to
 * AppSession.saveResponse; the caller is not told when it succeeds. getInstance creates the
 * instance and its static session on the first call only, so later contexts are ignored.
 * sendRequest keeps the listener for the error path, which goes through
 * GeneralRequestManager.reportError.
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

import java.util.Map;

/**
 * Loads the app data at start-up (username mode, site and image roots, notice, texts) into the
 * session. A stored reply is not reported: the login screen listens for the login reply too, so
 * only an HTTP error reaches the listener (as ERROR).
 */
public class AppDataRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = AppDataRequestManager.class.getSimpleName();

    public RequestQueue requestQueue;
    public static AppDataRequestManager instance = null;
    public static AppSession session;
    public ResponseListener listener;

    public AppDataRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static AppDataRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDataRequestManager(context);
            session = new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // When there is no HTTP response at all, as on a timeout or with no connection,
        // reportError returns without calling the listener.
        GeneralRequestManager.reportError(listener, error);
        FirebaseCrashlytics.getInstance().recordException(new Exception(TAG + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        // The texts "null", "" and "[]" count as no data, so saveResponse is not called and
        // nothing is written for them.
        if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
            session.saveResponse(response);
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new ApiRequest(url, params, this, this);
        // Five-minute timeout (300000 ms) and no retry, so a slow server is waited on once rather
        // than sent the request twice.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0F));
        requestQueue.add(request);
    }
}
