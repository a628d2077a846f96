/*
 * Receives one outcome of DpResponseParser.parse: decoded DPs, a raw body with a "type" string, or
 * an error code and message. A frame the filter rejects reaches none of these.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.hardwareprotocol.bean.HDpResponse;

public interface DpResponseCallback {

    void onDps(HDpResponse hDpResponse);

    void onRawResponse(String id, int code, JSONObject data);

    void onError(String code, String error);
}
