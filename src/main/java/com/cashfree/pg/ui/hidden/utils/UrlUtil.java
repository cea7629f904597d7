/*
 * Joins the host, kind and key into host/pg/icons/kind/key.png; the bank and pay-later helpers in
 * this package also go through icon.
 */
package com.cashfree.pg.ui.hidden.utils;

/**
 * Icon addresses of payment options on the gateway's host. The system property melbevio.server
 * replaces that host (the stand-in backend in tests).
 */
public final class UrlUtil {
    private UrlUtil() {
    }

    /** Icon of a wallet. */
    public static String getUrlFromKey(String key) {
        return icon("wallets", key);
    }

    static String icon(String kind, String key) {
        // The key is inserted as given, with no encoding, so the key "abc" in "wallets" gives
        // .../pg/icons/wallets/abc.png.
        return System.getProperty("melbevio.server", "https://api.cashfree.com") + "/pg/icons/" + kind + "/" + key + ".png";
    }
}
