// Stand-in for the Tuya camera SDK's cloud business (not served by any registry): asks the request
// stand-in for the camera's P2P settings.
package com.tuya.smart.camera.ipccamerasdk.business;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.camera.ipccamerasdk.bean.CameraInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaSmartRequest;

import java.util.HashMap;
import java.util.Map;

public class CameraBusiness extends Business {

    public void requestCameraInfo(String devId, ResultListener<CameraInfoBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("devId", devId);
        String api = ITuyaSmartRequest.CAMERA_CONFIG;
        // In this stub the camera settings come from TuyaHomeSdk.getRequestInstance() instead of
        // the SDK's own HTTP call to the cloud.
        TuyaHomeSdk.getRequestInstance().requestWithApiName(api, "2.0", params, CameraInfoBean.class, new ITuyaDataCallback<CameraInfoBean>() {
            @Override
            public void onSuccess(CameraInfoBean result) {
                listener.onSuccess(new BusinessResponse(null, null), result, api);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                listener.onFailure(new BusinessResponse(errorCode, errorMessage), null, api);
            }
        });
    }
}
