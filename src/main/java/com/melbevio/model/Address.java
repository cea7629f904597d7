package com.melbevio.model;

public class Address extends BaseModel{
    /**
     * Both fields start null and are exposed to Gson.
     */
    @com.google.gson.annotations.Expose
    public String city = null;
    @com.google.gson.annotations.Expose
    public String street = null;

    public String getCity() {
        return city;
    }
    public String getStreet() {
        return street;
    }

    public void setCity(String city) {
        this.city = city;
    }
    public void setStreet(String street) {
        this.street = street;
    }

}
