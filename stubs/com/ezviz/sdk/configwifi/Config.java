// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.ezviz.sdk.configwifi;

public class Config {
    /** Seconds a Wi-Fi setup may wait for the device before CONFIG_TIMEOUT. */
    public static int mTimeoutSecond = 60;
}
