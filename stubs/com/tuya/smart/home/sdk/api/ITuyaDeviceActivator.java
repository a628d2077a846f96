// Stand-in for the Tuya home SDK's activator factory (not served by any registry): issues tokens for a
// home and builds activators that "find" a device configured with what they were given.
package com.tuya.smart.home.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ITuyaDeviceActivator {

    public static final String GATEWAY = "GW", SUB_DEVICE = "SUB", CAMERA = "CAMERA";

    private final Map<String, Long> tokens = new HashMap<>();

    public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (homeId < 0) {
            main.post(() -> callback.onFailure("HOME_NOT_EXIST", "no home " + homeId));
            return;
        }
        // This stub builds the token locally from the home id and random hex, and it does not
        // check with the SDK's cloud, so any home id of 0 or more is accepted.
        String token = "AY" + Long.toHexString(homeId) + randomHex(12);
        synchronized (tokens) {
            tokens.put(token, homeId);
        }
        main.post(() -> callback.onSuccess(token));
    }

    public ITuyaActivator newMultiActivator(ActivatorBuilder b) {
        return newActivator(b);
    }

    public ITuyaActivator newActivator(ActivatorBuilder b) {
        String kind = b.getActivatorModel() == null ? ActivatorModelEnum.TY_EZ.name() : b.getActivatorModel().name();
        return new ITuyaActivator(kind, b.getSsid(), b.getPassword(), b.getToken(), null, b.getTimeOut(), b.getListener());
    }

    public ITuyaActivator newGwActivator(TuyaGwActivatorBuilder b) {
        return new ITuyaActivator(GATEWAY, null, null, b.getToken(), null, b.getTimeOut(), b.getListener());
    }

    public ITuyaActivator newGwSubDevActivator(TuyaGwSubDevActivatorBuilder b) {
        return new ITuyaActivator(SUB_DEVICE, null, null, null, b.getDevId(), b.getTimeOut(), b.getListener());
    }

    public ITuyaCameraDevActivator newCameraDevActivator(TuyaCameraActivatorBuilder b) {
        return new ITuyaCameraDevActivator(b);
    }

    /**@return why an activation with these settings cannot succeed, or null when it can
     */
    public String check(String kind, String ssid, String password, String token, String gwId) {
        if (SUB_DEVICE.equals(kind)) {
            DeviceBean gw = TuyaHomeSdk.getDataInstance().getDeviceBean(gwId);
            return gw != null && GATEWAY.equals(gw.getCategory()) ? null : "gateway not found: " + gwId;
        }
        synchronized (tokens) {
            if (token == null || !tokens.containsKey(token)) {
                return "token invalid";
            }
        }
        if (GATEWAY.equals(kind)) {
            return null;
        }
        return ssid == null || ssid.isEmpty() ? "ssid is empty" : password == null || password.isEmpty() ? "password is empty" : null;
    }

    /**@return whether a device can join the router with this key: a WPA key has at least 8 characters
     */
    public static boolean joinable(String kind, String password) {
        return GATEWAY.equals(kind) || SUB_DEVICE.equals(kind) || password.length() >= 8;
    }

    /**A device of the given kind, configured with the network and token the activator was given.
     */
    public DeviceBean newDevice(String kind, String ssid, String token, String gwId) {
        int n = TuyaHomeSdk.getDataInstance().getDeviceCount() + 1;
        DeviceBean bean = new DeviceBean();
        // The id and local key are random hex, and no hardware is paired, unlike a real
        // activation, which reports the device that actually joined.
        bean.setDevId(randomHex(20));
        bean.setLocalKey(randomHex(16));
        bean.setSsid(ssid);
        bean.setToken(token);
        bean.setIsLocalOnline(true);
        if (SUB_DEVICE.equals(kind)) {
            bean.setName("Zigbee device " + n);
            bean.setNodeId(String.format("%04x", n));
        } else if (GATEWAY.equals(kind)) {
            bean.setName("Gateway " + n);
            bean.setCategory(GATEWAY);
        } else if (CAMERA.equals(kind)) {
            bean.setName("Camera " + n);
            bean.setCategory(CAMERA);
        } else {
            bean.setName("Wi-Fi device " + n);
        }
        return bean;
    }

    private static String randomHex(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }
}
