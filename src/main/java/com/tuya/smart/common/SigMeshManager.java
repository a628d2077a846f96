/*
 * Keeps one shared registry of meshes by id and a device list per mesh, guarded by the instance
 * lock. Node events match devices by node id, ignoring case, and flip their local-online flag.
 * Each real change is posted to the main Looper, where the listener current at that moment hears
 * it. getSubDevList hands out copies, so callers cannot change the stored lists, while
 * onLocalRemove and setOnline change them in place.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tuya.sdk.sigmesh.bean.TuyaSigMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The meshes known here and their sub-devices. Node status changes set the device's local-online
 * flag and reach the status listener on the main Looper.
 */
public class SigMeshManager {

    private static final SigMeshManager INSTANCE = new SigMeshManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, TuyaSigMeshBean> meshes = new HashMap<>();
    /**
     * Each list is a copy made in putMesh, but it holds the same DeviceBean objects that were
     * passed in, so setOnline's flag changes show on those beans.
     */
    private final Map<String, List<DeviceBean>> subDevices = new HashMap<>();
    /**
     * Written without the lock and read only when a posted runnable runs, so a listener set
     * between a change and its delivery still hears that change.
     */
    private MeshNodeStatusListener statusListener;

    public static SigMeshManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putMesh(TuyaSigMeshBean mesh, List<DeviceBean> devices) {
        // Putting an existing mesh id again replaces both its bean and its device list.
        meshes.put(mesh.getMeshId(), mesh);
        subDevices.put(mesh.getMeshId(), new ArrayList<>(devices));
    }

    public synchronized TuyaSigMeshBean getSigMeshBean(String meshId) {
        return meshes.get(meshId);
    }

    /** Null for an unknown mesh. */
    public synchronized List<DeviceBean> getSubDevList(String meshId) {
        List<DeviceBean> list = subDevices.get(meshId);
        return list == null ? null : new ArrayList<>(list);
    }

    public void setStatusListener(MeshNodeStatusListener listener) {
        statusListener = listener;
    }

    /** The node was removed here: its device leaves the mesh. */
    public synchronized void onLocalRemove(String meshId, String nodeId) {
        List<DeviceBean> list = subDevices.get(meshId);
        if (list == null) {
            return;
        }
        for (Iterator<DeviceBean> it = list.iterator(); it.hasNext(); ) {
            // The node id is compared through String.valueOf, so a null one becomes "null". Every
            // matching device is removed, not just the first.
            if (nodeId.equalsIgnoreCase(String.valueOf(it.next().getNodeId()))) {
                it.remove();
            }
        }
    }

    public void onNodeOffline(String meshId, String nodeId) {
        setOnline(meshId, nodeId, false);
    }

    public void onNodeOnline(String meshId, String nodeId) {
        setOnline(meshId, nodeId, true);
    }

    /** Sets the flag of the node's device; the listener hears only a change. */
    synchronized void setOnline(final String meshId, final String nodeId, final boolean online) {
        List<DeviceBean> list = subDevices.get(meshId);
        if (list == null || TextUtils.isEmpty(nodeId)) {
            return;
        }
        for (DeviceBean bean : list) {
            // Only a device whose flag differs is changed and announced, so repeating a state
            // posts nothing. For example, two onNodeOnline calls for one node post a single event.
            if (nodeId.equalsIgnoreCase(String.valueOf(bean.getNodeId())) && bean.getIsLocalOnline() != online) {
                bean.setIsLocalOnline(online);
                // Posting defers the listener to the main Looper, after this method returns, so
                // the listener never runs while this lock is held.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        MeshNodeStatusListener l = statusListener;
                        if (l != null) {
                            l.onNodeStatus(meshId, nodeId, online);
                        }
                    }
                });
            }
        }
    }
}
