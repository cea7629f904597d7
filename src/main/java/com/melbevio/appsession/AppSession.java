/*
 * Wraps one private SharedPreferences file as a string key-value store for the session. Every
 * getter is a thin read through get, which returns "" for a missing key, and every single-value
 * setter writes through put, which commits at once. Whole replies go through storeFields, which
 * writes each top-level JSON field under its own name. The getters below therefore find a value
 * only when their key matches a field name of a stored reply or a key written by a setter. Several
 * getters read the same key, and the flag getters return the raw stored text, not a boolean.
 */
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
    /**
     * The file every instance opens; changing this name leaves everything stored under the old
     * name unread.
     */
    public static final String PREFS = "melbevio_session";
    public final SharedPreferences prefs;

    public AppSession(Context context) {
        // The application context is taken, so holding an AppSession does not keep the calling
        // activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        // Because a missing key and a stored empty string both read as "", callers cannot tell
        // "never stored" from "stored empty".
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        // commit writes synchronously on the calling thread. Each put is its own commit, so
        // setters that store several keys write the file once per key.
        prefs.edit().putString(key, value).commit();
    }

    /** Stores each field of a JSON object reply under its own name; other text is ignored. */
    public void storeFields(String body) {
        try {
            // A body that is not a JSON object (an array, plain text or null) throws here and
            // nothing is stored.
            JSONObject object = new JSONObject(body);
            // One editor collects all fields, so a reply is written in a single commit; an
            // exception inside the loop skips the commit and stores none of them.
            SharedPreferences.Editor editor = prefs.edit();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // A JSON null is stored as "", the same as a missing key. Numbers, booleans and
                // nested values are stored as their text, e.g.
                // {"balance":12.5,"isDmrEnabled":true} stores "12.5" and "true". Keys absent from
                // the reply keep their old values.
                editor.putString(key, object.isNull(key) ? "" : object.get(key).toString());
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same behaviour as saveResponse, so fields of a session reply and of any other reply with the
     * same name overwrite each other.
     */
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
                // Each mode becomes {"id":…, "paymentmode":…}. If one throws, the modes added so
                // far are still stored as a shorter list.
                array.put(new JSONObject().put("id", mode.getOptionId()).put("paymentmode", mode.getOptionName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored as the text of a JSON array under "paymentmodes"; an empty list stores "[]".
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

    /**
     * Eight separate commits; "customerid" is the same key that saveCustomerId writes and
     * getCustomerId reads.
     */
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

    /**
     * Returns the stored text as it is, e.g. "true" or "1", and "" when nothing was stored.
     */
    public String isTtsEnabled() {
        return get("enabletts");
    }

    public String getLanguage() {
        String language = get("language");
        // Both a missing key and a stored "" give "en-IN"; any other stored text is returned
        // unchanged.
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
        // A null name becomes "" and ends at comm_other. Lowercasing with Locale.ROOT keeps the
        // matching the same whatever the device language is.
        String key = name == null ? "" : name.toLowerCase(java.util.Locale.ROOT);
        // Matches substrings and checks in order, so "Prepaid Mobile" gets comm_mobile, and a name
        // holding both "dth" and "mobile" also gets comm_mobile.
        if (key.contains("prepaid") || key.contains("postpaid") || key.contains("mobile")) return com.melbevio.R.drawable.comm_mobile;
        if (key.contains("dth")) return com.melbevio.R.drawable.comm_dth;
        // Any name matching none of the words, including null, gets this icon.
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

    /**
     * Reads "sessiontoken", the same key as getSessionToken.
     */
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

    // start path: login, home screen (session fields under the names the backend sends them)
    public void setDefaultCredentials(String key, String value, String secret) {
        // Three separate commits, one per key.
        put("defaultkey", key);
        put("defaultvalue", value);
        put("defaultsecret", secret);
    }

    public String getDefaultLocation() { return get("defaultlocation"); }
    public String getDefaultDeviceId() { return get("defaultdeviceid"); }
    public String getDefaultLocale() { return get("defaultlocale"); }
    public String getDefaultTimezone() { return get("defaulttimezone"); }
    public void setRemoteValue1(String value) { put("remotevalue1", value); }
    public void setRemoteValue2(String value) { put("remotevalue2", value); }
    public void setRemoteValue3(String value) { put("remotevalue3", value); }
    public void setRemoteValue4(String value) { put("remotevalue4", value); }
    public void setRemoteValue5(String value) { put("remotevalue5", value); }
    public void setRemoteValue6(String value) { put("remotevalue6", value); }

    /** True once all six remote config values are stored (none empty). */
    public boolean isConfigFetched() {
        // Returns false as soon as one value is "", e.g. remotevalue1 to remotevalue5 stored and
        // remotevalue6 missing gives false; a value stored as "" also counts as not fetched.
        for (int i = 1; i <= 6; i++) if (get("remotevalue" + i).isEmpty()) return false;
        return true;
    }

    public void setInstallationId(String id) { put("installationid", id); }
    public void setLoginId(String loginId) { put("loginid", loginId); }
    public String getDeviceSuffix() { return get("devicesuffix"); }
    public String getUsernameMode() { return get("usernamemode"); }
    public String getIpAddress() { return get("ipaddress"); }
    public String getLocation() { return get("location"); }
    public String getRegistrationId() { return get("fcmtoken"); }
    public String getAccountActive() { return get("accountactive"); }
    public String getProfileComplete() { return get("profilecomplete"); }
    public String getKycComplete() { return get("kyccomplete"); }
    public String getOffersFlag() { return get("enableoffer"); }
    public String getOffersTitle() { return get("offertitle"); }
    public String getOffersContent() { return get("offercontent"); }
    public String getProfileImageName() { return get("profileimage"); }
    public String getOutletName() { return get("outletname"); }
    public String getDmrEnabledFlag() { return get("isDmrEnabled"); }
    public String getMainBalance() { return get("balance"); }
    public String getDmrBalance() { return get("dmrbalance"); }
    /** The password the login screen remembers (stored by the login request). */
    public String getPendingAction() { return get("pendingaction"); }

    /** A pending action runs once: it is cleared when handled. */
    public void handlePendingAction(String action) {
        // Clears only when the given action equals the stored one, so a different action leaves
        // the pending one in place. A null action throws here.
        if (action.equals(getPendingAction())) put("pendingaction", "");
    }

    public String getChatMessage() { return get("chatmessage"); }
    public String getNoticeText() { return get("notice"); }

    /** Logout keeps the state, overwrites both tokens, so the stored ones stop being sent, and drops the user's offer. */
    public void resetSession(String state, String apiToken, String sessionToken) {
        // Each of the three puts commits on its own, and no other key is removed, so fields such
        // as userid and balance stay stored.
        put("sessionstate", state);
        put("apitoken", apiToken);
        put("sessiontoken", sessionToken);
        // Blanks the three offer keys, so getOffersFlag, getOffersTitle and getOffersContent read
        // "" afterwards.
        saveOffer("", "", "");
    }

    public String getSessionState() { return get("sessionstate"); }
    public String getUserRole() { return get("role"); }
    public String getUserPath() { return get("userpath"); }
    public String getReferralCode() { return get("referralcode"); }
    public String getShareText() { return get("sharetext"); }
    public String getKycStatus() { return get("kycstatus"); }

    /** The payment gateways the service status enables, a comma-separated list. */
    public boolean isPaymentGatewayEnabled(String gateway) {
        // Splits on commas with any spaces around them and compares exactly and case-sensitively,
        // e.g. "upi , card" gives ["upi","card"], so "card" matches but "Card" and "car" do not.
        return java.util.Arrays.asList(get("paymentgateways").split("\\s*,\\s*")).contains(gateway);
    }

    public String isAddMoneyEnabled() { return get("isAddMoneyEnabled"); }
    public String isCashfreeUpiEnabled() { return get("isCashfreeUpiEnabled"); }
    public String isOffersEnabled() { return get("isOffersEnabled"); }
    public String isMobileRechargeEnabled() { return get("isMobileRechargeEnabled"); }
    public String isDthEnabled() { return get("isDthEnabled"); }
    public String isCableTvEnabled() { return get("isCableTvEnabled"); }
    public String isFastagEnabled() { return get("isFastagEnabled"); }
    public String isDatacardEnabled() { return get("isDatacardEnabled"); }
    public String isWalletEnabled() { return get("isWalletEnabled"); }
    public String isPostpaidEnabled() { return get("isPostpaidEnabled"); }
    public String isLandlineEnabled() { return get("isLandlineEnabled"); }
    public String isBroadbandEnabled() { return get("isBroadbandEnabled"); }
    public String isElectricityEnabled() { return get("isElectricityEnabled"); }
    public String isGasEnabled() { return get("isGasEnabled"); }
    public String isLpgEnabled() { return get("isLpgEnabled"); }
    public String isWaterEnabled() { return get("isWaterEnabled"); }
    public String isInsuranceEnabled() { return get("isInsuranceEnabled"); }
    public String isLoanEnabled() { return get("isLoanEnabled"); }
    public String isHealthInsuranceEnabled() { return get("isHealthInsuranceEnabled"); }
    public String isLifeInsuranceEnabled() { return get("isLifeInsuranceEnabled"); }
    public String isMunicipalServicesEnabled() { return get("isMunicipalServicesEnabled"); }
    public String isMunicipalTaxesEnabled() { return get("isMunicipalTaxesEnabled"); }
    public String isMutualFundEnabled() { return get("isMutualFundEnabled"); }
    public String isSubscriptionFeesEnabled() { return get("isSubscriptionFeesEnabled"); }
    public String isCreditCardEnabled() { return get("isCreditCardEnabled"); }
    public String isClubsEnabled() { return get("isClubsEnabled"); }
    public String isEducationEnabled() { return get("isEducationEnabled"); }
    public String isHospitalEnabled() { return get("isHospitalEnabled"); }
    public String isHousingEnabled() { return get("isHousingEnabled"); }
    public String isCreditEnabled() { return get("isCreditEnabled"); }
    public String isMdealerListEnabled() { return get("isMdealerListEnabled"); }
    public String isDealerListEnabled() { return get("isDealerListEnabled"); }
    public String isVendorListEnabled() { return get("isVendorListEnabled"); }
    public String isUserPaymentRequestEnabled() { return get("isUserPaymentRequestEnabled"); }
    public String isKycEnabled() { return get("isKycEnabled"); }
    public String isPaymentRequestVisible() { return get("isPaymentRequestVisible"); }
    public String isPinChangeEnabled() { return get("isPinChangeEnabled"); }

    // money transfer (DMR) and settlement
    public String getLatLong() {
        // Same key as getLocation and saveLocation.
        return get("location");
    }

    public String getDmrEnabled() {
        return get("isDmrEnabled");
    }

    public String getCustomerNumber() {
        return get("customerno");
    }

    public void setCustomerNumber(String number) {
        put("customerno", number);
    }

    public String getSenderId() {
        return get("senderid");
    }

    public void setSenderId(String senderId) {
        put("senderid", senderId);
    }

    public String getAuthToken() {
        // Same key as getApiToken, so resetSession changes both.
        return get("apitoken");
    }

    /**
     * Reads "username", the same key as getUserName and getUsername.
     */
    public String getUid() {
        return get("username");
    }

    public String getUserPassword() {
        return get("password");
    }

    /**
     * Reads "ip", a different key from the "ipaddress" that getIpAddress reads.
     */
    public String getIp() {
        return get("ip");
    }

    /**
     * Same key as getRegistrationId and getDeviceToken, written by saveFcmToken.
     */
    public String getRegId() {
        return get("fcmtoken");
    }

    public String getDeviceInfo() {
        return get("deviceinfo");
    }

    // wallet top-up: Cashfree add money
    public String getMainWalletEnabled() {
        // Raw stored text like the other flags; "" when the reply had no such field.
        return get("mainwalletenabled");
    }

    public String getDmrWalletEnabled() {
        return get("dmrwalletenabled");
    }

    /**
     * Stored as text; "" when never stored, which does not parse as a number.
     */
    public String getMinAmount() {
        return get("minamount");
    }

    public String getMaxAmount() {
        return get("maxamount");
    }
}
