package com.tuya.smart.common;

import com.tuya.smart.android.ble.api.DataChannelListener;

/** The device's raw data channel: bytes reach the listener only while a paired device is bound. */
class DataChannel {

    private DataChannelListener listener;
    private String address;
    private String devId;

    synchronized void onDataReceived(byte[] data) {
        // A listener set before any device is bound hears nothing.
        if (listener != null && address != null) {
            listener.onDataReceived(devId, data);
        }
    }

    /**
     * Binding a null address stops delivery like close but keeps the listener. After close, both
     * must be set again.
     */
    synchronized void bindDevice(String address, String devId) {
        this.address = address;
        this.devId = devId;
    }

    synchronized void setListener(DataChannelListener listener) {
        this.listener = listener;
    }

    synchronized void close() {
        listener = null;
        address = null;
        devId = null;
    }
}
