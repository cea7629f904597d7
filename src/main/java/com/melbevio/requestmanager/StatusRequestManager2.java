/*
 * Sends a status request and reports the reply's "status" field to the listener under the code
 * "COMP". Each request gets its own lambdas that, on arrival, write that request's listener and
 * key back into the shared fields and then call onResponse or onErrorResponse, so replies reach
 * the caller that sent them even when calls overlap. Errors map HTTP statuses to AppConfig
 * messages and record the request key in Crashlytics.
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

public class StatusRequestManager2 implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = StatusRequestManager2.class.getSimpleName();

    public RequestQueue requestQueue;
    public static StatusRequestManager2 instance = null;
    /**
     * Set by sendRequest and reset by each request's callback just before delegating, so
     * onResponse and onErrorResponse see the matching caller.
     */
    public ResponseListener listener;
    /**
     * Holds "blank" until the first sendRequest; each callback rewrites it with its own request's
     * key.
     */
    public String lastRequest = "blank";

    public StatusRequestManager2(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static StatusRequestManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequestManager2(context);
            new AppSession(context);
        }
        return instance;
    }

    /**
     * 404, 500, 503 and 504 get their own messages and other statuses get messageServerError. A
     * failure with no HTTP response tells the listener to check the connection.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error.networkResponse != null) {
                // A response with null data gives no listener call; only the Crashlytics record
                // below runs.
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
            e.printStackTrace();
            // Also reached if the listener throws, which calls it a second time.
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Empty bodies are checked before parsing here, so they report "ELSE"; a body that is
            // not a JSON object throws and reports "ERROR".
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                    String status = jsonObject.getString("status");
                    // Example: {"status":"Done"} reaches the listener as ("COMP","Done");
                    // statuscode is not read.
                    listener.onResult("COMP",status);
                }
            } else {
                listener.onResult("ELSE","Server not Responding!");
            }
        } catch (Exception e) {
            listener.onResult("ERROR","Something wrong happening!!");

            if (AppConfig.isDebugBuild) {
                Log.e(TAG, e.toString());
            }
            // The failing body is recorded together with the URL and params of its request.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Each request hands its reply to its own caller's listener. One retry follows with the same
     * params, and the second attempt gets 600000 ms.
     */
    public void sendRequest(ResponseListener listener, String Url, Map<String, String> params) {

        this.listener = listener;
        // Captured once so each lambda restores the key of its own request, not that of a later
        // one.
        final String key = Url.toString() + params.toString();

        // Writing the fields first matters because onResponse and onErrorResponse read only
        // this.listener and lastRequest.
        Request<String> stringRequest = new ApiRequest(Url, params,
                response -> { this.listener = listener; lastRequest = key; onResponse(response); },
                error -> { this.listener = listener; lastRequest = key; onErrorResponse(error); });

        if (AppConfig.isDebugBuild) {
            Log.e(TAG, Url.toString() + params.toString());
        }

        // Written here too so the fields match the newest request until a reply restores its own
        // values.
        lastRequest = key;

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));

        requestQueue.add(stringRequest);
    }

}
