/*
 * Queues a request whose success reply only triggers onBalanceUpdate on
 * AppConfig.homeActivityListener, with two nulls and the flags "NO" and "". The ResponseListener
 * passed to serverRequest is not kept. onErrorResponse has an empty body, so a failed request
 * leads to no callback and no Crashlytics report. getInstance shares one instance, so request_tag
 * always names the latest request.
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
 * Fires a request whose reply only tells AppConfig.homeActivityListener to refresh.
 */
public class PendingRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = PendingRequestManager.class.getSimpleName();
    public static PendingRequestManager mInstance;

    /**
     * Read only when the success callback throws, to tag the Crashlytics report.
     */
    public String request_tag = "blank";
    public RequestQueue mRequestQueue;

    public PendingRequestManager(Context context) {
        mRequestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the manager and an AppSession; later calls return the same
     * object.
     */
    public static PendingRequestManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PendingRequestManager(context);
            new AppSession(context);
        }
        return mInstance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(String response) {
        try {
                // the response body is not used; only the registered listener is notified
                if (AppConfig.homeActivityListener != null) {
                    // Skipped when no home activity listener is registered, so a reply then has no
                    // effect beyond the debug log.
                    AppConfig.homeActivityListener.onBalanceUpdate(null,null,"NO","");
                }
            }  catch (Exception e) {
            // Reached only if onBalanceUpdate throws; the report carries the request tag and the
            // raw body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag + " " + response));
            if (AppConfig.isDebugBuild)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.isDebugBuild)
            Log.e(TAG, "Response  :: " + response);
    }

    public void serverRequest(ResponseListener listener, String url, final Map<String, String> mapParam) {

        // make a request
        Request<String> request = new ApiRequest(url, mapParam, this, this);

        if (AppConfig.isDebugBuild)
            Log.e(TAG, url.toString() + mapParam.toString());

        request_tag = url.toString() + mapParam.toString();
        // Zero retries means one attempt with a 300000 ms (five minute) timeout before Volley
        // gives up.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 0, 0));

        // Adding request to request queue
        mRequestQueue.add(request);
    }


}
