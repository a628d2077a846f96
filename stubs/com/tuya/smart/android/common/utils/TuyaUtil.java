// Stand-in for the Tuya device SDK's utilities (not served by any registry).
package com.tuya.smart.android.common.utils;

public class TuyaUtil {

    /**@return whether the gateway protocol version (e.g. "3.3") is at least the given one
     */
    public static boolean checkHgwVersion(String version, float min) {
        if (version == null) {
            return false;
        }
        try {
            return Float.parseFloat(version.trim()) >= min - 0.0001f;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
