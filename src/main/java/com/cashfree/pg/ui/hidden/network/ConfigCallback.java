/*
 * Gets a config fetch's outcome: a parsed ConfigResponse, or an error response that may be null.
 */
package com.cashfree.pg.ui.hidden.network;

import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.hidden.network.response.models.ConfigResponse;

public interface ConfigCallback {
    void onError(CFErrorResponse errorResponse);
    void onSuccess(ConfigResponse configResponse);
}
