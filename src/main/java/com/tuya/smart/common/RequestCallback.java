package com.tuya.smart.common;

/** Whether a BLE write went through. */
public interface RequestCallback {

    void onSuccess();

    /**
     * Receives the exception the failed write raised.
     */
    void onError(Exception e);
}
