/*
 * Holds one notification and its id in a single shared instance. setNotification replaces both
 * under the instance lock, so they change as a pair.
 */
package com.tuya.smart.common;

import android.app.Notification;

/** Keeps the notification the LAN service shows while it runs. */
public class NotificationManager2 {

    private static final NotificationManager2 INSTANCE = new NotificationManager2();
    private int notificationId;
    private Notification notification;

    public static NotificationManager2 getInstance() {
        return INSTANCE;
    }

    public synchronized void setNotification(int id, Notification notification) {
        this.notificationId = id;
        this.notification = notification;
    }
}
