/*
 * Checked exception that the gateway service throws when setup or input is invalid.
 */
package com.cashfree.pg.core.api.exception;

public class CFException extends Exception {
    private static final long serialVersionUID = 1L;

    public CFException(String message) {
        super(message);
    }
}
