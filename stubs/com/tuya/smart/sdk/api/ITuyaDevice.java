// Stand-in for the Tuya device SDK's device control (not served by any registry): published data
// points go into the device's in-memory state.
package com.tuya.smart.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

public class ITuyaDevice {

    private final String devId;

    public ITuyaDevice(String devId) {
        this.devId = devId;
    }

    /**@param dps a JSON object of data point id to value, e.g. {"switch":true}
     */
    public void publishDps(String dps, TYDevicePublishModeEnum mode, IResultCallback callback) {
        // Mode is ignored; the Tuya SDK picks the send channel by it.
        Handler main = new Handler(Looper.getMainLooper());
        JSONObject values;
        try {
            values = JSON.parseObject(dps);
        } catch (RuntimeException e) {
            values = null;
        }
        if (values == null || values.isEmpty()) {
            main.post(() -> callback.onError("DPS_INVALID", "not a data point object: " + dps));
            return;
        }
        TuyaHomeSdk.getDataInstance().getDps(devId).putAll(values);
        main.post(callback::onSuccess);
    }
}
