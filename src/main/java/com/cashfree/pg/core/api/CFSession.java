/*
 * Describes the order a checkout pays: environment, order token and order id. It is built through
 * CFSessionBuilder, because the constructor is package-private.
 */
package com.cashfree.pg.core.api;

/**
 * The order to pay: its id, the order token the gateway issued for it and the gateway environment.
 */
public class CFSession {
    public enum Environment {
        SANDBOX, PRODUCTION
    }

    private final Environment environment;
    private final String token;
    private final String orderId;

    CFSession(Environment environment, String token, String orderId) {
        this.environment = environment;
        this.token = token;
        this.orderId = orderId;
    }

    /**
     * doPayment uses this value's name() for the request id and for analytics, e.g. SANDBOX gives
     * request ids starting with "s".
     */
    public Environment getCFEnvironment() {
        return environment;
    }

    public String getToken() {
        return token;
    }

    public String getOrderId() {
        return orderId;
    }

    public static class CFSessionBuilder {
        /**
         * SANDBOX unless setEnvironment is called; token and order id stay null until set, and
         * doPayment rejects a session that lacks either.
         */
        private Environment environment = Environment.SANDBOX;
        private String token;
        private String orderId;

        public CFSessionBuilder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public CFSessionBuilder setOrderToken(String token) {
            this.token = token;
            return this;
        }

        public CFSessionBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        /**
         * Nothing is checked here: build accepts null fields and leaves validation to doPayment.
         */
        public CFSession build() {
            return new CFSession(environment, token, orderId);
        }
    }
}
