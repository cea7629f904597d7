/*
 * Contract for payment sections that report and change their expanded state.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

public abstract class ExpandablePaymentView {
    public abstract boolean isExpanded();

    public abstract void expand();
}
