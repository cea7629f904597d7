package com.melbevio.model;

public class SettingsData extends BaseModel {
    /**
     * Settings default to empty strings, which callers see instead of null until set. Values are
     * not checked against any list of languages, themes or zones.
     */
    public String language = "";
    public String theme = "";
    public String timezone = "";

    /**
     * Get the Theme of the app
     * @return theme for UI
     */
    public String getTheme() {
        return theme;
    }

    /**
     * Get the language
     * @return langguage
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Get th Timezone of ur region
     * @return time zone
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * Set the Theme
     * @param theme x
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Set Language setting for UI
     * @param language x
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Set timezone demographic for region
     * @param timezone x
     */
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    // The following setters do not store their values.
    public void setCurrency(String currency) {}

    public void setDateFormat(String dateFormat) {}



}
