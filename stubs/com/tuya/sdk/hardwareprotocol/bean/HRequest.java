// Stand-in for the Tuya LAN SDK's outgoing-frame bean (the SDK is not served by any registry): written from its call sites.
package com.tuya.sdk.hardwareprotocol.bean;

public class HRequest {

    private final byte[] data;

    public HRequest(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
