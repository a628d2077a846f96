// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.ezviz.sdk.configwifi.soundwave;

public class SoundWaveConfigParam {
    public String deviceSerial;
    public String routerWifiSsid;
    public String routerWifiPwd;
}
