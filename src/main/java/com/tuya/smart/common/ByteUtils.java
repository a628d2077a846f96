/*
 * Joins byte arrays in order into a new array through a ByteArrayOutputStream. concat(null, b)
 * gives a copy of b's bytes, and input that is all null gives an empty array.
 */
package com.tuya.smart.common;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

public class ByteUtils {

    public static byte[] concat(byte[] a, byte[] b) {
        return concatAll(Arrays.asList(a, b));
    }

    /** Null parts are skipped. */
    public static byte[] concatAll(List<byte[]> parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            if (p != null) {
                out.write(p, 0, p.length);
            }
        }
        return out.toByteArray();
    }
}
