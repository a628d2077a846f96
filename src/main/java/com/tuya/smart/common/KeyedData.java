/*
 * Pairs a string key with a byte array; both are returned as given, the array by reference.
 */
package com.tuya.smart.common;

public class KeyedData {

    private final String key;
    private final byte [] data;

    public KeyedData(String key, byte[] data) {
        this.key = key;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getKey() {
        return key;
    }
}
