/*
 * Exercises the hardware API singleton under Robolectric by logging every callback into one shared
 * list and then comparing the whole list with the expected sequence. setUp initialises the API and
 * stores gateway gw1 with version 3.3. It then adds a find listener and the device, and installs
 * Recorder as the DP listener; tearDown releases the API again. Each test sends something and
 * idles the main looper so posted callbacks run. It then asserts on the order of entries: the find
 * report, the send result, and any report or error that came back for the device.
 */
package com.tuya.smart.common;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**A LAN gateway is registered, a DP goes to it and its status report comes back; unknown devices and bad frames fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HardwareManagerTest {

    private final HardwareManagerApi api = HardwareManager.getInstance();
    /**
     * Event log in arrival order, with entries such as "find 1", "sent", "error 11001" or "dps gw1
     * {...}", so comparing its toString checks both content and order.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        api.init(RuntimeEnvironment.getApplication());
        HgwBean gw = new HgwBean();
        gw.setDevId("gw1");
        gw.setVersion("3.3");
        api.putHgwBean("gw1", gw);
        // Registered before addDevice, so the announcement of gw1 is recorded and every test
        // expects "find 1" as its first entry.
        api.addFindListener(list -> heard.add("find " + list.size()));
        api.addDevice(gw);
        // Recorder answers version 3.3 and the same local key the DP test sends with, so a report
        // from gw1 is handled with matching settings.
        api.setDpDataListener(new Recorder());
    }

    @After
    public void tearDown() {
        api.release(RuntimeEnvironment.getApplication());
    }

    /**
     * Logs "sent" on success, or "error " followed by the code on failure, into heard.
     */
    private IResultCallback result() {
        return new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                heard.add("error " + code);
            }

            @Override
            public void onSuccess() {
                heard.add("sent");
            }
        };
    }

    @Test
    public void dpReachesGatewayAndItsReportComesBack() {
        DpSendParams params = new DpSendParams();
        params.setDevId("gw1");
        params.setType(7);
        params.setVersion("3.3");
        params.setLocalKey("0123456789abcdef");
        params.setDps(Collections.singletonMap("1", (Object) true));
        api.sendDp(params, result());
        // Runs what was posted to the main looper, so the send result and any report are in the
        // log before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[find 1, sent, dps gw1 {\"1\":true}]", heard.toString());
        assertEquals("3.3", api.getHgwBean("gw1").getVersion());
    }

    @Test
    public void unknownDeviceFails() {
        // gw9 was never added, so the expected log has error 11001 in place of "sent".
        api.sendRaw("gw9", 7, "{}".getBytes(StandardCharsets.UTF_8), result());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[find 1, error 11001]", heard.toString());
    }

    @Test
    public void frameThatDoesNotDecryptIsReported() {
        // Three bytes that are no valid frame: the send itself is expected to report "sent", and
        // the failure comes back through Recorder.onDpError with code 11004.
        api.sendRaw("gw1", 7, new byte[]{1, 2, 3}, result());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[find 1, sent, dpError gw1 11004]", heard.toString());
    }

    private class Recorder implements DpDataListener {
        @Override
        public void onDpError(String devId, String code, String msg) {
            heard.add("dpError " + devId + " " + code);
        }

        @Override
        public String getVersion(String devId) {
            return "3.3";
        }

        @Override
        public String getLocalKey(String devId) {
            return "0123456789abcdef";
        }

        @Override
        public void onDps(String devId, Map<String, Object> dps) {
            heard.add("dps " + devId + " " + JSONObject.toJSONString(dps));
        }

        @Override
        public void onSubDeviceDps(String devId, String cid, int ctype, Map<String, Object> dps) {
            heard.add("sub " + cid);
        }

        @Override
        public void onDpsByMbid(String mbid, Map<String, Object> dps) {
            heard.add("mbid " + mbid);
        }

        /**
         * Both accept overloads return true, so the listener takes every report it is offered.
         */
        @Override
        public boolean accept(String devId, int type, int code) {
            return true;
        }

        @Override
        public boolean accept(String type, int code) {
            return true;
        }

        @Override
        public void onRawResponse(String id, int code, JSONObject data) {
            heard.add("raw " + id);
        }
    }
}
