/*
 * Runs BleControllerV1Plus against an in-memory GattConnection whose write handler plays the
 * device. The handler decodes each written frame. It answers a type 2 frame with a type 4 frame
 * carrying the same payload, and a type 12 frame with the single byte otaAnswer. It gathers OTA
 * data into image and answers OTA end after checking size and CRC32. Every callback appends a line
 * to heard, and each test compares the whole list after idle.
 */
package com.tuya.smart.common;

import android.os.Looper;

import com.tuya.ble.jni.BLEJniLib;
import com.tuya.sdk.ble.core.connect.GattConnection;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**A BLE device over the in-memory link: DP reports come in, DPs go out, and OTA runs to its end or is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BleControllerV1PlusTest {

    private final BLEJniLib codec = BLEJniLib.getInstance();
    private final BleControllerV1Plus controller = new BleControllerV1Plus();
    private final List<String> heard = new ArrayList<>();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private GattConnection link;
    /**
     * Reply to type 12 frames; 0 unless a test sets it.
     */
    private int otaAnswer;

    @Before
    public void setUp() {
        // the device: a DP write is reported back as its new state; OTA is accepted with otaAnswer
        link = new GattConnection((c, service, characteristic, value) -> {
            BLEJniLib.Frame f = codec.unpackFrame(value);
            if (f.type == 2) {
                device(4, f.payload);
            } else if (f.type == 12) {
                device(12, new byte[]{(byte) otaAnswer});
            } else if (f.type == BLEJniLib.TYPE_OTA_DATA) {
                // The first two bytes of each data payload are skipped; the rest is appended as
                // firmware.
                image.write(f.payload, 2, f.payload.length - 2);
            } else if (f.type == BLEJniLib.TYPE_OTA_END) {
                CRC32 crc = new CRC32();
                crc.update(image.toByteArray());
                // After a skipped short, the end payload holds the claimed length and CRC32; the
                // reply is 0 when both match image, otherwise 1.
                ByteBuffer end = ByteBuffer.wrap(f.payload);
                end.getShort();
                boolean ok = end.getInt() == image.size() && end.getInt() == (int) crc.getValue();
                device(BLEJniLib.TYPE_OTA_END, new byte[]{(byte) (ok ? 0 : 1)});
            }
            // Each write is reported as accepted.
            return true;
        });
        controller.connect(link, "uuid1", "AA:BB:CC:DD:EE:FF", "dev1", "login1", null);
        // Each delivered DP report becomes one "dps" line holding its map.
        controller.setDpCallback((dpTime, bean) -> heard.add("dps " + bean.getDps()));
    }

    private void device(int type, byte[] payload) {
        link.notifyValue(BleUuids.SERVICE, BleUuids.NOTIFY_CHARACTERISTIC, codec.packFrame(type, 0, payload));
    }

    private void idle() {
        // Moves the main looper ten seconds ahead so posted callbacks and delayed steps run before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private IResultCallback result() {
        return new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                heard.add("error " + error);
            }

            @Override
            public void onSuccess() {
                heard.add("sent");
            }
        };
    }

    @Test
    public void dpFrameIsDelivered() {
        // One DP, which the assertion below shows decoded as 1=true.
        byte[] dps = codec.packDps(new byte[]{1}, new byte[]{1}, new int[]{1}, new byte[][]{{1}});
        byte[] frame = codec.packFrame(4, 0, dps);
        // in two fragments, as a long notification arrives
        link.notifyValue(BleUuids.SERVICE, BleUuids.NOTIFY_CHARACTERISTIC, Arrays.copyOf(frame, 3));
        // A single report is expected, so the controller has to join the two pieces before
        // checking the frame.
        link.notifyValue(BleUuids.SERVICE, BleUuids.NOTIFY_CHARACTERISTIC, Arrays.copyOfRange(frame, 3, frame.length));
        idle();
        assertEquals("[dps {1=true}]", heard.toString());
    }

    @Test
    public void frameFailingItsCheckIsDropped() {
        byte[] frame = codec.packFrame(4, 0, codec.packDps(new byte[]{1}, new byte[]{1}, new int[]{1}, new byte[][]{{1}}));
        // Changing the final byte breaks the frame check, so neither a report nor an error reaches
        // heard.
        frame[frame.length - 1]++;
        link.notifyValue(BleUuids.SERVICE, BleUuids.NOTIFY_CHARACTERISTIC, frame);
        idle();
        assertEquals("[]", heard.toString());
    }

    @Test
    public void dpsGoOutAndTheDeviceReportsThem() {
        // This call holds a boolean, an integer and a string. The next holds an array and is
        // refused, and its error is expected ahead of the device's report of this one.
        controller.sendDps2("dev1", "{\"1\":true,\"2\":25,\"3\":\"eco\"}", result());
        controller.sendDps2("dev1", "{\"1\":[1]}", result());
        idle();
        assertEquals("[error no dps or dps is invalid, dps {1=true, 2=25, 3=eco}]", heard.toString());
    }

    @Test
    public void otaReportsProgressAndSuccess() throws Exception {
        byte[] firmware = new byte[1000];
        // Seed 1 makes the 1000 firmware bytes the same on every run.
        new java.util.Random(1).nextBytes(firmware);
        File file = File.createTempFile("firmware", ".bin");
        Files.write(file.toPath(), firmware);
        controller.startUpgrade(file.getPath(), 0, "dev1", upgrade());
        idle();
        // Four progress steps up to 100, a second 100, then success.
        assertEquals("[25, 51, 76, 100, 100, success]", heard.toString());
        // The device's reassembled image must equal the file byte for byte.
        assertArrayEquals(firmware, image.toByteArray());
    }

    @Test
    public void otaRefusedByDeviceFails() {
        otaAnswer = 1;
        // With a nonzero reply the device refuses, and only the fail line with code ota_failed is
        // expected, with no progress.
        controller.startUpgrade("/nonexistent", 0, "dev1", upgrade());
        idle();
        assertEquals("[fail ota_failed]", heard.toString());
    }

    /**
     * Records progress as numbers, success as a word, and failure by its code.
     */
    private OnBleUpgradeListener upgrade() {
        return new OnBleUpgradeListener() {
            @Override
            public void onUpgrade(int percent) {
                heard.add(String.valueOf(percent));
            }

            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFail(String code, String msg) {
                heard.add("fail " + code);
            }
        };
    }
}
