// Stand-in for the Tuya camera SDK's P2P settings bean (not served by any registry): parsed by fastjson.
package com.tuya.smart.camera.ipccamerasdk.bean;

import lombok.Data;

@Data
public class CameraInfoBean {
    private String id;
    private int p2pSpecifiedType;
    private String p2pId;
    private String password;
    private P2pConfig p2pConfig;

    @Data
    public static class P2pConfig {
        private String initStr;
        private String p2pKey;
        private Object ices;
    }
}
