package com.tuya.smart.common;

import java.nio.charset.StandardCharsets;

public class StringBytesUtils {

    /** One byte per character (ASCII), as digits and ids are sent. */
    public static byte[] toBytes(String s) {
        // Characters outside ASCII come out as '?'; null gives an empty array.
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.US_ASCII);
    }
}
