/*
 * Describes one entry in a service list: a code, a name, a provider code, an ordered list of
 * TimeSlot options, a sort position and two flags. The options list starts empty rather than null,
 * so getOptions can be iterated on a fresh item. setOptions replaces the list reference, so
 * passing null removes that guarantee. providerCode has a setter but no getter, and the class does
 * not extend BaseModel.
 */
package com.melbevio.model;

import java.util.ArrayList;
import java.util.List;

public class ServiceItem {

    public String itemCode;
    public String itemName;
    public String providerCode;
    public List<com.melbevio.model.TimeSlot> options= new ArrayList<TimeSlot>();

    /**
     * sortOrder starts at 0, and active and mandatory start false, until their setters run.
     */
    public int sortOrder;
    public boolean active;
    public boolean mandatory;

    public String getItemName() {
        return itemName;
    }
    public String getItemCode() {
        return itemCode;
    }

    public List<TimeSlot> getOptions() {
        return options;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setOptions(List<TimeSlot> options) {
        this.options = options;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    // The value is not stored.
    public void setDescription(String description) {}
}
