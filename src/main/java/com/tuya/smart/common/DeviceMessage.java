/*
 * Carries one device message: the device id, a JSON object payload and a boxed Integer result
 * code, which may therefore be null.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;

public class DeviceMessage {


    private final String devId;
    private JSONObject data;
    private final Integer  code;

    public DeviceMessage(String devId, JSONObject data, Integer code) {
        this.devId = devId;
        this.data = data;
        this.code = code;
    }

    public JSONObject getData() {
        return data;
    }

    public String getDevId() {
        return devId;
    }

    public Integer getCode() {
        return code;
    }
}
