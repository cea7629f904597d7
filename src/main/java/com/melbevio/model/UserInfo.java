/*
 * Holds one listed user as four raw strings set through plain setters; there are no getters, so
 * readers use the public fields.
 */
package com.melbevio.model;

/**
 * One user of the user list reply (UserListRequester).
 */
public class UserInfo extends BaseModel {
    /**
     * Every field starts null and is stored as the text given.
     */
    public String username;
    public String name;
    /**
     * Balance stays text; nothing here parses it.
     */
    public String balance;
    public String userId;

    public UserInfo() {
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
