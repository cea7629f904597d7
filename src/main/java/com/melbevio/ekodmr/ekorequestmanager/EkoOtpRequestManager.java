/*
 * Sends a Volley request and tells the stored ResponseListener "OTP" with the server message when
 * the reply has status 0, response_type_id 327 and response_status_id 0. Any other parsed reply is
 * passed through with its own status and message. Missing keys, unparsable bodies and network
 * failures all end as "ERROR". sendRequest must set the listener field before a callback runs.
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

public class EkoOtpRequestManager implements Response.Listener<String>,
        Response.ErrorListener {
    public static EkoOtpRequestManager instance;
    /**
     * Replaced by each sendRequest call; replies go to the listener stored most recently.
     */
    public ResponseListener listener;
    public com.android.volley.RequestQueue requestQueue;
    public static final String TAG = EkoOtpRequestManager.class.getSimpleName();

    public EkoOtpRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static EkoOtpRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new EkoOtpRequestManager(context);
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
                // All four keys are read before any comparison, and getString throws on a missing
                // key, so each of them must be present.
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");
                // For example, status "0", type "327" and status id "0" give onResult("OTP",
                // message). The same reply with response_status_id "1" falls through and reports
                // "0" with its message.
                if (status.equals("0") && response_type_id.equals("327") && response_status_id.equals("0")) {
                    listener.onResult("OTP", message);

                } else {
                    listener.onResult(status, message);

                }
            }
        } catch (Exception e) {
            // Logs the failing body before recording the exception.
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
        // Allows a first attempt of 300000 ms and one retry; the 1.0 backoff multiplier raises the
        // retry timeout to 600000 ms.
        int socketTimeout = 300000;
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strRequest.setRetryPolicy(policy);
        requestQueue.add(strRequest);
    }

}
