/*
 * Fetches the user profile and hands it to the listener as a compact JSON string of four name
 * fields. sendRequest routes replies through lambdas that put that call's listener and requestKey
 * back before delegating to onResponse or onErrorResponse. onResponse expects statuscode and
 * status, and on SUCCESS a data object whose fields are copied into a Gson JsonObject. Errors get
 * a message by HTTP status and a Crashlytics record, as in the sibling request classes.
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
import com.google.gson.JsonObject;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import org.json.JSONObject;

import java.util.Map;

public class UserProfileRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = UserProfileRequest.class.getSimpleName();
    /**
     * Filled once by getInstance and shared by all callers.
     */
    public static UserProfileRequest instance = null;
    public RequestQueue requestQueue;
    /**
     * Written by sendRequest and again by each callback lambda just before it delegates.
     */
    public ResponseListener listener;
    /**
     * Crashlytics label, restored per call by the lambdas so a report names the call it belongs
     * to.
     */
    public String requestKey = "blank";

    public UserProfileRequest(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls ignore context and return the first instance.
     */
    public static UserProfileRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UserProfileRequest(context);
            // An AppSession is constructed only with the first instance and not kept.
            new AppSession(context);
        }
        return instance;
    }

    /**
     * Crashlytics records every error, tagged with the request's requestKey. The listener is told
     * "ERROR" with a message picked by HTTP status, or, with no response, to check the connection.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorCode = (error != null) ? error.networkResponse.statusCode : 0;
                // Only 404, 500, 503 and 504 have their own message; a 502, for example, gets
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
            } else {
                listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // An exception while choosing a message still ends in a server-error result.
            listener.onResult("ERROR", AppConfig.messageServerError);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject resp = new JSONObject(response);
            // Also checks "{}", which parses as an empty object and so reaches this "ELSE" branch.
            if(response.equals("null") || response.equals("") || response.equals("[]") || response.equals("{}")) {
                listener.onResult("ELSE", "Server not Responding!");
            }
            else {
                // getString throws when statuscode or status is missing, ending in the catch with
                // "ERROR".
                String statuscode = resp.getString("statuscode");
                String  status = resp.getString("status");
                if (statuscode.equals("SUCCESS")) {

                    // SUCCESS without a data key reports code "201" instead of a profile.
                    if(resp.has("data")){
                        // data is read as text and parsed again, so it must hold a JSON object;
                        // otherwise the catch reports "ERROR".
                        JSONObject user = new JSONObject(resp.getString("data"));

                        // Each of the four fields falls back to "" when absent, so a partial
                        // profile still succeeds.
                        String userName = user.has("username")?
                                user.getString("username"):"";

                        String firstName = user.has("firstname")?
                                user.getString("firstname"):"";

                        String lastName = user.has("lastname")?
                                user.getString("lastname"):"";

                        String outletName = user.has("outletname")?
                                user.getString("outletname"):"";

                        // Gson keeps insertion order, so firstname Ana and username ana1 give
                        // {"firstname":"Ana","lastname":"","username":"ana1","outletname":""}.
                        JsonObject json = new JsonObject();
                        json.addProperty("firstname",firstName);
                        json.addProperty("lastname",lastName);
                        json.addProperty("username",userName);
                        json.addProperty("outletname",outletName);

                        // Code "200" marks a parsed profile; the message carries the JSON text
                        // built above.
                        listener.onResult("200", json.toString());
                    }else{
                        listener.onResult("201", "Server not Responding!");
                    }
                } else {
                    // Any other statuscode, FAILED included, is passed through with the server's
                    // status text.
                    listener.onResult(statuscode, status);
                }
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

    /**
     * Sets the shared listener and requestKey; each request puts its own back before its callback
     * runs, so a response still in flight reaches its own caller.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> param){
        this.listener = listener;
        this.requestKey = url.toString() + param.toString();
        // Copied to a local so each lambda restores this call's key, not whatever a later
        // sendRequest leaves in the field.
        final String key = requestKey;
        Request<String> apiRequest = new ApiRequest(url, param,
                response -> { this.listener = listener; requestKey = key; onResponse(response); },
                error -> { this.listener = listener; requestKey = key; onErrorResponse(error); });
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, url.toString() + param.toString());
        }
        // Zero retries with a 0f multiplier give a single attempt of up to 300000 ms, where the
        // sibling classes allow one retry.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        requestQueue.add(apiRequest);
    }
}
