package com.tuya.smart.common;

import java.util.Map;

import lombok.Data;

/** What HardwareManager.sendLegacy sends: the DPs as they are, JSON-encoded for the device. */
@Data
public class LegacySendParams {
    private Map<String, Object> dps;
    private String version;
    private String localKey;
    private String devId;
    private int type;
}
