/*
 * Writes a mesh_offline record with the mesh id, node ids and current time when a TrackerService
 * is registered. It then reports success either way: a missing tracker only skips the record, and
 * a null callback is skipped.
 */
package com.tuya.smart.common;

import com.tuya.smart.sdk.api.IResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reports nodes that went offline to the registered TrackerService, if any. */
public class OfflineNodeReporter {

    public static void report(String meshId, IResultCallback callback, List<String> nodeIds) {
        TrackerService tracker = ServiceRegistry.getService(TrackerService.class);
        if (tracker != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("meshId", meshId);
            data.put("nodeIds", nodeIds);
            data.put("time", System.currentTimeMillis());
            tracker.track("mesh_offline", data);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
