/*
 * Declares the LAN hardware contract: lifecycle calls that take a Context, and a gateway table
 * keyed by device id. It also covers adding, updating, dropping and removing devices, three single
 * listeners held by setters, and two listener kinds kept by add and remove pairs. Three send calls
 * complete it, each reporting through an IResultCallback.
 */
package com.tuya.smart.common;

import android.content.Context;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

/**
 * Public face of HardwareManager: LAN gateways and devices, DP and raw frame sending, and the
 * listeners that receive what the devices answer.
 */
public interface HardwareManagerApi {

    void init(Context context);

    void release(Context context);

    void resume(Context context);

    void pause(Context context);

    void putHgwBean(String devId, HgwBean hgwBean);

    void removeHgwBean(String devId);

    void clearHgwBeans();

    HgwBean getHgwBean(String devId);

    List<HgwBean> getAllHgwBeans();

    void addDevice(HgwBean hgwBean);

    void updateDevice(HgwBean hgwBean, String name);

    void dropDevice(String devId);

    void removeDevice(String devId);

    void setDpDataListener(DpDataListener dpDataListener);

    void setDeviceUpdateListener(DeviceUpdateListener deviceUpdateListener);

    void setFrameListener(DeviceFrameListener frameListener);

    /**
     * Takes the DPs, device, frame type and encoding fields in one DpSendParams, and the outcome
     * arrives on the callback.
     */
    void sendDp(DpSendParams dpSendParams, IResultCallback callback);

    @Deprecated
    void sendLegacy(LegacySendParams legacySendParams, IResultCallback callback);

    void sendRaw(String devId, int type, byte[] data, IResultCallback callback);

    void addFindListener(DeviceFindListener listener);

    void removeFindListener(DeviceFindListener listener);

    void addDeviceStatusListener(DeviceStatusListener listener);

    void removeDeviceStatusListener(DeviceStatusListener listener);
}
