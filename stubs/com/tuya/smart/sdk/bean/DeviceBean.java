// Stand-in for the Tuya device SDK's device bean (not served by any registry): a plain fastjson bean.
package com.tuya.smart.sdk.bean;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class DeviceBean {
    private String devId;
    private String name;
    private String category;
    private String localKey;
    private String uiName;
    private String nodeId;
    /**Wi-Fi network and activation token the device was configured with.
     */
    private String ssid;
    private String token;
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private boolean isLocalOnline;

    public boolean getIsLocalOnline() {
        return isLocalOnline;
    }

    public void setIsLocalOnline(boolean isLocalOnline) {
        this.isLocalOnline = isLocalOnline;
    }
}
