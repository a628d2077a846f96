/*
 * Holds one WebSocket request (token, command, manufacturer and a JSON message) and prints itself
 * as JSON.
 */
package yoni.smarthome.model;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

/**
 *
 * 基于WebSocket的请求参数
 *
 */
@Data
public class WsReq {

    //令牌
    private String token;

    //模块ID
    private String cmd;

    //厂商
    private String manufacturer;

    //消息内容
    private JSONObject msg;

    @Override
    public String toString() {
        // fastjson serializes the whole object through its getters.
        return JSONObject.toJSONString(this);
    }
}
