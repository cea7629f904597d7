/*
 * Holds one settlement account as five strings filled by fill from a reply row, mapping
 * "accountno" to accountNumber and "bank" to bankName.
 */
package com.melbevio.settlement.model;

import org.json.JSONObject;

/**
 * One settlement bank account of the user (AppDataHolder.settlementItems).
 */
public class SettlementItem {
    public String id;
    public String accountNumber;
    public String ifsc;
    public String bankName;
    public String status;

    /** Fills the item from a row of the settlement accounts reply and returns it. */
    public static <T extends SettlementItem> T fill(T item, JSONObject row) throws Exception {
        // Each getString throws if its key is missing, leaving the fields set so far in place.
        item.id = row.getString("id");
        item.accountNumber = row.getString("accountno");
        item.ifsc = row.getString("ifsc");
        item.bankName = row.getString("bank");
        item.status = row.getString("status");
        return item;
    }
}
