/*
 * Fetches commission data through a Volley queue and turns the reply, a JSON array of categories
 * each holding items and, for some items, slab entries, into ServiceCategory, ServiceItem and
 * TimeSlot objects published in AppDataHolder.serviceCategories. sendRequest stores the caller's
 * listener and a URL-plus-params key in instance fields, then queues the request with this object
 * as both success and error callback. onResponse and onErrorResponse read those same fields, so
 * results go to the listener of the most recent sendRequest. Failures reach the listener as
 * "ERROR" with a message and are recorded in Crashlytics together with the request key.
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
import com.melbevio.model.ServiceCategory;
import com.melbevio.model.ServiceItem;
import com.melbevio.model.TimeSlot;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommissionRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = CommissionRequestManager.class.getSimpleName();

    public RequestQueue requestQueue;
    /**
     * Created by the first getInstance call and then reused; the Context passed to any later call
     * is ignored.
     */
    public static CommissionRequestManager instance = null;
    /**
     * Overwritten by every sendRequest; both callbacks report to whatever listener is stored at
     * the moment they run.
     */
    public ResponseListener listener;
    /**
     * Holds "blank" until the first sendRequest, then the URL followed by the params map text; it
     * prefixes every Crashlytics record made here.
     */
    public String lastRequest = "blank";

    public CommissionRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static CommissionRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommissionRequestManager(context);
            // The AppSession is built only for whatever its constructor does with the Context; no
            // reference to it is kept.
            new AppSession(context);
        }
        return instance;
    }

    /**
     * 404, 500, 503 and 504 each get their own AppConfig message and any other status gets
     * messageServerError. A failure without an HTTP response, such as a timeout, tells the
     * listener to check the connection.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A response whose data is null matches neither branch, so the listener gets no call
            // and only the Crashlytics record below is made.
            if (error.networkResponse != null) {
                if (error.networkResponse.data != null) {
                    int code = 0;

                    if (error.networkResponse != null) {
                        code = error.networkResponse.statusCode;
                    }

                    // Example: a 503 reply reports messageMaintenance, while a 401 falls to the
                    // last branch and reports messageServerError.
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
            } else {
                listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
            }
        } catch (Exception e) {
            // A listener that throws while handling the first message lands here too and is then
            // called a second time with messageServerError.
            e.printStackTrace();
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        // Recorded for every error, including ones already reported to the listener, so each
        // report pairs the request key with Volley's error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * Rebuilt on each onResponse and left public; they hold the lists from the latest parse, even
     * one that failed part way.
     */
    public List<ServiceCategory> providers;
    public List<ServiceItem> providerItems;
    public List<TimeSlot> slabs;

    /**
     * Each call starts from new lists, and a failed parse leaves
     * AppDataHolder.serviceCategories as it was. "null", an empty body and "[]" count as no
     * data and report ERROR.
     */
    @Override
    public void onResponse(String response) {
        try {
            providers = new ArrayList<>();
            providerItems = new ArrayList<>();
            slabs = new ArrayList<>();

            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {

                // The response is a bare array; wrap it so it can be read as an object
                StringBuffer sb = new StringBuffer("{\"listview\":" + response + "}");
                org.json.JSONObject jsonObject = new org.json.JSONObject(sb.toString());
                // Reading the wrapper's "listview" key requires the reply to be a JSON array; an
                // object reply throws here and goes to the catch.
                org.json.JSONArray jsonArray = jsonObject.getJSONArray("listview");

                ServiceCategory category;
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Every key read below is required: getString, getInt, getBoolean and
                    // getJSONArray throw when a key is missing, and one bad entry aborts the whole
                    // reply, not just that entry.
                    org.json.JSONObject jsonCat = jsonArray.getJSONObject(i);

                    category = new ServiceCategory();
                    category.setCategoryCode(jsonCat.getString("providertype"));
                    category.setCategoryName(jsonCat.getString("icon"));
                    category.setItemCount(jsonCat.getInt("providerscount"));

                    org.json.JSONArray jArray = jsonCat.getJSONArray("data");

                    for (int j = 0; j < jArray.length(); j++) {
                        org.json.JSONObject oCommModel = jArray.getJSONObject(j);

                        ServiceItem providerItem = new ServiceItem();
                        providerItem.setItemCode(oCommModel.getString("providername"));
                        providerItem.setProviderCode(oCommModel.getString("providercode"));
                        providerItem.setActive(oCommModel.getBoolean("ispercent"));
                        providerItem.setItemName(oCommModel.getString("commission"));
                        providerItem.setMandatory(oCommModel.getBoolean("isslab"));
                        providerItem.setSortOrder(oCommModel.getInt("slabcount"));
                        // Only items whose isslab is true have their "slab" array read; for the
                        // others that key may be absent.
                        if(oCommModel.getBoolean("isslab")){
                            org.json.JSONArray jArraySlabs = oCommModel.getJSONArray("slab");
                            for (int k = 0; k< jArraySlabs.length();k++){
                                org.json.JSONObject oCommModelSlab = jArraySlabs.getJSONObject(k);
                                TimeSlot slabItem = new TimeSlot();
                                slabItem.setStartHour(oCommModelSlab.getInt("min"));
                                slabItem.setEndHour(oCommModelSlab.getInt("max"));
                                slabItem.setAvailable(oCommModelSlab.getBoolean("ispercent"));
                                slabItem.setSlotLabel(oCommModelSlab.getString("commission"));
                                slabs.add(slabItem);
                                providerItem.setOptions(slabs);
                            }
                        }
                        providerItems.add(providerItem);
                        category.setItems(providerItems);
                    }
                    providers.add(category);
                }

                // Assigned only after every category has parsed, so a reply that fails part way
                // never publishes a partial list.
                AppDataHolder.serviceCategories = providers;
                // Success carries the literal text "null" as its message; callers read the data
                // from AppDataHolder instead.
                listener.onResult("COMM","null");

            } else {
                listener.onResult("ERROR","Server not Responding!");
            }
        } catch (Exception e) {
            listener.onResult("ERROR","Something wrong happening!!");

            // The raw reply is recorded with the request key so the body that failed to parse can
            // be inspected.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConfig.isDebugBuild) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Replaces the listener and lastRequest for the whole shared instance, so a later call
     * redirects the results of any request still in flight. It also clears
     * AppDataHolder.serviceCategories before sending.
     */
    public void sendRequest(ResponseListener listener, String Url, Map<String, String> params) {
        AppDataHolder.serviceCategories = null;
        this.listener = listener;

        Request<String> stringRequest = new ApiRequest(Url, params, this, this);

        if (AppConfig.isDebugBuild) {
            Log.e(TAG, Url.toString() + params.toString());
        }
        // Example: URL "/comm" with params {id=5} gives the key "/comm{id=5}", the map's own
        // toString appended with no separator.
        lastRequest = Url.toString() + params.toString();

        // 300000 ms timeout with one retry; the multiplier of 1.0 doubles the timeout, so the
        // retry waits 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));

        requestQueue.add(stringRequest);
    }

}
