// Stand-in for the Tuya device SDK's camera QR activator (not served by any registry): the QR code
// carries the network and token; the camera "scans" it and turns up a few seconds after start().
package com.tuya.smart.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaDeviceActivator;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.sdk.bean.DeviceBean;

public class ITuyaCameraDevActivator {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TuyaCameraActivatorBuilder builder;
    private ITuyaSmartCameraActivatorListener listener;
    private boolean running;

    public ITuyaCameraDevActivator(TuyaCameraActivatorBuilder builder) {
        this.builder = builder;
        this.listener = builder.getListener();
    }

    private String error() {
        return TuyaHomeSdk.getActivatorInstance().check(ITuyaDeviceActivator.CAMERA, builder.getSsid(), builder.getPassword(), builder.getToken(), null);
    }

    public void createQRCode() {
        String error = error();
        if (error != null) {
            main.post(() -> listener.onError("QRCODE_FAILED", error));
            return;
        }
        JSONObject code = new JSONObject(true);
        code.put("s", builder.getSsid());
        code.put("p", builder.getPassword());
        code.put("t", builder.getToken());
        main.post(() -> listener.onQRCodeSuccess(code.toJSONString()));
    }

    /**
     * Unlike the Tuya SDK, nothing here waits for a camera to scan the QR code. The camera turns
     * up after BIND_DELAY whether or not createQRCode was called.
     */
    public void start() {
        // a bad token or network was already reported by createQRCode
        if (running || error() != null || listener == null) {
            return;
        }
        running = true;
        int timeOut = builder.getTimeOut() > 0 ? builder.getTimeOut() : 100;
        if (timeOut * 1000L < ITuyaActivator.BIND_DELAY || !ITuyaDeviceActivator.joinable(ITuyaDeviceActivator.CAMERA, builder.getPassword())) {
            main.postDelayed(() -> listener.onError("TIMEOUT", "no camera found in time"), timeOut * 1000L);
            return;
        }
        DeviceBean bean = TuyaHomeSdk.getActivatorInstance().newDevice(ITuyaDeviceActivator.CAMERA, builder.getSsid(), builder.getToken(), null);
        main.postDelayed(() -> {
            running = false;
            TuyaHomeSdk.getDataInstance().addDevice(bean);
            listener.onActiveSuccess(bean);
        }, ITuyaActivator.BIND_DELAY);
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
