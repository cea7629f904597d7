/*
 * The constants are lowercase, so valueOf matches the codes exactly as they are written.
 */
package com.cashfree.pg.ui.hidden.utils;

/** The codes of an order's comma-separated paymentModes list. */
public enum PaymentModeCode {
    cc, dc, ccc, ppc, nb, upi, paypal, paylater
}
