/*
 * Gets a recon fetch's outcome: a parsed ReconResponse, or a bare error.
 */
package com.cashfree.pg.ui.hidden.network;

import com.cashfree.pg.ui.hidden.network.response.models.ReconResponse;

public interface ReconCallback {
    void onError();
    void onSuccess(ReconResponse reconResponse);
}
