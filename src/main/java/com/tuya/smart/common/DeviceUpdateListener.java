package com.tuya.smart.common;

import com.tuya.smart.android.hardware.bean.HgwBean;

public interface DeviceUpdateListener {

    /** isEffective is false when the device was dropped from the LAN. */
    void onDevUpdate(HgwBean hgwBean, boolean isEffective);
}
