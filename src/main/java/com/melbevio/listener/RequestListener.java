/*
 * Implementers handle only onStatus: the default onResult passes the tag as the status and the
 * value as the message.
 */
package com.melbevio.listener;

/**
 * Receives an order request's status and message: a ResponseListener under the name PayuMActivity
 * implements.
 */
public interface RequestListener extends ResponseListener {
    void onStatus(String status, String message);

    @Override
    default void onResult(String tag, String value) {
        onStatus(tag, value);
    }
}
