// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.openapi;

import android.os.Handler;
import android.os.Looper;

import com.ezviz.hcnetsdk.EZSADPDeviceInfo;

/** LAN search: each device the platform knows (every device asked about) answers, on the main Looper. */
public class EZHCNetDeviceSDK {
    private static final EZHCNetDeviceSDK instance = new EZHCNetDeviceSDK();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile SadpDeviceFoundListener listener;

    public interface SadpDeviceFoundListener {
        void onDeviceFound(EZSADPDeviceInfo deviceInfo);
    }

    public static EZHCNetDeviceSDK getInstance() {
        return instance;
    }

    public synchronized boolean startLocalSearch(SadpDeviceFoundListener listener) {
        this.listener = listener;
        for (String serial : EZOpenSDK.getInstance().serials()) {
            main.post(() -> {
                SadpDeviceFoundListener l = this.listener;
                if (l != null) {
                    l.onDeviceFound(new EZSADPDeviceInfo(serial));
                }
            });
        }
        return true;
    }

    public synchronized void stopLocalSearch() {
        listener = null;
    }
}
