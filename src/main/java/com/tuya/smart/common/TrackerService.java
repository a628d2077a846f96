package com.tuya.smart.common;

import java.util.Map;

/** Receives tracking records; register one with ServiceRegistry to collect them. */
public interface TrackerService {

    /**
     * Called on the reporting thread; mesh_offline records carry meshId, nodeIds and time.
     */
    void track(String key, Map<String, Object> data);
}
