/*
 * Converts text to bytes, either from hex digits or as UTF-8. null input to either method gives an
 * empty array rather than an error.
 */
package com.tuya.smart.common;

import java.nio.charset.StandardCharsets;

public class CryptoUtils {

    /** "0a1B" gives {0x0a, 0x1b}; an odd length or a non-hex digit throws IllegalArgumentException. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // An empty string passes this check and yields an empty array.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex);
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            // Two digits make one byte: "1B" gives 1 << 4 | 11 = 27, and "ff" gives 255, which is
            // stored as -1 after the cast.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** UTF-8 bytes; null gives none. */
    public static byte[] toBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }
}
