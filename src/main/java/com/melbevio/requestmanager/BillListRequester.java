/*
 * Fetches a list of bills through the shared Volley queue, parses each entry of the reply's data
 * array into a BillRecord and publishes the list in AppDataHolder.billRecords before telling the
 * listener. sendRequest clears the shared list, stores the listener and lastRequest on the
 * singleton, then queues the request; Volley later calls onResponse or onErrorResponse on this
 * same object. Because listener and lastRequest are single fields, a second sendRequest issued
 * before the first reply arrives sends that reply to the newer listener.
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
import com.melbevio.model.BillRecord;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches bill records. Replies with success "true" and with "false" both carry a data array, and
 * either is stored in AppDataHolder.billRecords.
 */
public class BillListRequester implements Response.Listener<String>, Response.ErrorListener {


    public String lastRequest = "blank";
    public static final String TAG = BillListRequester.class.getSimpleName();
   public com.android.volley.RequestQueue requestQueue;
   /**
    * Replaced by each sendRequest; whichever listener was set last receives the next callback.
    */
   public ResponseListener listener;
   public static BillListRequester instance;
   /**
    * Rebuilt at the start of every onResponse and filled entry by entry; it becomes the shared
    * list only after the whole array parses.
    */
   public List<BillRecord> bills;

    public BillListRequester(Context context){
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }



    /**
     * Creates the instance on the first call only; later calls return it and ignore their context.
     */
    public static BillListRequester getInstance(Context context){
        if (instance == null){
            instance = new BillListRequester(context);
            new AppSession(context);
        }
        return instance;
    }

    /**
     * After an error, AppDataHolder.billRecords stays null because sendRequest cleared it. Errors
     * without a body tell the listener to check the connection.
     */
    @Override
    public void onErrorResponse(VolleyError error){

        try {
            // A body means the server answered, so its status code picks the message: 404 not
            // found, 500 generic error, 503 maintenance, 504 gateway timeout, and any other code
            // gets the server-error text.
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
            } else {
                listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
            }
        } catch (Exception ex) {
            // Reached if a listener call throws; the listener is then sent the server-error
            // message, and the Crashlytics record below still runs.
            ex.printStackTrace();
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        // Recorded for every error, with or without a body, together with the most recent request
        // text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response){

        try {
            bills = new ArrayList<BillRecord>();
            // An empty body reports "BILL" with the text "null", and AppDataHolder.billRecords stays
            // null.
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("BILL", "null");
            }

            else {
                org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                // Android's getString coerces non-string values, so success sent as JSON true or
                // as the string "true" both match; a missing success key throws, and the reply is
                // reported as ERROR.
                String responseType = jsonObject.getString("success");
               if(responseType.equals("true")) {



                   // Every entry must carry all ten keys read below; one missing key throws
                   // JSONException, which abandons the whole list and not only that entry.
                   org.json.JSONArray jsonArray = jsonObject.getJSONArray("data");

                   for (int i = 0; i < jsonArray.length(); i++) {

                       org.json.JSONObject dataJObject = jsonArray.getJSONObject(i);

                       BillRecord bill = new BillRecord();
                       //primary fields
                       bill.setDueDate(dataJObject.getString("dueDate"));
                       bill.setBillAmount(dataJObject.getString("billAmount"));
                       bill.setStatusMessage(dataJObject.getString("statusMessage"));

                       bill.setAcceptPayment(dataJObject.getString("acceptPayment"));
                       bill.setAcceptPartPay(dataJObject.getString("acceptPartPay"));
                       bill.setMaxBillAmount(dataJObject.getString("maxBillAmount"));

                       //customer info
                       bill.setCustomerName(dataJObject.getString("customername"));
                       bill.setBillNumber(dataJObject.getString("billnumber"));
                       bill.setBillDate(dataJObject.getString("billdate"));
                       bill.setBillPeriod(dataJObject.getString("billperiod"));
                       bills.add(bill);
                    }
               }
               else if(responseType.equals("false")) {



                   // Parsed exactly like the true branch; a caller tells the two apart only by the
                   // result text passed to onResult.
                   org.json.JSONArray jsonArray = jsonObject.getJSONArray("data");

                   for (int i = 0; i < jsonArray.length(); i++) {

                       org.json.JSONObject dataJObject = jsonArray.getJSONObject(i);

                       BillRecord bill = new BillRecord();
                       //primary fields
                       bill.setDueDate(dataJObject.getString("dueDate"));
                       bill.setBillAmount(dataJObject.getString("billAmount"));
                       bill.setStatusMessage(dataJObject.getString("statusMessage"));

                       bill.setAcceptPayment(dataJObject.getString("acceptPayment"));
                       bill.setAcceptPartPay(dataJObject.getString("acceptPartPay"));
                       bill.setMaxBillAmount(dataJObject.getString("maxBillAmount"));

                       //customer info
                       bill.setCustomerName(dataJObject.getString("customername"));
                       bill.setBillNumber(dataJObject.getString("billnumber"));
                       bill.setBillDate(dataJObject.getString("billdate"));
                       bill.setBillPeriod(dataJObject.getString("billperiod"));
                       bills.add(bill);
                   }


               }
                // Assigned only once every entry has parsed. If parsing fails, AppDataHolder.billRecords
                // stays null.
                AppDataHolder.billRecords = bills;
                // The result text is the raw success value, so a reply with success "pending"
                // skips both branches, stores an empty list and reports onResult("BILL",
                // "pending").
                listener.onResult("BILL", responseType);
            }
        }catch(Exception ex) {
            // Any parse failure ends here, including a non-JSON body or a data value that is not
            // an array.
            listener.onResult("ERROR", "Something wrong happening!!");

            if (AppConfig.isDebugBuild) {

                Log.e(TAG, ex.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }

        if (AppConfig.isDebugBuild) {

            Log.e(TAG, "Response  :: "+response);
        }
    }




    public void sendRequest(ResponseListener listener, String url,	final Map<String, String> params) {
        // Cleared first so that readers of AppDataHolder.billRecords see null until this request's reply
        // has been parsed.
        AppDataHolder.billRecords = null;
        this.listener=listener;
        // This object serves as both the success listener and the error listener, so the two
        // callbacks above handle every reply to this request.
        Request<String> request = new ApiRequest(url,params ,this , this);
        if(AppConfig.isDebugBuild)
        {
            Log.e(TAG, url.toString()+params.toString());

        }
        lastRequest = url.toString()+params.toString();
        // Five minutes for the first try, then one retry whose timeout becomes 600000 ms under the
        // 1.0 multiplier, so a reply can take about fifteen minutes in total.
        request.setRetryPolicy((new com.android.volley.DefaultRetryPolicy(
                300000,
                1,
                1.0F)));


        requestQueue.add(request);
    }


}
