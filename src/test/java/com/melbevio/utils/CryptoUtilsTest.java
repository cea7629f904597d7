package com.melbevio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CryptoUtilsTest {
    @Test
    public void encryptsToHexAndDecryptsOnlyWithTheSameSeed() {
        String hex = CryptoUtils.encrypt("seed-1", "4111 1111");
        assertEquals(hex.toUpperCase(), hex);
        assertEquals(0, hex.length() % 32);
        assertEquals("4111 1111", CryptoUtils.decrypt("seed-1", hex));
        assertNotEquals("4111 1111", CryptoUtils.decrypt("seed-2", hex));
    }
}
