/*
 * Builds the parallel lists for a DP send from a JSON string. Index i of dpIdList, dpTypeList and
 * dpValueList always describes the same DP, because add appends to all three together. encode is
 * the entry point.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a DP JSON object ({"1":true,"2":25,"3":"abc"}) into DP ids, types and values: a boolean is
 * type 1 (one byte), an integer type 2 (four bytes, big-endian), a string type 3 (UTF-8). Invalid
 * JSON, a non-numeric id or any other value leaves all lists empty.
 */
public class DpEncoder {

    public static class DpValue {
        private final byte[] data;

        DpValue(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        /**
         * 1 for a boolean, 4 for an integer, and the UTF-8 byte count for a string ("abc" gives
         * 3).
         */
        public int getLen() {
            return data.length;
        }
    }

    public static class DpEncodeResult {
        public List<Integer> dpIdList = new ArrayList<>();
        public List<Integer> dpTypeList = new ArrayList<>();
        public List<DpValue> dpValueList = new ArrayList<>();
    }

    public static DpEncodeResult encode(int mode, String devId, String dps) {
        DpEncodeResult result = new DpEncodeResult();
        try {
            JSONObject json = JSON.parseObject(dps);
            if (json == null) {
                return result;
            }
            for (Map.Entry<String, Object> e : json.entrySet()) {
                // A key that is not numeric throws NumberFormatException, which the catch below
                // turns into an empty result.
                int id = Integer.parseInt(e.getKey());
                Object v = e.getValue();
                if (v instanceof Boolean) {
                    add(result, id, 1, new byte[]{(byte) ((Boolean) v ? 1 : 0)});
                } else if (v instanceof Integer || v instanceof Long) {
                    // 25 becomes 00 00 00 19. A Long outside the int range keeps only its low 32
                    // bits.
                    add(result, id, 2, ByteBuffer.allocate(4).putInt(((Number) v).intValue()).array());
                } else if (v instanceof String) {
                    add(result, id, 3, ((String) v).getBytes(StandardCharsets.UTF_8));
                } else {
                    // A fresh empty result is returned instead of the partly filled one, so
                    // unsupported values (such as decimals or nested objects) send no DPs at all.
                    return new DpEncodeResult();
                }
            }
        } catch (RuntimeException e) {
            return new DpEncodeResult();
        }
        return result;
    }

    private static void add(DpEncodeResult result, int id, int type, byte[] value) {
        result.dpIdList.add(id);
        result.dpTypeList.add(type);
        result.dpValueList.add(new DpValue(value));
    }
}
