// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
    private final int supportSoundWave;
    private final int supportAP;

    public EZProbeDeviceInfo(int supportSoundWave, int supportAP) {
        this.supportSoundWave = supportSoundWave;
        this.supportAP = supportAP;
    }

    /** 1 when the device takes its Wi-Fi settings by sound wave. */
    public int getSupportSoundWave() {
        return supportSoundWave;
    }

    /** 2 when the device opens a hotspot for AP setup. */
    public int getSupportAP() {
        return supportAP;
    }
}
