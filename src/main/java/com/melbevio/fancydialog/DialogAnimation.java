/*
 * POP is the only value; FancyDialog then uses the platform dialog window animation.
 */
package com.melbevio.fancydialog;

/**
 * How a FancyDialog comes on screen.
 */
public enum DialogAnimation {
    POP
}
