/*
 * Holds a label and a value. The only constructor takes both, so the "None" field defaults are
 * always overwritten at construction, even by null.
 */
package com.melbevio.model;

public class OptionItem extends BaseModel {

    @com.google.gson.annotations.Expose
    public String label = "None";
    @com.google.gson.annotations.Expose
    public String value = "None";

    public OptionItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

}
