// Stand-in for the Tuya BLE SDK's cloud calls (the SDK and its cloud are not served here): answers are computed
// in memory from the request and arrive on the main Looper.
package com.tuya.sdk.ble.core.business;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
                try {
                    bean.encryptedAuthKey = hex(MessageDigest.getInstance("MD5")
                            .digest(("auth:" + uuid).getBytes(StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                byte[] random = new byte[16];
                new SecureRandom().nextBytes(random);
                bean.random = hex(random);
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

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
