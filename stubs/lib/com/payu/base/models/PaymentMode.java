// Stand-in for the PayU CheckoutPro SDK (in.payu:payu-checkout-pro), which no registry here serves.
package com.payu.base.models;

/** One payment option (type and name) in the checkout's order. */
public class PaymentMode {
    public final PaymentType type;
    public final String name;

    public PaymentMode(PaymentType type, String name) {
        this.type = type;
        this.name = name;
    }
}
