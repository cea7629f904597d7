package com.cashfree.pg.ui;

import com.melbevio.R;

/** The checkout's drawables that code picks. */
public final class DrawableIds {
    private DrawableIds() {
    }

    public static final int cf_ic_bank_placeholder = R.drawable.cf_ic_bank_placeholder;
    public static final int cf_ic_wallet = R.drawable.cf_ic_wallet;
    public static final int cf_ic_pay_later = R.drawable.cf_ic_pay_later;
    public static final int cf_ic_visa = R.drawable.cf_ic_visa;
    public static final int cf_ic_mastercard = R.drawable.cf_ic_mastercard;
    public static final int cf_ic_amex = R.drawable.cf_ic_amex;
    public static final int cf_ic_rupay = R.drawable.cf_ic_rupay;
}
