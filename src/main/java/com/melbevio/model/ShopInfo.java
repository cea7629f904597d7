/*
 * Holds a shop's name, code and address as three Gson-exposed strings, each null until its setter
 * runs. The accessors pass values through unchanged, with no trimming or validation, so whatever a
 * caller stores is what Gson writes.
 */
package com.melbevio.model;

/**
 * Shop Information
 */

public class ShopInfo extends BaseModel {

    @com.google.gson.annotations.Expose
    public String shopName;
    @com.google.gson.annotations.Expose
    public String shopCode;
    @com.google.gson.annotations.Expose
    public String shopAddress;

    public String getShopName() {
        return shopName;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopCode(String shopCode) { this.shopCode = shopCode; }

    public void setShopAddress(String shopAddress) { this.shopAddress = shopAddress; }
}
