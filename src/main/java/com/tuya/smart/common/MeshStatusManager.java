package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tuya.sdk.sigmesh.SigMeshNetwork;
import com.tuya.sdk.sigmesh.bean.TuyaSigMeshBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * Sends commands into one mesh. A node that answers is seen online: SigMeshManager hears it and
 * its offline check in SigMeshLocalOnlineManager is rearmed.
 */
public class MeshStatusManager {

    private final String meshId;
    private final Handler main = new Handler(Looper.getMainLooper());

    public MeshStatusManager(String meshId) {
        this.meshId = meshId;
    }

    public List<DeviceBean> getMeshSubDevList() {
        return SigMeshManager.getInstance().getSubDevList(meshId);
    }

    /**
     * Sends each command to nodeId ("FFFF" for all). The callback hears that they were sent; with
     * needReply it fails when no node answered.
     */
    public void sendCommands(List<MeshCommand> commands, TuyaSigMeshBean mesh, String appKey, String nodeId,
                             final boolean needReply, final IResultCallback callback) {
        // These errors come before anything is sent; the callback must not be null.
        if (commands == null || commands.isEmpty() || mesh == null || TextUtils.isEmpty(appKey)) {
            callback.onError("mesh_invalid", "no command, mesh or app key");
            return;
        }
        // Answers count across all commands, so one reply to any command satisfies needReply.
        boolean answered = false;
        for (MeshCommand command : commands) {
            // Commands go out in list order; every node id that send returns counts as an answer.
            for (final String node : SigMeshNetwork.send(mesh.getMeshId(), nodeId, command.toBytes())) {
                answered = true;
                // answers arrive after the send, as over the air
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        SigMeshManager.getInstance().onNodeOnline(meshId, node);
                        SigMeshLocalOnlineManager.getInstance().startNodeCheck(meshId, node);
                    }
                });
            }
        }
        // The callback fires before the posted online updates run, since those wait for the main
        // Looper.
        if (needReply && !answered) {
            callback.onError("mesh_timeout", "no node answered");
        } else {
            callback.onSuccess();
        }
    }
}
