package com.tuya.smart.common;

/**
 * SigMeshManager calls this on the main Looper, once per actual change.
 */
public interface MeshNodeStatusListener {

    /** A node was seen on the local mesh, or stopped answering. */
    void onNodeStatus(String meshId, String nodeId, boolean online);
}
