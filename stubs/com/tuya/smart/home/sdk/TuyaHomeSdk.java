// Plain stand-in for the Tuya device SDK's home entry point (the SDK and its cloud are not to be had here).
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.api.ITuyaUser;

public class TuyaHomeSdk {

    private static final ITuyaUser userInstance = new ITuyaUser();

    public static ITuyaUser getUserInstance() {
        return userInstance;
    }
}
