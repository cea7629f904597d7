/*
 * Immutable holder of the session, payment component and theme, which the checkout activity
 * obtains from CFPaymentGatewayService. The constructor is package-private, so callers build it
 * through the nested builder. The builder starts with a component that allows every mode and a
 * default theme, and a null passed to the mode or theme setter keeps that default.
 */
package com.cashfree.pg.ui.api;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;

/**
 * What the drop checkout is asked to do: the session to pay, the modes to offer and the theme.
 */
public class CFDropCheckoutPayment {
    private final CFSession session;
    private final CFPaymentComponent component;
    private final CFTheme theme;

    CFDropCheckoutPayment(CFSession session, CFPaymentComponent component, CFTheme theme) {
        this.session = session;
        this.component = component;
        this.theme = theme;
    }

    public CFSession getCfSession() {
        return session;
    }

    public CFPaymentComponent getCfPaymentComponent() {
        return component;
    }

    public CFTheme getTheme() {
        return theme;
    }

    public static class CFDropCheckoutPaymentBuilder {
        private CFSession session;
        /**
         * An empty component builder yields all modes, so a caller who never sets modes gets every
         * one.
         */
        private CFPaymentComponent component = new CFPaymentComponent.CFPaymentComponentBuilder().build();
        private CFTheme theme = new CFTheme.CFThemeBuilder().build();

        public CFDropCheckoutPaymentBuilder setSession(CFSession session) {
            this.session = session;
            return this;
        }

        public CFDropCheckoutPaymentBuilder setCFUIPaymentModes(CFPaymentComponent component) {
            // Ignoring null keeps the non-null invariant that the activity relies on when it calls
            // getEnabledModes.
            if (component != null) this.component = component;
            return this;
        }

        public CFDropCheckoutPaymentBuilder setCFNativeCheckoutUITheme(CFTheme theme) {
            if (theme != null) this.theme = theme;
            return this;
        }

        /**
         * Does no validation: the session stays null if setSession was never called.
         */
        public CFDropCheckoutPayment build() {
            return new CFDropCheckoutPayment(session, component, theme);
        }
    }
}
