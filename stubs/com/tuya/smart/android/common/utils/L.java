// Plain stand-in for the Tuya device SDK's logger (the SDK is not served by any registry).
package com.tuya.smart.android.common.utils;

public class L {

    private static boolean sendLogOn;

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    /**Uploading logs to the SDK's cloud: there is none here, so this only records the wish.
     */
    public static void setSendLogOn(boolean on) {
        sendLogOn = on;
    }
}
