/*
 * Sends a request on the shared Volley queue and passes the reply body, unparsed, to the caller's
 * listener under the tag CASHFREE. One lazily created instance is both the success and the error
 * callback for every request it sends, so the listener and requestKey fields hold whatever the
 * latest sendRequest stored when a reply arrives. Empty replies report ELSE, and HTTP and parsing
 * failures report ERROR. Failures are also recorded to Crashlytics, tagged with the request key.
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

import java.util.Map;

public class CashfreeRequestManager implements Response.Listener<String>, Response.ErrorListener  {
    public static final String TAG = CashfreeRequestManager.class.getSimpleName();
    public static CashfreeRequestManager instance;
    public RequestQueue requestQueue;
    public String requestKey = "blank";
    /**
     * Replaced by each sendRequest and read by both callbacks; if two requests are in flight, both
     * replies reach the listener of the later one.
     */
    public ResponseListener listener;

    public CashfreeRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * The first call builds the instance and an AppSession that is not kept; later calls return
     * the same instance and ignore their context.
     */
    public static CashfreeRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new CashfreeRequestManager(context);
            new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // 404, 500, 503 and 504 each map to their own message, and any other status gets
            // messageServerError. With no HTTP response the listener hears the connection message.
            if ((response != null) && (response.data != null)) {
                // response is already known to be non-null here, so code is just the HTTP status.
                int code = (response != null) ? response.statusCode : 0;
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
                if (AppConfig.isDebugBuild) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        //Track the Error using Firebase
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }
    @Override
    public void onResponse(String response) {
        try {
            // The literal texts null and [] count as no data, like an empty body, and give ELSE; a
            // null body throws on equals and the catch reports it as ERROR.
            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                listener.onResult("CASHFREE", response);
            } else {
                listener.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.isDebugBuild) {
                Log.e(TAG, e.toString());
            }
            //Track the Error using Firebase
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + response));
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new ApiRequest(url, params, this, this);
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // params must be non-null because its toString forms the key, e.g. the url followed by
        // {id=5}; Crashlytics records begin with this key.
        requestKey = url.toString() + params.toString();
        int socketTimeout =  5 * 60 * 1000;
        // 300000 ms (five minutes) per attempt; Volley's default retry count and backoff
        // multiplier let a timed-out request be sent again with a longer timeout.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }
}
