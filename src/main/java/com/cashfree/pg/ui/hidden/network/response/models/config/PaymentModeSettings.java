/*
 * Works out which payment modes the checkout may show. parse reads two lists. The order's
 * comma-separated paymentModes string becomes CFPaymentModes through parseModes and toPaymentMode.
 * The paymentSettings.enabledModes array is kept as PaymentModeType values, and
 * resolveEnabledModes maps it separately; nothing here combines the two.
 */
package com.cashfree.pg.ui.hidden.network.response.models.config;

import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.CARD;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.EMI;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.NB;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.PAYPAL;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.UPI;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.WALLET;

import com.cashfree.pg.base.logger.AppLogger;
import com.cashfree.pg.base.util.StringUtils;
import com.cashfree.pg.ui.api.CFPaymentComponent;
import com.cashfree.pg.ui.hidden.utils.PaymentModeCode;
import com.cashfree.pg.ui.hidden.utils.PaymentModeType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PaymentModeSettings {

    /**
     * Stays this empty set, not the defaults, when parse fails before parseModes runs, for example
     * when there is no paymentSettings object.
     */
    public HashSet<CFPaymentComponent.CFPaymentModes> paymentModes = new HashSet<>();
    /**
     * Immutable until parse swaps in a fresh ArrayList; keeps duplicates if the array repeats a
     * mode.
     */
    public List<PaymentModeType> enabledModes = Collections.emptyList();

    public final HashSet<CFPaymentComponent.CFPaymentModes> parseModes(String component) {

        HashSet<CFPaymentComponent.CFPaymentModes> modes = new HashSet<>();

        // Null or empty means no restriction, and all seven default modes are returned.
        if (component == null || StringUtils.isEmpty(component)) {
            return defaultModes();
        }

        String[] paymentModes = component.split(",");

        // Reached for input such as ",": split drops trailing empty parts and returns zero
        // strings, so the defaults are used.
        if (paymentModes.length == 0) return defaultModes();

        for (String mode : paymentModes) {
            try {
                // Entries are not trimmed: "cc,nb" gives {CARD, NB}, but " nb" fails valueOf and
                // is logged and skipped. If every entry fails or maps to null, the result is an
                // empty set, not the defaults.
                CFPaymentComponent.CFPaymentModes cfPaymentModes = toPaymentMode(PaymentModeCode.valueOf(mode));
                if (cfPaymentModes != null) {
                    modes.add(cfPaymentModes);
                }
            } catch (Exception e) {
                AppLogger.getInstance().logError("EnabledModes", e.getMessage());
            }
        }
        return modes;
    }

    /**
     * The four card codes all become CARD, and codes not listed return null. EMI and WALLET never
     * come from this mapping, only from defaultModes.
     */
    public final CFPaymentComponent.CFPaymentModes toPaymentMode(PaymentModeCode paymentCode) {
        switch (paymentCode) {
            case cc:
            case dc:
            case ccc:
            case ppc:
                return CFPaymentComponent.CFPaymentModes.CARD;
            case nb:
                return CFPaymentComponent.CFPaymentModes.NB;
            case upi:
                return CFPaymentComponent.CFPaymentModes.UPI;
            case paypal:
                return CFPaymentComponent.CFPaymentModes.PAYPAL;
            case paylater:
                return CFPaymentComponent.CFPaymentModes.PAY_LATER;
            default:
                return null;
        }
    }

    public final HashSet<CFPaymentComponent.CFPaymentModes> defaultModes() {
        HashSet<CFPaymentComponent.CFPaymentModes> paymentComponentModes = new HashSet<>();
        paymentComponentModes.add(CARD);
        paymentComponentModes.add(EMI);
        paymentComponentModes.add(UPI);
        paymentComponentModes.add(NB);
        paymentComponentModes.add(WALLET);
        paymentComponentModes.add(CFPaymentComponent.CFPaymentModes.PAY_LATER);
        paymentComponentModes.add(PAYPAL);
        return paymentComponentModes;
    }

    public HashSet<CFPaymentComponent.CFPaymentModes> resolveEnabledModes() {
        HashSet<CFPaymentComponent.CFPaymentModes> modes = new HashSet<>();
        // Builds a fresh set from the current enabledModes on each call: [DEBIT_CARD,
        // CREDIT_CARD_EMI] gives {CARD, EMI}, and an empty list gives an empty set.
        if (enabledModes.contains(PaymentModeType.UPI)) {
            modes.add(UPI);
        }
        if (enabledModes.contains(PaymentModeType.DEBIT_CARD) || enabledModes.contains(PaymentModeType.CREDIT_CARD) || enabledModes.contains(PaymentModeType.PREPAID_CARD)
                || enabledModes.contains(PaymentModeType.CORPORATE_CREDIT_CARD)) {
            modes.add(CARD);
        }
        if (enabledModes.contains(PaymentModeType.CREDIT_CARD_EMI) || enabledModes.contains(PaymentModeType.DEBIT_CARD_EMI)) {
            modes.add(EMI);
        }
        if (enabledModes.contains(PaymentModeType.Wallet)) {
            modes.add(WALLET);
        }
        if (enabledModes.contains(PaymentModeType.NET_BANKING)) {
            modes.add(NB);
        }

        if (enabledModes.contains(PaymentModeType.Paypal)) {
            modes.add(PAYPAL);
        }

        if (enabledModes.contains(PaymentModeType.PAY_LATER)) {
            modes.add(CFPaymentComponent.CFPaymentModes.PAY_LATER);
        }

        return modes;
    }

    public void parse(JSONObject response) {
        // Reset first, so each parse starts empty and a failure below keeps only the entries added
        // before it.
        enabledModes = new ArrayList<>();
        try {
            JSONObject paymentSettings = response.getJSONObject("paymentSettings");
            JSONObject orderDetails = response.getJSONObject("orderDetails");

            // paymentSettings and orderDetails are both fetched before this, so if either is
            // missing, paymentModes is left unparsed.
            paymentModes = parseModes(orderDetails.getString("paymentModes"));
            JSONArray enabledModesArray = paymentSettings.getJSONArray("enabledModes");
            for (int i = 0; i < enabledModesArray.length(); i++) {
                try {
                    // Each entry fails on its own: an unknown name is logged and the loop
                    // continues.
                    enabledModes.add(PaymentModeType.valueOf(enabledModesArray.getString(i)));
                } catch (Exception e) {
                    AppLogger.getInstance().logError("EnabledModes", e.getMessage());
                }
            }

        } catch (Exception e) {
            AppLogger.getInstance().logError("EnabledModes", e.getMessage());
        }
    }

    public HashSet<CFPaymentComponent.CFPaymentModes> getPaymentModes() {
        return paymentModes;
    }
}
