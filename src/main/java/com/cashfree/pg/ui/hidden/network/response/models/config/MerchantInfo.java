/*
 * Holds the merchant's display name and logo, read from the merchantInfo object.
 */
package com.cashfree.pg.ui.hidden.network.response.models.config;

import com.cashfree.pg.base.logger.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantInfo {

    public String merchantName;
    public String merchantLogo;

    public void parse(JSONObject response) {
        try {
            // All four keys are read in this order and must be present: a missing merchantId
            // leaves both name and logo null, and a missing merchantEmail leaves only the logo
            // null.
            String merchantId = response.getString("merchantId");
            merchantName = response.getString("merchantName");
            String merchantMail = response.getString("merchantEmail");
            merchantLogo = response.getString("merchantLogo");
        } catch (JSONException e) {
            AppLogger.getInstance().logError("MerchantInfo", e.getMessage());
        }
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public String getMerchantName() {
        return merchantName;
    }
}
