// Stand-in for the Tuya camera SDK's device settings bean (not served by any registry).
package com.tuya.smart.camera.ipccamerasdk.bean;

import lombok.Data;

@Data
public class ConfigCameraBean {
    private String devId;
    private String localKey;
    private String initString;
    private String token;
    private int p2pType;
    private String localId;
    private String password;
    private String p2pId;
}
