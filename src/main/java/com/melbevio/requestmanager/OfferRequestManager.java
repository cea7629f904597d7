/*
 * Fetches offer settings and stores enableoffer, title and content through AppSession.saveOffer;
 * no caller is ever told the outcome. The listener passed to sendRequest is ignored, so a reply is
 * only saved and an error is only recorded to Crashlytics. AppSession comes from a static field
 * that only getInstance sets.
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

public class OfferRequestManager implements Response.Listener<String>, Response.ErrorListener  {
    public static final String TAG = OfferRequestManager.class.getSimpleName();
    public static OfferRequestManager instance;
    /**
     * Set only by getInstance; with the public constructor it stays null, and a valid reply then
     * fails in saveOffer and is only recorded to Crashlytics.
     */
    public static AppSession appSession;
    public RequestQueue requestQueue;
    public String requestKey = "blank";

    public OfferRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static OfferRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfferRequestManager(context);
            appSession = new AppSession(context);
        }
        return instance;
    }

    /**
     * Errors are only recorded to Crashlytics; no status is mapped and nothing is reported back.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            //Track the Error using Firebase
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResponse(String response) {
        try {
            // A body that is not a JSON object, such as empty or [], throws here and is only
            // recorded to Crashlytics.
            JSONObject jsonResponse = new JSONObject(response);
            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                // All three fields are required; if any is missing the catch runs and nothing is
                // saved.
                String enableoffer = jsonResponse.getString("enableoffer");
                String title = jsonResponse.getString("title");
                String content = jsonResponse.getString("content");
                appSession.saveOffer(enableoffer, title, content);
            }
        } catch (Exception e) {
            //Track the Error using Firebase
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + response));
            if (AppConfig.isDebugBuild) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * listener is accepted but never stored or called.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        Request<String> request = new ApiRequest(url, params, this, this);
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, url.toString() + params.toString());
        }
        requestKey = url.toString() + params.toString();
        int socketTimeout = 5 * 60 * 1000;
        // Zero retries: the request is sent once and given 300000 ms (five minutes).
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }
}
