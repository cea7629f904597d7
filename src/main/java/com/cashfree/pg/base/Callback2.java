package com.cashfree.pg.base;

/**
 * A one-value result callback.
 */
public interface Callback2<T> {
    void onResult(T result);
}
