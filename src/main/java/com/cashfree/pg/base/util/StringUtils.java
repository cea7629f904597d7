/*
 * Null-safe text checks; isEmpty treats a text of spaces as non-empty.
 */
package com.cashfree.pg.base.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** True for null and for "". */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
