// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.openapi;

import com.ezviz.hcnetsdk.EZSADPDeviceInfo;

/** LAN search: no device answers the search on this machine, so the listener is kept but never called. */
public class EZHCNetDeviceSDK {
    private static final EZHCNetDeviceSDK instance = new EZHCNetDeviceSDK();
    private SadpDeviceFoundListener listener;

    public interface SadpDeviceFoundListener {
        void onDeviceFound(EZSADPDeviceInfo deviceInfo);
    }

    public static EZHCNetDeviceSDK getInstance() {
        return instance;
    }

    public synchronized boolean startLocalSearch(SadpDeviceFoundListener listener) {
        this.listener = listener;
        return true;
    }

    public synchronized void stopLocalSearch() {
        listener = null;
    }
}
