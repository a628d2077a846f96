/*
 * Carries a new device's name and type through hand-written accessors; it counts as valid only
 * when StringUtil.isEmpty finds a name.
 */
package yoni.smarthome.model;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.util.StringUtil;

public class NewDevice extends BaseModel {
    private String DeviceName;

    /**
     * Leaves both fields null.
     */
    public NewDevice(){

    }

    public NewDevice(String deviceName,Integer deviceType){
        this.DeviceType=deviceType;
        this.DeviceName=deviceName;
    }
    

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public Integer getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(Integer deviceType) {
        DeviceType = deviceType;
    }

    /**
     * Declared after the accessors, which read and write it directly.
     */
    private  Integer DeviceType;

    @Override
    protected boolean isCorrect() {
        return !StringUtil.isEmpty(DeviceName);
    }
}
