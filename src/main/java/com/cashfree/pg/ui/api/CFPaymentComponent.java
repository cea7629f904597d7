/*
 * Holds the payment modes a caller allows. The builder collects them in an EnumSet, and build
 * copies that set and wraps the copy as unmodifiable, so later add calls never change a component
 * that was already built.
 */
package com.cashfree.pg.ui.api;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The payment modes the merchant wants the checkout to offer; none added means all.
 */
public class CFPaymentComponent {
    public enum CFPaymentModes {
        CARD, EMI, NB, PAYPAL, UPI, WALLET, PAY_LATER
    }

    private final Set<CFPaymentModes> modes;

    CFPaymentComponent(Set<CFPaymentModes> modes) {
        this.modes = Collections.unmodifiableSet(modes);
    }

    public Set<CFPaymentModes> getEnabledModes() {
        return modes;
    }

    public static class CFPaymentComponentBuilder {
        private final EnumSet<CFPaymentModes> modes = EnumSet.noneOf(CFPaymentModes.class);

        public CFPaymentComponentBuilder add(CFPaymentModes mode) {
            // A duplicate is ignored, and a null mode makes the EnumSet throw
            // NullPointerException.
            modes.add(mode);
            return this;
        }

        public CFPaymentComponent build() {
            // For example, add(UPI).add(CARD) gives {CARD, UPI}, and no add at all gives all seven
            // modes.
            return new CFPaymentComponent(modes.isEmpty() ? EnumSet.allOf(CFPaymentModes.class) : EnumSet.copyOf(modes));
        }
    }
}
