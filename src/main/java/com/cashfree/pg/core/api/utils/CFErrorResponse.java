/*
 * Immutable pair handed to onPaymentFailure; CFUtil.getResponseFromError builds it from a gateway
 * error object and fills defaults for missing keys.
 */
package com.cashfree.pg.core.api.utils;

/**
 * Why a checkout ended without payment: a short message and a description.
 */
public class CFErrorResponse {
    private final String message;
    private final String description;

    public CFErrorResponse(String message, String description) {
        this.message = message;
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }
}
