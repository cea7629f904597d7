/*
 * Styles a MaterialButton in one static call, using colour lists keyed on the enabled state and a
 * label showing the currency and the amount to two decimals.
 */
package com.cashfree.pg.ui.hidden.checkout.subview;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.ui.hidden.network.response.models.config.OrderDetails;
import com.google.android.material.button.MaterialButton;

import java.util.Locale;

/**
 * Gives a pay button the theme's colours (grey while disabled) and the order's amount as text.
 */
public final class ButtonStyler {
    private ButtonStyler() {
    }

    public static void apply(MaterialButton button, OrderDetails order, CFTheme theme) {
        // The enabled state comes first and ColorStateList takes the first state that matches, so
        // index 0 colours apply when the button is enabled and index 1 colours otherwise.
        int[][] states = {new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}};
        button.setBackgroundTintList(new ColorStateList(states, new int[]{Color.parseColor(theme.getButtonBackgroundColor()), Color.LTGRAY}));
        button.setTextColor(new ColorStateList(states, new int[]{Color.parseColor(theme.getButtonTextColor()), Color.DKGRAY}));
        // INR shows as the rupee sign and any other currency as its code, so 100.5 INR reads "Pay
        // ₹ 100.50". Locale.ENGLISH keeps the decimal separator a dot.
        button.setText(String.format(Locale.ENGLISH, "Pay %s %.2f", "INR".equals(order.getCurrency()) ? "₹" : order.getCurrency(),
                order.getAmount()));
    }
}
