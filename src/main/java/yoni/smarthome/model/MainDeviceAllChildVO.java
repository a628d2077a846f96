/*
 * Carries one device's identity, category, brand, remote, model and sort fields, plus several
 * stream addresses, a channel number and a validate code, as a @Data model checked only by its
 * inherited id.
 */
package yoni.smarthome.model;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

@Data
public class MainDeviceAllChildVO extends BaseModel {

    private String address; //设备地址序列号
    private String name;
    private int deviceId;
    private String deviceType;
    private String deviceStatus;
    /**
     * Defaults to 999 until set, the same default as MainAddFrequentlyDeviceChildVO.
     */
    private int categoryId = 999;
    private String categoryName;
    private int brandId;
    private String brandName;
    private String remoteIndex;
    private String remoterIdA3;
    private String manufacturer;
    private String modelId; //型号
    private String sort; // 排序
    private String flvAddress;
    private String hdAddress;
    private String hdFlvAddress;
    private String liveAddress;
    private String rtmp;
    private String rtmpHd;
    private String channelNo;
    private String validateCode;


    @Override
    protected boolean isCorrect() {
        // A positive inherited id is the only check; address and stream fields may still be null.
        return id > 0;
    }


}
