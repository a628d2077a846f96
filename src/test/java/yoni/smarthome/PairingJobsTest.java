/*
 * Drives the device-adding screens under Robolectric, starting from a signed-in main tab, and
 * checks what each screen reaches. The cases cover a Wi-Fi device found after pairing, a camera
 * pairing QR code that carries the network name and password, a camera bound from a scanned code,
 * and sub-devices joined through a host, along with refusals and time-outs. Tests that start from
 * the network screen open it through networkScreen, after joinWifi where the SSID matters, then
 * follow each started activity in turn. Where devices show up only over the push socket,
 * socketOpen is called once the listing screen exists and before its list is polled.
 */
package yoni.smarthome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.activity.main.AddYingShiDeviceActivity;
import yoni.smarthome.activity.main.FindDeviceActivity;
import yoni.smarthome.activity.main.NetworkConfiguratorActivity;
import yoni.smarthome.activity.main.TuYaQrCodeConfigActivity;
import yoni.smarthome.activity.main.ZigBeeFindDeviceActivity;
import yoni.smarthome.model.NewDevice;
import yoni.smarthome.ui.BottomMenuWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**Adding devices: Tuya Wi-Fi pairing, the Tuya camera QR code, EZ cameras and ZigBee sub-devices.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingJobsTest extends CloudTest {

    /**Like waitFor, while the clock runs on half a second a turn (the activators answer after delays).
     */
    private static void until(BooleanSupplier condition) {
        waitFor(Duration.ofMillis(500), condition);
    }

    /**@return the text of a QR code that the app drew, or null: read as the clean image it is, since the scan
     * screen's reader, made for camera frames, misses a few drawn codes with their one-module margin
     */
    private static String read(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One ARGB int per pixel, row-major with stride w, which is the layout RGBLuminanceSource
        // takes. A 200 by 200 bitmap gives 40 000 entries.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // HybridBinarizer turns luminance into black and white. The PURE_BARCODE hint tells
            // the reader that the image holds only an upright code, so the reader locates the code
            // from its outer black pixels instead of searching for finder patterns.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            // Any failure to find or decode a code gives null, including a checksum or format
            // error. This lets callers keep polling until a decodable image is shown.
            return null;
        }
    }

    /**
     * Fakes a Wi-Fi connection to this SSID on both the ConnectivityManager and the WifiManager.
     * Only Robolectric shadows of the test application are changed.
     */
    private static void joinWifi(String ssid) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are attached to whichever network is active at the time of the call.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /**Opens the network screen from the settings tab, with this Wi-Fi password typed.
     */
    private static NetworkConfiguratorActivity networkScreen(String hostAddress, String password) {
        MainTabActivity tab = signIn(hostAddress);
        tab.findViewById(R.id.tvMainTabSetting).performClick();
        // An always-true wait gives queued main-thread work a turn, so the tab switch settles
        // before the settings row is looked up.
        waitFor(() -> true);
        tab.findViewById(R.id.llSettingConfigNetwork).performClick();
        NetworkConfiguratorActivity screen = follow(NetworkConfiguratorActivity.class);
        ((EditText) screen.findViewById(R.id.etWifiPassword)).setText(password);
        return screen;
    }

    /**Clicks the view, then the item at this position of the list dialog it opens.
     */
    private static void choose(Activity a, int viewId, int position) {
        a.findViewById(viewId).performClick();
        // The click must open its dialog at once, because the newest shown dialog is taken
        // immediately. If no new dialog were shown, an older one would be used.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
        // A null view with the position as id reaches the list's item listener just as a tap
        // would. For example, position 1 picks the second entry.
        items.performItemClick(null, position, position);
    }

    private static NewDevice listed(Activity a, int position) {
        ListView list = a.findViewById(R.id.lvBaseList);
        // Gives null both when the adapter is not set yet and when the list has no more than
        // position rows, so it can be polled before devices arrive. For example, position 0 on an
        // empty adapter gives null.
        return list.getAdapter() == null || list.getAdapter().getCount() <= position ? null : (NewDevice) list.getAdapter().getItem(position);
    }

    @Test
    public void pairTuyaWifiDevice() {
        // The SSID is faked before the screen opens, because the next lines check that the screen
        // filled it in from the connection.
        joinWifi("HomeNet");
        NetworkConfiguratorActivity screen = networkScreen("PA0001", "secret123");
        assertEquals("HomeNet", text(screen, R.id.etWifiSSID));
        screen.findViewById(R.id.btn_start_config_network).performClick();
        FindDeviceActivity find = follow(FindDeviceActivity.class);
        // The socket is opened only after the find screen exists; the found device is then awaited
        // in that screen's list.
        socketOpen();
        until(() -> listed(find, 0) != null);
        assertTrue(listed(find, 0).getDeviceName().startsWith("Wi-Fi device"));
        // The counter text ends with the number of devices found in parentheses, which is one
        // here.
        assertTrue(text(find, R.id.tvFindDeviceCntText).endsWith("(1)"));
    }

    @Test
    public void configureTuyaCameraByQrCode() {
        joinWifi("HomeNet");
        NetworkConfiguratorActivity screen = networkScreen("PA0002", "secret123");
        // Position 1 of the config-mode list is the QR code mode, so the start button leads to the
        // QR screen instead of the find screen.
        choose(screen, R.id.llQrCodeConfig, 1);
        screen.findViewById(R.id.btn_start_config_network).performClick();
        TuYaQrCodeConfigActivity qr = follow(TuYaQrCodeConfigActivity.class);
        ImageView code = qr.findViewById(R.id.ivQRcode);
        // the layout's placeholder is a bitmap too: wait for an image that decodes
        String[] scanned = new String[1];
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable
                && (scanned[0] = read(((BitmapDrawable) code.getDrawable()).getBitmap())) != null);
        String content = scanned[0];
        // The decoded text must hold the SSID, the password and a t field whose value starts with
        // AY. The content is also the failure message, so a mismatch shows what was actually
        // encoded.
        assertTrue(content, content.contains("HomeNet") && content.contains("secret123") && content.contains("\"t\":\"AY"));
        socketOpen();
        // The QR screen lists the camera itself once it reports in; no separate find screen is
        // used.
        until(() -> listed(qr, 0) != null);
        assertTrue(listed(qr, 0).getDeviceName().startsWith("Camera"));
    }

    @Test
    public void addEzCameraByScanThroughItsHotspot() {
        // Sets up model CS-AP1, the model that the scanned text below names, before the add screen
        // starts.
        EZOpenSDK.setModelAbilities("CS-AP1", 0, 2);
        joinWifi("HomeNet");
        NetworkConfiguratorActivity screen = networkScreen("PA0003", "secret123");
        // Position 1 of the manufacturer list makes the start button open the camera add screen.
        choose(screen, R.id.llManufacturer, 1);
        screen.findViewById(R.id.btn_start_config_network).performClick();
        AddYingShiDeviceActivity add = follow(AddYingShiDeviceActivity.class);
        // The scan is started only after the initialisation toast, the one readiness signal the
        // test can observe.
        until(() -> "萤石SDK初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        add.findViewById(R.id.ivScanHost).performClick();
        // The scan screen is never run. Its Intent is taken here and answered directly below.
        Intent scan = nextStarted();
        // Answers with request code 1 and a scan text whose fields are split by carriage returns;
        // the second field, d10000001, is the serial.
        shadowOf(add).receiveResult(scan, 1, new Intent().putExtra("KEY_QRCODE_SCAN_CONTENT", "ys7.com\rd10000001\rabcdef\rcs-ap1"));
        // The serial field shows the scanned serial upper-cased, so d10000001 becomes D10000001.
        assertEquals("D10000001", text(add, R.id.cetDeviceSerial));
        ((EditText) add.findViewById(R.id.cetDeviceName)).setText("Door camera");
        add.findViewById(R.id.btnBindHost).performClick();
        FindDeviceActivity find = follow(FindDeviceActivity.class);
        until(() -> listed(find, 0) != null);
        // The find screen lists the camera under the name typed on the add screen. The toast below
        // reports that the add succeeded.
        assertEquals("Door camera", listed(find, 0).getDeviceName());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedHotspotSetupAsksNothingLater() {
        EZOpenSDK.setModelAbilities("CS-AP2", 0, 2);
        joinWifi("HomeNet");
        signIn("PA0008");
        ActivityController<? extends Activity> find = open(FindDeviceActivity.createYingShiIntent(RuntimeEnvironment.getApplication(),
                "HomeNet", "secret123", "D10000004", "abcdef", "Hall camera", "CS-AP2", true));
        // Waits for the toast sent once the device has the Wi-Fi settings and the screen is
        // waiting on the server.
        until(() -> "设备已收到wifi配置,正在等待服务器响应...".equals(ShadowToast.getTextOfLatestToast()));
        // Records the newest dialog, so that any dialog raised after the screen is gone shows up
        // as a different object.
        Dialog shown = ShadowDialog.getLatestDialog();
        // finish comes before the pause, stop and destroy walk, so the screen closes as it would
        // on back. Only work posted with a delay is left to run.
        find.get().finish();
        find.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));   // past the 25-second hotspot check
        // The same dialog object means that nothing new was shown after the screen closed.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void addZigBeeSubDevicesThroughTheHost() {
        MainTabActivity tab = signIn("PA0004");
        // Waits until the cache holds the main host list before the title click, so the menu acts
        // on a known host.
        waitFor(() -> yoni.smarthome.util.CacheUtil.getCacheValue("mainHostList", false, true) != null);
        tab.findViewById(R.id.ll_main_device_title).performClick();
        // The title opens BottomMenuWindow as an activity. Its result is supplied below instead of
        // clicking inside it.
        Intent menu = nextStarted();
        assertEquals(BottomMenuWindow.class.getName(), menu.getComponent().getClassName());
        // Item id 35 is the menu result that leads to the ZigBee search screen, as the next follow
        // asserts.
        shadowOf(tab).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra(BottomMenuWindow.RESULT_ITEM_ID, 35));
        ZigBeeFindDeviceActivity zigBee = follow(ZigBeeFindDeviceActivity.class);
        socketOpen();
        // Starting the search swaps the start icon for the animation. The join below is sent only
        // once the animation shows.
        zigBee.findViewById(R.id.iv_main_zipBee).performClick();
        waitFor(() -> zigBee.findViewById(R.id.gif_main_zigBee).isShown());
        cloud.joinDevice("PA0004", "1001", "Hall lamp");
        waitFor(() -> listed(zigBee, 0) != null);
        assertEquals("Hall lamp", listed(zigBee, 0).getDeviceName());
        // With a device listed, the host check view is visible.
        assertTrue(zigBee.findViewById(R.id.tv_main_host_check).isShown());
        // Tapping the animation stops the search and brings the start icon back; after that the
        // cloud refuses a join and returns null.
        zigBee.findViewById(R.id.gif_main_zigBee).performClick();
        waitFor(() -> zigBee.findViewById(R.id.iv_main_zipBee).isShown());
        assertNull(cloud.joinDevice("PA0004", "1001", "Late lamp"));
    }

    @Test
    public void emptyWifiNameIsRefused() {
        NetworkConfiguratorActivity screen = networkScreen("PA0005", "secret123");
        ((EditText) screen.findViewById(R.id.etWifiSSID)).setText("");
        // The SSID field was cleared just before, so the find screen starts with an empty network
        // name.
        screen.findViewById(R.id.btn_start_config_network).performClick();
        FindDeviceActivity find = follow(FindDeviceActivity.class);
        // The find screen closes itself and gives the failure reason in a toast.
        until(find::isFinishing);
        assertEquals("配网失败,原因[ssid is empty]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraTimeOutIsReportedAndRetryOffered() {
        signIn("PA0006");
        FindDeviceActivity find = (FindDeviceActivity) open(FindDeviceActivity.createYingShiIntent(RuntimeEnvironment.getApplication(),
                "HomeNet", "short", "D10000002", "abcdef", "Yard camera", "CS-M1", true)).get();
        // Each poll moves the main looper 30 seconds ahead, so the pairing time-out passes within
        // a few polls. The wait ends once the retry button is visible.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            return find.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE;
        });
        // The time-out toast may come after the button shows, so it is awaited separately.
        waitFor(() -> "配网超时,请检查信息后重试!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void probeSaysCameraIsAlreadyAdded() {
        signIn("PA0007");
        Intent intent = FindDeviceActivity.createYingShiIntent(RuntimeEnvironment.getApplication(),
                "HomeNet", "secret123", "D10000003", "abcdef", "Garage camera", "CS-M1", true);
        // The first screen binds the camera, so the second screen, opened with the same Intent and
        // serial, meets a camera that is already bound.
        FindDeviceActivity first = (FindDeviceActivity) open(intent).get();
        until(() -> listed(first, 0) != null);
        FindDeviceActivity again = (FindDeviceActivity) open(intent).get();
        // The second screen closes itself and reports by toast that the device is offline or
        // already added.
        until(again::isFinishing);
        assertEquals("设备不在线或已经被添加!", ShadowToast.getTextOfLatestToast());
    }
}
