/*
 * Queries an order's status and forwards the reply's statuscode and status fields to the listener,
 * renaming SUCCESS to "ORDERID". Every Volley error, with or without an HTTP status, yields one
 * fixed connection message. sendRequest keeps the listener and request key in shared fields for
 * the callbacks and sends a single attempt without retry.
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

public class OrderStatusRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = OrderStatusRequestManager.class.getSimpleName();

    public RequestQueue requestQueue;
    public static OrderStatusRequestManager instance = null;
    public ResponseListener listener;
    public String lastRequest = "blank";

    public OrderStatusRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static OrderStatusRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new OrderStatusRequestManager(context);
            new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // No status mapping here: a 500 reply and a timeout give the same message.
        listener.onResult("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The reply is parsed as an object before the empty check, so any body that is not a
            // JSON object, including "", throws here and reports "ERROR".
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    // Example: {"statuscode":"SUCCESS","status":"Done"} reaches the listener as
                    // ("ORDERID","Done").
                    listener.onResult("ORDERID",status);
                } else if (statuscode.equals("PENDING")) {
                    // PENDING and FAILED pass through unchanged with the server's status text.
                    listener.onResult(statuscode,status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResult(statuscode,status);
                } else {
                    // Example: statuscode "HOLD" with status "Queued" gives ("HOLD","QueuedServer
                    // not Responding!"), joined with no space.
                    listener.onResult(statuscode,status + "Server not Responding!");
                }
            } else {
                listener.onResult("ELSE","Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            }
        } catch (Exception e) {
            listener.onResult("ERROR","Something wrong happening!!");

            if (AppConfig.isDebugBuild) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String Url, Map<String, String> params) {

        this.listener = listener;

        Request<String> stringRequest = new ApiRequest(Url, params, this, this);

        if (AppConfig.isDebugBuild) {
            Log.e(TAG, Url.toString() + params.toString());
        }

        lastRequest = Url.toString() + params.toString();

        // Zero retries, so the 0.0 multiplier never applies; the one attempt waits up to 300000
        // ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                0.0F));

        requestQueue.add(stringRequest);
    }

}
