/*
 * Application subclass that, when the process starts, keeps a static reference to itself,
 * registers with the Alibaba cloud push service, creates a high-importance notification channel on
 * Android 8.0 and later, and then starts the Tuya SDK. getInstance hands out the stored reference,
 * which is null until onCreate has run. getProcessName finds the current process's name by
 * matching its pid against the list of running processes.
 */
package yoni.smarthome.application;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.TuyaSdk;

import zuo.biao.library.base.BaseApplication;
import zuo.biao.library.util.Log;

public class YniotApplication extends BaseApplication {

    /**
     * Set in onCreate, so a call to getInstance before onCreate runs returns null.
     */
    private static YniotApplication context;
    private static final String TAG = "YniotApplication";

    public static YniotApplication getInstance() {
        return context;
    }

    public void onCreate() {
        super.onCreate();
        // Assigned before the push and SDK setup, so getInstance returns this instance for the
        // rest of startup.
        context = this;
        //阿里推送
        initCloudChannel(context);

        //TuYa SDK 初始化
        initTuYaSDK();
    }


    /**
     * 初始化 tuya sdk
     */
    private void initTuYaSDK() {
        // Logs the process name, which is an empty string when getProcessName cannot match the
        // pid.
        L.d(TAG, "onCreate " + getProcessName(this));
        L.setSendLogOn(true);
        //初始化sdk
        TuyaSdk.init(this);
        TuyaSdk.setDebugMode(false);


    }

    /**
     * 初始化云推送通道
     *
     * @param applicationContext
     */
    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        // The callback only logs the outcome, so a failed registration does not stop startup or
        // the channel setup below.
        PushServiceFactory.getCloudPushService().register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        // Android 8.0 及以上创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26 (O). On older versions this block is
            // skipped while the push registration above still runs.
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // 通知渠道的id
            String id = "1";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "yn_push_channel_1";
            // 用户可以看到的通知渠道的描述
            String description = "notification description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // Android reads this array as alternating off and on durations in milliseconds, so it
            // starts with a 100 ms wait and then vibrates for 200 ms.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Walks the running processes and returns the name of the first one whose pid equals this
        // process's pid.
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        // Returned when no running process matches the pid.
        return "";
    }

}
