/*
 * Fetches a JSON array of transactions through the shared Volley queue and copies each element
 * into a TransactionDetail, publishing the list to AppDataHolder.transactionList and reporting
 * "TRANS". sendRequest stores the listener and a requestKey, then queues an ApiRequest whose
 * callbacks are this object. onErrorResponse picks a message by HTTP status and records every
 * error in Crashlytics. The single instance holds one listener, so replies reach the caller of the
 * latest sendRequest.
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
import com.melbevio.model.TransactionDetail;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = TransactionListRequest.class.getSimpleName();
    /**
     * Filled once by getInstance and shared by all callers.
     */
    public static TransactionListRequest instance = null;
    /**
     * Replaced with a new list on each response; an earlier reference keeps the older entries.
     */
    public List<TransactionDetail> transactions;
    public RequestQueue requestQueue;
    /**
     * Overwritten by each sendRequest; callbacks use the last one set.
     */
    public ResponseListener listener;
    /**
     * Crashlytics label, "blank" until the first sendRequest.
     */
    public String requestKey = "blank";

    public TransactionListRequest(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls ignore context and return the first instance.
     */
    public static TransactionListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListRequest(context);
            // An AppSession is constructed only with the first instance and not kept.
            new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // errors without a server response are only reported to Crashlytics
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorCode = (error != null) ? error.networkResponse.statusCode : 0;
                // Only 404, 500, 503 and 504 have their own message; a 502, for example, falls to
                // messageServerError.
                if (errorCode == 404) {
                    listener.onResult("ERROR", AppConfig.messageNotFound);
                } else if (errorCode == 500) {
                    listener.onResult("ERROR", AppConfig.messageGenericError);
                } else if (errorCode == 503) {
                    listener.onResult("ERROR", AppConfig.messageMaintenance);
                } else if (errorCode == 504) {
                    listener.onResult("ERROR", AppConfig.messageGatewayTimeout);
                }else {
                    listener.onResult("ERROR", AppConfig.messageServerError);
                }

                if (AppConfig.isDebugBuild) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // An exception while choosing a message still reports a server error.
            listener.onResult("ERROR", AppConfig.messageServerError);
        }

        // Runs after every branch, so each error is recorded with requestKey.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            transactions = new ArrayList<>();
            // An empty body reports "ELSE" and leaves AppDataHolder.transactionList as it was.
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "No Record Found!");
            }
            else {
                // Throws for a body that is not a JSON array, which ends in the catch with
                // "ERROR".
                JSONArray entries = new JSONArray(response);
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    TransactionDetail transaction = new TransactionDetail();
                    // Each element must carry all ten keys read below; a missing key throws and
                    // abandons the whole list.
                    transaction.setProviderName(entry.getString("providername"));
                    transaction.setMn(entry.getString("mn"));
                    transaction.setAmt(entry.getString("amt"));
                    transaction.setOpTranId(entry.getString("optranid"));
                    transaction.setStatus(entry.getString("status"));
                    transaction.setTimestamp(entry.getString("timestamp"));
                    transaction.setRefundRequest(entry.getString("isrefundrequest"));
                    transaction.setRefundProcessed(entry.getString("isrefundprocessed"));
                    transaction.setReqId(entry.getString("reqid"));
                    transaction.setTranId(entry.getString("tranid"));
                    transactions.add(transaction);
                }
                // Assigned only after every element parsed, so a failure keeps the previous list;
                // three entries produce a three-element list here.
                AppDataHolder.transactionList = transactions;
                listener.onResult("TRANS", "Transaction Load");
            }
        }
        catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Records the raw body with requestKey so the failing reply can be traced.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + response));
            if (AppConfig.isDebugBuild)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> param){
        // Stored before queuing so the callbacks reach this caller.
        this.listener = listener;
        Request<String> apiRequest = new ApiRequest(url, param, this, this);
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, url.toString() + param.toString());
        }
        this.requestKey = url.toString() + param.toString();
        // 300000 ms on the first attempt, then one retry with the timeout grown by 1f times itself
        // to 600000 ms.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(apiRequest);
    }
}
