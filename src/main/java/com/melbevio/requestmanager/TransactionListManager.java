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
import com.melbevio.model.UserProfile;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads a transaction list, publishes it to AppDataHolder.USER_PROFILE_LIST and signals "DOWN".
 */
public class TransactionListManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "o";
    public static TransactionListManager mInstance;

    public String request_tag = "blank";
    public RequestQueue mRequestQueue;
    public ResponseListener responseListener;
    public List<UserProfile> mEmployees;

    public TransactionListManager(Context context) {
        mRequestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance; later contexts are ignored and the AppSession is
     * created only then.
     */
    public static TransactionListManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TransactionListManager(context);
            new AppSession(context);
        }
        return mInstance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            // With no HTTP response the listener is not called; only the Crashlytics record below
            // is made.
            if (error.networkResponse != null && error.networkResponse.b != null) {

                int status = 0;
                if (error != null)
                    status = error.networkResponse.statusCode;

                if (status == 404) {
                    responseListener.onResult("ERROR", AppConfig.ERROR_404);
                } else if (status == 500) {
                    responseListener.onResult("ERROR", AppConfig.ERROR_500);
                } else if (status == 503) {
                    responseListener.onResult("ERROR", AppConfig.ERROR_503);
                } else if (status == 504) {
                    responseListener.onResult("ERROR", AppConfig.ERROR_504);
                } else {
                    responseListener.onResult("ERROR", AppConfig.ERROR_DEFAULT);
                }

                if (AppConfig.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            responseListener.onResult("ERROR", AppConfig.ERROR_DEFAULT);
        }
        // Recorded for every error, whether or not the listener was called.
        FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A new list on every reply, so after an empty or failed reply mEmployees is empty or
            // partial, never the previous list.
            mEmployees = new ArrayList<UserProfile>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                responseListener.onResult("ELSE", "No Record Found User!");
            } else {
                // The body must be a JSON array; each element becomes one UserProfile, kept in
                // server order.
                JSONArray jarray = new JSONArray(response);
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jobj = jarray.d(i);

                    UserProfile user = new UserProfile();
                    user.setUsername(jobj.h("username"));
                    user.setUname(jobj.h("uname"));
                    user.setAmountcharged(jobj.h("amountcharged"));
                    user.setMn(jobj.h("mn"));
                    user.setAmt(jobj.h("amt"));
                    user.setStatus(jobj.h("status"));
                    user.setProvidername(jobj.h("providername"));
                    user.setProvidertype(jobj.h("providertype"));
                    user.setOptranid(jobj.h("optranid"));
                    user.setTimestamp(jobj.h("timestamp"));
                    user.setReqid(jobj.h("reqid"));
                    user.setTranid(jobj.h("tranid"));

                    mEmployees.add(user);
                }
                // Published only after every element is read, so a failure midway leaves the
                // previous list in AppDataHolder.
                AppDataHolder.USER_PROFILE_LIST = mEmployees;
                // Listeners read the list from AppDataHolder, which is set just above, so this
                // call must stay after it.
                responseListener.onResult("DOWN", "Load");
            }
        } catch (Exception e) {
            responseListener.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.DEBUG)
                Log.e(TAG, e.toString());

            FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag+" "+response));
        }
        if (AppConfig.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    public void serverRequest(ResponseListener listener, String url, final Map<String, String> mapParam) {
        // Each call replaces the shared listener and request_tag, so a reply goes to the latest
        // caller.
        this.responseListener = listener;

        // make a request
        Request<String> jsonObjectRequest = new ApiRequest(url, mapParam, this, this);

        if (AppConfig.DEBUG)
            Log.e(TAG, url.toString() + mapParam.toString());

        request_tag = url.toString() + mapParam.toString();
        // 300000 ms timeout, one retry at 600000 ms because the multiplier is 1.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1));

        // Adding request to request queue
        mRequestQueue.add(jsonObjectRequest);
    }


}
