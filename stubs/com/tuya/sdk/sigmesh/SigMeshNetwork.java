// Stand-in for the Tuya mesh SDK's radio link (the SDK is not served by any registry): no radio is used; it keeps in
// memory which nodes of a mesh are in range, and those are the nodes that answer a message.
package com.tuya.sdk.sigmesh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SigMeshNetwork {

    /**Node address that every node answers.
     */
    public static final String ALL_NODES = "FFFF";

    private static final Map<String, Set<String>> IN_RANGE = new HashMap<>();

    public static synchronized void setInRange(String meshId, String nodeId, boolean inRange) {
        Set<String> nodes = IN_RANGE.get(meshId);
        if (nodes == null) {
            nodes = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            IN_RANGE.put(meshId, nodes);
        }
        if (inRange) {
            nodes.add(nodeId);
        } else {
            nodes.remove(nodeId);
        }
    }

    /**Sends a message to one node, or to all with ALL_NODES, and returns the nodes that answered.
     */
    public static synchronized List<String> send(String meshId, String nodeId, byte[] message) {
        List<String> answered = new ArrayList<>();
        Set<String> nodes = IN_RANGE.get(meshId);
        if (nodes == null || message == null || message.length == 0) {
            return answered;
        }
        for (String node : nodes) {
            if (ALL_NODES.equalsIgnoreCase(nodeId) || node.equalsIgnoreCase(nodeId)) {
                answered.add(node);
            }
        }
        return answered;
    }
}
