// Stand-in for the Tuya LAN SDK's DP payload bean (the SDK is not served by any registry): the JSON body of a DP frame.
package com.tuya.sdk.hardwareprotocol.bean;

import java.util.Map;

public class HDpResponse {

    private String cid;
    private String mbid;
    private int ctype;
    private Map<String, Object> dps;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMbid() {
        return mbid;
    }

    public void setMbid(String mbid) {
        this.mbid = mbid;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }
}
