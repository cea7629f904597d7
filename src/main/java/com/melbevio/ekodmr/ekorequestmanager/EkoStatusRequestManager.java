/*
 * Sends a Volley request and forwards the reply's status and message to the stored
 * ResponseListener. A status 0 reply whose data is a JSON array also has its recipient rows turned
 * into EkoRecord objects and published in AppDataHolder through keepRecipients. Network failures,
 * bodies that fail to parse and rows with missing keys end as "ERROR". sendRequest must store the
 * listener before a reply arrives.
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

public class EkoStatusRequestManager implements Response.Listener<String>,
        Response.ErrorListener {
    public static EkoStatusRequestManager instance;
    /**
     * Set by the latest sendRequest; both callbacks report to it.
     */
    public ResponseListener listener;
    public com.android.volley.RequestQueue requestQueue;
    public static final String TAG = EkoStatusRequestManager.class.getSimpleName();

    public EkoStatusRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static EkoStatusRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new EkoStatusRequestManager(context);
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
                String message = jsonObject.getString("message");
                // Status 302 and the final else both forward the reply unchanged; only status 0
                // adds a side effect.
                if (status.equals("302")) {
                    listener.onResult(status, message);

                } else if (status.equals("0")) {
                    // A recipient list (data as a JSON array text) is kept for the transfer screen.
                    if (jsonObject.has("data") && jsonObject.getString("data").startsWith("[")) {
                        // The has() check skips the array step when data is absent. getString on a
                        // nested array returns its text starting with "[", while an object starts
                        // with "{" and is skipped.
                        keepRecipients(new org.json.JSONArray(jsonObject.getString("data")));
                    }
                    // The listener is called after the recipients are stored, so code reading
                    // AppDataHolder.ekoRecords inside onResult sees the new list.
                    listener.onResult(status, message);

                } else {
                    listener.onResult(status, message);
                }
            }
        } catch (Exception e) {
            // The raw body goes to Crashlytics ahead of the exception.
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
        // Uses a 300000 ms first attempt and one retry that waits up to 600000 ms under the 1.0
        // multiplier.
        int socketTimeout = 300000;
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strRequest.setRetryPolicy(policy);
        requestQueue.add(strRequest);
    }

    /**
     * Builds the whole list before assigning it. For example, two rows give a list of two records,
     * and "[]" replaces the old list with an empty one. A row missing any of the five keys throws
     * to the caller, leaving the previous list in place; in onResponse that becomes "ERROR".
     */
    public static void keepRecipients(org.json.JSONArray rows) throws org.json.JSONException {
        java.util.List<com.melbevio.ekodmr.ekomodel.EkoRecord> recipients = new java.util.ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            org.json.JSONObject row = rows.getJSONObject(i);
            com.melbevio.ekodmr.ekomodel.EkoRecord recipient = new com.melbevio.ekodmr.ekomodel.EkoRecord();
            recipient.recipientId = row.getString("recipient_id");
            recipient.name = row.getString("recipient_name");
            recipient.bank = row.getString("bank");
            recipient.accountNumber = row.getString("acno");
            recipient.ifsc = row.getString("ifsc");
            recipients.add(recipient);
        }
        com.melbevio.utils.AppDataHolder.ekoRecords = recipients;
    }
}
