/*
 * One callback receives the chosen transaction as a ComplainDetail; no view or position is passed.
 */
package com.melbevio.listener;

import com.melbevio.model.ComplainDetail;

/**
 * Told when a listed transaction is chosen.
 */
public interface ApiListener {
    void onItemClicked(ComplainDetail complainDetail);
}
