/*
 * Plain constants without fields; name() and ordinal() are their only data.
 */
package com.cashfree.pg.core.api.state;

public enum PaymentMode {
    UPI_COLLECT, UPI_INTENT, QR_CODE, CARD, NET_BANKING, WALLET, PAY_LATER
}
