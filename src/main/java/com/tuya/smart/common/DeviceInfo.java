/*
 * Immutable record of one device: numeric id, name, key string and a list of data-point ids, each
 * returned exactly as passed to the constructor. The list is kept by reference, so later changes
 * the caller makes to it show through getDpIds.
 */
package com.tuya.smart.common;

import java.util.List;

public class DeviceInfo {
    private final String name;
    private final int id;
    private final String key;
    private final List<Integer> dpIds;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public List<Integer> getDpIds() {
        return dpIds;
    }

    public DeviceInfo(int id, String name, String key, List<Integer> dpIds) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.dpIds = dpIds;
    }
}
