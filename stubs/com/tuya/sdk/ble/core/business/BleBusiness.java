// Stand-in for the Tuya BLE SDK's cloud calls (the SDK and its cloud are not served here): answers are computed
// in memory from the request and arrive on the main Looper.
package com.tuya.sdk.ble.core.business;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.common.HexUtils;
import com.tuya.smart.common.SecretDigest;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class BleBusiness extends Business {

    private final Handler main = new Handler(Looper.getMainLooper());

    /**The device's auth key (derived from its uuid) and a fresh random; an empty uuid is an unknown device.
     */
    public void getAuthKey(final String uuid, final ResultListener<AuthKeyBean> listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(uuid)) {
                    listener.onFailure(new BusinessResponse("DEVICE_NOT_EXIST", "unknown device uuid"), null, "auth.key");
                    return;
                }
                AuthKeyBean bean = new AuthKeyBean();
                bean.encryptedAuthKey = HexUtils.toHexString(
                        SecretDigest.digest(("auth:" + uuid).getBytes(StandardCharsets.UTF_8)));
                byte[] random = new byte[16];
                new SecureRandom().nextBytes(random);
                bean.random = HexUtils.toHexString(random);
                listener.onSuccess(new BusinessResponse(null, null), bean, "auth.key");
            }
        });
    }

    /**Server time in seconds.
     */
    public void getServerTime(final ResultListener<Long> listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new BusinessResponse(null, null), System.currentTimeMillis() / 1000, "time.get");
            }
        });
    }
}
