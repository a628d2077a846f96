// Stand-in for the Tuya device SDK's BLE API (not served by any registry): written from the call sites in com.tuya.smart.common.
package com.tuya.smart.android.ble.api;

public interface OnBleUpgradeListener {

    void onUpgrade(int percent);

    void onSuccess();

    void onFail(String code, String msg);
}
