/*
 * GATT service and characteristic UUIDs of the BLE link. BleControllerBase.sendRequest fills in
 * SERVICE and WRITE_CHARACTERISTIC for any request that names no service.
 */
package com.tuya.smart.common;

import java.util.UUID;

public class BleUuids {

    public static final UUID SERVICE = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC = UUID.fromString("00002b11-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHARACTERISTIC = UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_CHANNEL_CHARACTERISTIC = UUID.fromString("00002b12-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_SERVICE = UUID.fromString("00001911-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_WRITE_CHARACTERISTIC = UUID.fromString("00002b21-0000-1000-8000-00805f9b34fb");
}
