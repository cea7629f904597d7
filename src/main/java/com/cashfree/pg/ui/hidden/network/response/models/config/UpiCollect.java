/*
 * Holds two UPI flags, both true unless the config JSON sets them otherwise.
 */
package com.cashfree.pg.ui.hidden.network.response.models.config;

import com.cashfree.pg.base.logger.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpiCollect {

    public boolean upiActive = true;
    public boolean collectEnabled = true;

    public void parse(JSONObject response) {
        try {
            JSONObject paymentSettings = response.getJSONObject("paymentSettings");
            JSONObject paymentModes = paymentSettings.getJSONObject("paymentModes");
            // Read from the top level of the response, not from paymentSettings. If it is missing,
            // the UPI array below is never read and upiActive stays true.
            collectEnabled = response.getBoolean("isCollectEnabled");

            JSONArray upiJson = paymentModes.getJSONArray("UPI");
            // Only the first UPI entry counts; an empty array leaves upiActive unchanged.
            if (upiJson.length() > 0) {
                JSONObject upi = upiJson.getJSONObject(0);
                upiActive = upi.getBoolean("isActive");
            }

        } catch (JSONException e) {
            AppLogger.getInstance().logError("PaymentModes", e.getMessage());
        }
    }

    public boolean isUpiActive() {
        return upiActive;
    }

    public boolean isCollectEnabled() {
        return collectEnabled;
    }
}
