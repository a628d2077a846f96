/*
 * Packs Integers into bytes, one each: 300 (0x12C) becomes 44 (0x2C) and 255 becomes -1. A null
 * element throws when it is unboxed.
 */
package com.tuya.smart.common;

import java.util.List;

public class BytesUtils {

    /** Each value keeps its low byte. */
    public static byte[] toByteArray(List<Integer> values) {
        byte[] out = new byte[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = values.get(i).byteValue();
        }
        return out;
    }
}
