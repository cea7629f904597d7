/*
 * Plain holder for one notification: id, message, timestamp and unique key as strings, set one by
 * one through the setters after the empty constructor, with no parsing or checks.
 */
package com.melbevio.notificationModel;

/**
 * One notification of the notification reply (NotificationRequestManager).
 */
public class NotificationItem {
    /**
     * Every field starts null and is stored as the text given.
     */
    public String id;
    public String message;
    public String timestamp;
    public String uniqueKey;

    public NotificationItem() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }
}
