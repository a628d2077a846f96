/*
 * Receives DeviceCoreManager's device changes on the main Looper: onDevUpdate on each update or
 * drop, and onFind with all devices after an update.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.List;

interface CoreDeviceListener {

    void onFind(List<HgwBean> list);

    void onDevUpdate(HgwBean hgwBean, boolean isEffective);
}
