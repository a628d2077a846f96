/*
 * Runs camera-platform calls off the main thread and reports back to the caller through an Android
 * Handler. One lazily created instance serves all callers. Device lookup and video flip each run
 * in their own AsyncTask: the SDK call runs in the background, and any exception is returned
 * rather than thrown, then reported with message code 16 once the task completes. A found device
 * is forwarded through progress updates under the caller's response code. The access-token request
 * delegates to the inherited asyncTask helper instead.
 */
package yoni.smarthome.util.EZCamera;

import android.os.AsyncTask;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import yoni.smarthome.task.Task;

public class EZCameraTask extends Task {
    private static String TAG = "EZCameraTask";
    private static EZCameraTask ezCameraTask;


    /**
     * Checks the field before and after taking the class lock, so concurrent first callers build
     * only one instance and later calls skip the lock.
     */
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
     * On success the handler gets what=responseCode with the EZDeviceInfo as obj, and on failure
     * what=16 with a text; if the SDK returns null, no message is sent at all.
     */
    public void getDeviceInfo(final String deviceSerial, final int responseCode, final Handler handler) {
        new AsyncTask<Void, EZDeviceInfo, Exception>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Exception doInBackground(Void... voids) {
                try {
                    EZDeviceInfo deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(deviceSerial);
                    if (deviceInfo != null) {
                        // publishProgress hands the info to onProgressUpdate on the main thread,
                        // so the handler message is sent from there rather than from the worker.
                        publishProgress(deviceInfo);
                    }
                } catch (Exception e) {
                    // The failure is returned instead of thrown so that onPostExecute can report
                    // it on the main thread, with TAG prefixed to the text.
                    return new Exception(TAG + ".doInBackground Exception : " + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(EZDeviceInfo... values) {
                if (values == null) {
                    return;
                }
                // Only the first published value is forwarded.
                handler.sendMessage(handler.obtainMessage(responseCode, values[0]));
            }

            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);
                // A null result means success; 16 is the shared error code that SdkInitTool's
                // handler listens for.
                if (e != null)
                    handler.sendMessage(handler.obtainMessage(16, TAG + ".getDeviceInfo.Exception:" + e.getMessage()));
            }
        }.execute();
    }


    /**
     * Sends the flip display command for the given channel; success sends nothing back, and only
     * an exception yields a code-16 message.
     */
    public void setMirror(final String deviceSerial, final int channelNo, final int responseNumber, final int responseCode, final Handler handler) {
        new AsyncTask<Void, EZDeviceInfo, Exception>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Exception doInBackground(Void... voids) {
                try {
                    EZOpenSDK.getInstance().controlVideoFlip(deviceSerial, channelNo, EZConstants.EZPTZDisplayCommand.EZPTZDisplayCommandFlip);
                } catch (Exception e) {
                    return new Exception(TAG + ".doInBackground Exception : " + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(EZDeviceInfo... values) {
                if (values == null) {
                    return;
                }
                handler.sendMessage(handler.obtainMessage(responseCode, values[0]));
            }

            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);
                if (e != null)
                    handler.sendMessage(handler.obtainMessage(16, TAG + ".setMirror.Exception:" + e.getMessage()));
            }
        }.execute();
    }

    /**
     * Asks the app's cloud for the camera-platform access token: sends {@code what} with the
     * token text, or 16 with an error text.
     */
    public void getEZAccessToken(final int what, final Handler handler) {
        asyncTask(() -> {
            // The JSON root must pass checkResultErrorCode, which is given the handler, before
            // accessToken is read from it.
            JSONObject root = JSONObject.parseObject(getData("/device/device_camera/access_token", true, null, true));
            if (!checkResultErrorCode(handler, root)) {
                return null;
            }
            // The token is wrapped in a one-element array because the success callback reads
            // result[0].
            return new String[]{root.getString("accessToken")};
        }, result -> handler.sendMessage(handler.obtainMessage(what, result[0])), e -> alert(handler, e));
    }
}
