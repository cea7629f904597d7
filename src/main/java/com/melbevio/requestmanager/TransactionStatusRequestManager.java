/*
 * Queries a transaction's status and passes the reply's statuscode and status to the listener;
 * SUCCESS and FAILED arrive unchanged, and any other code arrives with a fixed message. HTTP
 * errors map to AppConfig messages by status, while errors without a response only reach
 * Crashlytics. The listener and request key sit in shared fields set by sendRequest and read by
 * the callbacks, and a failed attempt is retried once.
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

public class TransactionStatusRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = TransactionStatusRequestManager.class.getSimpleName();

    public RequestQueue requestQueue;
    public static TransactionStatusRequestManager instance = null;
    public ResponseListener listener;
    /**
     * Holds "blank" until the first sendRequest; it prefixes every Crashlytics record made here.
     */
    public String lastRequest = "blank";

    public TransactionStatusRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static TransactionStatusRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionStatusRequestManager(context);
            // The AppSession is not kept; only its constructor's work with the Context carries
            // over.
            new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no HTTP response, as on a timeout or lost connection, the listener gets no
            // call; only the record below runs.
            if (error.networkResponse != null) {
                if (error.networkResponse.data != null) {
                    int code = 0;

                    if (error.networkResponse != null) {
                        code = error.networkResponse.statusCode;
                    }

                    // Example: a 500 reports messageGenericError; a 502 falls to
                    // messageServerError.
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
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached if the listener throws, calling it again with messageServerError.
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsed before the empty check, so any body that is not a JSON object throws and
            // reports "ERROR".
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    // The code is passed through as SUCCESS, unlike the order and payment
                    // managers, which rename it.
                    listener.onResult(statuscode,status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResult(statuscode,status);
                } else {
                    // Example: statuscode "PENDING" arrives as ("PENDING","Server not
                    // Responding!"), without the server's status text.
                    listener.onResult(statuscode,"Server not Responding!");
                }
            } else {
                listener.onResult("ELSE","Server not Responding!");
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

        // Replaces the listener for the shared instance, so a reply still pending from an earlier
        // call reaches this caller.
        this.listener = listener;

        Request<String> stringRequest = new ApiRequest(Url, params, this, this);

        if (AppConfig.isDebugBuild) {
            Log.e(TAG, Url.toString() + params.toString());
        }

        // Example: URL "/txn" with params {id=7} gives the key "/txn{id=7}".
        lastRequest = Url.toString() + params.toString();

        // One retry; with multiplier 1.0 the second attempt waits 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));

        requestQueue.add(stringRequest);
    }

}
