// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.ezviz.sdk.configwifi;

public enum EZConfigWifiErrorEnum {
    CONFIG_TIMEOUT(15, "配网超时"),
    PHONE_MEDIA_VALUE_NOT_MAX(16, "请将手机媒体音量调到最大"),
    WRONG_CONFIG_PARAM(17, "配网参数错误");

    public final int code;
    public final String description;

    EZConfigWifiErrorEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
