package com.melbevio.listener;

/**
 * Receives an order request's status and message.
 */
public interface RequestListener {
    void onStatus(String status, String message);
}
