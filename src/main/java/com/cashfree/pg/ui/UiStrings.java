package com.cashfree.pg.ui;

import com.melbevio.R;

/** The checkout's texts that code reads. */
public final class UiStrings {
    private UiStrings() {
    }

    /** A string-array. */
    public static final int cf_upi_priority_apps = R.array.cf_upi_priority_apps;
    public static final int cf_no_modes = R.string.cf_no_modes;
    public static final int cf_choose_app = R.string.cf_choose_app;
    public static final int cf_choose_bank = R.string.cf_choose_bank;
}
