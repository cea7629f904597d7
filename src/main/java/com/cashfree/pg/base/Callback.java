/*
 * Single-method interface, so callers can pass a lambda taking the result.
 */
package com.cashfree.pg.base;

/**
 * A one-value result callback.
 */
public interface Callback<T> {
    void onResult(T result);
}
