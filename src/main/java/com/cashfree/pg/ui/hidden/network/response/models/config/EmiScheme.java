/*
 * Holds one EMI plan's numbers, parsed from a scheme object.
 */
package com.cashfree.pg.ui.hidden.network.response.models.config;

import com.cashfree.pg.base.logger.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class EmiScheme {

    private int code;
    private int months;
    private double emiAmount;
    private double minimumAmount;
    private int emiPlan;
    private double interest;

    public void parse(JSONObject response) {
        try {
            // totalAmount is stored in minimumAmount. A missing key stops parsing there and the
            // remaining fields stay 0: with no months key, months, emiAmount, interest and emiPlan
            // all stay 0.
            this.code = response.getInt("paymentCode");
            this.minimumAmount = response.getDouble("totalAmount");
            this.months = response.getInt("months");
            this.emiAmount = response.getDouble("emiAmount");
            this.interest = response.getDouble("interest");
            this.emiPlan = response.getInt("emiPlan");
        } catch (JSONException e) {
            AppLogger.getInstance().logError("Scheme", e.getMessage());
        }
    }
}
