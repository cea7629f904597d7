/*
 * One callback carries the result tag, its message and the payment details when there are any.
 */
package com.melbevio.listener;

import com.melbevio.model.PaymentInfo;

/**
 * Receives a recharge result; info is null on errors.
 */
public interface ChargeListener {
    void onRechargeResult(String tag, String message, PaymentInfo info);
}
