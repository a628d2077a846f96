// Plain stand-in for the Tuya device SDK's home entry point (the SDK and its cloud are not to be had here):
// users, homes, devices and their data points live in memory.
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.home.sdk.api.ITuyaDeviceActivator;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.INeedLoginListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaSmartRequest;

public class TuyaHomeSdk {

    private static final ITuyaUser userInstance = new ITuyaUser();
    private static final ITuyaHomeDataManager dataInstance = new ITuyaHomeDataManager();
    private static final ITuyaSmartRequest requestInstance = new ITuyaSmartRequest();
    private static final ITuyaDeviceActivator activatorInstance = new ITuyaDeviceActivator();
    private static INeedLoginListener needLoginListener;

    public static void init(Application app) {
        TuyaSdk.init(app);
    }

    /**Kept for a lost session; the stand-in's session never expires, so it is not called.
     */
    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        needLoginListener = listener;
    }

    public static ITuyaUser getUserInstance() {
        return userInstance;
    }

    public static ITuyaHomeDataManager getDataInstance() {
        return dataInstance;
    }

    public static ITuyaSmartRequest getRequestInstance() {
        return requestInstance;
    }

    public static ITuyaDeviceActivator getActivatorInstance() {
        return activatorInstance;
    }

    public static ITuyaHomeManager getHomeManagerInstance() {
        return new ITuyaHomeManager();
    }

    public static ITuyaHome newHomeInstance(long homeId) {
        return new ITuyaHome(homeId);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new ITuyaDevice(devId);
    }
}
