// Stand-in for the Tuya home SDK's home (not served by any registry): known when it is the signed-in user's.
package com.tuya.smart.home.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

public class ITuyaHome {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final long homeId;

    public ITuyaHome(long homeId) {
        this.homeId = homeId;
    }

    public void getHomeDetail(ITuyaHomeResultCallback callback) {
        if (homeId >= 0 && homeId == TuyaHomeSdk.getUserInstance().getHomeId()) {
            main.post(() -> callback.onSuccess(new HomeBean(homeId)));
        } else {
            main.post(() -> callback.onError("HOME_NOT_EXIST", "no home " + homeId));
        }
    }

    public void getHomeLocalCache(ITuyaHomeResultCallback callback) {
        getHomeDetail(callback);
    }

    /**Drops the answers not yet delivered.
     */
    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
    }
}
