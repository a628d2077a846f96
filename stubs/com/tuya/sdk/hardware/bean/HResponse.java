// Stand-in for the Tuya LAN SDK's received-frame bean (the SDK is not served by any registry): written from its call sites.
package com.tuya.sdk.hardware.bean;

public class HResponse {

    private final String devId;
    private final int type;
    private final int code;
    private final int seq;
    private final String version;
    private final byte[] dataBinary;

    public HResponse(String devId, int type, int code, int seq, String version, byte[] dataBinary) {
        this.devId = devId;
        this.type = type;
        this.code = code;
        this.seq = seq;
        this.version = version;
        this.dataBinary = dataBinary;
    }

    public String getDevId() {
        return devId;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public int getSeq() {
        return seq;
    }

    public String getVersion() {
        return version;
    }

    public byte[] getDataBinary() {
        return dataBinary;
    }
}
