/*
 * Builds a pay-later provider's icon URL from its nick through UrlUtil.icon, under "paylater".
 */
package com.cashfree.pg.ui.hidden.utils;

public final class PayLaterIconUrls {
    private PayLaterIconUrls() {
    }

    /** Icon of a pay-later provider. */
    public static String getUrlFromKey(String nick) {
        return UrlUtil.icon("paylater", nick);
    }
}
