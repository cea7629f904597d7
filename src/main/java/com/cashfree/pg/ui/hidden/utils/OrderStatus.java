/*
 * The states an order can take: active, paid or expired.
 */
package com.cashfree.pg.ui.hidden.utils;

public enum OrderStatus {
    ACTIVE, PAID, EXPIRED
}
