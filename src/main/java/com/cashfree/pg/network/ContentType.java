/*
 * Content types for request bodies, each holding its Content-Type header text.
 */
package com.cashfree.pg.network;

public enum ContentType {
    APPLICATION_JSON("application/json; charset=utf-8");

    public final String value;

    ContentType(String value) {
        this.value = value;
    }
}
