// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.ezviz.sdk.configwifi.common;

import com.ezviz.sdk.configwifi.EZConfigWifiErrorEnum;
import com.ezviz.sdk.configwifi.EZConfigWifiInfoEnum;

/** Base callback: onInfo/onError hand the matching enum on to reportInfo/reportError. */
public class EZConfigWifiCallback {
    public void onInfo(int code, String message) {
        for (EZConfigWifiInfoEnum e : EZConfigWifiInfoEnum.values()) {
            if (e.code == code) {
                reportInfo(e);
            }
        }
    }

    public void onError(int code, String description) {
        for (EZConfigWifiErrorEnum e : EZConfigWifiErrorEnum.values()) {
            if (e.code == code) {
                reportError(e);
            }
        }
    }

    public void reportInfo(EZConfigWifiInfoEnum info) {
    }

    public void reportError(EZConfigWifiErrorEnum error) {
    }
}
