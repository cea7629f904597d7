/*
 * Submits a payment request and forwards the reply's statuscode and status to the listener,
 * renaming SUCCESS to "PAY". HTTP errors map to AppConfig messages by status, and errors without a
 * response give a connection message. sendRequest stores the listener and request key in shared
 * fields read by the callbacks, and each payment is sent once.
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

public class PaymentRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = PaymentRequestManager.class.getSimpleName();

    public RequestQueue requestQueue;
    public static PaymentRequestManager instance = null;
    public ResponseListener listener;
    /**
     * Holds "blank" until the first sendRequest; it prefixes every Crashlytics record made here.
     */
    public String lastRequest = "blank";

    public PaymentRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static PaymentRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentRequestManager(context);
            // The AppSession object is discarded; only its constructor's work with the Context
            // carries over.
            new AppSession(context);
        }
        return instance;
    }

    /**
     * Same status-to-message mapping as the other managers. An error without an HTTP response
     * reports ERROR with the connection message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error.networkResponse != null) {
                // A response with null data skips the listener entirely; only the Crashlytics
                // record below runs.
                if (error.networkResponse.data != null) {
                    int code = 0;

                    if (error.networkResponse != null) {
                        code = error.networkResponse.statusCode;
                    }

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
            } else {
                listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
            }
        } catch (Exception e) {
            // A listener that throws inside the try is called again here with messageServerError.
            e.printStackTrace();
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        // Every error is recorded with the request key, including those already reported to the
        // listener.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsed before the empty check, so a body that is not a JSON object throws and
            // reports "ERROR" rather than "ELSE".
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    // Example: {"statuscode":"SUCCESS","status":"Paid"} gives ("PAY","Paid").
                    listener.onResult("PAY",status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResult(statuscode,status);
                } else {
                    // Any other code keeps its name but loses the server text; "PENDING" arrives
                    // as ("PENDING","Server not Responding!").
                    listener.onResult(statuscode,"Server not Responding!");
                }
            } else {
                listener.onResult("ELSE","Server not Responding!");
            }
        } catch (Exception e) {
            listener.onResult("ERROR","Something wrong happening!!");

            // Only parse failures record the raw body; success and the "ELSE" branch make no
            // record.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isDebugBuild) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String Url, Map<String, String> params) {

        // Replaces the listener for the shared instance, so a reply still pending from an earlier
        // call goes to this caller.
        this.listener = listener;

        Request<String> stringRequest = new ApiRequest(Url, params, this, this);

        if (AppConfig.isDebugBuild) {
            Log.e(TAG, Url.toString() + params.toString());
        }

        // Example: URL "/pay" with params {amt=10} gives the key "/pay{amt=10}".
        lastRequest = Url.toString() + params.toString();

        // No retries: a single attempt waits 300000 ms, and Volley does not send the payment again
        // after a timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1.0F));

        requestQueue.add(stringRequest);
    }

}
