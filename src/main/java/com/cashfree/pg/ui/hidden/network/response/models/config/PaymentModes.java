/*
 * Parses the per-mode option lists from paymentSettings.paymentModes. Net banking, wallet, PayPal
 * and pay-later entries become PaymentOption lists, and UPI details go to the UpiCollect object.
 * Each list is looked up by its PaymentModeType constant name, so the JSON keys must match those
 * names exactly, such as "Wallet" and "NET_BANKING".
 */
package com.cashfree.pg.ui.hidden.network.response.models.config;

import com.cashfree.pg.base.logger.AppLogger;
import com.cashfree.pg.ui.hidden.utils.PaymentModeType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PaymentModes {

    /**
     * Final and created in the constructor; parse updates it in place, so it keeps its defaults if
     * parse fails early.
     */
    public final UpiCollect upiSettings;
    public ArrayList<PaymentOption> netBankingOptions = new ArrayList<>();
    public ArrayList<PaymentOption> walletOptions = new ArrayList<>();
    public ArrayList<PaymentOption> payLaterOptions = new ArrayList<>();
    private ArrayList<PaymentOption> paypalOptions = new ArrayList<>();

    public PaymentModes() {
        netBankingOptions = new ArrayList<>();
        walletOptions = new ArrayList<>();
        payLaterOptions = new ArrayList<>();
        paypalOptions = new ArrayList<>();
        upiSettings = new UpiCollect();
    }

    public void parse(JSONObject response) {
        try {
            // Only these two lookups reach the catch below. A missing paymentSettings or
            // paymentModes leaves all lists empty and upiSettings unparsed.
            JSONObject paymentSettings = response.getJSONObject("paymentSettings");
            JSONObject paymentModes = paymentSettings.getJSONObject("paymentModes");

            // parseOptions catches its own errors, so one bad mode entry does not stop the others
            // from being parsed.
            netBankingOptions = parseOptions(PaymentModeType.NET_BANKING, paymentModes);
            walletOptions = parseOptions(PaymentModeType.Wallet, paymentModes);
            paypalOptions = parseOptions(PaymentModeType.Paypal, paymentModes);
            payLaterOptions = parseOptions(PaymentModeType.PAY_LATER, paymentModes);
            upiSettings.parse(response);

        } catch (JSONException e) {
            AppLogger.getInstance().logError("PaymentModes", e.getMessage());
        }
    }

    public ArrayList<PaymentOption> getNetBankingOptions() {
        return netBankingOptions;
    }

    public ArrayList<PaymentOption> getPayLaterOptions() {
        return payLaterOptions;
    }

    public final ArrayList<PaymentOption> parseOptions(PaymentModeType modesMapKey, JSONObject modes) {
        ArrayList<PaymentOption> paymentOptions = new ArrayList<>();
        try {
            // a null entry for this mode means no options
            if (modes.get(modesMapKey.name()) == JSONObject.NULL) return paymentOptions;
            // A missing key throws from get above, and an empty list is returned. An entry that is
            // not an object ends the loop, and the options read so far are kept.
            JSONArray optionsJson = modes.getJSONArray(modesMapKey.name());
            for (int i = 0; i < optionsJson.length(); i++) {
                PaymentOption option = new PaymentOption();
                option.parse(optionsJson.getJSONObject(i));
                paymentOptions.add(option);
            }
        } catch (JSONException e) {
            AppLogger.getInstance().logError("PaymentModes", e.getMessage());
        }
        return paymentOptions;
    }

    public UpiCollect getUpiSettings() {
        return upiSettings;
    }

    public ArrayList<PaymentOption> getWalletOptions() {
        return walletOptions;
    }
}
