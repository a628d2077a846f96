package com.tuya.smart.common;

import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.sdk.api.IResultCallback;

/** A connected BLE device: link keys, DP sending, OTA upgrade, reset and the data channel. */
public interface BleController {

    /** Key types 1 to 5; an unknown or not yet derivable key is empty. */
    byte[] getSecretKey(int keyType);

    /**
     * The listener is the one that hears this upgrade's progress and end.
     */
    void startUpgrade(String file, int mode, String devId, OnBleUpgradeListener listener);

    void reset(IResultCallback callback);

    void resetDevice(IResultCallback callback);

    /** dps is a JSON object of DP id to value. */
    void sendDps2(String devId, String dps, IResultCallback callback);

    void setDataChannelListener(DataChannelListener listener);

    void closeDataChannel();
}
