package com.melbevio.ekosettlement.model;

import com.melbevio.settlement.model.SettlementItem;

/**
 * One Eko settlement bank account (AppDataHolder.ekoSettlementItems).
 */
public class EkoSettlementItem extends SettlementItem {
}
