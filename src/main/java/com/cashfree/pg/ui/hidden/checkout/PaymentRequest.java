/*
 * Carries one payment method chosen in the checkout and turns it into the JSON object that the pay
 * call sends. The mode is fixed when the object is built. The other fields are filled one by one
 * through setters before toJSON runs, and any field left unset is kept out of the JSON.
 */
package com.cashfree.pg.ui.hidden.checkout;

import com.cashfree.pg.base.JsonSerializable;
import com.cashfree.pg.core.api.state.PaymentMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment method a section asks the checkout to pay with.
 */
public class PaymentRequest implements JsonSerializable {
    /**
     * Final and set only by the constructor, so every request has a mode and toJSON can always
     * write it.
     */
    private final PaymentMode mode;
    private String id;
    private String icon;
    private String name;
    private int code;
    private String imageUrl;
    private String phone;
    private String nick;
    private boolean savePaymentMethod;

    public PaymentRequest(PaymentMode mode) {
        this.mode = mode;
    }

    public PaymentMode getMode() {
        return mode;
    }

    /** The UPI app id or VPA (UPI), or the wallet's nick. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSavePaymentMethod(boolean savePaymentMethod) {
        this.savePaymentMethod = savePaymentMethod;
    }

    /** The payment method as the gateway's pay call takes it (icons stay out). */
    @Override
    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        try {
            // mode and save are always written; save is false unless setSavePaymentMethod(true)
            // ran first.
            o.put("mode", mode.name()).put("save", savePaymentMethod);
            if (id != null) o.put("id", id);
            if (name != null) o.put("name", name);
            // code is a primitive int, so 0 stands for unset and is left out the same way a null
            // string is.
            if (code != 0) o.put("code", code);
            if (phone != null) o.put("phone", phone);
            if (nick != null) o.put("nick", nick);
        } catch (JSONException e) {
            // Keys are fixed and values plain: not reached.
        }
        return o;
    }
}
