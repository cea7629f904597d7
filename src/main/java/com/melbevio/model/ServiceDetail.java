/*
 * Describes one service with six strings (id, code, title, description, image URL and price), all
 * null until set. id has a setter but no getter, so it can be stored but read only through the
 * public field. Price stays text, with no parsing or formatting.
 */
package com.melbevio.model;

public class ServiceDetail extends BaseModel {

    public String id;
    public String code;
    public String title;
    public String description;
    public String imageUrl;
    public String price;

    public String getDescription() {
        return description;
    }
    public String getTitle() {
        return title;
    }
    public String getCode() { return code; }
    public String getImageUrl() { return imageUrl; }
    public String getPrice() {
        return price;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setId(String id) {
        this.id = id;
    }

    // The value is not stored.
    public void setCategory(String category) {}
}
