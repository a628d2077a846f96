// Stand-in for the Tuya BLE SDK's parsed-frame bean (the SDK is not served by any registry): written from its call sites.
package com.tuya.sdk.ble.core.bean;

public class ExtTypeResponseBean {

    public int type;
    public int subType;

    public ExtTypeResponseBean(int type, int subType) {
        this.type = type;
        this.subType = subType;
    }
}
