package com.melbevio.settlement.model;

public class SettlementItem {
}
