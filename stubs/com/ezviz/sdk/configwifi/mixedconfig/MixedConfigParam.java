// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.ezviz.sdk.configwifi.mixedconfig;

public class MixedConfigParam {
    public String deviceSerial;
    public String routerWifiSsid;
    public String routerWifiPwd;
}
