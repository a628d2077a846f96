/*
 * Hears that the device with the given devId was removed.
 */
package com.tuya.smart.common;

public interface DeviceStatusListener {

    void onDeviceRemoved(String devId);
}
