package com.tuya.smart.common;

public interface DeviceFrameListener {

    /** Frames of types other than DP query, status and heartbeat. */
    void onFrame(String devId, int type, boolean ok, byte[] data);
}
