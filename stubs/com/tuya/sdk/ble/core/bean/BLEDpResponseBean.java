// Stand-in for the Tuya BLE SDK's parsed-frame bean (the SDK is not served by any registry): written from its call sites.
package com.tuya.sdk.ble.core.bean;

import java.util.Map;

public class BLEDpResponseBean {

    private final int type;
    private final Map<String, Object> dps;

    public BLEDpResponseBean(int type, Map<String, Object> dps) {
        this.type = type;
        this.dps = dps;
    }

    public int getType() {
        return type;
    }

    /**DP id to value: Boolean, Integer, String, or a hex String for raw values.
     */
    public Map<String, Object> getDps() {
        return dps;
    }

    @Override
    public String toString() {
        return "BLEDpResponseBean{type=" + type + ", dps=" + dps + "}";
    }
}
