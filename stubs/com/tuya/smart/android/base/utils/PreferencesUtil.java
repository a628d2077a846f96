// Stand-in for the Tuya device SDK's preference store (not served by any registry).
package com.tuya.smart.android.base.utils;

import android.app.Application;
import android.content.Context;

import com.tuya.smart.sdk.TuyaSdk;

public class PreferencesUtil {

    public static void set(String key, long value) {
        Application app = TuyaSdk.getApplication();
        if (app == null) {
            throw new IllegalStateException("TuyaSdk.init first");
        }
        app.getSharedPreferences("tuya_sdk", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
