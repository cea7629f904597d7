/*
 * Sends a Volley request and maps a reply with status 0 and response_type_id 169 to the code "OTP"
 * for the stored ResponseListener. Every other parsed reply is forwarded with its own status and
 * message. Network failures, bodies that fail to parse and replies missing any of the four keys
 * are reported as "ERROR". The listener field is set by sendRequest and read by both callbacks.
 */
package com.melbevio.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import java.util.Map;

public class EkoOtpVerifyRequestManager implements Response.Listener<String>,
        Response.ErrorListener {
    public static EkoOtpVerifyRequestManager instance;
    /**
     * Holds the listener from the latest sendRequest call.
     */
    public ResponseListener listener;
    public com.android.volley.RequestQueue requestQueue;
    public static final String TAG = EkoOtpVerifyRequestManager.class.getSimpleName();

    public EkoOtpVerifyRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static EkoOtpVerifyRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new EkoOtpVerifyRequestManager(context);
            AppSession appSession = new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "onErrorResponse" + "  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");

            } else {
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                // response_status_id is read but never compared. A reply without it still throws
                // here and reports "ERROR".
                String response_status_id = jsonObject.getString("response_status_id");
                String status = jsonObject.getString("status");
                // Status 0 with type 169 is enough for "OTP". Status 0 with any other type
                // forwards "0" and the server message.
                if (status.equals("0") && response_type_id.equals("169")) {
                    listener.onResult("OTP", message);

                } else {
                    listener.onResult(status, message);

                }
            }
        } catch (Exception e) {
            // Logs the unparsed body to Crashlytics first, then records the exception.
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(response);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.isDebugBuild) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response" + "  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String apiName, Map<String, String> volleyParams) {
        this.listener = listener;
        com.android.volley.Request<String> strRequest = new ApiRequest(apiName, volleyParams, this, this);
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, apiName.toString() + volleyParams.toString());
        }
        // Sets the first attempt's timeout to 300000 ms with one retry; the retry waits up to
        // 600000 ms because Volley adds timeout × 1.0.
        int socketTimeout = 300000;
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strRequest.setRetryPolicy(policy);
        requestQueue.add(strRequest);
    }

}
