/*
 * Callbacks fired when a payment section's options are shown or hidden, by mode.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import com.cashfree.pg.core.api.state.PaymentMode;

public interface PaymentModeListener {
    void onOptionsShown(PaymentMode paymentMode);

    void onOptionsHidden(PaymentMode paymentMode);
}
