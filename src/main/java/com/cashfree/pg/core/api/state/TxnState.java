/*
 * Plain constants without fields; compare them by identity or in a switch.
 */
package com.cashfree.pg.core.api.state;

/** Payment status of an order as the gateway's recon reports it. */
public enum TxnState {
    SUCCESS, PENDING, FAILED
}
