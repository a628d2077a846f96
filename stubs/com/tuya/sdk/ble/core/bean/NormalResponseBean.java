// Stand-in for the Tuya BLE SDK's parsed-frame bean (the SDK is not served by any registry): written from its call sites.
package com.tuya.sdk.ble.core.bean;

public class NormalResponseBean {

    private final int type;
    private final int data;

    public NormalResponseBean(int type, int data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getData() {
        return data;
    }

    @Override
    public String toString() {
        return "NormalResponseBean{type=" + type + ", data=" + data + "}";
    }
}
