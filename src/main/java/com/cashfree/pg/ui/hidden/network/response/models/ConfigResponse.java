/*
 * Builds the config model from the config JSON. populate fills four parts in a fixed order: order
 * details and merchant info from their own sub-objects, then payment config and EMI details from
 * the whole response, because those read several top-level keys themselves.
 */
package com.cashfree.pg.ui.hidden.network.response.models;

import com.cashfree.pg.base.logger.AppLogger;
import com.cashfree.pg.ui.hidden.network.response.models.config.EmiDetails;
import com.cashfree.pg.ui.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.ui.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.network.response.models.config.PaymentConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponse {

    public OrderDetails orderDetails;
    public EmiDetails emiDetails;
    public MerchantInfo merchantInfo;
    public PaymentConfig paymentConfig;

    public static ConfigResponse parse(JSONObject orderDetails) {
        ConfigResponse response = new ConfigResponse();
        response.populate(orderDetails);
        return response;
    }

    public void populate(JSONObject response) {
        // A missing orderDetails or merchantInfo object ends the try early: with no merchantInfo
        // key, merchantInfo stays empty and paymentConfig and emiDetails stay null, so the getters
        // can return null. An unknown orderStatus throws IllegalArgumentException, which this
        // JSONException catch does not take.
        try {
            orderDetails = new OrderDetails();
            orderDetails.parse(response.getJSONObject("orderDetails"));

            merchantInfo = new MerchantInfo();
            merchantInfo.parse(response.getJSONObject("merchantInfo"));

            paymentConfig = new PaymentConfig();
            paymentConfig.parse(response);

            emiDetails = new EmiDetails();
            emiDetails.parse(response);

        } catch (JSONException e) {
            AppLogger.getInstance().logError("ConfigResponse", e.getMessage());
        }
    }

    public EmiDetails getEmiDetails() {
        return emiDetails;
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }
}
