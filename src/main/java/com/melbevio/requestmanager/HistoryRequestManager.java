/*
 * Sends a history request and, when the reply is a non-empty JSON array, copies twelve string
 * fields of each element into a ComplainRecord before calling the listener. As in the other
 * managers, sendRequest stores the listener and a URL-plus-params key in shared instance fields
 * that the Volley callbacks read later, so a second sendRequest before the reply redirects it.
 * Empty bodies report "ELSE", parse failures "ERROR", and errors carrying an HTTP response are
 * mapped to AppConfig messages by status.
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
import com.melbevio.model.ComplainRecord;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads history records, stores them in AppDataHolder.complainRecords and signals "HISTORY" once
 * they are there.
 */
public class HistoryRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = HistoryRequestManager.class.getSimpleName();

    public RequestQueue requestQueue;
    /**
     * Created by the first getInstance call and reused; later Contexts are ignored.
     */
    public static HistoryRequestManager instance = null;
    public ResponseListener listener;
    /**
     * Holds "blank" until the first sendRequest; it prefixes each Crashlytics record.
     */
    public String lastRequest = "blank";

    public HistoryRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static HistoryRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryRequestManager(context);
            // Only the AppSession constructor's work with the Context carries over; the object
            // itself is not kept.
            new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Only failures that carry an HTTP response with a body reach the listener; a timeout
            // or lost connection has no response, leaves the listener uncalled and is only
            // recorded below.
            if (error.networkResponse != null) {
                if (error.networkResponse.data != null) {
                    int code = 0;

                    if (error.networkResponse != null) {
                        code = error.networkResponse.statusCode;
                    }

                    // Example: a 504 reports messageGatewayTimeout; any status outside the four
                    // listed, such as 403, reports messageServerError.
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
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when the listener itself throws, which calls it a second time.
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * Replaced on each onResponse; it is the same list object later stored in AppDataHolder.
     */
    public List<ComplainRecord> historyItems;

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list is built per call. If parsing fails part way,
            // AppDataHolder.complainRecords keeps the earlier list.
            historyItems = new ArrayList<>();
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                // The reply must be a JSON array; an object throws here and reports "ERROR".
                org.json.JSONArray jsonArray = new org.json.JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {

                    // All twelve keys are required; a single missing key in any element throws and
                    // ends the whole parse.
                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ComplainRecord record = new ComplainRecord();
                    record.setFullName(jsonObject.getString("summary"));
                    record.setCreatedDate(jsonObject.getString("deduction"));
                    record.setTitle(jsonObject.getString("amt"));
                    record.setCategory(jsonObject.getString("balance"));
                    record.setPriority(jsonObject.getString("status"));
                    record.setTicketNo(jsonObject.getString("timestamp"));
                    record.setPendingFlag(jsonObject.getString("isrefundrequest"));
                    record.setStatusCode(jsonObject.getString("isrefundprocessed"));
                    record.setReply(jsonObject.getString("opname"));
                    record.setDescription(jsonObject.getString("mn"));
                    record.setRemarks(jsonObject.getString("tranid"));
                    record.setReplyDate(jsonObject.getString("optranid"));

                    // Records keep the server's order.
                    historyItems.add(record);
                }

                AppDataHolder.complainRecords = historyItems;
                // The message is the fixed text "Load"; the records themselves are read from
                // AppDataHolder.
                listener.onResult("HISTORY","Load");
            } else {
                // Unlike a parse failure, an empty reply reports "ELSE" and makes no Crashlytics
                // record.
                listener.onResult("ELSE","Server not Responding!");
            }
        } catch (Exception e) {
            listener.onResult("ERROR","Something wrong happening!!");

            if (AppConfig.isDebugBuild) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String Url, Map<String, String> params) {

        // The held complainRecords are not cleared here, so the previous list stays readable until
        // a new reply replaces it.
        this.listener = listener;

        Request<String> stringRequest = new ApiRequest(Url, params, this, this);

        if (AppConfig.isDebugBuild) {
            Log.e(TAG, Url.toString() + params.toString());
        }

        // Example: URL "/hist" with params {page=1} gives the key "/hist{page=1}".
        lastRequest = Url.toString() + params.toString();

        // One retry; with multiplier 1.0 the second attempt waits 600000 ms instead of 300000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));

        requestQueue.add(stringRequest);
    }

}
