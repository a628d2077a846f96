/*
 * Holds one WebSocket response: data type, device and endpoint ids, address, JSON payload,
 * message, level and a status code that starts at -1.
 */
package yoni.smarthome.model;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

/**
 *
 * 基于WebSocket的响应实体类
 *
 */
@Data
public class WsResp {

    //数据类型（报警、mqtt、自定义报文协议，时间）
    private String DataType;

    //设备类型
    private Integer DeviceType;

    //设备ID
    private Integer DeviceId;

    //地址（http地址或者ip地址等等）
    private String Address;

    //端点id
    private Integer EndPointId;

    //具体数据内容(接后续各种不同设备对应的数据定义)
    private JSONObject Data;

    //描述消息
    private String Msg;

    //如果level，级别有用，可以设计个枚举值
    private String Level;

    //Code=-1，解析错误；
    //Code=0,处理成功；
    //Code=1,处理失败；
    //Code=2,接收成功
    private Integer Code = -1;

    /**
     * Replaces the generated JSONObject setter: callers pass raw JSON text and it is parsed here,
     * and malformed text makes fastjson throw.
     */
    public void setData(String data) {
        this.Data = JSONObject.parseObject(data);
    }
}
