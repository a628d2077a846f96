// Stand-in for the Tuya device SDK's cloud API requests (not served by any registry): answers the one
// API the app calls, the camera's P2P settings, computed from the device id.
package com.tuya.smart.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Map;

public class ITuyaSmartRequest {

    public static final String CAMERA_CONFIG = "tuya.m.ipc.config.get";

    public <T> void requestWithApiName(String apiName, String version, Map<String, Object> params, Class<T> cls, ITuyaDataCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        String[] error = error(apiName, params);
        if (error != null) {
            main.post(() -> callback.onError(error[0], error[1]));
            return;
        }
        // The version argument is ignored and the answer is built locally by cameraConfig. The
        // Tuya SDK instead sends the named API and version to its cloud.
        String json = cameraConfig(String.valueOf(params.get("devId"))).toJSONString();
        T result = cls == String.class ? cls.cast(json) : JSON.parseObject(json, cls);
        main.post(() -> callback.onSuccess(result));
    }

    public void requestWithApiName(String apiName, String version, Map<String, Object> params, IRequestCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        String[] error = error(apiName, params);
        if (error != null) {
            main.post(() -> callback.onFailure(error[0], error[1]));
            return;
        }
        String json = cameraConfig(String.valueOf(params.get("devId"))).toJSONString();
        main.post(() -> callback.onSuccess(json));
    }

    private static String[] error(String apiName, Map<String, Object> params) {
        if (!CAMERA_CONFIG.equals(apiName)) {
            return new String[]{"API_NOT_FOUND", "no such api: " + apiName};
        }
        Object devId = params == null ? null : params.get("devId");
        return devId == null || devId.toString().isEmpty() ? new String[]{"PARAM_ERROR", "devId is empty"} : null;
    }

    /**@return the P2P settings of a camera: ids and keys derived from its id (and its local key once activated)
     */
    public static JSONObject cameraConfig(String devId) {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        String seed = bean == null ? devId : devId + bean.getLocalKey();
        JSONObject p2pConfig = new JSONObject(true);
        p2pConfig.put("initStr", hash(seed, "init"));
        p2pConfig.put("p2pKey", hash(seed, "key"));
        p2pConfig.put("ices", new JSONArray());
        JSONObject info = new JSONObject(true);
        info.put("id", devId);
        info.put("p2pSpecifiedType", 2);
        info.put("p2pId", devId + "-p2p," + devId + "-relay");
        info.put("password", hash(seed, "password"));
        info.put("p2pConfig", p2pConfig);
        return info;
    }

    /**
     * These ids and keys are eight hex digits of String.hashCode, worked out locally. The Tuya SDK
     * gets the camera's P2P settings from its cloud.
     */
    private static String hash(String seed, String what) {
        return String.format("%08x", (seed + "/" + what).hashCode());
    }
}
