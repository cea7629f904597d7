/*
 * Holds two sets of Gson-exposed strings: personal profile data (names, contact details, birth
 * date, address parts and user id) and the fields of one transaction row. Every field starts null.
 * Several transaction setters are named after reply keys rather than the fields they fill. For
 * example, setAmt stores into amount, setMn into number and setProvidername into provider, so
 * searching by field name alone misses them.
 */
package com.melbevio.model;

public class UserProfile extends BaseModel {

    @com.google.gson.annotations.Expose
    public String firstName = null;
    @com.google.gson.annotations.Expose
    public String email = null;
    @com.google.gson.annotations.Expose
    public String phone = null;
    @com.google.gson.annotations.Expose
    public String gender = null;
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
    @com.google.gson.annotations.Expose
    public String pincode = null;
    @com.google.gson.annotations.Expose
    public String userId = null;
    /**
     * Transaction fields, filled by TransactionListManager from the reply keys username, uname,
     * providername, providertype, mn, status, amt, amountcharged, optranid, tranid, reqid and
     * timestamp, and read by TransactionListAdapter.
     */
    @com.google.gson.annotations.Expose
    public String username = null;
    /**
     * Kept separate from username; it has a setter but no getter, so it is read only through the
     * public field.
     */
    @com.google.gson.annotations.Expose
    public String uname = null;
    @com.google.gson.annotations.Expose
    public String provider = null;
    @com.google.gson.annotations.Expose
    public String type = null;
    @com.google.gson.annotations.Expose
    public String number = null;
    @com.google.gson.annotations.Expose
    public String status = null;
    @com.google.gson.annotations.Expose
    public String amount = null;
    @com.google.gson.annotations.Expose
    public String amountCharged = null;
    @com.google.gson.annotations.Expose
    public String opTxnId = null;
    @com.google.gson.annotations.Expose
    public String txnId = null;
    @com.google.gson.annotations.Expose
    public String reqId = null;
    @com.google.gson.annotations.Expose
    public String timestamp = null;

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
    public String getUsername() {
        return username;
    }
    public String getProvider() {
        return provider;
    }
    public String getType() {
        return type;
    }
    public String getNumber() {
        return number;
    }
    public String getStatus() {
        return status;
    }
    public String getAmount() {
        return amount;
    }
    public String getAmountCharged() {
        return amountCharged;
    }
    public String getOpTxnId() {
        return opTxnId;
    }
    public String getTxnId() {
        return txnId;
    }
    public String getReqId() {
        return reqId;
    }
    public String getTimestamp() {
        return timestamp;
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
    public void setUsername(String username) {
        this.username = username;
    }
    public void setUname(String uname) {
        this.uname = uname;
    }
    /**
     * The lower-case c matches the reply key amountcharged rather than the field name;
     * getAmountCharged reads it back.
     */
    public void setAmountcharged(String amountCharged) {
        this.amountCharged = amountCharged;
    }
    /**
     * Reply key mn maps to the number field; there is no setNumber, so getNumber returns whatever
     * this stored.
     */
    public void setMn(String number) {
        this.number = number;
    }
    /**
     * Reply key amt maps to amount, which is separate from amountCharged above.
     */
    public void setAmt(String amount) {
        this.amount = amount;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * Reply key providername fills the field named provider, read by getProvider.
     */
    public void setProvidername(String provider) {
        this.provider = provider;
    }
    /**
     * Reply key providertype fills the field named type, read by getType.
     */
    public void setProvidertype(String type) {
        this.type = type;
    }
    /**
     * Reply key optranid fills opTxnId, which is distinct from txnId set by setTranid.
     */
    public void setOptranid(String opTxnId) {
        this.opTxnId = opTxnId;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    /**
     * Reply key reqid fills reqId; the lower-case i is the only difference from the field name.
     */
    public void setReqid(String reqId) {
        this.reqId = reqId;
    }
    /**
     * Reply key tranid fills txnId, read by getTxnId.
     */
    public void setTranid(String txnId) {
        this.txnId = txnId;
    }

    // The value is not stored.
    public void setMiddleName(String middleName) {}

}
