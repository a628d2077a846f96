// Stand-in for the Tuya camera SDK's device control entry point (not served by any registry).
package com.tuyasmart.camera.devicecontrol;

public class TuyaCameraDeviceControlSDK {

    public static ITuyaCameraDevice getCameraDeviceInstance(String devId) {
        return new CameraDeviceCotroller(devId);
    }
}
