// Stand-in for the Tuya BLE SDK's auth-key answer (the SDK is not served by any registry): written from its call sites.
package com.tuya.sdk.ble.core.connect.bean;

public class AuthKeyBean {

    public String encryptedAuthKey;
    public String random;
}
