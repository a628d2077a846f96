// Stand-in for the Tuya BLE SDK's write request (the SDK is not served by any registry): written from its call sites.
package com.tuya.sdk.ble.core.sender;

import com.tuya.smart.common.RequestCallback;

import java.util.UUID;

public class XRequest {

    public enum Level {BLOCK, NORMAL}

    private final byte[] data;
    private final RequestCallback callback;
    private Level level = Level.NORMAL;
    private UUID serviceUuid;
    private UUID characteristicUuid;

    public XRequest(byte[] data, RequestCallback callback) {
        this.data = data;
        this.callback = callback;
    }

    public byte[] getData() {
        return data;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public void setCharacteristicUuid(UUID characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }
}
