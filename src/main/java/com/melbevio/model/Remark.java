package com.melbevio.model;

/**
 * Represents a simple remark/message.
 * Contains only the textual content of the remark.
 */

public class Remark {
    public String text;

    /**
     * Returns the text content of the remark.
     *
     * @return remark text.
     */
    public String getText() {
        // Null until set. This class does not extend BaseModel, so it is not Serializable.
        return text;
    }

    /**
     * Sets the text content of the remark.
     *
     * @param text Remark text.
     */
    public void setText(String text) {
        this.text = text;
    }

    // The value is not stored.
    public void setRemarkDate(String remarkDate) {}
}
