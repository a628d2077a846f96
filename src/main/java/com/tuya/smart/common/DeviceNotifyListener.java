/*
 * DeviceCoreManager.removeDevice calls this on the main Looper, even when the id was not stored.
 */
package com.tuya.smart.common;

interface DeviceNotifyListener {

    void notifyDeviceRemoved(String devId);
}
