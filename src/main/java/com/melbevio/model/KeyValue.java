package com.melbevio.model;

/**
 * Represents a simple key-value pair.
 */
public class KeyValue extends BaseModel{
    /**
     * Both fields start null and have no Expose annotation, so a Gson that filters on Expose
     * ignores them.
     */
    public String key;
    public String value;

    /**
     * Returns the key.
     *
     * @return Key name
     */
    public String getKey() { return key; }

    /**
     * Returns the value.
     *
     * @return Value associated with the key
     */
    public String getValue() { return value; }

    /**
     * Sets the key.
     *
     * @param key Key name to be set
     */
    public void setKey(String key) { this.key = key; }

    /**
     * Sets the value.
     *
     * @param value Value to be assigned to the key
     */
    public void setValue(String value) { this.value = value; }
}
