/*
 * Holds an address record as four strings (city, street, username and name), each read and written
 * through a plain getter and setter pair with no checks. Each field carries Gson's Expose
 * annotation, so a Gson built to skip unannotated fields still reads and writes all four.
 */
package com.melbevio.model;

public class Address extends BaseModel{
    /**
     * All fields start null and are exposed to Gson.
     */
    @com.google.gson.annotations.Expose
    public String city = null;
    @com.google.gson.annotations.Expose
    public String street = null;
    @com.google.gson.annotations.Expose
    public String username = null;
    @com.google.gson.annotations.Expose
    public String name = null;

    public String getCity() {
        return city;
    }
    public String getStreet() {
        return street;
    }
    public String getUsername() {
        return username;
    }
    public String getName() {
        return name;
    }

    public void setCity(String city) {
        this.city = city;
    }
    public void setStreet(String street) {
        this.street = street;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public void setName(String name) {
        this.name = name;
    }

}
