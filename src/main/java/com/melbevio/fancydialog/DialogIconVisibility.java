/*
 * Visible is the only value; passing null hides the icon even when one is set.
 */
package com.melbevio.fancydialog;

/**
 * Whether a FancyDialog shows its header icon.
 */
public enum DialogIconVisibility {
    Visible
}
