package com.tuya.smart.common;

import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.List;

public interface DeviceFindListener {

    /** All devices now on the LAN. */
    void onFind(List<HgwBean> list);
}
