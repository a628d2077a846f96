// Stand-in for the Tuya device SDK's LAN gateway bean (not served by any registry).
package com.tuya.smart.android.hardware.bean;

import lombok.Data;

@Data
public class HgwBean {
    private String devId;
    /**Protocol version, e.g. "3.3".
     */
    private String version;
}
