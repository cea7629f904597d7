package com.melbevio.appsession;

import android.content.Context;
import android.content.SharedPreferences;

import com.melbevio.model.SelectOption;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * The stored session: every field of the profile and service-status replies, balances, flags,
 * tokens and offers, kept in one SharedPreferences file. A value never stored reads as "".
 */
public class AppSession {
    public static final String PREFS = "melbevio_session";
    public final SharedPreferences prefs;

    public AppSession(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /** Stores each field of a JSON object reply under its own name; other text is ignored. */
    public void storeFields(String body) {
        try {
            JSONObject object = new JSONObject(body);
            SharedPreferences.Editor editor = prefs.edit();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                editor.putString(key, object.isNull(key) ? "" : object.get(key).toString());
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveSession(String body) {
        storeFields(body);
    }

    public void saveResponse(String body) {
        storeFields(body);
    }

    public void saveOffer(String enable, String title, String content) {
        put("enableoffer", enable);
        put("offertitle", title);
        put("offercontent", content);
    }

    public void savePaymentModes(List<SelectOption> modes) {
        JSONArray array = new JSONArray();
        try {
            for (SelectOption mode : modes) {
                array.put(new JSONObject().put("id", mode.getOptionId()).put("paymentmode", mode.getOptionName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        put("paymentmodes", array.toString());
    }

    public void saveBalance(String balance) {
        put("balance", balance);
    }

    public void saveDmrBalance(String balance) {
        put("dmrbalance", balance);
    }

    public void saveFcmToken(String token) {
        put("fcmtoken", token);
    }

    public void saveNotificationSpeech(String speech) {
        put("notificationspeech", speech);
    }

    public void saveLocation(String latLong) {
        put("location", latLong);
    }

    public void saveCustomerId(String customerId) {
        put("customerid", customerId);
    }

    public void saveCustomerDetails(String balance, String name, String state, String idType, String customerId, String stateDesc, String currency, String mobile) {
        put("customerbalance", balance);
        put("customername", name);
        put("customerstate", state);
        put("customeridtype", idType);
        put("customerid", customerId);
        put("customerstatedesc", stateDesc);
        put("customercurrency", currency);
        put("customermobile", mobile);
    }

    public void setSessionID(String sessionId) {
        put("sessionid", sessionId);
    }

    public String getUserId() {
        return get("userid");
    }

    public String getApiToken() {
        return get("apitoken");
    }

    public String getSessionToken() {
        return get("sessiontoken");
    }

    public String isTtsEnabled() {
        return get("enabletts");
    }

    public String getLanguage() {
        String language = get("language");
        return language.isEmpty() ? "en-IN" : language;
    }

    // recharge
    public String getBalance() {
        return get("balance");
    }

    public void setBalance(String balance) {
        put("balance", balance);
    }

    public String getMarqueeText() {
        return get("notice");
    }

    public String getCustomerId() {
        return get("customerid");
    }

    public String getUserName() {
        return get("username");
    }

    // reports
    public String getBaseUrl() {
        return get("baseurl");
    }

    public String getImageBaseUrl() {
        return get("imagebaseurl");
    }

    public String getImagePath() {
        return get("imagepath");
    }

    /** The icon of a commission group, by the group's icon name ("prepaid", "dth", ...). */
    public int getProviderIconResId(String name) {
        String key = name == null ? "" : name.toLowerCase(java.util.Locale.ROOT);
        if (key.contains("prepaid") || key.contains("postpaid") || key.contains("mobile")) return com.melbevio.R.drawable.comm_mobile;
        if (key.contains("dth")) return com.melbevio.R.drawable.comm_dth;
        return com.melbevio.R.drawable.comm_other;
    }

    // dealer panel and fund requests
    public String isDebitEnabled() {
        return get("isDebitEnabled");
    }

    // wallet top-up
    public String getUsername() {
        return get("username");
    }

    public String getPassword() {
        return get("password");
    }

    public String getSessionId() {
        return get("sessiontoken");
    }

    public String getDeviceId() {
        return get("deviceid");
    }

    public String getDeviceToken() {
        return get("fcmtoken");
    }

    public String getFirstName() {
        return get("firstname");
    }

    public String getLastName() {
        return get("lastname");
    }

    public String getEmail() {
        return get("email");
    }

    public String getMobileNumber() {
        return get("mobile");
    }

    public String getPayuKey() {
        return get("payukey");
    }

    public String getPayuSalt() {
        return get("payusalt");
    }

    // wallet top-up: Cashfree add money
    public String getMainWalletEnabled() {
        return get("mainwalletenabled");
    }

    public String getDmrWalletEnabled() {
        return get("dmrwalletenabled");
    }

    public String getMinAmount() {
        return get("minamount");
    }

    public String getMaxAmount() {
        return get("maxamount");
    }
}
