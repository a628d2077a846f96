// Stand-in for the Tuya home SDK's home manager (not served by any registry): the signed-in user's homes.
package com.tuya.smart.home.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;

import java.util.Collections;

public class ITuyaHomeManager {

    private final Handler main = new Handler(Looper.getMainLooper());

    public void queryHomeList(ITuyaGetHomeListCallback callback) {
        long homeId = TuyaHomeSdk.getUserInstance().getHomeId();
        if (homeId < 0) {
            main.post(() -> callback.onError("USER_SESSION_LOSS", "not signed in"));
        } else {
            main.post(() -> callback.onSuccess(Collections.singletonList(new HomeBean(homeId))));
        }
    }

    /**Drops the answers not yet delivered.
     */
    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
    }
}
