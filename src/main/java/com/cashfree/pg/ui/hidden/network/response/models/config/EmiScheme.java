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

    /**
     * Fields are read in order, and a failure leaves the later ones at 0. minimumAmount comes from
     * the "totalAmount" key.
     */
    public void parse(JSONObject response) {
        try {
            this.code = response.d("paymentCode");
            this.minimumAmount = response.c("totalAmount");
            this.months = response.d("months");
            this.emiAmount = response.c("emiAmount");
            this.interest = response.c("interest");
            this.emiPlan = response.d("emiPlan");
        } catch (JSONException e) {
            AppLogger.getInstance().logError("Scheme", e.getMessage());
        }
    }
}
