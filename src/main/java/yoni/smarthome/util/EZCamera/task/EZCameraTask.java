package yoni.smarthome.util.EZCamera.task;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.task.Task;

/**
 * Asks the app's cloud for the camera-platform access token (the device calls themselves are in
 * yoni.smarthome.util.EZCamera.EZCameraTask).
 */
public class EZCameraTask extends Task {
    private static EZCameraTask ezCameraTask;

    public static EZCameraTask getInstance() {
        if (ezCameraTask == null) {
            synchronized (EZCameraTask.class) {
                if (ezCameraTask == null) {
                    ezCameraTask = new EZCameraTask();
                }
            }
        }
        return ezCameraTask;
    }

    private EZCameraTask() {
    }

    /**
     * Sends {@code what} with the token text, or 16 with an error text.
     */
    public void getEZAccessToken(final int what, final Handler handler) {
        asyncTask(() -> {
            JSONObject root = JSONObject.parseObject(getData("/device/device_camera/access_token", true, null, true));
            if (!checkResultErrorCode(handler, root)) {
                return null;
            }
            return new String[]{root.getString("accessToken")};
        }, result -> handler.sendMessage(handler.obtainMessage(what, result[0])), e -> alert(handler, e));
    }
}
