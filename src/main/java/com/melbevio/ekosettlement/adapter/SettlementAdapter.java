/*
 * Adds nothing to the base settlement adapter but a constructor that takes EkoSettlementItem rows
 * and passes them straight on.
 */
package com.melbevio.ekosettlement.adapter;

import android.content.Context;

import com.melbevio.ekosettlement.model.EkoSettlementItem;

import java.util.List;

/**
 * The settlement account list of the Eko settlement screen.
 */
public class SettlementAdapter extends com.melbevio.settlement.adapter.SettlementAdapter {
    public SettlementAdapter(Context context, List<EkoSettlementItem> items) {
        super(context, items);
    }
}
