/*
 * Implemented by the merchant and passed to setCheckoutCallback; CFPaymentGatewayService calls one
 * of the two methods when a checkout ends.
 */
package com.cashfree.pg.core.api.callback;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

/**
 * Result of a checkout, called on the main thread. onPaymentVerify means the gateway reports the
 * order paid; the merchant's server confirms it.
 */
public interface CFCheckoutResponseCallback {
    void onPaymentVerify(String orderID);

    void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderID);
}
