/*
 * Holds the recon result: the order id and the transaction state parsed from the recon JSON.
 */
package com.cashfree.pg.ui.hidden.network.response.models;

import com.cashfree.pg.base.logger.AppLogger;
import com.cashfree.pg.core.api.state.TxnState;

import org.json.JSONException;
import org.json.JSONObject;

public class ReconResponse {

    public String orderId;
    public TxnState status;

    public static ReconResponse parse(JSONObject orderDetails) {
        ReconResponse response = new ReconResponse();
        response.populate(orderDetails);
        return response;
    }

    public void populate(JSONObject response) {
        try {
            orderId = response.getString("orderId");
            String transactionId = response.getString("transactionId");
            // txStatus must spell a TxnState constant exactly. A missing key is only logged and
            // leaves status null, possibly with orderId set. An unmatched value throws
            // IllegalArgumentException, which this catch does not take.
            status = TxnState.valueOf(response.getString("txStatus"));
        } catch (JSONException e) {
            AppLogger.getInstance().logError("ReconResponse", e.getMessage());
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public TxnState getStatus() {
        return status;
    }
}
