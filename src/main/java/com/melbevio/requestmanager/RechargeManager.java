/*
 * Sends a recharge request and reports the parsed payment result first to a ChargeListener and
 * then to a BalUpdateListener. serverRequest stores the caller's listener, captures
 * AppConfig.homeFragmentListener at that moment, records a tag, and queues an ApiRequest handled
 * by this object. A reply is wrapped as a JSON array, read into a fresh PaymentInfo and sent as
 * RECHARGE. Errors and parse failures reach the same listener as ERROR with a null PaymentInfo,
 * and every error is also recorded to Crashlytics. All callers share one instance, so the
 * listeners and tag are those of the latest request.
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
import com.melbevio.listener.BalUpdateListener;
import com.melbevio.listener.ChargeListener;
import com.melbevio.model.PaymentInfo;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class RechargeManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = RechargeManager.class.getSimpleName();
    public static RechargeManager mInstance;

    public String request_tag = "blank";
    public RequestQueue mRequestQueue;
    public ChargeListener responseListener;
    /**
     * Static and built once, on the first getInstance call; it is passed to the balance listener
     * after each parsed reply.
     */
    public static AppSession appSession;
    /**
     * Copied from AppConfig.homeFragmentListener in each serverRequest, so a listener set in
     * AppConfig later is only seen by the next request.
     */
    public BalUpdateListener balUpdateListener;
    /**
     * A new object for each non-empty reply; after a parse failure part way through, it holds the
     * partly filled one.
     */
    public PaymentInfo paymentInfo;

    public RechargeManager(Context context) {
        mRequestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the manager and stores the AppSession that later replies hand to
     * the balance listener.
     */
    public static RechargeManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RechargeManager(context);
            appSession = new AppSession(context);
        }
        return mInstance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            // With no HTTP response the listener hears ERROR with the connection message.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                int status = 0;
                if (error != null)
                    status = error.networkResponse.statusCode;

                // 404, 500, 503 and 504 each get their own AppConfig message; any other code, for
                // example 502, gets messageServerError. PaymentInfo is always null on these paths.
                if (status == 404) {
                    responseListener.onRechargeResult("ERROR", AppConfig.messageNotFound, null);
                } else if (status == 500) {
                    responseListener.onRechargeResult("ERROR", AppConfig.messageGenericError, null);
                } else if (status == 503) {
                    responseListener.onRechargeResult("ERROR", AppConfig.messageMaintenance, null);
                } else if (status == 504) {
                    responseListener.onRechargeResult("ERROR", AppConfig.messageGatewayTimeout, null);
                } else {
                    responseListener.onRechargeResult("ERROR", AppConfig.messageServerError, null);
                }

                if (AppConfig.isDebugBuild)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                responseListener.onRechargeResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            responseListener.onRechargeResult("ERROR", AppConfig.messageServerError, null);
        }
        // Runs after every branch, including the no-connection one, so each failure is recorded
        // with the latest request's tag.
        FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Checked before parsing, so the literal bodies null, empty and [] give ELSE with no
            // PaymentInfo.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                responseListener.onRechargeResult("ELSE", "Server not Responding!", null);
            } else {

                // wrap the single object so it can be read as an array
                StringBuffer buffer = new StringBuffer();
                buffer.append("[" + response + "]");
                // For example {"reqid":"7",...} becomes an array of length 1; a body that is
                // already an array becomes nested, getJSONObject(0) throws, and the listener gets
                // ERROR.
                JSONArray jarray = new JSONArray(buffer.toString());

                paymentInfo = new PaymentInfo();

                // Every element writes into the same PaymentInfo, so when there are several
                // elements the last one's values remain.
                for (int i = 0; i < jarray.length(); i++) {

                    JSONObject jobj = jarray.getJSONObject(i);
                    // All seven keys are required; a missing one throws, and the listener gets
                    // ERROR with null.
                    paymentInfo.setReqid(jobj.getString("reqid"));
                    paymentInfo.setStatus(jobj.getString("status"));
                    paymentInfo.setRemark(jobj.getString("remark"));
                    paymentInfo.setBalance(jobj.getString("balance"));
                    paymentInfo.setMn(jobj.getString("mn"));
                    paymentInfo.setField1(jobj.getString("field1"));
                    paymentInfo.setEc(jobj.getString("ec"));

                }

                // The charge listener hears the result before the balance listener, and the
                // balance listener is called only if one was captured at request time.
                responseListener.onRechargeResult("RECHARGE", paymentInfo.getMessage(), paymentInfo);
                if (balUpdateListener != null)
                    balUpdateListener.onBalanceUpdate(appSession, paymentInfo, "1", "2");
            }
        } catch (Exception e) {
            responseListener.onRechargeResult("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag+" "+response));
            if (AppConfig.isDebugBuild)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.isDebugBuild)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Each call replaces both listeners and the tag for all pending replies.
     */
    public void serverRequest(ChargeListener listener, String url, final Map<String, String> mapParam) {
        this.responseListener = listener;

        balUpdateListener = AppConfig.homeFragmentListener;
        // make a request
        Request<String> request = new ApiRequest(url, mapParam, this, this);

        if (AppConfig.isDebugBuild)
            Log.e(TAG, url.toString() + mapParam.toString());

        request_tag = url.toString() + mapParam.toString();
        // Zero retries means a single attempt with a 300000 ms (five minute) timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 0, 0));

        // Adding request to request queue
        mRequestQueue.add(request);
    }


}
