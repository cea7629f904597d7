/*
 * Fetches a user list through the shared Volley queue, parses the reply's top-level JSON array
 * into UserInfo objects and publishes them in AppDataHolder.userInfos before reporting USER with
 * Load. sendRequest stores the listener and lastRequest on the singleton, then queues the request;
 * Volley calls onResponse or onErrorResponse on this object. A failed parse or a request error
 * leaves the previously published list untouched.
 */
package com.melbevio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.UserInfo;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches the user list, stores it in AppDataHolder.userInfos and reports to the listener set by the
 * latest sendRequest.
 */
public class UserListRequester implements Response.Listener<String>, Response.ErrorListener {


    public String lastRequest = "blank";
    public static final String TAG = UserListRequester.class.getSimpleName();
    public com.android.volley.RequestQueue requestQueue;
    public ResponseListener listener;
    public static UserListRequester instance;
    /**
     * Rebuilt with every reply and published only after the loop finishes, so readers of
     * AppDataHolder never see a half-built list.
     */
    public List<UserInfo> users;
    public UserListRequester(Context context){
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }


    /**
     * Creates the instance on the first call only; later calls return it and ignore their context.
     */
    public static UserListRequester getInstance(Context context){
        if (instance == null){
            instance = new UserListRequester(context);
            new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error){

        try {
            // A body means the server answered; 404, 500, 503 and 504 map to specific AppConfig
            // messages, and any other code maps to the server-error text.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                NetworkResponse networkResponse = error.networkResponse;
                int responseCode = 0;
                if (networkResponse != null) {
                    responseCode = error.networkResponse.statusCode;
                }
                if (responseCode == 404) {
                    listener.onResult("ERROR", AppConfig.messageNotFound);
                } else if (responseCode == 500) {
                    listener.onResult("ERROR", AppConfig.messageGenericError);
                } else if (responseCode == 503) {
                    listener.onResult("ERROR", AppConfig.messageMaintenance);
                } else if (responseCode == 504) {
                    listener.onResult("ERROR", AppConfig.messageGatewayTimeout);
                } else {
                    listener.onResult("ERROR", AppConfig.messageServerError);
                }
                if (AppConfig.isDebugBuild) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        // Recorded for every error, together with the most recent request text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response){

        try {
            users = new ArrayList<UserInfo>();
            // These three bodies count as no data, and AppDataHolder.userInfos keeps its previous
            // list.
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            }

            else {
                // An object body throws here and is reported as ERROR. Each element needs
                // username, name, balance and userid, and one missing key abandons the whole list.
                org.json.JSONArray jsonArray = new org.json.JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {

                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    UserInfo user = new UserInfo();
                    user.setUsername(jsonObject.getString("username"));
                    user.setName(jsonObject.getString("name"));
                    user.setBalance(jsonObject.getString("balance"));
                    user.setUserId(jsonObject.getString("userid"));
                    users.add(user);
                }
                // A body such as "[ ]" is not one of the empty texts checked above, so it
                // publishes an empty list and still reports USER with Load.
                AppDataHolder.userInfos = users;
                listener.onResult("USER", "Load");
            }
        }catch(Exception ex) {
            listener.onResult("ERROR", "Something wrong happening!!");

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConfig.isDebugBuild) {

                Log.e(TAG, ex.toString());
            }
        }

        if (AppConfig.isDebugBuild) {

            Log.e(TAG, "Response  :: "+response);
        }
    }




    public void sendRequest(ResponseListener listener, String url,	final Map<String, String> params) {
        // Replaced by each call, so a pending reply to an earlier request reaches this newer
        // listener.
        this.listener=listener;
        Request<String> request = new ApiRequest(url,params ,this , this);
        if(AppConfig.isDebugBuild)
        {
            Log.e(TAG, url.toString()+params.toString());

        }
        lastRequest = url.toString()+params.toString();
        // Allows one retry: 300000 ms for the first attempt, then 600000 ms once the 1.0
        // multiplier adds the current timeout.
        request.setRetryPolicy((new com.android.volley.DefaultRetryPolicy(
                300000,
                1,
                1.0F)));

        requestQueue.add(request);
    }


}
