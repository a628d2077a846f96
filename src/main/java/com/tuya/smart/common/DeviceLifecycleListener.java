package com.tuya.smart.common;

/**
 * Fires on the main thread after every start, including a resume after pause.
 */
interface DeviceLifecycleListener {

    /** The device core has started. */
    void onReady();
}
