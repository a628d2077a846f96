package com.tuya.smart.common;

import android.text.TextUtils;

import com.tuya.sdk.hardwareprotocol.bean.HRequest;

/** Wraps an already encoded payload as a frame. */
public class LegacyRequestBuilder {

    private byte[] data;
    private String devId;

    public LegacyRequestBuilder setData(byte[] data) {
        this.data = data;
        return this;
    }

    public LegacyRequestBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    /** The frame type goes out beside the payload (HardwareManager.sendRaw), not inside it. */
    public LegacyRequestBuilder setType(int type) {
        return this;
    }

    /**
     * Both failures share code 11003; only null data is rejected, an empty array passes.
     */
    public HRequestTask build() {
        if (TextUtils.isEmpty(devId)) {
            return new HRequestTask("11003", "devId is empty");
        }
        if (data == null) {
            return new HRequestTask("11003", "no data to send");
        }
        return new HRequestTask(new HRequest(data));
    }
}
