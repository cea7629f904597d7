package com.melbevio.model;

/**
 * Configuration item holding a key and its value
 */
public class ConfigItem extends BaseModel {
    /**
     * Key and value default to empty strings, so getters return non-null unless a setter passes
     * null.
     */
    public String configKey = "";
    public String configValue = "";

    /**
     * Set the Key of the config
     * @param configKey Key to be set
     */
    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    /**
     * Set the value
     * @param configValue value for key
     */
    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    /**
     * Get the key
     * @return key
     */
    public String getConfigKey() {
        return configKey;
    }

    /**
     * Get the value associated with key
     * @return value associated
     */
    public String getConfigValue() {
        return configValue;
    }
}
