package com.melbevio.model;

/**
 * Complain Server configuration
 */
public class ServerConfig extends BaseModel {

    /**
     * Fields start null and are exposed to Gson. Because apiKey is exposed, it appears in any Gson
     * output of this object.
     */
    @com.google.gson.annotations.Expose
    public String serverUrl;
    @com.google.gson.annotations.Expose
    public String apiKey;
    @com.google.gson.annotations.Expose
    public String appVersion;

    /**
     * Get the Server Url
     * @return Server URL
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Get the API Key
     * @return ApI Key value
     */
    public String getApiKey() {
        return apiKey;
    }

    /**
     * Get teh Application version
     * @return version
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Set th esSetver URL
     * @param serverUrl Root URL of server
     */
    public void setServerUrl(String serverUrl) {
        // Stored as given. No trailing slash is added or removed.
        this.serverUrl = serverUrl;
    }

    /**
     * Set the API Key
     * @param apiKey API Key
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Set the version of the App
     * @param appVersion version
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
