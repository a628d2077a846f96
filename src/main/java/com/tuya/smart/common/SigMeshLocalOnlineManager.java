/*
 * Tracks whether SIG mesh nodes stay locally online by posting delayed messages to a handler on
 * its own thread. Each node has one message code, derived from its node id and shared by its
 * "warn" and "offline" messages, so rescheduling or removing that code cancels any pending timer
 * for the node. A warn message sends a status query to the node and arms an offline message two
 * seconds later; if that fires, the node is removed, marked offline and reported. A per-mesh query
 * message re-arms checks for locally online devices and schedules the next round. The meshes map
 * lazily creates one MeshStatusManager per mesh id for both the periodic query and status
 * requests.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.sigmesh.bean.TuyaSigMeshBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigMeshLocalOnlineManager {

    private final static String TAG = "TuyaSigMeshLocalOnlineManager";

    private final static int WARN_DELAY_MS = 2 * 1000;

    private final static int DEFAULT_DELAY_MS = 2 * 1000;

    /**
     * Node codes are 0xFFFF plus the parsed id, so a parsed non-negative id lands above
     * QUERY_STATUS_WHAT (0x401) and cannot collide with it.
     */
    private final static int NODE_WHAT_OFFSET = 0xFFFF;

    private final static SigMeshLocalOnlineManager INSTANCE = new SigMeshLocalOnlineManager();

    private Handler handler;

    private final static int QUERY_STATUS_WHAT = 0x401;

    private HandlerThread handlerThread;

    private Map<String, MeshStatusManager> meshes = new HashMap<>();

    private SigMeshLocalOnlineManager() {
        handlerThread = new HandlerThread("sigmesh-handler-thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public synchronized void handleMessage(Message msg) {
                // The query message carries only meshId; all other codes are per-node warn or
                // offline messages.
                if (msg.what == QUERY_STATUS_WHAT) {
                    String meshId = msg.getData().getString("meshId");
                    queryOnlineStatus(meshId);
                    return;
                }

                String meshId = msg.getData().getString("meshId");
                String nodeId = msg.getData().getString("nodeId");
                String type = msg.getData().getString("type");
                // Unless something reschedules or removes this node's code within
                // DEFAULT_DELAY_MS, the offline branch below runs next.
                if (TextUtils.equals(type, "warn")) {
                    L.e(TAG, "status warn " + nodeIdToWhat(nodeId));
                    requestDevStatus(meshId, nodeId);
                    // Clearing first leaves at most one pending message per node, so the offline
                    // timer replaces rather than joins any other.
                    handler.removeMessages(nodeIdToWhat(nodeId));
                    handler.sendMessageDelayed(createOfflineMessage(meshId, nodeId), DEFAULT_DELAY_MS);
                } else if (TextUtils.equals(type, "offline")) {
                    L.e(TAG, "device timeout nodeId:" + nodeId + "  what:" + nodeIdToWhat(nodeId));
                    List<String> removeList = new ArrayList<>();
                    removeList.add(nodeId);
                    MeshNodeRemover.removeNodes(removeList, meshId, false);
                    removeNode(meshId, nodeId, false);
                    OfflineNodeReporter.report(meshId, null, removeList);
                    // Drops any message for this node posted again while it was being removed.
                    handler.removeMessages(msg.what);
                }
            }
        };
    }

    /**
     * Re-arms a warn check for each locally online device with a non-empty node id, then
     * reschedules itself through scheduleQueryStatus.
     */
    public void queryOnlineStatus(String meshId) {
        L.e(TAG, "getOnlineDevStatus");
        MeshStatusManager meshStatusManager;
        if (!meshes.containsKey(meshId)) {
            meshStatusManager = new MeshStatusManager(meshId);
            meshes.put(meshId, meshStatusManager);
        } else {
            meshStatusManager = meshes.get(meshId);
        }

        List<DeviceBean> list = meshStatusManager.getMeshSubDevList();
        List<DeviceBean> onlineList = new ArrayList<>();
        // Returning here skips scheduleQueryStatus, so no further periodic query is posted from
        // this call.
        if (list == null) {
            return;
        }

        for (int i = 0, size = list.size(); i < size; i++) {
            DeviceBean deviceBean = list.get(i);
            if (deviceBean == null) {
                continue;
            }
            if (!deviceBean.getIsLocalOnline()) {
                continue;
            }

            if (TextUtils.isEmpty(deviceBean.getNodeId())) {
                continue;
            }

            onlineList.add(deviceBean);
            // The stagger uses the index in the full list, not the online list: online devices at
            // indexes 0 and 3 fire after 0 and 15000 ms.
            scheduleNodeCheck(meshId, deviceBean.getNodeId(), i * 5000);
        }
        scheduleQueryStatus(meshId, list, onlineList);
    }

    public static SigMeshLocalOnlineManager getInstance() {
        return INSTANCE;
    }

    /**
     * Both branches cancel the node's pending timer; they differ only in whether SigMeshManager is
     * told of a local removal or of the node going offline.
     */
    public void removeNode(String meshId, String nodeId, boolean isLocalRemove) {
        if (isLocalRemove) {
            SigMeshManager.getInstance().onLocalRemove(meshId, nodeId);
            L.e(TAG, "remove what " + nodeIdToWhat(nodeId));
            handler.removeMessages(nodeIdToWhat(nodeId));
        } else {
            SigMeshManager.getInstance().onNodeOffline(meshId, nodeId);
            handler.removeMessages(nodeIdToWhat(nodeId));
        }
    }

    /**
     * Restarts the node's countdown, discarding any pending warn or offline message for it.
     */
    public void scheduleNodeCheck(String meshId, String nodeId, long delayMs) {
        handler.removeMessages(nodeIdToWhat(nodeId));
        handler.sendMessageDelayed(createWarnMessage(meshId, nodeId), delayMs);
    }

    public void startNodeCheck(String meshId, String nodeId) {
        scheduleNodeCheck(meshId, nodeId, WARN_DELAY_MS);
    }

    /**
     * Sends one StatusQueryCommand to nodeId; if no mesh bean exists it logs and returns, and the
     * callback only logs the outcome.
     */
    public void requestDevStatus(String meshId, String nodeId) {
        MeshStatusManager meshStatusManager;
        if (!meshes.containsKey(meshId)) {
            meshStatusManager = new MeshStatusManager(meshId);
            meshes.put(meshId, meshStatusManager);
        } else {
            meshStatusManager = meshes.get(meshId);
        }
        TuyaSigMeshBean meshBean = SigMeshManager.getInstance().getSigMeshBean(meshId);
        if (meshBean == null) {
            L.e(TAG, "getDevStatus error mesh is null, meshId " + meshId);
            return;
        }

        List<MeshCommand> meshCommands = new ArrayList<>();
        meshCommands.add(new StatusQueryCommand());
        meshStatusManager.sendCommands(meshCommands, meshBean, meshBean.getAppkey(), nodeId, false, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.d(TAG, "getDevStatus onError " + code + "  " + error);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "getDevStatus  onSuccess");
            }
        });
    }

    /**
     * One minute per ten devices plus one, clamped to 2..10 minutes, plus 5 s per online device.
     * Example: 35 devices, 3 online gives 4 min, so 240000 + 15000 = 255000 ms.
     */
    private void scheduleQueryStatus(String meshId, List<DeviceBean> list, List<DeviceBean> onlineList) {
        int delayMin = list.size() / 10 + 1;
        if (delayMin < 2) {
            delayMin = 2;
        }
        if (delayMin > 10) {
            delayMin = 10;
        }
        long delayTime = delayMin * 1000 * 60 + onlineList.size() * 5000;
        // All meshes share one query code, so this replaces the pending query of any mesh, not
        // only this one.
        handler.removeMessages(QUERY_STATUS_WHAT);
        L.e(TAG, "send QueryStatusMessage" + " delayTime:" + delayTime);
        handler.sendMessageDelayed(createQueryStatusMessage(meshId), delayTime);
    }

    /**
     * Example: 4 devices give a 1200 ms base and warn checks at 1200, 1280, 1360 and 1440 ms; each
     * warn then queries its node.
     */
    public void monitorMesh(String meshId, List<DeviceBean> list) {
        scheduleQueryStatus(meshId, list, new ArrayList<>());
        long baseDelay = list.size() * 300;
        for (int i = 0; i < list.size(); i++) {
            DeviceBean deviceBean = list.get(i);
            if (!TextUtils.isEmpty(deviceBean.getNodeId()))
                scheduleNodeCheck(meshId, deviceBean.getNodeId(), baseDelay + i * 80);
        }

        requestDevStatus(meshId, "FFFF");
    }

    /**
     * Warn and offline messages for a node share its code, so either can be cancelled by the
     * node's code alone.
     */
    private Message createWarnMessage(String meshId, String nodeId) {
        Message message = Message.obtain();
        message.getData().putString("meshId", meshId);
        message.getData().putString("nodeId", nodeId);
        message.getData().putString("type", "warn");
        message.what = nodeIdToWhat(nodeId);
        return message;
    }

    private Message createOfflineMessage(String meshId, String nodeId) {
        Message message = Message.obtain();
        message.getData().putString("meshId", meshId);
        message.getData().putString("nodeId", nodeId);
        message.getData().putString("type", "offline");
        message.what = nodeIdToWhat(nodeId);
        L.e(TAG, "createOfflineMessage  nodeId:" + nodeId + "  " + message.what);
        return message;
    }

    private Message createQueryStatusMessage(String meshId) {
        Message message = Message.obtain();
        message.getData().putString("meshId", meshId);
        message.what = QUERY_STATUS_WHAT;
        return message;
    }

    // Maps a hex node id to a per-node message code; non-hex ids fall back to 1.
    private int nodeIdToWhat(String nodeId) {
        // Every id that fails hex parsing maps to the same code, 0x10000, so such nodes share one
        // timer.
        int value = 1;
        try {
            value = Integer.parseInt(nodeId, 16);
        } catch (Exception e) {
            L.e(TAG, "nodeId :" + nodeId + "  not hex");
        }
        return NODE_WHAT_OFFSET + value;
    }
}
