/*
 * Holds a token and a refresh token as two Gson-exposed strings, null until set, with accessors
 * that keep them unchanged.
 */
package com.melbevio.model;

public class TokenPair extends BaseModel{

    @com.google.gson.annotations.Expose
    public String token;
    @com.google.gson.annotations.Expose
    public String refreshToken;

    public String getToken() {
        return token;
    }
    public String getRefreshToken() {
        return refreshToken;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

}
