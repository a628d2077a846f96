package com.tuya.smart.common;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;

/** DPs a BLE device reports; dpTime is 0, or the device's time of a timed report. */
public interface BleDpCallback {

    /**
     * BleControllerBase holds a no-op one until setDpCallback replaces it.
     */
    void onDpReceived(int dpTime, BLEDpResponseBean bean);
}
