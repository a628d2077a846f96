// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.ezviz.hcnetsdk;

public class EZSADPDeviceInfo {
    private final String deviceSerial;

    public EZSADPDeviceInfo(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }
}
