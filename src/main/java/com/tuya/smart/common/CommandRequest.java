/*
 * Builds an XRequest for the BLE link. The builder collects type, flag, data and a callback, and
 * build packs them into one frame through BLEJniLib with the callback attached.
 */
package com.tuya.smart.common;

import com.tuya.ble.jni.BLEJniLib;
import com.tuya.sdk.ble.core.sender.XRequest;

import java.util.Arrays;

/** A command frame: type, key flag and the first dataLength bytes of data. */
public class CommandRequest {

    public static class Builder {
        private int type;
        private byte[] data = new byte[0];
        private int dataLength;
        private int flag;
        private RequestCallback callback;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setData(byte[] data) {
            // null becomes an empty array, so build can always copy from data.
            this.data = data == null ? new byte[0] : data;
            return this;
        }

        public Builder setDataLength(int dataLength) {
            this.dataLength = dataLength;
            return this;
        }

        /** The link key that goes with flag; the in-memory link below carries frames unencrypted. */
        public Builder setKey(byte[] key) {
            return this;
        }

        /** See setKey. */
        public Builder setIv(byte[] iv) {
            return this;
        }

        public Builder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public Builder setCallback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public XRequest build() {
            // The payload is data cut to dataLength, clamped to 0..data.length. With 5 bytes of
            // data, dataLength 3 gives the first 3 bytes, 10 gives all 5 and -1 gives none.
            // dataLength starts at 0, so a builder that never sets it sends an empty payload.
            byte[] payload = Arrays.copyOf(data, Math.min(Math.max(dataLength, 0), data.length));
            return new XRequest(BLEJniLib.getInstance().packFrame(type, flag, payload), callback);
        }
    }
}
