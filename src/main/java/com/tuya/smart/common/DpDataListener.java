package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Receives the DPs devices report. It also supplies each device's protocol version and local key,
 * which the frames are decoded with, and filters the status frames.
 */
public interface DpDataListener {

    void onDpError(String devId, String code, String msg);

    /**
     * The version decides the format: only protocol 3.3 frames are AES-decoded, and they need the
     * local key.
     */
    String getVersion(String devId);

    String getLocalKey(String devId);

    void onDps(String devId, Map<String, Object> dps);

    /**
     * Receives the DPs of a sub-device, identified by devId, cid and ctype.
     */
    void onSubDeviceDps(String devId, String cid, int ctype, Map<String, Object> dps);

    void onDpsByMbid(String mbid, Map<String, Object> dps);

    /** Whether a status frame's DPs are delivered; type is its protocol number, code its code. */
    boolean accept(String devId, int type, int code);

    /** Whether a status frame without DPs but with a "type" string is delivered to onRawResponse. */
    boolean accept(String type, int code);

    void onRawResponse(String id, int code, JSONObject data);
}
