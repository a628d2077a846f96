/*
 * Setters collect the frame bytes, device, version, key and filter, and build returns the same
 * object. parse decodes the frame and calls at most one callback method. decode returns null for
 * empty data, a failed decrypt, invalid JSON or a root that is not an object, and parse reports
 * all of these as 11004.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.hardwareprotocol.bean.HDpResponse;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.TuyaNetworkApi;

import java.nio.charset.StandardCharsets;

/**
 * Decodes a status frame (AES with the local key for protocol 3.3, plain JSON otherwise) and hands
 * on its DPs, or, for a body with a "type" string and no DPs, the raw body. A body may sit under
 * "data" beside a "protocol" number; "protocol" and "code" are what the filter is asked about.
 */
public class DpResponseParser {

    private byte[] data;
    private String devId;
    private String version;
    private String localKey;
    private DpResponseFilter filter;

    public DpResponseParser setData(byte[] data) {
        this.data = data;
        return this;
    }

    public DpResponseParser setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public DpResponseParser setVersion(String version) {
        this.version = version;
        return this;
    }

    public DpResponseParser setLocalKey(String localKey) {
        this.localKey = localKey;
        return this;
    }

    public DpResponseParser setFilter(DpResponseFilter filter) {
        this.filter = filter;
        return this;
    }

    public DpResponseParser build() {
        return this;
    }

    public void parse(DpResponseCallback callback) {
        JSONObject frame = decode();
        if (frame == null) {
            callback.onError("11004", "status frame cannot be decoded");
            return;
        }
        // getIntValue gives 0 when "code" is absent. code and protocol are always read from the
        // outer frame, even when the body sits under "data".
        int code = frame.getIntValue("code");
        // For {"protocol":4,"code":0,"data":{"dps":{"1":true}}}, the body is the inner object and
        // the filter is asked about (devId, 4, 0).
        JSONObject body = frame.get("data") instanceof JSONObject ? frame.getJSONObject("data") : frame;
        if (body.get("dps") instanceof JSONObject) {
            // With no filter everything is delivered. A rejected frame calls nothing on the
            // callback.
            if (filter == null || filter.accept(devId, frame.getIntValue("protocol"), code)) {
                callback.onDps(body.toJavaObject(HDpResponse.class));
            }
        } else if (body.get("type") instanceof String) {
            if (filter == null || filter.accept(body.getString("type"), code)) {
                callback.onRawResponse(devId, code, body);
            }
        } else {
            callback.onError("11004", "status frame carries no dps");
        }
    }

    private JSONObject decode() {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            byte[] json = data;
            // Same version order as DpRequestBuilder: AES applies only when the 3.4 check fails
            // and the 3.3 check passes.
            if (!TuyaUtil.checkHgwVersion(version, 3.4f) && TuyaUtil.checkHgwVersion(version, 3.3f)) {
                json = TuyaNetworkApi.parseAesData(data, localKey);
            }
            Object parsed = json == null ? null : JSON.parse(new String(json, StandardCharsets.UTF_8));
            // A JSON array or plain value at the root is treated as undecodable.
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
