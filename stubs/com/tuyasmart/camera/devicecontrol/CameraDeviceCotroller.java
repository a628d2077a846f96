// Stand-in for the Tuya camera SDK's device control (not served by any registry): the camera's data
// points live in the device's in-memory state shared with TuyaHomeSdk.
package com.tuyasmart.camera.devicecontrol;

import android.util.Log;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CameraDeviceCotroller implements ITuyaCameraDevice {

    /**Flip (103), PTZ stop (116), PTZ direction (119), SD recording on (150) and its mode (151).
     */
    private static final List<String> CAMERA_DPS = Arrays.asList("103", "116", "119", "150", "151");

    private final String devId;

    public CameraDeviceCotroller(String devId) {
        this.devId = devId;
    }

    /**Wakes a battery camera; only its own local key does.
     */
    @Override
    public void wirelessWake(String localKey, String devId) {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        boolean awake = bean != null && bean.getLocalKey() != null && bean.getLocalKey().equals(localKey);
        TuyaHomeSdk.getDataInstance().getDps(devId).put("wake", awake);
        Log.i("CameraDevice", "wirelessWake " + devId + (awake ? " awake" : " wrong key"));
    }

    @Override
    public boolean isSupportCameraDps(String dpId) {
        return CAMERA_DPS.contains(dpId);
    }

    public boolean queryBooleanCameraDps(String dpId) {
        return Boolean.TRUE.equals(dps().get(dpId));
    }

    @Override
    public void publishCameraDps(String dpId, Object value) {
        if (isSupportCameraDps(dpId) && value != null) {
            dps().put(dpId, value);
        }
    }

    private Map<String, Object> dps() {
        return TuyaHomeSdk.getDataInstance().getDps(devId);
    }
}
