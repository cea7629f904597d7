/*
 * A DialogListener whose one callback takes three strings: skuId, imeiNumber and latitude.
 */
package com.melbevio.listener;

public interface RefreshListener extends DialogListener {
    void onRefreshRequested(String skuId, String imeiNumber, String latitude);
}
