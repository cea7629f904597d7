package com.melbevio.model;

public class ContactInfo extends BaseModel{
    /**
     * Only mobile and email are stored and exposed to Gson. A name or address passed to the
     * setters never reaches any getter.
     */
    @com.google.gson.annotations.Expose
    public String mobile;
    @com.google.gson.annotations.Expose
    public String email;

    /**
     * Get Mobile Number of Contact of the complain
     * @return mobile number
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * Get email id of contact of user
     * @return email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Set the mobile number
     * @param mobile Mobile number for complain
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * set the email of the user
     * @param email of the user account
     */
    public void setEmail(String email) {
        this.email = email;
    }

    // The following setters do not store their values.
    public void setName(String name) {}

    public void setAddress(String address) {}
}
