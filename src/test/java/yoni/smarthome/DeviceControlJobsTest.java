/*
 * Drives device control through the signed-in app under Robolectric and checks each change twice:
 * in the app's views, and in the device status that /device/device_detail returns. The helpers add
 * and favourite devices and refresh the home grid. They find a device's cell by the model tagged
 * on its icon, and they wait for asynchronous replies with settle. The tests toggle a lamp from
 * four grids and use the long-press popup's quick controls. They also unlock a lock through
 * FingerprintDialogWindow, whose result must be handed back by hand, and set and remove a lock
 * password. The last tests check pushed status, a dropped socket and an expired login. homeGrid
 * must come after favourites, because only the refresh it triggers is sure to include the new
 * favourites.
 */
package yoni.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhangke.websocket.WebSocketHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.activity.main.DeviceAllActivity;
import yoni.smarthome.activity.main.LoginActivity;
import yoni.smarthome.activity.main.RoomAllActivity;
import yoni.smarthome.activity.main.RoomDetailActivity;
import yoni.smarthome.model.MainDeviceAllChildVO;
import yoni.smarthome.model.MainDeviceVO;
import yoni.smarthome.model.MainRoomDetailVO;
import yoni.smarthome.ui.DeviceItemWindow;
import yoni.smarthome.ui.FingerprintDialogWindow;
import yoni.smarthome.ui.FingerprintPasswordListWindow;
import yoni.smarthome.ui.LockSetFingerprintSettingWindow;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.Dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**Live device control over the WebSocket: grids, the device popup, locks and pushed status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DeviceControlJobsTest extends CloudTest {

    /**As waitFor, letting the clock run on so that layout passes and delayed messages happen.
     */
    private static void settle(BooleanSupplier condition) {
        waitFor(Duration.ofMillis(50), condition);
    }

    /**Adds the devices (type, name pairs) to the host, favours them all and answers their ids.
     */
    private static int[] favourites(String host, String... typeNames) {
        // One slot per (type, name) pair; integer division drops an odd trailing argument, so five
        // strings give two ids.
        int[] ids = new int[typeNames.length / 2];
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length; i++) {
            // Each device is added with null as the fourth argument, and its id is read from the
            // deviceId of the reply.
            ids[i] = cloud.addDevice(host, typeNames[2 * i], typeNames[2 * i + 1], null).getIntValue("deviceId");
            list.add(data("id", ids[i]));
        }
        // A single call marks every added device as frequently used, sent with the signed-in
        // user's token.
        call("/device/device_set_frequently", CacheUtil.getToken(), data("device", list));
        return ids;
    }

    /**Pulls the home tab to refresh once its own first load has landed (the device count shows), so that this
     * first reply, which may predate the test's favourites, cannot come after the refresh.
     */
    private static GridView homeGrid(MainTabActivity tab, int count) {
        TextView devices = home(tab).getView().findViewById(R.id.tv_main_device_statistics);
        settle(() -> devices.length() > 0);
        // The refresh is requested only after the first load has shown, so its reply is the last
        // one to fill the grid.
        home(tab).onRefresh();
        GridView grid = home(tab).getView().findViewById(R.id.gv_main_device_frequently_grid);
        // The condition holds only when the grid has exactly count cells, so count must equal the
        // number of favourites the host has.
        settle(() -> grid.getChildCount() == count);
        return grid;
    }

    /**The home grid's cell of the device.
     */
    private static View cell(GridView grid, int id) {
        // A missing cell fails here with the device id in the message, rather than returning null
        // and failing later on a null view.
        View cell = tile(grid, id);
        if (cell == null) {
            throw new AssertionError("no cell for " + id);
        }
        return cell;
    }

    /**
     * Answers the drawable resource id that Robolectric recorded for the cell's icon; tests
     * compare it with Dictionary.getDeviceImageId(type, state).
     */
    private static int icon(View cell) {
        return shadowOf(((ImageView) cell.findViewById(R.id.iv_device_img_icon)).getDrawable()).getCreatedFromResId();
    }

    /**The device's status as the stand-in holds it.
     */
    private static JSONObject status(int id) {
        // The detail reply carries deviceStatus as a JSON string, so it is parsed a second time;
        // for example, a new lamp gives State "0".
        JSONObject d = call("/device/device_detail", CacheUtil.getToken(), data("id", id));
        return JSON.parseObject(d.getString("deviceStatus"));
    }

    /**
     * Sets the text and clicks at once, without waiting for any reply.
     */
    private static void typeAndTap(Activity a, int edit, String text, int button) {
        ((EditText) a.findViewById(edit)).setText(text);
        a.findViewById(button).performClick();
    }

    /**The id of the device in a cell's icon tag (the grids tag one of three models), or -1.
     */
    private static int tagId(View icon) {
        Object tag = icon.getTag();
        // A tag that is null or of any other type gives -1, so that icon never matches a device.
        return tag instanceof MainDeviceVO ? ((MainDeviceVO) tag).getDeviceId()
                : tag instanceof MainDeviceAllChildVO ? ((MainDeviceAllChildVO) tag).getDeviceId()
                : tag instanceof MainRoomDetailVO ? ((MainRoomDetailVO) tag).getDeviceId() : -1;
    }

    /**The device status a cell holds (its icon's tag).
     */
    private static JSONObject tagStatus(View tile) {
        // Expects a cell found by tile: anything that is not one of the first two models is cast
        // to MainRoomDetailVO.
        Object tag = tile.findViewById(R.id.iv_device_img_icon).getTag();
        return JSON.parseObject(tag instanceof MainDeviceVO ? ((MainDeviceVO) tag).getDeviceStatus()
                : tag instanceof MainDeviceAllChildVO ? ((MainDeviceAllChildVO) tag).getDeviceStatus()
                : ((MainRoomDetailVO) tag).getDeviceStatus());
    }

    /**The grid row (a direct child of a GridView) showing the device, anywhere under root, or null.
     */
    private static View tile(View root, int id) {
        // A view counts as a cell only when its parent is a GridView, so an icon nested deeper, or
        // a row of a ListView, is never returned.
        if (root.getParent() instanceof GridView) {
            View icon = root.findViewById(R.id.iv_device_img_icon);
            if (icon != null && tagId(icon) == id) {
                return root;
            }
        }
        // The search is depth-first in child order, and the first match wins when the device
        // appears in more than one grid on screen.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View t = tile(((ViewGroup) root).getChildAt(i), id);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**Taps the device in the screen's grid and waits for its cell to show the state.
     */
    private static void toggle(Activity a, int id, String type, String state) {
        // Searching the whole window lets the same helper work on the home tab, the all-devices
        // screen and both room screens.
        View root = a.getWindow().getDecorView();
        String before = status(id).getString("State");
        // Waits until the cell exists and its tag shows the same State as the cloud, so the tap
        // flips the current state; for a lamp at "0" the tap should lead to "1".
        settle(() -> tile(root, id) != null && before.equals(tagStatus(tile(root, id)).getString("State")));
        tile(root, id).performClick();
        // The cloud side is checked first, then the icon, which must match the image for the type
        // and new state, for example 1101 with "1".
        settle(() -> state.equals(status(id).getString("State")));
        settle(() -> icon(tile(root, id)) == Dictionary.getInstance().getDeviceImageId(type, state));
    }

    /**Long-presses the device on the home grid and opens its popup.
     */
    private static DeviceItemWindow popup(GridView grid, int id) {
        // A long press on a home cell is what opens the device popup; follow answers the screen it
        // started.
        cell(grid, id).performLongClick();
        return follow(DeviceItemWindow.class);
    }

    private static void drag(DeviceItemWindow w, int bar, int progress) {
        SeekBar sb = w.findViewById(bar);
        // setProgress alone is not what the test relies on: the window's own onStopTrackingTouch
        // is called next, as a finished drag would call it, and that is the step that reaches the
        // device.
        sb.setProgress(progress);
        w.onStopTrackingTouch(sb);
    }

    private static void confirmDialog() {
        // Only the latest dialog is searched; if no view shows the text 确定, get(0) throws
        // IndexOutOfBoundsException.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**Opens the screen the app started last (for a result) and answers its intent and screen.
     */
    private static Activity started(Class<?> expected, Intent[] intent) {
        // The started intent is written into intent[0], so the caller can later pass it as the
        // request to receiveResult. The returned activity is the screen built from it.
        waitFor(() -> (intent[0] = nextStarted()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return open(intent[0]).get();
    }

    /**A lock on the home grid whose password the user has set.
     */
    private static int lockWithPassword(String host, String password) {
        // The lock is the only favourite added here, so element 0 is its id.
        int lock = favourites(host, "1203", "Door lock")[0];
        // The password is stored as the lockPwd attribute through the same operate call the app
        // uses.
        call("/device/device_attribute/operate", CacheUtil.getToken(),
                data("id", lock, "deviceType", "1203", "operate", "set", "attribute", "lockPwd", "value", password));
        return lock;
    }

    @Test
    public void toggleDeviceFromEachGrid() {
        // Each test signs in with its own host address.
        MainTabActivity tab = signIn("D16A");
        int lamp = favourites("D16A", "1101", "Lamp")[0];
        // A room named Hall holding only the lamp, so the lamp appears in that room's detail grid.
        call("/room/room_add", CacheUtil.getToken(), data("name", "Hall", "resourceId", "/static/img/room/room1.jpg",
                "device", new JSONArray(Collections.singletonList(data("id", lamp)))));
        // The first room in the list is taken as Hall, the room just added.
        int hall = call("/room/room_list", CacheUtil.getToken(), data()).getJSONArray("list").getJSONObject(0).getIntValue("roomId");
        homeGrid(tab, 1);
        // States alternate 1, 0, 1, 0: each toggle starts from the state the previous one left,
        // and each new screen must first show that state.
        toggle(tab, lamp, "1101", "1");
        toggle(open(DeviceAllActivity.createIntent(tab)).get(), lamp, "1101", "0");
        toggle(open(RoomAllActivity.createIntent(tab)).get(), lamp, "1101", "1");
        toggle(open(RoomDetailActivity.createIntent(tab, String.valueOf(hall), "Hall")).get(), lamp, "1101", "0");
    }

    @Test
    public void quickControlInPopup() {
        MainTabActivity tab = signIn("D17A");
        // ids follow the pair order: 0 desk light, 1 curtain, 2 fresh air, 3 thermometer.
        int[] ids = favourites("D17A", "1109", "Desk light", "1304", "Curtain", "1305", "Fresh air", "1301", "Thermometer");
        // Temperature and humidity are reported before the grid loads, so the thermometer's popup
        // can show them.
        cloud.report("D17A", ids[3], data("Temperature", "23", "Humidity", "45"));
        GridView grid = homeGrid(tab, 4);

        DeviceItemWindow light = popup(grid, ids[0]);
        // A 1109 light's popup hides the single seek bar and the curtain direction group.
        assertFalse(light.findViewById(R.id.sb_main_device_item).isShown());
        assertFalse(light.findViewById(R.id.rg_main_device_item_curtains).isShown());
        light.findViewById(R.id.tv_main_device_item_one).performClick();
        // Level 40 and ColorTemp 70. Waiting on ColorTemp, the last value sent, comes before State
        // and Level are checked.
        drag(light, R.id.sb_main_device_seek_bar_one_item, 40);
        drag(light, R.id.sb_main_device_seek_bar_two_item, 70);
        settle(() -> "70".equals(status(ids[0]).getString("ColorTemp")));
        assertEquals("1", status(ids[0]).getString("State"));
        assertEquals("40", status(ids[0]).getString("Level"));
        // Each popup is finished before the next long press, so follow picks up the new one.
        light.finish();

        DeviceItemWindow curtain = popup(grid, ids[1]);
        assertTrue(curtain.findViewById(R.id.rg_main_device_item_curtains).isShown());
        drag(curtain, R.id.sb_main_device_item, 60);
        ((RadioButton) curtain.findViewById(R.id.rb_main_device_item_curtains_reverse)).setChecked(true);
        // Reverse rotation is checked in the device log rather than in the status.
        settle(() -> call("/device/device_log", CacheUtil.getToken(), data("id", ids[1])).toJSONString().contains("curtainReverseRotation"));
        assertEquals("60", status(ids[1]).getString("Level"));
        curtain.finish();

        DeviceItemWindow fan = popup(grid, ids[2]);
        // The right-hand button on the fresh-air popup leads to FanMode "3".
        fan.findViewById(R.id.tv_main_device_item_right).performClick();
        settle(() -> "3".equals(status(ids[2]).getString("FanMode")));
        fan.finish();

        DeviceItemWindow sensor = popup(grid, ids[3]);
        // The sensor popup shows the reported values inside labelled text, 23 for temperature and
        // 45 for humidity.
        assertEquals("温度：23℃", text(sensor, R.id.tv_main_device_item_one));
        assertEquals("湿度：45%", text(sensor, R.id.tv_main_device_item_two));
    }

    @Test
    public void unlockLockWithPassword() {
        MainTabActivity tab = signIn("D35A");
        int lock = lockWithPassword("D35A", "2580");
        GridView grid = homeGrid(tab, 1);
        // Replies to the lock's password list for this host are counted from here, before the tap
        // that asks for them.
        AtomicInteger passwords = answers("/device/device_attribute/getlist", "D35A");
        // A plain click on a lock cell, not a long press, starts the password check screen.
        cell(grid, lock).performClick();
        Intent[] request = new Intent[1];
        Activity check = started(FingerprintDialogWindow.class, request);
        replied(passwords, 1);   // the lock's passwords have arrived
        // A wrong password gives a failure toast and leaves the lock at State "0".
        typeAndTap(check, R.id.et_fingerprint_password, "0000", R.id.iv_fingerprint_confirm);
        assertEquals("密码验证失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0", status(lock).getString("State"));
        // The correct password is entered again until the check screen finishes.
        settle(() -> {
            typeAndTap(check, R.id.et_fingerprint_password, "2580", R.id.iv_fingerprint_confirm);
            return check.isFinishing();
        });
        // Robolectric does not deliver the result on its own, so the check's result code and data
        // are forwarded to the tab, which started it; the lock then reaches State "2".
        shadowOf(tab).receiveResult(request[0], shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        settle(() -> "2".equals(status(lock).getString("State")));

        DeviceItemWindow window = popup(grid, lock);   // lock it, then unlock it again from its popup
        // The popup's second button locks the device again, back to State "0".
        window.findViewById(R.id.tv_main_device_item_two).performClick();
        settle(() -> "0".equals(status(lock).getString("State")));
        window.findViewById(R.id.tv_main_device_item_one).performClick();
        Activity again = started(FingerprintDialogWindow.class, request);
        // The second check screen asks for the passwords once more, making two replies in all.
        replied(passwords, 2);
        settle(() -> {
            typeAndTap(again, R.id.et_fingerprint_password, "2580", R.id.iv_fingerprint_confirm);
            return again.isFinishing();
        });
        // This time the popup started the check, so the result goes to the popup instead of the
        // tab.
        shadowOf(window).receiveResult(request[0], shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        settle(() -> "2".equals(status(lock).getString("State")));
    }

    @Test
    public void setAndRemoveLockPassword() {
        MainTabActivity tab = signIn("D36A");
        // No password is set, so the popup's settings button opens the settings screen directly.
        int lock = favourites("D36A", "1203", "Door lock")[0];
        GridView grid = homeGrid(tab, 1);
        AtomicInteger passwords = answers("/device/device_attribute/getlist", "D36A");
        DeviceItemWindow window = popup(grid, lock);
        window.findViewById(R.id.tv_main_device_item_four_setting).performClick();
        LockSetFingerprintSettingWindow settings = follow(LockSetFingerprintSettingWindow.class);
        replied(passwords, 1);   // the window's ask for the lock's passwords (none) is answered
        ((CheckBox) settings.findViewById(R.id.cb_fingerprint_open)).setChecked(true);
        typeAndTap(settings, R.id.et_fingerprint_password, "1357", R.id.tv_fingerprint_save);
        settle(settings::isFinishing);
        // The saved password is read back from the cloud's lockPwd attribute list.
        JSONArray saved = call("/device/device_attribute/getlist", CacheUtil.getToken(), data("id", lock, "attribute", "lockPwd")).getJSONArray("list");
        assertEquals("1357", saved.getJSONObject(0).getString("keyValue"));

        window.finish();
        // The new popup must see isSetPwd "1" in the cell's model, because that is when its
        // settings button asks for the password first.
        settle(() -> "1".equals(tagStatus(cell(grid, lock)).getString("isSetPwd")));
        DeviceItemWindow again = popup(grid, lock);
        again.findViewById(R.id.tv_main_device_item_four_setting).performClick();
        Intent[] request = new Intent[1];
        Activity check = started(FingerprintDialogWindow.class, request);
        replied(passwords, 2);
        settle(() -> {
            typeAndTap(check, R.id.et_fingerprint_password, "1357", R.id.iv_fingerprint_confirm);
            return check.isFinishing();
        });
        // After the forwarded result, the popup opens the settings screen.
        shadowOf(again).receiveResult(request[0], shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        LockSetFingerprintSettingWindow set = follow(LockSetFingerprintSettingWindow.class);
        settle(() -> "1357".equals(text(set, R.id.et_fingerprint_password)));   // its passwords have arrived
        // Tapping the list title opens the password list, which should hold the one saved
        // password.
        set.findViewById(R.id.tv_fingerprint_list_title).performClick();
        FingerprintPasswordListWindow list = follow(FingerprintPasswordListWindow.class);
        ListView rows = list.findViewById(R.id.lvBaseList);
        settle(() -> rows.getChildCount() == 1);
        // Deleting a row needs the confirmation dialog; the password list on the cloud then
        // empties and isSetPwd returns to "0".
        rows.getChildAt(0).findViewById(R.id.iv_device_fingerprint_delete).performClick();
        confirmDialog();
        settle(() -> call("/device/device_attribute/getlist", CacheUtil.getToken(), data("id", lock, "attribute", "lockPwd")).getJSONArray("list").isEmpty());
        assertEquals("0", status(lock).getString("isSetPwd"));
    }

    @Test
    public void pushForOneDeviceChangesOnlyItsCell() {
        MainTabActivity tab = signIn("D16B");
        int[] ids = favourites("D16B", "1101", "Lamp", "1001", "Plug");
        GridView grid = homeGrid(tab, 2);
        // The plug's icon is recorded before the push, for comparison afterwards.
        int plugIcon = icon(cell(grid, ids[1]));
        // The cloud reports a new State for the lamp alone; only the lamp's cell should change.
        cloud.report("D16B", ids[0], data("State", "1"));
        settle(() -> icon(cell(grid, ids[0])) == Dictionary.getInstance().getDeviceImageId("1101", "1"));
        assertEquals(plugIcon, icon(cell(grid, ids[1])));
        assertEquals("0", tagStatus(cell(grid, ids[1])).getString("State"));
    }

    @Test
    public void droppedConnectionIsReported() {
        MainTabActivity tab = signIn("D16C");
        int lamp = favourites("D16C", "1101", "Lamp")[0];
        GridView grid = homeGrid(tab, 1);
        // The socket must be connected first, so that the drop is a real disconnect the app can
        // notice.
        settle(() -> WebSocketHandler.getDefault().isConnect());
        cloud.dropSockets();
        waitFor(() -> !WebSocketHandler.getDefault().isConnect());
        // Tapping with no connection shows the send-error string, and the lamp keeps State "0".
        cell(grid, lamp).performClick();
        waitFor(() -> tab.getString(R.string.device_web_socket_send_data_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", status(lamp).getString("State"));
    }

    @Test
    public void expiredLoginOnSocketLeadsToLogin() {
        MainTabActivity tab = signIn("D16D");
        int lamp = favourites("D16D", "1101", "Lamp")[0];
        GridView grid = homeGrid(tab, 1);
        settle(() -> WebSocketHandler.getDefault().isConnect());
        // Logging out on the cloud invalidates the token while the app still holds it.
        call("/user/logout", CacheUtil.getToken(), data());
        // The next device command leads to the login screen, and the cached token is cleared.
        cell(grid, lamp).performClick();
        follow(LoginActivity.class);
        assertNull(CacheUtil.getToken());
    }
}
