/*
 * Holds a contact's name, address and email as three Gson-exposed strings with no defaults, so
 * each starts null until set. Phone, city and pincode have setters but no fields or getters, so a
 * serialized contact never includes them.
 */
package com.melbevio.model;

public class ContactDetails extends BaseModel{

    @com.google.gson.annotations.Expose
    public String name;
    @com.google.gson.annotations.Expose
    public String address;
    @com.google.gson.annotations.Expose
    public String email;


    public String getName() {
    return name;
    }


    public String getAddress() {
        return address;
    }


    public String getEmail() {
        return email;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setAddress(String address) {
        this.address = address;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    // The following setters do not store their values.
    public void setPhone(String phone) {}

    public void setCity(String city) {}

    public void setPincode(String pincode) {}

}
