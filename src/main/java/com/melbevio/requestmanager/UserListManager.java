/*
 * Fetches a user list and turns each element of a JSON array into an Address that carries a
 * username and a name. serverRequest stores the listener and a tag built from the URL and
 * parameters, then queues an ApiRequest with this object as both handlers. onResponse rebuilds the
 * list on every reply and hands it on only when every element parsed. Errors are mapped from HTTP
 * status to AppConfig messages and recorded to Crashlytics. One shared instance serves all
 * callers, so the newest serverRequest's listener hears every reply.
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
import com.melbevio.model.Address;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads a user list as Address objects, stores it in AppDataHolder.addresses and signals
 * "DOWNUSER".
 */
public class UserListManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = UserListManager.class.getSimpleName();
    /**
     * Created by the first getInstance call and returned to every later caller.
     */
    public static UserListManager mInstance;

    public String request_tag = "blank";
    public RequestQueue mRequestQueue;
    public ResponseListener responseListener;
    /**
     * After a successful reply this is the same list object that AppDataHolder.addresses refers
     * to; after a failed or empty reply it is a new list that is empty or partly filled.
     */
    public List<Address> mAddress;

    public UserListManager(Context context) {
        mRequestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the manager and an AppSession; later calls ignore their context.
     */
    public static UserListManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserListManager(context);
            new AppSession(context);
        }
        return mInstance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            if (error.networkResponse != null && error.networkResponse.data != null) {

                int status = 0;
                if (error != null)
                    status = error.networkResponse.statusCode;

                // 404, 500, 503 and 504 each get their own AppConfig message; any other code, for
                // example 502, gets messageServerError.
                if (status == 404) {
                    responseListener.onResult("ERROR", AppConfig.messageNotFound);
                } else if (status == 500) {
                    responseListener.onResult("ERROR", AppConfig.messageGenericError);
                } else if (status == 503) {
                    responseListener.onResult("ERROR", AppConfig.messageMaintenance);
                } else if (status == 504) {
                    responseListener.onResult("ERROR", AppConfig.messageGatewayTimeout);
                } else {
                    responseListener.onResult("ERROR", AppConfig.messageServerError);
                }

                if (AppConfig.isDebugBuild)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            responseListener.onResult("ERROR", AppConfig.messageServerError);
        }
        // Runs after the branches, so every error is recorded with the latest request's tag.
        FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            mAddress = new ArrayList<Address>();
            // Exact string match: "[ ]" with a space parses as an empty array, so an empty list is
            // stored and DOWNUSER is sent.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                responseListener.onResult("ELSE", "No Record Found User!");
            } else {
                // The body must be a JSON array of objects; anything else throws and the listener
                // hears ERROR.
                JSONArray jarray = new JSONArray(response);
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jobj = jarray.getJSONObject(i);

                    Address address = new Address();

                    // Only username and name are read, and other keys are ignored; if either one
                    // is missing the loop aborts, and AppDataHolder keeps its previous list.
                    address.setUsername(jobj.getString("username"));
                    address.setName(jobj.getString("name"));
                    mAddress.add(address);
                }
                // Published only after the whole loop, and before the listener is told, so the
                // listener sees the new list.
                AppDataHolder.addresses = mAddress;
                responseListener.onResult("DOWNUSER", "Load");
            }
        } catch (Exception e) {
            responseListener.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.isDebugBuild)
                Log.e(TAG, e.toString());

            FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag+" "+response));
        }
        if (AppConfig.isDebugBuild)
            Log.e(TAG, "Response  :: " + response);
    }

    public void serverRequest(ResponseListener listener, String url, final Map<String, String> mapParam) {
        // Each call replaces the stored listener and the tag used in Crashlytics reports.
        this.responseListener = listener;

        // make a request
        Request<String> request = new ApiRequest(url, mapParam, this, this);

        if (AppConfig.isDebugBuild)
            Log.e(TAG, url.toString() + mapParam.toString());

        request_tag = url.toString() + mapParam.toString();
        // 300000 ms for the first attempt, then one retry at 600000 ms because multiplier 1
        // doubles the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1));

        // Adding request to request queue
        mRequestQueue.add(request);
    }


}
