/*
 * Maps each card network to its front drawable resource id; UNKNOWN has none.
 */
package com.cashfree.pg.ui.hidden.utils;

import com.cashfree.pg.ui.R;

/** Card networks told apart by the number's first digits. */
public enum CardBrand {
    VISA(R.drawable.cf_ic_visa),
    MASTERCARD(R.drawable.cf_ic_mastercard),
    AMEX(R.drawable.cf_ic_amex),
    RUPAY(R.drawable.cf_ic_rupay),
    UNKNOWN(null);

    /**
     * Integer rather than int so that UNKNOWN can hold null, which means callers must check for
     * null before using the value as a resource id.
     */
    private final Integer frontResource;

    CardBrand(Integer frontResource) {
        this.frontResource = frontResource;
    }

    /** The brand's drawable, or null when the brand is not known. */
    public Integer getFrontResource() {
        return frontResource;
    }
}
