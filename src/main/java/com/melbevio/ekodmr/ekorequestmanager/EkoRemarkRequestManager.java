/*
 * Sends a Volley request and reports the reply's remark text to the stored ResponseListener.
 * Status "SUCCESS" becomes the code "EKO", and any other status is forwarded unchanged. Network
 * failures and replies that cannot be read give "ERROR". sendRequest stores the listener that both
 * callbacks use.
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

public class EkoRemarkRequestManager implements Response.Listener<String>,
        Response.ErrorListener {
    public static EkoRemarkRequestManager instance;
    /**
     * Overwritten by every sendRequest call.
     */
    public ResponseListener listener;
    public com.android.volley.RequestQueue requestQueue;
    public static final String TAG = EkoRemarkRequestManager.class.getSimpleName();

    public EkoRemarkRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static EkoRemarkRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new EkoRemarkRequestManager(context);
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
                String status = jsonObject.getString("status");
                // The message comes from the remark key, not message. A reply without remark ends
                // in the catch block as "ERROR", even when its status is SUCCESS.
                String message = jsonObject.getString("remark");
                // The comparison is case-sensitive, so a status of "success" is forwarded as-is
                // instead of becoming "EKO".
                if (status.equals("SUCCESS")) {
                    listener.onResult("EKO", message);

                } else {
                    listener.onResult(status, message);
                }
            }
        } catch (Exception e) {
            // Puts the raw body into the Crashlytics log before the exception.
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
        // Allows a first attempt of 300000 ms plus one retry, which Volley gives 600000 ms.
        int socketTimeout = 300000;
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strRequest.setRetryPolicy(policy);
        requestQueue.add(strRequest);
    }

}
