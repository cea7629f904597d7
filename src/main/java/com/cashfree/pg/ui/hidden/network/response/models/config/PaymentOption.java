/*
 * Holds one selectable option of a payment mode, such as a bank or a wallet, parsed from its JSON
 * entry.
 */
package com.cashfree.pg.ui.hidden.network.response.models.config;

import com.cashfree.pg.base.logger.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOption {

    public String nick;
    public String display;
    public int code;
    public boolean active;
    /**
     * Starts as an empty string and changes only through setPaymentGroup.
     */
    public String paymentGroup = "";

    public void parse(JSONObject response) {
        try {
            // Keys are read in the order code, nick, display, isActive, paymentGroup. A missing
            // key is logged and stops parsing there, so later fields stay null, 0 or false.
            this.code = response.getInt("code");
            this.nick = response.getString("nick");
            this.display = response.getString("display");
            this.active = response.getBoolean("isActive");
            response.getString("paymentGroup");
        } catch (JSONException e) {
            AppLogger.getInstance().logError("PaymentOption", e.getMessage());
        }
    }

    public int getCode() {
        return code;
    }

    public String getDisplayName() {
        return display;
    }

    public String getNick() {
        return nick;
    }

    public String getPaymentGroup() {
        return paymentGroup;
    }

    public boolean isActive() {
        return active;
    }

    public void setPaymentGroup(String paymentGroup) {
        this.paymentGroup = paymentGroup;
    }
}
