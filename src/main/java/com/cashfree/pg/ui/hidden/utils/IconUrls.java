/*
 * Builds a bank's icon URL from its nick through UrlUtil.icon, under "banks".
 */
package com.cashfree.pg.ui.hidden.utils;

public final class IconUrls {
    private IconUrls() {
    }

    /** Icon of a bank. */
    public static String getUrlFromKey(String nick) {
        return UrlUtil.icon("banks", nick);
    }
}
