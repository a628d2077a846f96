// Stand-in for the Tuya BLE SDK's native frame codec (not served by any registry): a simple self-consistent format
// written in Java, so that what is packed parses back. A frame is 0x55, type, key flag, 2-byte length, payload, and
// an 8-bit sum of all bytes before it. A DP is id, type, 2-byte length, value.
package com.tuya.ble.jni;

import com.tuya.sdk.ble.core.bean.BLEDevInfoBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEOtaBean;
import com.tuya.sdk.ble.core.bean.ExtTypeResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseBean;
import com.tuya.sdk.ble.core.bean.TimeDpResponseBean;
import com.tuya.smart.common.ControllerHandler;
import com.tuya.smart.common.HexUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class BLEJniLib {

    public static final int TYPE_OTA_DATA = 13;
    public static final int TYPE_OTA_END = 14;
    private static final int HEAD = 0x55;
    private static final BLEJniLib INSTANCE = new BLEJniLib();

    public static BLEJniLib getInstance() {
        return INSTANCE;
    }

    public static class Frame {
        public final int type;
        public final int flag;
        public final byte[] payload;

        Frame(int type, int flag, byte[] payload) {
            this.type = type;
            this.flag = flag;
            this.payload = payload;
        }
    }

    public byte[] packFrame(int type, int flag, byte[] payload) {
        byte[] frame = new byte[payload.length + 6];
        frame[0] = (byte) HEAD;
        frame[1] = (byte) type;
        frame[2] = (byte) flag;
        frame[3] = (byte) (payload.length >> 8);
        frame[4] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        frame[frame.length - 1] = sum(frame, frame.length - 1);
        return frame;
    }

    /**Null when the frame fails its check (head, length or sum).
     */
    public Frame unpackFrame(byte[] frame) {
        if (frame == null || frame.length < 6 || (frame[0] & 0xff) != HEAD
                || frame.length != 6 + length(frame) || frame[frame.length - 1] != sum(frame, frame.length - 1)) {
            return null;
        }
        return new Frame(frame[1] & 0xff, frame[2] & 0xff, Arrays.copyOfRange(frame, 5, frame.length - 1));
    }

    /**Fragments are gathered in the handler until a whole frame is there; null while it is incomplete, and when the
     * frame fails its check (it is then dropped).
     */
    public Object parseResponse(byte[] value, ControllerHandler handler) {
        byte[] buf = handler.append(value);
        if (buf.length > 0 && (buf[0] & 0xff) != HEAD) {
            handler.clear("frame head missing");
            return null;
        }
        if (buf.length < 5 || buf.length < 6 + length(buf)) {
            return null;
        }
        Frame frame = unpackFrame(buf);
        handler.clear(frame == null ? "frame check failed" : null);
        return frame == null ? null : toBean(frame);
    }

    public byte[] packDps(byte[] ids, byte[] types, int[] lens, byte[][] values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < ids.length; i++) {
            out.write(ids[i]);
            out.write(types[i]);
            out.write(lens[i] >> 8);
            out.write(lens[i]);
            out.write(values[i], 0, lens[i]);
        }
        return out.toByteArray();
    }

    public byte[] packOtaEnd(int index, int totalSize, int checksum) {
        return packFrame(TYPE_OTA_END, 0, ByteBuffer.allocate(10).putShort((short) index).putInt(totalSize)
                .putInt(checksum).array());
    }

    private Object toBean(Frame f) {
        byte[] p = f.payload;
        switch (f.type) {
            case 0:
                // device info: length-prefixed device version, protocol version and random, then the auth key in hex
                try {
                    ByteBuffer b = ByteBuffer.wrap(p);
                    String dv = new String(take(b), StandardCharsets.UTF_8);
                    String pv = new String(take(b), StandardCharsets.UTF_8);
                    byte[] random = take(b);
                    byte[] authKey = new byte[b.remaining()];
                    b.get(authKey);
                    return new BLEDevInfoBean(dv, pv, random, new String(authKey, StandardCharsets.US_ASCII));
                } catch (RuntimeException e) {
                    return null;
                }
            case 3:
            case 4:
                return new BLEDpResponseBean(f.type, parseDps(p, 0));
            case 10:
                int subType = p.length > 0 ? p[0] & 0xff : -1;
                if (subType == 0x85 && p.length >= 5) {
                    int dpTime = ByteBuffer.wrap(p, 1, 4).getInt();
                    return new TimeDpResponseBean(f.type, subType, dpTime,
                            p.length > 5 ? new BLEDpResponseBean(4, parseDps(p, 5)) : null);
                }
                return new ExtTypeResponseBean(f.type, subType);
            case TYPE_OTA_END:
                return new BLEOtaBean(p.length > 0 ? p[0] & 0xff : -1);
            default:
                return new NormalResponseBean(f.type, p.length > 0 ? p[0] & 0xff : 0);
        }
    }

    private static byte[] take(ByteBuffer b) {
        byte[] v = new byte[b.get() & 0xff];
        b.get(v);
        return v;
    }

    private static Map<String, Object> parseDps(byte[] p, int off) {
        Map<String, Object> dps = new LinkedHashMap<>();
        while (off + 4 <= p.length) {
            int id = p[off] & 0xff;
            int type = p[off + 1] & 0xff;
            int len = ((p[off + 2] & 0xff) << 8) | (p[off + 3] & 0xff);
            off += 4;
            if (off + len > p.length) {
                break;
            }
            byte[] v = Arrays.copyOfRange(p, off, off + len);
            off += len;
            if (type == 1) {
                dps.put(String.valueOf(id), len > 0 && v[0] != 0);
            } else if (type == 2 || type == 4 || type == 5) {
                int n = 0;
                for (byte x : v) {
                    n = (n << 8) | (x & 0xff);
                }
                dps.put(String.valueOf(id), n);
            } else if (type == 3) {
                dps.put(String.valueOf(id), new String(v, StandardCharsets.UTF_8));
            } else {
                dps.put(String.valueOf(id), HexUtils.toHexString(v));
            }
        }
        return dps;
    }

    private static int length(byte[] frame) {
        return ((frame[3] & 0xff) << 8) | (frame[4] & 0xff);
    }

    private static byte sum(byte[] b, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) {
            s += b[i];
        }
        return (byte) s;
    }
}
