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
