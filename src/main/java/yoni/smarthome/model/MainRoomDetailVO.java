/*
 * Holds one device's details, including stream addresses, as a Lombok data class with generated
 * accessors, equals, hashCode and toString.
 */
package yoni.smarthome.model;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

@Data
public class MainRoomDetailVO extends BaseModel {
    private long id;
    private int deviceId;
    private String name;//设备名字
    private String address;
    private String deviceType;
    private String deviceDesc;
    private String deviceStatus;
    private String manufacturer;//制造厂家
    private String modelId;//模型id
    private String sort;
    private String flvAddress;//flv地址
    private String hdAddress;
    private String hdFlvAddress;//hdFlv地址
    private String liveAddress;//直播地址
    private String rtmp;
    private String rtmpHd;
    private String channelNo;
    private String validateCode;

    @Override
    protected boolean isCorrect() {
        return id > 0;
    }
}
