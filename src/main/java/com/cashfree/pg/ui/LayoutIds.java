package com.cashfree.pg.ui;

import com.melbevio.R;

/** The checkout's layouts. */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int cf_activity_checkout = R.layout.cf_activity_checkout;
    public static final int cf_item_nb_option = R.layout.cf_item_nb_option;
    public static final int cf_item_paylater_option = R.layout.cf_item_paylater_option;
    public static final int cf_item_payment_mode_card = R.layout.cf_item_payment_mode_card;
    public static final int cf_item_payment_mode_nb = R.layout.cf_item_payment_mode_nb;
    public static final int cf_item_payment_mode_paylater = R.layout.cf_item_payment_mode_paylater;
    public static final int cf_item_payment_mode_upi = R.layout.cf_item_payment_mode_upi;
    public static final int cf_item_payment_mode_wallet = R.layout.cf_item_payment_mode_wallet;
    public static final int cf_item_upi_option = R.layout.cf_item_upi_option;
    public static final int cf_item_wallet_option = R.layout.cf_item_wallet_option;
}
