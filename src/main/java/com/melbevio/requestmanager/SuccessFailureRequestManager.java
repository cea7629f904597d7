/*
 * Sends a request whose JSON reply has statuscode and status, and reports it to the caller's
 * listener. SUCCESS and FAILED pass the server's status text, while any other statuscode is passed
 * with a fixed no-response message. Each request's callback lambdas restore its own listener and
 * key before the shared handlers run, so overlapping requests each answer their own caller. HTTP
 * failures map to AppConfig messages, and exceptions and HTTP errors are recorded to Crashlytics.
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

public class SuccessFailureRequestManager implements Response.Listener<String>, Response.ErrorListener  {
    public static final String TAG = SuccessFailureRequestManager.class.getSimpleName();
    public static SuccessFailureRequestManager instance;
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

    public SuccessFailureRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * The first call builds the instance and an AppSession that is not kept; later calls return
     * the same instance and ignore their context.
     */
    public static SuccessFailureRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new SuccessFailureRequestManager(context);
            new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no HTTP response the listener is told to check the connection.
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
            // Parsing comes first, so any body that is not a JSON object, including empty, null or
            // [], throws here and reports ERROR.
            JSONObject jsonResponse = new JSONObject(response);
            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                String statuscode = jsonResponse.getString("statuscode");
                String status = jsonResponse.getString("status");
                // Example: {"statuscode":"FAILED","status":"Low balance"} gives onResult("FAILED",
                // "Low balance"), while {"statuscode":"PENDING","status":"x"} gives
                // onResult("PENDING", "Server not Responding!").
                if (statuscode.equals("SUCCESS")) {
                    listener.onResult(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResult(statuscode, status);
                } else {
                    listener.onResult(statuscode, "Server not Responding!");
                }
            } else {
                listener.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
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
        // The lambdas are the callbacks, so a reply reaches this call's listener and key even if
        // later sendRequest calls replaced the fields.
        Request<String> request = new ApiRequest(url, params,
                response -> { this.listener = listener; requestKey = key; onResponse(response); },
                error -> { this.listener = listener; requestKey = key; onErrorResponse(error); });
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, url.toString() + params.toString());
        }
        requestKey = key;
        // 300000 ms, five minutes, for the single attempt.
        int socketTimeout =  5 * 60 * 1000;
        // No retry: a balance transfer that timed out is not sent a second time.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }
}
