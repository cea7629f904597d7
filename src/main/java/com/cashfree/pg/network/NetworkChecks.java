/*
 * Connectivity probe; false makes a request report onNetworkNotConnected without sending.
 */
package com.cashfree.pg.network;

public interface NetworkChecks {
    boolean isNetworkConnected();
}
