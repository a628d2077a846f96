/*
 * Collects a device's DPs and ids through chained setters. build checks them, serialises the body,
 * and returns an HRequestTask that carries either the encoded frame or an error code and message.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.sdk.hardwareprotocol.bean.HRequest;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.TuyaNetworkApi;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Builds a DP frame: a JSON body with devId, time and DPs (and cid, ctype, mbid for a
 * sub-device). As in HardwareManager.sendLegacy, only protocol 3.3 is AES-encrypted with the local
 * key; 3.4 and older go out as plain JSON.
 */
public class DpRequestBuilder {

    private Map<String, Object> dps;
    private String devId;
    private String localKey;
    private String cid;
    private String version;
    private int ctype;
    private long timestamp;
    private String mbid;

    public DpRequestBuilder setDps(Map<String, Object> dps) {
        this.dps = dps;
        return this;
    }

    public DpRequestBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    /** The frame type goes out beside the payload (HardwareManager.sendRaw), not inside it. */
    public DpRequestBuilder setType(int type) {
        return this;
    }

    public DpRequestBuilder setLocalKey(String localKey) {
        this.localKey = localKey;
        return this;
    }

    public DpRequestBuilder setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public DpRequestBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public DpRequestBuilder setCtype(int ctype) {
        this.ctype = ctype;
        return this;
    }

    public DpRequestBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public DpRequestBuilder setMbid(String mbid) {
        this.mbid = mbid;
        return this;
    }

    public HRequestTask build() {
        if (TextUtils.isEmpty(devId)) {
            // 11003 marks missing input, and 11004 marks a missing local key on the encrypted
            // path.
            return new HRequestTask("11003", "devId is empty");
        }
        if (dps == null || dps.isEmpty()) {
            return new HRequestTask("11003", "no dps to send");
        }
        // An ordered JSONObject, so the keys go out in insertion order: devId, t, dps, then cid,
        // ctype and mbid when present.
        JSONObject body = new JSONObject(true);
        body.put("devId", devId);
        // Without setTimestamp, t is the current time in seconds since the epoch.
        body.put("t", timestamp != 0 ? timestamp : System.currentTimeMillis() / 1000);
        body.put("dps", dps);
        if (!TextUtils.isEmpty(cid)) {
            body.put("cid", cid);
            // ctype goes out only with a non-empty cid, and is then written even when it was left
            // at 0.
            body.put("ctype", ctype);
        }
        if (!TextUtils.isEmpty(mbid)) {
            body.put("mbid", mbid);
        }
        // WriteMapNullValue writes DPs whose value is null as null instead of dropping them.
        String json = JSONObject.toJSONString(body, SerializerFeature.WriteMapNullValue);
        byte[] data;
        // The 3.4 check comes before the 3.3 check, so a version that passes both is sent as plain
        // JSON. The local key is needed only on the 3.3 path.
        if (TuyaUtil.checkHgwVersion(version, 3.4f)) {
            data = json.getBytes(StandardCharsets.UTF_8);
        } else if (TuyaUtil.checkHgwVersion(version, 3.3f)) {
            if (TextUtils.isEmpty(localKey)) {
                return new HRequestTask("11004", "no local key for protocol " + version);
            }
            data = TuyaNetworkApi.encryptAesData(json, localKey);
        } else {
            data = json.getBytes(StandardCharsets.UTF_8);
        }
        return new HRequestTask(new HRequest(data));
    }
}
