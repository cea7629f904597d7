// Stand-in for the PayU CheckoutPro SDK (in.payu:payu-checkout-pro), which no registry here serves.
package com.payu.base.models;

/** An error the checkout reports. */
public class ErrorResponse {
    private final String errorMessage;

    public ErrorResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
