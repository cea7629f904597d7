/*
 * Runs the UsingUPIActivity add-money flow with only a different order-making URL and screen
 * title. Payment, status check and balance refresh are all inherited.
 */
package com.melbevio.usingupi.activity;

import com.melbevio.R;
import com.melbevio.config.AppConfig;

/**
 * Adds money by UPI through a Cashfree order (home tile 903); otherwise as UsingUPIActivity.
 */
public class UsingUPICashFreeActivity extends UsingUPIActivity {

    @Override
    protected String orderUrl() {
        return AppConfig.generateCashfreeOrderUrl;
    }

    @Override
    protected int titleRes() {
        return R.string.upi_add_money_cashfree;
    }
}
