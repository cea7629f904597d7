/*
 * One callback gets the session, the payment info, the request's tag and the raw reply text.
 */
package com.melbevio.listener;

import com.melbevio.appsession.AppSession;
import com.melbevio.model.PaymentInfo;

/**
 * Told when the stored balances may have changed.
 */
public interface BalUpdateListener {
    void onBalanceUpdate(AppSession session, PaymentInfo info, String tag, String response);
}
