/*
 * Holds one host record as a plain data object, with Lombok-generated setters, toString, equals
 * and hashCode, and hand-written getters. Only id decides validity, not hostId; both are longs
 * that start at 0.
 */
package yoni.smarthome.model;

import zuo.biao.library.base.BaseModel;

/**主机信息
 */
@lombok.Setter
@lombok.ToString
@lombok.EqualsAndHashCode
public class MainHostVO extends BaseModel {
    private  long hostId;

    private long id;

    private String clientId;
    private String address;
    private String name;
    private String manufacturer;
    private String ruleText;

    private String ruleId;
    /**
     * The field is spelled defaul, so Lombok's setter is setDefaul, matching the getter.
     */
    private String defaul;
    private String pushRing;


    public long getHostId() {    return hostId; }
    @Override
    public long getId() { return id; }
    public String getClientId() {    return clientId; }
    public String getAddress() {    return address; }
    public String getName() {   return name;    }
    public String getManufacturer() {   return manufacturer;  }
    public String getRuleText() {   return ruleText;  }
    public String getRuleId() {  return ruleId; }
    public String getDefaul() {    return defaul; }
    public String getPushRing() { return pushRing; }


    @Override
    protected boolean isCorrect(){
        return id > 0;//id大于0才有效
    }
}
