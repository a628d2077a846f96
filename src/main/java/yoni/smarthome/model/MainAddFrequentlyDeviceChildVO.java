/*
 * Holds one device's address, name, type, status, category, brand and remote fields as a plain
 * model, with Lombok @Data generating its accessors.
 */
package yoni.smarthome.model;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

@Data
public class MainAddFrequentlyDeviceChildVO extends BaseModel {

    private String address; //设备地址序列号
    private String name;
    private int deviceId;
    private String deviceType;
    private String deviceStatus;
    /**
     * Defaults to 999 until a setter assigns another value.
     */
    private int categoryId =999;
    private String categoryName;
    private int brandId;
    private String brandName;
    private String remoteIndex;
    private String remoterIdA3;


    @Override
    protected boolean isCorrect() {
        // Valid only when the id inherited from BaseModel is positive.
        return id > 0;
    }


}
