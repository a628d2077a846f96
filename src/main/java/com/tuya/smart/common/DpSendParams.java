package com.tuya.smart.common;

import java.util.Map;

import lombok.Data;

/**
 * What HardwareManager.sendDp sends: the DPs, the device and frame type, and what the frame is
 * encoded with. cid, ctype and mbid address a sub-device; timestamp 0 means now.
 */
@Data
public class DpSendParams {
    private Map<String, Object> dps;
    private String devId;
    private int type;
    private String localKey;
    private String cid;
    private String version;
    private int ctype;
    private long timestamp;
    private String mbid;
}
