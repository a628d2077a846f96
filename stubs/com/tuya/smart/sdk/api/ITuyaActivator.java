// Stand-in for the Tuya device SDK's activator (not served by any registry): a device turns up a few
// seconds after start() when it can join the router with the key given (else a time-out), unless
// stop() or onDestroy() comes first.
package com.tuya.smart.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaDeviceActivator;
import com.tuya.smart.sdk.bean.DeviceBean;

public class ITuyaActivator {

    public static final long FIND_DELAY = 1500, BIND_DELAY = 3000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String kind, ssid, password, token, gwId;
    private final long timeoutMillis;
    private ITuyaSmartActivatorListener listener;
    private boolean running;

    public ITuyaActivator(String kind, String ssid, String password, String token, String gwId, int timeOut,
                          ITuyaSmartActivatorListener listener) {
        this.kind = kind;
        this.ssid = ssid;
        this.password = password;
        this.token = token;
        this.gwId = gwId;
        this.timeoutMillis = (timeOut > 0 ? timeOut : 100) * 1000L;
        this.listener = listener;
    }

    /**
     * This stub sends nothing to any device or to the cloud, unlike the Tuya SDK, whose activator
     * broadcasts the network settings and waits for a device to register. Here the outcome comes
     * only from check, joinable and the fixed FIND_DELAY and BIND_DELAY.
     */
    public void start() {
        if (running || listener == null) {
            return;
        }
        running = true;
        ITuyaDeviceActivator factory = TuyaHomeSdk.getActivatorInstance();
        String error = factory.check(kind, ssid, password, token, gwId);
        if (error != null) {
            finish(0, () -> listener.onError("ACTIVATOR_FAILED", error));
        } else if (timeoutMillis < BIND_DELAY || !ITuyaDeviceActivator.joinable(kind, password)) {
            finish(timeoutMillis, () -> listener.onError("TIMEOUT", "no device found in time"));
        } else {
            DeviceBean bean = factory.newDevice(kind, ssid, token, gwId);
            main.postDelayed(() -> listener.onStep("device_find", bean.getDevId()), FIND_DELAY);
            finish(BIND_DELAY, () -> {
                TuyaHomeSdk.getDataInstance().addDevice(bean);
                listener.onStep("device_bind_success", bean);
                listener.onActiveSuccess(bean);
            });
        }
    }

    private void finish(long delay, Runnable r) {
        main.postDelayed(() -> {
            running = false;
            r.run();
        }, delay);
    }

    public void stop() {
        main.removeCallbacksAndMessages(null);
        running = false;
    }

    public void onDestroy() {
        stop();
        listener = null;
    }
}
