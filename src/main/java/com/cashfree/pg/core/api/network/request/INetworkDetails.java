/*
 * Callers implement both methods; the interface holds no state or defaults of its own.
 */
package com.cashfree.pg.core.api.network.request;

import java.util.Map;

/**
 * What a request needs from its caller: the headers to send and whether the network is up.
 */
public interface INetworkDetails {
    Map<String, String> getDefaultHeaders();

    boolean isNetworkConnected();
}
