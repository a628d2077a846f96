/*
 * Data model for one central air conditioning device. Lombok's @Data adds setters beside the
 * explicit getters. Equals and hashCode compare only the fields declared here.
 */
package yoni.smarthome.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import zuo.biao.library.base.BaseModel;

/**
 * device实体类
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class MainDeviceCentralAirConditioningVO extends BaseModel {

    private int machineId;
    private String name;
    private int deviceId;
    private String deviceType ;
    private String deviceAddress;
    private int num;
    private String status;

    public int getMachineId() {
        return machineId;
    }

    public String getName() {
        return name;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public int getNum() {
        return num;
    }

    public String getStatus() {
        return status;
    }

    /**JSON对应者必须实现此方法用来判断JSON解析是否有效
     * @return id > 0;
     */
    @Override
    protected boolean isCorrect() {
        // Reads the id inherited from BaseModel, not machineId or deviceId, so parsed data whose
        // id stays 0 is rejected.
        return id > 0;
    }
}
