/*
 * Checks a UPI VPA against one pattern compiled once, when the class loads.
 */
package com.cashfree.pg.ui.hidden.utils;

import java.util.regex.Pattern;

public final class VpaValidator {
    /** name@handle: 2-256 characters of letters, digits, '.', '-' or '_', then a handle of letters (and digits). */
    private static final Pattern VPA = Pattern.compile("^[A-Za-z0-9._-]{2,256}@[A-Za-z][A-Za-z0-9]{1,63}$");

    private VpaValidator() {
    }

    public static boolean isValidVpa(String vpa) {
        // Surrounding whitespace is trimmed before matching, so " ab@upi " passes, and null
        // returns false instead of throwing.
        return vpa != null && VPA.matcher(vpa.trim()).matches();
    }
}
