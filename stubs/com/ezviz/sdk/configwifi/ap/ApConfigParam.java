// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.ezviz.sdk.configwifi.ap;

public class ApConfigParam {
    public String deviceSerial;
    public String routerWifiSsid;
    public String routerWifiPwd;
    public String deviceVerifyCode;
    public String deviceHotspotSsid;
    public String deviceHotspotPwd;
}
