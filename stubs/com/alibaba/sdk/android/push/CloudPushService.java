// Plain stand-in for the push SDK's service (a cloud service that can't be had here): it registers
// this device and binds accounts locally, and never delivers a push.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {

    private String deviceId;

    public void register(Context context, CommonCallback callback) {
        deviceId = UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess(deviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("-1", "not registered");
            return;
        }
        callback.onSuccess(account);
    }
}
