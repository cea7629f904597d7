/*
 * Sends a Volley string request through the shared request queue and turns the JSON reply into a
 * result code and message for a ResponseListener. sendRequest stores the caller's listener and
 * queues an ApiRequest whose callbacks lead into onResponse or onErrorResponse, which report
 * through onResult. For the customer-found reply it also publishes the transfer limits in
 * AppDataHolder and saves the customer through the static AppSession. getInstance must run first,
 * since it creates both the queue holder and that session.
 */
package com.melbevio.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.ekodmr.ekomodel.EkoLimit;
import com.melbevio.listener.ResponseListener;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EkoLimitRequestManager implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Lazily created singleton: only the Context given to the first getInstance call is used, and
     * later contexts are ignored.
     */
    public static EkoLimitRequestManager instance;
    public ResponseListener listener;
    public List<EkoLimit> limitList;
    public com.android.volley.RequestQueue requestQueue;
    /**
     * Static and created only in getInstance, so the customer save in onResponse relies on
     * getInstance having been called, not on the constructor alone.
     */
    public static AppSession appSession;
    public static final String TAG = EkoLimitRequestManager.class.getSimpleName();

    public EkoLimitRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static EkoLimitRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new EkoLimitRequestManager(context);
            appSession = new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any Volley failure, such as an HTTP error or a timeout after the retry, gives the code
        // "ERROR" with a fixed connection message; the error detail is only logged in debug
        // builds.
        listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "onErrorResponse" + "  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            EkoLimit item;
            // Reset on every reply. If parsing fails partway, this field holds the items read so
            // far while AppDataHolder keeps its previous list.
            limitList = new ArrayList<>();
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");
                // getString returns JSON numbers as text, so a numeric 463 still matches here. A
                // reply missing any of the four keys throws before this point and ends in the
                // catch block as "ERROR".
                if (status.equals("463") && response_type_id.equals("-1") && response_status_id.equals("1")) {
                    listener.onResult(status, message);

                } else if (status.equals("0") && response_type_id.equals("33") && response_status_id.equals("0")) {
                    // Customer found: store the transfer limits and the customer details
                    org.json.JSONObject objectData = new org.json.JSONObject(jsonObject.getString("data"));
                    // data is read as text and then parsed again, which accepts either a nested
                    // object or a JSON string. Every limit entry must carry all six keys, or the
                    // whole reply ends as "ERROR".
                    org.json.JSONArray jsonArray = objectData.getJSONArray("limit");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        org.json.JSONObject objectLimit = jsonArray.getJSONObject(i);
                        item = new EkoLimit();
                        item.setRemaining(objectLimit.getString("remaining"));
                        item.setStatus(objectLimit.getString("status"));
                        item.setPriority(objectLimit.getString("priority"));
                        item.setName(objectLimit.getString("name"));
                        item.setUsed(objectLimit.getString("used"));
                        item.setPipe(objectLimit.getString("pipe"));
                        limitList.add(item);
                    }
                    // Assigned only after the loop finishes, so AppDataHolder never holds a partly
                    // built list.
                    AppDataHolder.ekoLimits = limitList;
                    String balance = objectData.getString("balance");
                    String name = objectData.getString("name");
                    String state = objectData.getString("state");
                    String customer_id_type = objectData.getString("customer_id_type");
                    String customer_id = objectData.getString("customer_id");
                    String state_desc = objectData.getString("state_desc");
                    String currency = objectData.getString("currency");
                    String mobile = objectData.getString("mobile");
                    // The caller gets "00" for this case rather than the server's status 0.
                    listener.onResult("00", message);
                    appSession.saveCustomerId(customer_id);
                    appSession.saveCustomerDetails(balance, name, state, customer_id_type, customer_id, state_desc, currency, mobile);

                } else if (status.equals("0") && response_type_id.equals("37")) {
                    org.json.JSONObject objectData = new org.json.JSONObject(jsonObject.getString("data"));
                    String name = objectData.getString("name");
                    // Status 0 with response_type_id 37 gives "01", with the name from data as the
                    // message; response_status_id is not compared here.
                    listener.onResult("01", name);

                } else {
                    listener.onResult(status, message);
                }
            }

        } catch (Exception e) {
            // The raw body is logged before the exception is recorded, so the crash report shows
            // which reply failed.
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
        // Each reply puts back the listener of the caller that sent its request before it is
        // handled, so a second request sent before the first answers leaves the first caller its
        // result.
        this.listener = listener;
        com.android.volley.Request<String> strRequest = new ApiRequest(apiName, volleyParams, response -> {
            this.listener = listener;
            onResponse(response);
        }, error -> {
            this.listener = listener;
            onErrorResponse(error);
        });
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, apiName.toString() + volleyParams.toString());
        }
        // Volley waits up to 300000 ms for the first attempt and allows one retry. With a backoff
        // multiplier of 1.0, the retry's timeout grows to 300000 + 300000 = 600000 ms.
        int socketTimeout = 300000;
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strRequest.setRetryPolicy(policy);
        requestQueue.add(strRequest);
    }

}
