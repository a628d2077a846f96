/*
 * Holds one device record as a plain data object. Lombok generates a setter for every field, plus
 * toString, equals and hashCode over the fields, while the getters are written by hand. A record
 * is valid only once id is set above zero, so a freshly built instance is not valid. The address,
 * stream and channel fields are plain strings kept as given, with no checks or conversions.
 */
package yoni.smarthome.model;

import zuo.biao.library.base.BaseModel;

/**设备信息
 */
@lombok.Setter
@lombok.ToString
@lombok.EqualsAndHashCode
public class MainDeviceVO extends BaseModel {
    /**
     * id is set to 0, the same as its default, so isCorrect returns false until setId supplies a
     * positive value.
     */
    public MainDeviceVO()
    {
        id = 0;
    }
    private long id;
    @Override
    public long getId() {
        return id;
    }
    /**
     * deviceId and frequentlyId are ints, unlike the long id, and neither affects isCorrect.
     */
    private  int deviceId;
    private  int frequentlyId;

    public  int getDeviceId() {
        return deviceId;
    }  public  int getFrequentlyId() { return frequentlyId; }

    private  String name;
    private  String address;


    private  String deviceType;

    private  String deviceDesc;

    private  String deviceStatus;
       private  String manufacturer;


    private  String modelId;


    private  String sort;


    private  String flvAddress;


    private  String hdAddress;

    private  String hdFlvAddress;


    private  String liveAddress;


    private  String rtmp;


    private  String rtmpHd;

    private  String channelNo;

    private  String validateCode;

    public String getName() {   return name;    }
    public String getAddress() {    return address; }
    public String getDeviceType() { return deviceType; }
    public String getDeviceDesc() {    return deviceDesc; }
    public String getDeviceStatus() {    return deviceStatus; }
    public String getManufacturer() {   return manufacturer;    }
    public String getModelId() {   return modelId;  }
    public String getSort() {   return sort;  }
    public String getFlvAddress() {  return flvAddress; }
    public String getHdAddress() {    return hdAddress; }
    public String getHdFlvAddress() { return hdFlvAddress; }
    public String getLiveAddress() { return liveAddress; }
    public String getRtmp() { return rtmp; }
    public String getRtmpHd() { return rtmpHd; }
    public String getChannelNo() {   return channelNo;  }
    public String getValidateCode() { return validateCode; }


    @Override
    protected boolean isCorrect(){
        return id > 0;//id大于0才有效
    }
}
