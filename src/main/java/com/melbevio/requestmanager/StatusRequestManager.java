/*
 * Sends a request whose JSON reply carries statuscode and status, and passes those two values
 * straight to the caller's listener as tag and message. Each request's callback lambdas write its
 * own listener and key back into the shared fields before the shared handlers run, so a reply
 * reaches the caller that sent it. Empty replies report ELSE, and unparsable or incomplete replies
 * report ERROR. HTTP failures map to AppConfig messages, and errors are recorded to Crashlytics.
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

public class StatusRequestManager implements Response.Listener<String>, Response.ErrorListener  {
    public static final String TAG = StatusRequestManager.class.getSimpleName();
    public static StatusRequestManager instance;
    public RequestQueue requestQueue;
    /**
     * Key of the request being handled, written back by its callback lambda so Crashlytics records
     * name the right request.
     */
    public String requestKey = "blank";
    /**
     * The listener of the request whose reply is being handled; each request puts its own back
     * before its callback runs.
     */
    public ResponseListener listener;

    public StatusRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * The first call builds the instance and an AppSession that is not kept; later calls return
     * the same instance and ignore their context.
     */
    public static StatusRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequestManager(context);
            new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no HTTP response, such as no connection or a timeout, the listener is told to
            // check the connection.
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
            // Null, empty or [] bodies report ELSE; any other body must be a JSON object holding
            // both fields.
            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                JSONObject jsonResponse = new JSONObject(response);
                if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                    // Example: {"statuscode":"SUCCESS","status":"Saved"} calls onResult("SUCCESS",
                    // "Saved"); any statuscode value is forwarded unchecked, so listeners see
                    // whatever tag the server sends.
                    String statuscode = jsonResponse.getString("statuscode");
                    String status = jsonResponse.getString("status");
                    listener.onResult(statuscode, status);
                }
            } else {
                listener.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // A non-object body or a missing statuscode or status lands here.
            listener.onResult("ERROR", "Something wrong happening!!");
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
     * params must be non-null because its toString builds the key captured by the lambdas below.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        final String key = url.toString() + params.toString();
        // The lambdas are the callbacks, so the fields are reset to this request's values even if
        // later sendRequest calls replaced them.
        Request<String> request = new ApiRequest(url, params,
                response -> { this.listener = listener; requestKey = key; onResponse(response); },
                error -> { this.listener = listener; requestKey = key; onErrorResponse(error); });
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, url.toString() + params.toString());
        }
        requestKey = key;
        int socketTimeout =  5 * 60 * 1000;
        // 300000 ms (five minutes) per attempt; Volley's default retries may resend a timed-out
        // request, and the lambdas still restore this request's listener.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }
}
