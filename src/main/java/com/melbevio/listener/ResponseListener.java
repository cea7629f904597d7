/*
 * Implemented by screens such as MoneyIPayActivity, which branch on the tag's text.
 */
package com.melbevio.listener;

/**
 * Receives a request manager's result: a tag naming the outcome and its text.
 */
public interface ResponseListener {
    void onResult(String tag, String value);
}
