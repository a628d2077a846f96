// Stand-in for the Tuya BLE SDK's parsed-frame bean (the SDK is not served by any registry): written from its call sites.
package com.tuya.sdk.ble.core.bean;

public class BLEDevInfoBean {

    private final String deviceVersion;
    private final String protocolVersion;
    private final byte[] random;
    private final String authKeyHex;

    public BLEDevInfoBean(String deviceVersion, String protocolVersion, byte[] random, String authKeyHex) {
        this.deviceVersion = deviceVersion;
        this.protocolVersion = protocolVersion;
        this.random = random;
        this.authKeyHex = authKeyHex;
    }

    public String getDeviceVersionString() {
        return deviceVersion;
    }

    public String getProtocalVersionString() {
        return protocolVersion;
    }

    public byte[] getRandom() {
        return random;
    }

    public String getAuthKeyHexString() {
        return authKeyHex;
    }
}
