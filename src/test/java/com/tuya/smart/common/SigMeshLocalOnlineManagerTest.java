/*
 * Checks that the local-online manager for a sig mesh turns a node's reachability into status
 * callbacks. Mesh m1 with node 0002 is registered with SigMeshManager, and reachability is set
 * through SigMeshNetwork.setInRange. The listener appends "nodeId online" to a list. Monitoring
 * runs on the manager's own HandlerThread, so once the node goes out of range the test advances
 * that thread's looper clock, then idles the main looper where the status is delivered.
 */
package com.tuya.smart.common;

import android.os.HandlerThread;
import android.os.Looper;

import com.tuya.sdk.sigmesh.SigMeshNetwork;
import com.tuya.sdk.sigmesh.bean.TuyaSigMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**A node that answers the status query is reported online; once it stops answering it is reported offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SigMeshLocalOnlineManagerTest {

    @Test
    public void nodeOnlineThenOffline() throws Exception {
        DeviceBean node = new DeviceBean();
        node.setNodeId("0002");
        List<DeviceBean> devices = Collections.singletonList(node);
        SigMeshManager.getInstance().putMesh(new TuyaSigMeshBean("m1", "appkey1"), devices);
        List<String> heard = new ArrayList<>();
        SigMeshManager.getInstance().setStatusListener((meshId, nodeId, online) -> heard.add(nodeId + " " + online));
        SigMeshNetwork.setInRange("m1", "0002", true);

        SigMeshLocalOnlineManager manager = SigMeshLocalOnlineManager.getInstance();
        // The node list comes from SigMeshManager, which is also where the final assertion reads
        // the node's local-online flag.
        manager.monitorMesh("m1", SigMeshManager.getInstance().getSubDevList("m1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0002 true]", heard.toString());

        SigMeshNetwork.setInRange("m1", "0002", false);
        // handlerThread is private, so it is read by reflection to reach the looper that runs the
        // status checks and their timers.
        Field f = SigMeshLocalOnlineManager.class.getDeclaredField("handlerThread");
        f.setAccessible(true);
        Looper meshLooper = ((HandlerThread) f.get(manager)).getLooper();
        shadowOf(meshLooper).idleFor(Duration.ofSeconds(2)); // check: the node does not answer
        shadowOf(meshLooper).idleFor(Duration.ofSeconds(2)); // timeout: offline
        // The offline status is delivered through the main looper, so that looper must be idled
        // after the mesh looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0002 true, 0002 false]", heard.toString());
        assertFalse(SigMeshManager.getInstance().getSubDevList("m1").get(0).getIsLocalOnline());
    }
}
