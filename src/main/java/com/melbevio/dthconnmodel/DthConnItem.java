/*
 * Holds one plan's four texts; the fields are final, so an item cannot change after it is built.
 */
package com.melbevio.dthconnmodel;

/**
 * One plan of a new DTH connection, from the plans reply (id, name, amount, validity).
 */
public class DthConnItem {
    public final String id, name, amount, validity;

    public DthConnItem(String id, String name, String amount, String validity) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.validity = validity;
    }
}
