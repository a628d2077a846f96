package com.tuya.smart.common;

import android.text.TextUtils;

/** What a BLE controller knows of its device; the caller gives uuid, address, devId and loginKey. */
class BleDeviceConfig {
    String uuid;
    String address;
    String devId;
    String loginKey;
    // from the device and the cloud
    String dv;
    String pv;
    String authKey;
    String serverAuthKey;
    byte[] srand;
    /**
     * Set false by finishReset; after a reset the device has to be paired again.
     */
    boolean isPaired;

    /** Not yet configured: the device has no cloud id. */
    boolean isNoConfig() {
        return TextUtils.isEmpty(devId);
    }
}
