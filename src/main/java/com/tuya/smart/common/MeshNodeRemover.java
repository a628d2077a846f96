package com.tuya.smart.common;

import java.util.List;

/**
 * Takes nodes off the local mesh: with fromMesh their devices leave the mesh, otherwise they are
 * only marked as not locally online.
 */
public class MeshNodeRemover {

    /**
     * nodeIds must not be null. Removal from the mesh notifies no listener; marking offline
     * notifies only nodes that were online.
     */
    public static void removeNodes(List<String> nodeIds, String meshId, boolean fromMesh) {
        for (String nodeId : nodeIds) {
            if (fromMesh) {
                SigMeshManager.getInstance().onLocalRemove(meshId, nodeId);
            } else {
                SigMeshManager.getInstance().setOnline(meshId, nodeId, false);
            }
        }
    }
}
