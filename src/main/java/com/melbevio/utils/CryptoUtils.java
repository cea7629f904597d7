/*
 * Encrypts and decrypts strings with an AES key derived from the seed by PBKDF2, with the seed's
 * own bytes as salt, 128 iterations and a 256-bit key. Ciphertext travels as uppercase hex through
 * toHex and toByte. Text only decrypts with the identical seed, and every method returns null
 * instead of throwing.
 */
package com.melbevio.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static String encrypt(String seed, String cleartext) {
        try {
            SecretKey secretKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(seed.toCharArray(), seed.getBytes(), 128, 256)); // AES-256
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // getBytes and new String in decrypt both use the platform default charset, so both
            // ends must share it.
            return toHex(cipher.doFinal(cleartext.getBytes()));
        }catch (Exception e){
            return null;
        }
    }

    public static String decrypt(String seed, String encrypted) {
        try {
            SecretKey secretKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(seed.toCharArray(), seed.getBytes(), 128, 256)); // AES-256
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return new String(cipher.doFinal(toByte(encrypted)));
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Reads two digits per byte and ignores an odd trailing digit, e.g. "ABC" gives one byte 0xAB.
     * Bad digits or null input give null.
     */
    public static byte[] toByte(String hexString) {
        try {
            int len = hexString.length() / 2;
            byte[] result = new byte[len];
            for (int i = 0; i < len; i++)
                result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
            return result;
        }catch (Exception e){
            return null;
        }
    }

    public static String toHex(byte[] buf) {
        try {
            String HEX = "0123456789ABCDEF";
            StringBuffer result = new StringBuffer(2 * buf.length);
            for (int i = 0; i < buf.length; i++) {
                // The shift binds before the mask. Byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0f
                // is 10, giving 'A'. The mask drops the sign bits.
                result.append(HEX.charAt(buf[i] >> 4 & 0x0f));
                result.append(HEX.charAt(buf[i] & 0x0f));
            }
            return result.toString();
        }catch (Exception e){
            return null;
        }
    }
}
