/*
 * Fetches a JSON array through the shared Volley queue and turns each element into a
 * TransactionRecord. sendRequest stores the listener and queues an ApiRequest that calls back into
 * this object. onResponse rebuilds the transactions list and publishes it, while onErrorResponse
 * gives every failure one connection message. The single instance keeps one listener, so callbacks
 * go to whichever caller ran sendRequest last.
 */
package com.melbevio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.TransactionRecord;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads records into AppDataHolder.transactions and signals "LAST". Unlike the other request
 * classes, nothing here is sent to Crashlytics.
 */
public class ProviderListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = ProviderListRequest.class.getSimpleName();
    public static ProviderListRequest instance = null;
    /**
     * A new list for each response; the list published to AppDataHolder is this same object.
     */
    public List<TransactionRecord> transactions;
    public RequestQueue requestQueue;
    /**
     * Set by sendRequest; only the latest caller is kept.
     */
    public ResponseListener listener;

    public ProviderListRequest(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance on the first call; later calls ignore context.
     */
    public static ProviderListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ProviderListRequest(context);
            // An AppSession is constructed only with the first instance and not kept.
            new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error, with or without a server response and whatever its status, yields this same
        // message.
        listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.isDebugBuild) {
            // Only debug builds log the error; nothing else records it.
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Reset first, so the empty branch can publish it as it is.
            transactions = new ArrayList<>();
            // An empty reply is not treated as an error here: it publishes an empty list and still
            // reports "LAST".
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                AppDataHolder.transactions = transactions;
                listener.onResult("LAST", "Load");
            }
            else {
                JSONArray lastList = new JSONArray(response);
                // Each element must hold all twelve keys read below; a missing one throws and
                // skips publishing.
                for (int i = 0; i < lastList.length(); i++) {
                    JSONObject lastDetail = lastList.getJSONObject(i);
                    TransactionRecord last = new TransactionRecord();
                    last.setTxnId(lastDetail.getString("providername"));
                    last.setTxnDate(lastDetail.getString("mn"));
                    last.setTxnType(lastDetail.getString("amt"));
                    last.setDeduction(lastDetail.getString("deduction"));
                    last.setClosingBalance(lastDetail.getString("balance"));
                    last.setOpTranId(lastDetail.getString("optranid"));
                    last.setAmount(lastDetail.getString("status"));
                    last.setBalance(lastDetail.getString("timestamp"));
                    last.setRefundRequest(lastDetail.getString("isrefundrequest"));
                    last.setRefundProcessed(lastDetail.getString("isrefundprocessed"));
                    last.setReqId(lastDetail.getString("reqid"));
                    last.setTranId(lastDetail.getString("tranid"));
                    transactions.add(last);
                }
                // Published only once the loop completes, so a failed parse keeps the previous
                // list.
                AppDataHolder.transactions = transactions;
                listener.onResult("LAST", "Load");
            }
        }
        catch (Exception e) {
            // Parse failures reach the listener as "ERROR" with a fixed message.
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.isDebugBuild)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> param){
        this.listener = listener;
        Request<String> apiRequest = new ApiRequest(url, param, this, this);
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, url.toString() + param.toString());
        }
        // 300000 ms on the first attempt, then one retry whose timeout grows by 1f times itself to
        // 600000 ms.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(apiRequest);
    }
}
