// Stand-in for the PayU CheckoutPro SDK (in.payu:payu-checkout-pro), which no registry here serves.
package com.payu.base.models;

/** Payment types a checkout can list first. */
public enum PaymentType {
    /**
     * Only two of the SDK's payment types, which also include cards and net banking.
     */
    UPI, WALLET
}
