/*
 * Sends a Volley request whose reply must be a top-level JSON array of transactions. Each entry
 * becomes an EkoTransaction, the list is published in AppDataHolder, and the stored
 * ResponseListener gets the fixed code "TD". Network failures, bodies that are not an array and
 * entries missing keys are reported as "ERROR". sendRequest stores the listener that both
 * callbacks read.
 */
package com.melbevio.ekodmr.ekorequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.ekodmr.ekomodel.EkoTransaction;
import com.melbevio.listener.ResponseListener;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EkoTransactionRequestManager implements Response.Listener<String>,
        Response.ErrorListener {
    public static EkoTransactionRequestManager instance;
    public ResponseListener listener;
    /**
     * Recreated on every reply. A failure partway through the loop leaves only the entries parsed
     * so far here, while AppDataHolder keeps its earlier list.
     */
    public List<EkoTransaction> transactionList;
    public com.android.volley.RequestQueue requestQueue;
    public static final String TAG = EkoTransactionRequestManager.class.getSimpleName();

    public EkoTransactionRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static EkoTransactionRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new EkoTransactionRequestManager(context);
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
            transactionList = new ArrayList<>();
            EkoTransaction item;

            // An exact "[]" is reported as "ELSE", so an empty history never replaces
            // ekoTransactions. A body such as "[ ]" passes this check, parses to an empty array,
            // stores an empty list and reports "TD".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");

            } else {
                // A reply that is a JSON object rather than an array throws here and ends as
                // "ERROR".
                org.json.JSONArray jsonArray = new org.json.JSONArray(response);

                // Each entry must carry all eight keys. One missing key aborts the whole reply, so
                // no partial list is published.
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject objectTransaction = jsonArray.getJSONObject(i);
                    item = new EkoTransaction();
                    item.setAccountNumber(objectTransaction.getString("acno"));
                    item.setIfsc(objectTransaction.getString("ifsc"));
                    item.setBank(objectTransaction.getString("bank"));
                    item.setOptxn(objectTransaction.getString("optxn"));
                    item.setStatus(objectTransaction.getString("status"));
                    item.setAmount(objectTransaction.getString("amount"));
                    item.setTimestamp(objectTransaction.getString("timestamp"));
                    item.setTransactionId(objectTransaction.getString("t_id"));
                    transactionList.add(item);
                }
                // Published only after every entry is parsed.
                AppDataHolder.ekoTransactions = transactionList;
                // Always reports "TD" with "Load"; no server status is read, and callers find the
                // data in AppDataHolder.
                listener.onResult("TD", "Load");
            }
        } catch (Exception e) {
            // Logs the body that failed before recording the exception.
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
        // Gives the first attempt 300000 ms and one retry; Volley adds timeout × 1.0, so the retry
        // waits up to 600000 ms.
        int socketTimeout = 300000;
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strRequest.setRetryPolicy(policy);
        requestQueue.add(strRequest);
    }

}
