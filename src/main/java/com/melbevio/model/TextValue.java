package com.melbevio.model;

/**
 * Represents a simple textual value.
 *
 * <p>Stores a basic string and provides standard getter/setter access.</p>
 */

public class TextValue {
    // Text value stored in this object
    public String text;

    /**
     * Returns the stored text value.
     *
     * @return text content
     */
    public String getText() {
        // Null until setText runs. This class does not extend BaseModel, so it is not
        // Serializable.
        return text;
    }

    /**
     * Updates the stored text value.
     *
     * @param text new text to store
     */
    public void setText(String text) {
        this.text = text;
    }

    // The value is not stored.
    public void setLabel(String label) {}
}
