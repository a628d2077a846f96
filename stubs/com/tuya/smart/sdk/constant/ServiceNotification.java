// Stand-in for the Tuya device SDK's foreground-service notification (not served by any registry).
package com.tuya.smart.sdk.constant;

import android.app.Application;
import android.app.Notification;

import com.tuya.smart.sdk.TuyaSdk;

public class ServiceNotification {

    private static final ServiceNotification INSTANCE = new ServiceNotification();
    private Notification notification;

    public static ServiceNotification getInstance() {
        return INSTANCE;
    }

    public int getNotificationId() {
        return 0x7475;
    }

    public synchronized Notification getNotification() {
        Application app = TuyaSdk.getApplication();
        if (notification == null && app != null) {
            notification = new Notification.Builder(app, "device_service")
                    .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                    .setContentTitle("Device service")
                    .setOngoing(true)
                    .build();
        }
        return notification;
    }
}
