// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.ezviz.sdk.configwifi;

public enum EZConfigWifiInfoEnum {
    CONNECTING_TO_WIFI(100, "device connecting to the router"),
    CONNECTED_TO_WIFI(101, "device connected to the router"),
    CONNECTING_SENT_CONFIGURATION_TO_DEVICE(102, "router settings sent to the device"),
    CONNECTED_TO_PLATFORM(103, "device registered on the platform");

    public final int code;
    public final String description;

    EZConfigWifiInfoEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
