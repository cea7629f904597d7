/*
 * Queues a Volley request and reduces the JSON reply to one of two result codes for the stored
 * ResponseListener: "0" when response_type_id is 74, and "00" for any other type. Network failures
 * and bodies that fail to parse are reported as "ERROR". Both callbacks read the listener field,
 * so sendRequest has to set it before the reply arrives.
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

public class EkoMessageRequestManager implements Response.Listener<String>,
        Response.ErrorListener {
    public static EkoMessageRequestManager instance;
    /**
     * Overwritten by every sendRequest call; both callbacks report to whichever listener was
     * stored last.
     */
    public ResponseListener listener;
    public com.android.volley.RequestQueue requestQueue;
    public static final String TAG = EkoMessageRequestManager.class.getSimpleName();

    public EkoMessageRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static EkoMessageRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new EkoMessageRequestManager(context);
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
                // Only response_type_id picks the code and status is never read. A type 74 reply
                // maps to "0" whatever its status, and every other type maps to "00" with the
                // server's message.
                if (response_type_id.equals("74")) {
                    listener.onResult("0", message);

                } else {
                    listener.onResult("00", message);
                }
            }
        } catch (Exception e) {
            // Logs the raw body to Crashlytics ahead of the exception, so the report shows which
            // reply could not be handled.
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
        // Gives a first attempt of up to 300000 ms and one retry. Volley grows the retry timeout
        // by the 1.0 multiplier, to 600000 ms.
        int socketTimeout = 300000;
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strRequest.setRetryPolicy(policy);
        requestQueue.add(strRequest);
    }

}
