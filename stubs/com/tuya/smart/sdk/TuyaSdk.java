// Plain stand-in for the Tuya device SDK's entry point (the SDK and its cloud are not to be had here).
package com.tuya.smart.sdk;

import android.app.Application;

import com.tuya.smart.android.common.utils.L;

public class TuyaSdk {

    private static Application application;
    private static boolean debugMode;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setDebugMode(boolean debug) {
        if (application == null) {
            throw new IllegalStateException("TuyaSdk.init first");
        }
        debugMode = debug;
        L.setLogSwitcher(debug);
    }
}
