/*
 * Produces PayU request hashes as lower-case hex: a SHA-512 digest over the hash string plus the
 * salt, or an HMAC-SHA1 over the hash string alone, both taken over UTF-8 bytes. Any failure
 * inside is swallowed and returned as "", so callers must treat "" as no hash.
 */
package com.melbevio.payu;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The PayU hashes the checkout asks the app for, in lower-case hex; "" when they can't be made.
 */
public final class PayuHashHelper {
    private PayuHashHelper() {
    }

    /** SHA-512 of the hash string followed by the salt. */
    public static String calculateHash(String hashString, String salt) {
        try {
            return hex(MessageDigest.getInstance("SHA-512").digest((hashString + salt).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** The lookup API hash: HMAC-SHA1 of the hash string keyed with key (the salt takes no part in it). */
    public static String calculateHash(String hashString, String salt, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(hashString.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Two hex digits per byte, so the SHA-512 form is 128 characters and the HMAC-SHA1 form 40; a
     * byte of -1 prints as "ff" and a byte of 10 prints as "0a".
     */
    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }
}
