/*
 * Groups the payment mode settings and the per-mode option lists, both parsed from the whole
 * config response.
 */
package com.cashfree.pg.ui.hidden.network.response.models.config;

import org.json.JSONObject;

public class PaymentConfig {

    public PaymentModeSettings paymentModeSettings;
    public PaymentModes paymentModes;

    public void parse(JSONObject response) {
        // Both parts are created fresh on each parse and catch their own JSON errors.
        paymentModeSettings = new PaymentModeSettings();
        paymentModeSettings.parse(response);
        paymentModes = new PaymentModes();
        paymentModes.parse(response);
    }

    public PaymentModeSettings getPaymentModeSettings() {
        return paymentModeSettings;
    }

    public PaymentModes getPaymentModes() {
        return paymentModes;
    }
}
