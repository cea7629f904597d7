package com.melbevio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Does not extend BaseModel, so it is not Serializable.
 */
public class ServiceCategory {
    public String categoryCode;
    public String categoryName;
    /**
     * Starts as an empty list. setItems replaces the reference and may leave it null.
     */
    public List<com.melbevio.model.ServiceItem> items = new ArrayList<com.melbevio.model.ServiceItem>();

    /**
     * Set on its own, not derived from items.size(), so the two can differ.
     */
    public int itemCount;

    public List<ServiceItem> getItems() {
        return items;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    /**
     * Same value as getItemCount: the category's item count ("providerscount"). Readers use it to
     * advance a running index over the items.
     */
    public int getEndIndex() {
        return itemCount;
    }

    /**
     * Same value as getCategoryName.
     */
    public String getName() {
        return categoryName;
    }

    /**
     * Size of the items list, or 0 when it is null. Unlike getEndIndex it is counted, not set.
     */
    public int getSize() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<ServiceItem> items) {
        this.items = items;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }
}
