package com.melbevio.ekosettlement.model;

public class EkoSettlementItem {
}
