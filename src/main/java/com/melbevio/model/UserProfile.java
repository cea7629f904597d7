package com.melbevio.model;

public class UserProfile extends BaseModel {

    /**
     * All fields start null and are exposed to Gson. JSON keys that are absent leave them null.
     */
    @com.google.gson.annotations.Expose
    public String firstName = null;
    @com.google.gson.annotations.Expose
    public String email = null;
    @com.google.gson.annotations.Expose
    public String phone = null;
    @com.google.gson.annotations.Expose
    public String gender = null;
    /**
     * The date of birth is raw text with no enforced format.
     */
    @com.google.gson.annotations.Expose
    public String dob = null;
    @com.google.gson.annotations.Expose
    public String address = null;
    @com.google.gson.annotations.Expose
    public String city = null;
    @com.google.gson.annotations.Expose
    public String state = null;
    @com.google.gson.annotations.Expose
    public String lastName = null;
    /**
     * The pincode is kept as a string so leading zeros survive.
     */
    @com.google.gson.annotations.Expose
    public String pincode = null;
    @com.google.gson.annotations.Expose
    public String userId = null;

    public String getFirstName() {
        return firstName;
    }
    public String getEmail() {
        return email;
    }
    public String getLastName() {
        return lastName;
    }
    public String getDob() {
        return dob;
    }
    public String getAddress() {
        return address;
    }
    public String getCity() {
        return city;
    }
    public String getState() {
        return state;
    }
    public String getPhone() {
        return phone;
    }
    public String getGender() {
        return gender;
    }
    public String getPincode() {
        return pincode;
    }
    public String getUserId() {
        return userId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    public void setDob(String dob) {
        this.dob = dob;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setState(String state) {
        this.state = state;
    }
    /**
     * The phone number is stored as given, with no normalisation or format check.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    // The value is not stored.
    public void setMiddleName(String middleName) {}

}
