/*
 * Sends a request whose non-empty reply is handed as raw text to the AppSession held in a static
 * field; no listener is called on success or on failure. The session is created alongside the
 * first instance in getInstance, and errors are only logged in debug builds. Each request is tried
 * once with a 300000 ms timeout.
 */
package com.melbevio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import java.util.Map;

public class SessionRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = SessionRequestManager.class.getSimpleName();

    public RequestQueue requestQueue;
    public static SessionRequestManager instance = null;
    /**
     * Assigned only in getInstance, so onResponse depends on getInstance having run before a reply
     * arrives.
     */
    public static AppSession session;

    public SessionRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();

    }

    public static SessionRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionRequestManager(context);
            session = new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {
            // The body is stored without parsing; "null", "" and "[]" are dropped without any
            // report.
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                session.saveResponse(response);
            }
        } catch (Exception e) {
            if (AppConfig.isDebugBuild) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(final ResponseListener listener, String Url, Map<String, String> params) {

        Request<String> stringRequest = new ApiRequest(Url, params, this, this);

        if (AppConfig.isDebugBuild) {
            Log.e(TAG, Url.toString() + params.toString());
        }

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                0.0F));

        requestQueue.add(stringRequest);
    }

}
