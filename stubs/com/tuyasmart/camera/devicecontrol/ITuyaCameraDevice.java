// Stand-in for the Tuya camera SDK's device control (not served by any registry): written from the app's call sites.
package com.tuyasmart.camera.devicecontrol;

public interface ITuyaCameraDevice {
    void wirelessWake(String localKey, String devId);

    boolean isSupportCameraDps(String dpId);

    void publishCameraDps(String dpId, Object value);
}
