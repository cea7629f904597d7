/*
 * Wallet and Paypal keep their mixed case, so valueOf matches those two names only with that exact
 * spelling.
 */
package com.cashfree.pg.ui.hidden.utils;

/** Mode names of the payment settings, spelled as the gateway sends them. */
public enum PaymentModeType {
    UPI, DEBIT_CARD, CREDIT_CARD, PREPAID_CARD, CORPORATE_CREDIT_CARD, CREDIT_CARD_EMI, DEBIT_CARD_EMI, Wallet, NET_BANKING,
    Paypal, PAY_LATER
}
