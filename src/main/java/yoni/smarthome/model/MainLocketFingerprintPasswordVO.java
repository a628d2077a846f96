/*
 * Holds one smart-lock fingerprint or password entry as a plain data object. Lombok generates
 * setters for every field plus toString, equals and hashCode, and the getters are written by hand.
 * Only id decides validity. isUnique and userId are ints, while deviceId, setTime and the other
 * values are kept as raw strings.
 */
package yoni.smarthome.model;

import zuo.biao.library.base.BaseModel;

/**智能锁指纹密码
 */
@lombok.Setter
@lombok.ToString
@lombok.EqualsAndHashCode
public class MainLocketFingerprintPasswordVO extends BaseModel {
    /**
     * isUnique is an int, not a boolean, so Lombok's setter is setIsUnique and it stores any int
     * value without range checks.
     */
    private int isUnique;

    private  long id;

    private  String keyName;
    private  String desc;


    private  String deviceType;
      private  String attributeId;


    private  String keyValue;


    private  String setTime;


    private  String deviceId;

   private  String valueId;

    private  int userId;

    private  String userName;

    private  String nickName;

    public int getIsUnique() {    return isUnique; }
    @Override
    public long getId() { return id; }
    public String getKeyName() {    return keyName; }
    public String getDesc() {   return desc;    }
    public String getDeviceType() {   return deviceType;  }
    public String getAttributeId() {   return attributeId;  }
    public String getKeyValue() {  return keyValue; }
    public String getSetTime() {    return setTime; }
    public String getDeviceId() { return deviceId; }
    public String getValueId() { return valueId; }
    public int getUserId() {   return userId;  }
    public String getUserName() {   return userName;  }
    public String getNickName() {   return nickName;  }



    @Override
    protected boolean isCorrect(){
        return id > 0;//id大于0才有效
    }
}
