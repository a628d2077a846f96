// Plain stand-in for the Tuya device SDK's logger (the SDK is not served by any registry).
package com.tuya.smart.android.common.utils;

public class L {

    private static boolean sendLogOn;
    private static boolean logOn = true;

    public static void d(String tag, String msg) {
        if (logOn) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logOn) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    /**Uploading logs to the SDK's cloud: there is none here, so this only records the wish.
     */
    public static void setSendLogOn(boolean on) {
        sendLogOn = on;
    }

    /**Debug and info output on or off (TuyaSdk.setDebugMode).
     */
    public static void setLogSwitcher(boolean on) {
        logOn = on;
    }

    public static boolean getLogStatus() {
        return logOn;
    }
}
