// Stand-in for the Tuya mesh SDK's mesh bean (the SDK is not served by any registry): written from its call sites.
package com.tuya.sdk.sigmesh.bean;

public class TuyaSigMeshBean {

    private final String meshId;
    private final String appkey;

    public TuyaSigMeshBean(String meshId, String appkey) {
        this.meshId = meshId;
        this.appkey = appkey;
    }

    public String getMeshId() {
        return meshId;
    }

    public String getAppkey() {
        return appkey;
    }
}
