// Stand-in for the Tuya BLE SDK's parsed-frame bean (the SDK is not served by any registry): written from its call sites.
package com.tuya.sdk.ble.core.bean;

public class BLEOtaBean {

    private final int status;

    public BLEOtaBean(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
