/*
 * Runs the device screens under Robolectric against the cloud that CloudTest provides. device()
 * signs a new user into a new host and adds one device marked as frequent. It then refreshes the
 * home tab until the grid holds exactly that one cell. Tests tap or long-press that cell, pick an
 * item from DeviceItemWindow, and follow the screen the tab starts; effects are then checked on
 * the cloud through helpers such as status, unit, timers and lastLog, which post with the cached
 * token. step walks screens that return a result: it opens the next started intent, lets a lambda
 * act on it, and hands the result back to the opener, so nested steps model a chain of pickers.
 */
package yoni.smarthome;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import cn.qqtheme.framework.widget.WheelView;
import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.activity.main.CommonLogListActivity;
import yoni.smarthome.activity.main.DeviceAddTimerActivity;
import yoni.smarthome.activity.main.DeviceCentralAirConditioningActivity;
import yoni.smarthome.activity.main.DeviceCentralAirConditioningDetailActivity;
import yoni.smarthome.activity.main.DeviceClothesDryerDetailActivity;
import yoni.smarthome.activity.main.DeviceHeaterDetailActivity;
import yoni.smarthome.activity.main.DeviceLightBeltDetailActivity;
import yoni.smarthome.activity.main.DeviceSweeperDetailActivity;
import yoni.smarthome.activity.main.DeviceTransponderRemoterDetailActivity;
import yoni.smarthome.activity.main.TransponderRemoterBrandActivity;
import yoni.smarthome.activity.main.TransponderRemoterCategoryActivity;
import yoni.smarthome.activity.main.TransponderRemoterCodeActivity;
import yoni.smarthome.activity.main.TransponderRemoterDIYActivity;
import yoni.smarthome.model.CommonLog;
import yoni.smarthome.model.MainDeviceCentralAirConditioningVO;
import yoni.smarthome.model.MainDeviceHeaterDetailVO;
import yoni.smarthome.model.MainDeviceTransponderRemoterVO;
import yoni.smarthome.model.TransponderRemoterCodeVO;
import yoni.smarthome.ui.BottomMenuWindow;
import yoni.smarthome.ui.DeviceItemWindow;
import yoni.smarthome.util.CacheUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**Device detail screens, timers, logs and IR remotes, each opened from the home grid the way the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailJobsTest extends CloudTest {

    /**
     * Shared by every test in the JVM, so each device() call makes a new host name: DD000001, then
     * DD000002.
     */
    private static int hosts = 0;
    /**
     * Holds the tab of the latest device() call. grid, tapCell and choose all act on it, so they
     * may only run after device().
     */
    private static MainTabActivity tab;

    /**Signs in a new user whose new host holds one device of this type, made a favourite so the home grid shows it.
     * The home tab's first replies (host, rooms, no devices yet) and its socket are in before the device comes,
     * so that no reply older than the refresh lands after it, and commands sent from the grid reach the host.
     */
    private static JSONObject device(String deviceType, String name) {
        String host = String.format("DD%06d", ++hosts);
        tab = signInHome(host);
        socketOpen();
        // The home fragment's root view is read once and reused in the wait below.
        View v = home(tab).getView();
        JSONObject d = cloud.addDevice(host, deviceType, name, null);
        JSONObject favourite = new JSONObject();
        // device_set_frequently takes a JSON array of device ids under "device". Here the array
        // holds only the new id.
        favourite.put("device", new JSONArray(Collections.singletonList(d.getIntValue("deviceId"))));
        call("/device/device_set_frequently", CacheUtil.getToken(), favourite);
        // Reloads the home tab so it shows the newly marked device.
        home(tab).onRefresh();
        // Both conditions are needed: the statistics text must read 1/1 and the adapter must hold
        // exactly one cell. Only then do callers tap cell 0.
        waitFor(() -> "1/1".equals(text(v, R.id.tv_main_device_statistics))
                && grid().getAdapter() != null && grid().getAdapter().getCount() == 1);
        // Callers read deviceId and address from the returned object when querying the cloud.
        return d;
    }

    private static GridView grid() {
        // Looked up from the tab held in tab, so it always shows the device of the latest device()
        // call.
        return (GridView) home(tab).getView().findViewById(R.id.gv_main_device_frequently_grid);
    }

    /**Taps (or long-presses) the device's cell in the home grid.
     */
    private static void tapCell(boolean longPress) {
        // Builds cell 0 from the adapter with no view to reuse, then clicks it. This works only
        // because the adapter attaches its listeners inside getView; the view built here is not
        // the one on screen.
        View cell = grid().getAdapter().getView(0, null, grid());
        if (longPress) {
            cell.performLongClick();
        } else {
            cell.performClick();
        }
    }

    /**Long-presses the device, picks an item of its window and hands the window's answer back to the home tab.
     */
    private static void choose(int itemId) {
        tapCell(true);
        // The long press starts DeviceItemWindow, which follow opens.
        DeviceItemWindow window = follow(DeviceItemWindow.class);
        window.findViewById(itemId).performClick();
        // A tap on an item must close the window at once.
        assertTrue(window.isFinishing());
        // The window's result is handed to the tab by hand, under the window's own start intent.
        // The code is always RESULT_OK, whatever the window set. The tab then starts the screen
        // that was picked.
        shadowOf(tab).receiveResult(window.getIntent(), Activity.RESULT_OK, shadowOf(window).getResultIntent());
    }

    private static JSONObject status(JSONObject d) {
        JSONObject q = new JSONObject();
        q.put("id", d.getIntValue("deviceId"));
        // deviceStatus comes back as a JSON string inside the reply, so it is parsed a second
        // time.
        return JSON.parseObject(call("/device/device_detail", CacheUtil.getToken(), q).getString("deviceStatus"));
    }

    /**Clicks the item at this position of a list or grid, as a tap on its row does.
     */
    private static void clickItem(AdapterView<?> list, int position) {
        Adapter adapter = list.getAdapter();
        // performItemClick calls the list's OnItemClickListener with a freshly built row, its
        // position and the adapter's id, just as a tap on the row would.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    private static JSONObject unit(JSONObject d, int num) {
        JSONObject q = new JSONObject();
        q.put("deviceAddress", d.getString("address"));
        // num counts from 1, so unit(d, 2) reads list index 1. num 0 would ask for index -1 and
        // fail.
        return call("/device/device_fresh_air_machine/machinelist", CacheUtil.getToken(), q).getJSONArray("list").getJSONObject(num - 1);
    }

    @Test
    public void viewDeviceLog() {
        JSONObject d = device("1101", "hall light");
        // A plain tap on the cell switches the device. The wait holds until the cloud's State
        // reads "1".
        tapCell(false);
        waitFor(() -> "1".equals(status(d).getString("State")));
        choose(R.id.tv_main_device_item_four_log);
        CommonLogListActivity log = follow(CommonLogListActivity.class);
        // The log title is the device name followed by 日志.
        assertEquals("hall light日志", text(log, R.id.tvTitle));
        ListView list = log.findViewById(R.id.lvBaseList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0 holds the entry the tap just made.
        assertEquals("hall light 开启", ((CommonLog) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void controlLightStrip() {
        JSONObject d = device("1110", "strip");
        choose(R.id.tv_main_device_item_four_detail);
        DeviceLightBeltDetailActivity strip = follow(DeviceLightBeltDetailActivity.class);
        // Waits for the title, so the screen has loaded the device before a colour is tapped.
        waitFor(() -> "strip".equals(text(strip, R.id.tv_main_device_detail_light_belt_title)));
        strip.findViewById(R.id.ctv_main_device_detail_light_belt_red).performClick();
        // The colour tap is checked on the cloud, where color_name must become red.
        waitFor(() -> "red".equals(status(d).getString("color_name")));
    }

    @Test
    public void controlSweeper() {
        JSONObject d = device("8005", "robot");
        choose(R.id.tv_main_device_item_four_detail);
        DeviceSweeperDetailActivity sweeper = follow(DeviceSweeperDetailActivity.class);
        // The title shows the name with a state in brackets. It changes from (关闭) to (打开) once
        // cleaning starts, and back again on standby.
        waitFor(() -> "robot(关闭)".equals(text(sweeper, R.id.tv_main_device_detail_sweeper_title)));
        sweeper.findViewById(R.id.tv_main_device_detail_sweeper_clean).performClick();
        waitFor(() -> "robot(打开)".equals(text(sweeper, R.id.tv_main_device_detail_sweeper_title)));
        // Cleaning also sets the cloud's mode to smart.
        assertEquals("smart", status(d).getString("mode"));
        sweeper.findViewById(R.id.tv_main_device_detail_sweeper_standby).performClick();
        waitFor(() -> "robot(关闭)".equals(text(sweeper, R.id.tv_main_device_detail_sweeper_title)));
    }

    @Test
    public void controlOneWayAirConditioner() {
        JSONObject d = device("1307", "split");
        choose(R.id.tv_main_device_item_four_detail);
        DeviceCentralAirConditioningDetailActivity unit = follow(DeviceCentralAirConditioningDetailActivity.class);
        // The mode label is read at once, without waiting for a load.
        assertEquals("制冷/低速风", text(unit, R.id.iv_main_device_central_air_conditioning_code_mode_wind));
        unit.findViewById(R.id.bt_main_device_central_air_conditioning_code_switch).performClick();
        // Tapping the switch must set WorkMode to "3" on the cloud.
        waitFor(() -> "3".equals(status(d).getString("WorkMode")));
    }

    @Test
    public void controlHeater() {
        JSONObject d = device("8006", "warmer");
        choose(R.id.tv_main_device_item_four_detail);
        DeviceHeaterDetailActivity heater = follow(DeviceHeaterDetailActivity.class);
        AdapterView<?> temps = heater.findViewById(R.id.lvBaseList);
        // The list holds 20 rows, where the position is the temperature minus 16, so row 0 is 16
        // and row 19 is 35.
        waitFor(() -> temps.getAdapter() != null && temps.getAdapter().getCount() == 20);
        // Row 8 (24 degrees) is selected when the screen opens.
        assertTrue(((MainDeviceHeaterDetailVO) temps.getAdapter().getItem(24 - 16)).isSelected());
        // Tapping row 12 picks 28 degrees. The wait holds until that row turns selected, then the
        // cloud's temp_set is checked.
        clickItem(temps, 28 - 16);
        waitFor(() -> ((MainDeviceHeaterDetailVO) temps.getAdapter().getItem(28 - 16)).isSelected());
        assertEquals("28", status(d).getString("temp_set"));
        // Tapping the switch row must set State to "1".
        heater.findViewById(R.id.ll_main_device_detail_heater_switch).performClick();
        waitFor(() -> "1".equals(status(d).getString("State")));
    }

    @Test
    public void controlClothesDryer() {
        JSONObject d = device("9002", "rack");
        // A plain tap on the cell sends control "up".
        tapCell(false);
        waitFor(() -> "up".equals(status(d).getString("control")));
        choose(R.id.tv_main_device_item_four_detail);
        DeviceClothesDryerDetailActivity dryer = follow(DeviceClothesDryerDetailActivity.class);
        waitFor(() -> "rack".equals(text(dryer, R.id.tv_main_device_detail_clothes_dryer_title)));
        dryer.findViewById(R.id.tv_main_device_clothes_dryer_light).performClick();
        // light is compared as the string "true".
        waitFor(() -> "true".equals(status(d).getString("light")));
        dryer.findViewById(R.id.tv_main_device_clothes_dryer_down).performClick();
        waitFor(() -> "down".equals(status(d).getString("control")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void renameOnDetailScreenClosesProgress() {
        Object[][] screens = {   // type, screen, its rename button, its title
                {"9002", DeviceClothesDryerDetailActivity.class, R.id.tv_main_device_clothes_dryer_rename, R.id.tv_main_device_detail_clothes_dryer_title},
                {"8006", DeviceHeaterDetailActivity.class, R.id.tv_main_device_heater_rename, R.id.tv_main_device_detail_heater_title},
                {"8005", DeviceSweeperDetailActivity.class, R.id.tv_main_device_sweeper_rename, R.id.tv_main_device_detail_sweeper_title},
                {"1110", DeviceLightBeltDetailActivity.class, R.id.tv_main_device_light_belt_rename, R.id.tv_main_device_detail_light_belt_title}};
        // Each pass calls device(), so every screen gets its own user, host and a device named
        // "old".
        for (Object[] s : screens) {
            device((String) s[0], "old");
            choose(R.id.tv_main_device_item_four_detail);
            Activity screen = follow((Class<? extends Activity>) s[1]);
            // Waiting on quiet as well as on the title keeps the requests made while the screen
            // opens apart from the rename's.
            waitFor(() -> text(screen, (int) s[3]).startsWith("old") && quiet());
            // The rename button opens an edit dialog. Its field and positive button are reached
            // through the dialog layout's ids.
            screen.findViewById((int) s[2]).performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.etAlertDialogMessage)).setText("new");
            edit.findViewById(R.id.btnAlertDialogPositive).performClick();
            // Right after the positive click, the latest dialog must be the progress dialog
            // showing 数据正在提交.
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals("数据正在提交", shadowOf(progress).getMessage().toString());
            waitFor(() -> text(screen, (int) s[3]).startsWith("new") && quiet());
            // Once the new title has loaded and all requests are answered, the progress dialog
            // must be gone. The failure message names the screen that kept it up.
            assertFalse(((Class<?>) s[1]).getSimpleName() + " keeps its progress dialog up", progress.isShowing());
        }
    }

    @Test
    public void controlCentralAirConditioning() {
        JSONObject d = device("8003", "central");
        tapCell(false);
        DeviceCentralAirConditioningActivity units = follow(DeviceCentralAirConditioningActivity.class);
        ListView list = units.findViewById(R.id.lvBaseList);
        // The list holds 4 units. Row 1 is the second unit, the one that unit(d, 2) reads.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Calls the long-click listener directly, which starts a BottomMenuWindow.
        longPressItem(list, 1);
        // step opens that menu, clicks 重命名 and hands its result back, which brings up the rename
        // dialog.
        step(units, BottomMenuWindow.class, menu -> clickText(menu, "重命名"));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etAlertDialogMessage)).setText("Study");
        edit.findViewById(R.id.btnAlertDialogPositive).performClick();
        // The rename is checked on the list item's name, not on the cloud.
        waitFor(() -> "Study".equals(((MainDeviceCentralAirConditioningVO) list.getAdapter().getItem(1)).getName()));
        clickItem(list, 1);
        DeviceCentralAirConditioningDetailActivity unit = follow(DeviceCentralAirConditioningDetailActivity.class);
        // The unit opens at 26 degrees, so one plus tap must give 27 in unit 2's status on the
        // cloud.
        assertEquals("26", text(unit, R.id.tv_main_device_central_air_conditioning_code_temperature));
        unit.findViewById(R.id.iv_main_device_central_air_conditioning_code_red_plus).performClick();
        waitFor(() -> "27".equals(JSON.parseObject(unit(d, 2).getString("status")).getString("temp")));
        unit.findViewById(R.id.bt_main_device_central_air_conditioning_code_switch).performClick();
        // The switch must set unit 2's power to "1".
        waitFor(() -> "1".equals(JSON.parseObject(unit(d, 2).getString("status")).getString("power")));
    }

    @Test
    public void screensOpenedWithABlankExtraClose() {
        // Each intent passes one argument as an empty string. Each screen must finish as soon as
        // it opens.
        Activity unit = open(DeviceCentralAirConditioningDetailActivity.createIntent(RuntimeEnvironment.getApplication(),
                1, "unit", "8003", 2, "01", 1, "", "yoni")).get();
        assertTrue(unit.isFinishing());
        Activity remote = open(TransponderRemoterCodeActivity.createIntent(RuntimeEnvironment.getApplication(),
                "2", "9001", "yoni", "电视机", 2, "", 21)).get();
        assertTrue(remote.isFinishing());
    }

    @Test
    public void airConditioningTemperatureStopsAtThirty() {
        JSONObject d = device("8003", "central");
        tapCell(false);
        DeviceCentralAirConditioningActivity units = follow(DeviceCentralAirConditioningActivity.class);
        ListView list = units.findViewById(R.id.lvBaseList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        clickItem(list, 0);
        DeviceCentralAirConditioningDetailActivity unit = follow(DeviceCentralAirConditioningDetailActivity.class);
        // For a unit starting at 26, as unit 2 does above, six taps would reach 32. The display
        // and the cloud must both stop at 30.
        for (int i = 0; i < 6; i++) {
            unit.findViewById(R.id.iv_main_device_central_air_conditioning_code_red_plus).performClick();
        }
        assertEquals("30", text(unit, R.id.tv_main_device_central_air_conditioning_code_temperature));
        waitFor(() -> "30".equals(JSON.parseObject(unit(d, 1).getString("status")).getString("temp")));
    }

    /**
     * Walks the tree depth first, adding each WheelView or TextView as it is reached. A parent is
     * added before its children.
     */
    private static void collect(View v, List<View> out) {
        if (v instanceof WheelView || v instanceof TextView) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**Clicks the dialog's "确定" button.
     */
    private static void confirm(Dialog dialog) {
        // Clicks the first TextView in tree order whose text is exactly 确定. contentEquals compares
        // the CharSequence, even a styled one, without calling toString.
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no confirm button");
    }

    /**
     * Lists the device's timers stored on the cloud. An empty array means none are stored.
     */
    private static JSONArray timers(JSONObject d) {
        JSONObject q = new JSONObject();
        q.put("id", d.getIntValue("deviceId"));
        return call("/device/device_timer_list", CacheUtil.getToken(), q).getJSONArray("list");
    }

    /**Opens the device's timer screen from its item window, once its list of no timers has loaded.
     */
    private static DeviceAddTimerActivity timerScreen() {
        // choose hands the item window's answer to the tab, which starts the timer screen.
        choose(R.id.tv_main_device_item_four_timing);
        DeviceAddTimerActivity timer = follow(DeviceAddTimerActivity.class);
        ListView list = timer.findViewById(R.id.lvBaseList);
        // Waiting for an adapter with zero rows, not just zero rows, means the empty list has
        // actually loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 0);
        return timer;
    }

    @Test
    public void setDeviceTimers() {
        JSONObject d = device("1101", "porch light");
        DeviceAddTimerActivity timer = timerScreen();
        ListView list = timer.findViewById(R.id.lvBaseList);
        ((CheckBox) timer.findViewById(R.id.cb_main_device_timer_monday)).setChecked(true);
        timer.findViewById(R.id.ll_main_device_timer_time_picker).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        // Only the wheels are kept. The picker's last three are hour, minute and second, as the
        // shown time 08:30:00 confirms.
        List<WheelView> wheels = new ArrayList<>();
        for (View v : views) {
            if (v instanceof WheelView) {
                wheels.add((WheelView) v);
            }
        }
        // 8, 30 and 0 on those wheels give 08:30:00 once 确定 is pressed.
        wheels.get(wheels.size() - 3).setValue(8);
        wheels.get(wheels.size() - 2).setValue(30);
        wheels.get(wheels.size() - 1).setValue(0);
        confirm(picker);
        assertEquals("08:30:00", text(timer, R.id.tv_main_device_timer_time));
        timer.findViewById(R.id.btn_main_device_timer_add_mode_submit).performClick();
        // The new timer must show as one row, and the cloud must store exactly one timer.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, timers(d).size());
        // Clicks the delete button on a freshly built row. This relies on the adapter wiring that
        // button inside getView.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivCommonBtnDelete).performClick();
        // Deleting asks for confirmation, and confirm presses 确定.
        confirm(ShadowDialog.getLatestDialog());
        // Both the cloud and the list must end up empty.
        waitFor(() -> timers(d).isEmpty() && list.getAdapter().getCount() == 0);
    }

    @Test
    public void repeatingTimerNeedsAWeekday() {
        JSONObject d = device("1101", "porch light");
        DeviceAddTimerActivity timer = timerScreen();
        // With no weekday ticked, the submit is refused at once with a toast, and the cloud keeps
        // no timer.
        timer.findViewById(R.id.btn_main_device_timer_add_mode_submit).performClick();
        assertEquals("请选择执行周期!", ShadowToast.getTextOfLatestToast());
        assertTrue(timers(d).isEmpty());
    }

    @Test
    public void timerRowShowsNoWeekdaysOfADeletedTimer() {
        JSONObject d = device("1101", "porch light");
        DeviceAddTimerActivity timer = timerScreen();
        ListView list = timer.findViewById(R.id.lvBaseList);
        ((CheckBox) timer.findViewById(R.id.cb_main_device_timer_monday)).setChecked(true);
        timer.findViewById(R.id.btn_main_device_timer_add_mode_submit).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        ((CheckBox) timer.findViewById(R.id.cb_main_device_timer_single)).setChecked(true);
        timer.findViewById(R.id.btn_main_device_timer_add_mode_submit).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0 of the two is the repeating timer, so it shows 循环 with the Monday box visible.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("循环", text(row, R.id.tv_main_device_timer_type));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cb_main_device_timer_monday).getVisibility());
        // Deleting row 0 leaves only the one-time timer.
        row.findViewById(R.id.ivCommonBtnDelete).performClick();
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> timers(d).size() == 1 && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, row, list);   // the list hands the freed row to the one left
        // The reused row must be reset for a one-time timer: the type reads 单次 and the Monday box
        // is gone, not left over from the deleted timer.
        assertEquals("单次", text(row, R.id.tv_main_device_timer_type));
        assertEquals(View.GONE, row.findViewById(R.id.cb_main_device_timer_monday).getVisibility());
    }

    /**Opens the screen the app started last from this one, lets work act on it, then hands its answer back.
     */
    @SuppressWarnings("unchecked")
    private static <A extends Activity> A step(Activity from, Class<A> expected, Consumer<A> work) {
        // A one-element array lets the wait's lambda store the intent it took.
        Intent[] next = new Intent[1];
        // Holds until a started screen is available, keeping it. Each nextStarted call takes one
        // off.
        waitFor(() -> (next[0] = nextStarted()) != null);
        // The started screen is checked against the expected class by name.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        A opened = (A) open(next[0]).get();
        // work may call step again, so pickers nest, and each inner screen's result reaches its
        // own opener first.
        work.accept(opened);
        // work must make the opened screen finish before its answer is taken.
        waitFor(opened::isFinishing);
        // The opened screen's result code and intent go back to from, under the intent that
        // started it, as the system would deliver them.
        shadowOf(from).receiveResult(next[0], shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        return opened;
    }

    /**
     * Like confirm, but for any text on an activity's window. Throws AssertionError when nothing
     * matches.
     */
    private static void clickText(Activity a, String text) {
        List<View> views = new ArrayList<>();
        collect(a.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static void longPressItem(AdapterView<?> list, int position) {
        Adapter adapter = list.getAdapter();
        // Calls the listener directly with a fresh row. A list with no long-click listener gives
        // NullPointerException here.
        list.getOnItemLongClickListener().onItemLongClick(list, adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    private static String remoteName(AdapterView<?> list, int position) {
        return ((MainDeviceTransponderRemoterVO) list.getAdapter().getItem(position)).getRemoterName();
    }

    private static DeviceTransponderRemoterDetailActivity transponder(JSONObject d, int remotes) {
        // A plain tap on the cell opens the remote list. The wait holds for exactly the given
        // number of remotes, 0 for a device with none.
        tapCell(false);
        DeviceTransponderRemoterDetailActivity screen = follow(DeviceTransponderRemoterDetailActivity.class);
        AdapterView<?> list = screen.findViewById(R.id.lvBaseList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == remotes);
        return screen;
    }

    private static JSONObject addRemote(JSONObject d) {
        JSONObject remote = new JSONObject();
        remote.put("id", d.getIntValue("deviceId"));
        remote.put("categoryId", 2);
        remote.put("brandId", 21);
        remote.put("brandName", "海信");
        remote.put("remoteIndex", "2101");
        // Creates one remote for the device directly on the cloud, with category 2, brand 21 (海信)
        // and remoteIndex 2101.
        return call("/device/device_transponder_remoter/remotercreate", CacheUtil.getToken(), remote);
    }

    /**
     * Always renames row 0, through the menu's 重命名 and the edit dialog. It does not wait for the
     * result.
     */
    private static void renameRemote(DeviceTransponderRemoterDetailActivity screen, String name) {
        longPressItem(screen.findViewById(R.id.lvBaseList), 0);
        step(screen, BottomMenuWindow.class, menu -> clickText(menu, "重命名"));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etAlertDialogMessage)).setText(name);
        edit.findViewById(R.id.btnAlertDialogPositive).performClick();
    }

    @Test
    public void manageTransponderRemotes() {
        JSONObject d = device("9001", "ir hub");
        addRemote(d);
        addRemote(d);
        DeviceTransponderRemoterDetailActivity screen = transponder(d, 2);
        AdapterView<?> list = screen.findViewById(R.id.lvBaseList);
        assertEquals("海信电视机", remoteName(list, 0));
        renameRemote(screen, "Bedroom TV");
        // The wait holds until row 0 shows the new name.
        waitFor(() -> "Bedroom TV".equals(remoteName(list, 0)));
        // Deleting row 1 through the menu's 删除 asks for confirmation, which confirm presses.
        longPressItem(list, 1);
        step(screen, BottomMenuWindow.class, menu -> clickText(menu, "删除"));
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Only the renamed remote is left.
        assertEquals("Bedroom TV", remoteName(list, 0));
    }

    @Test
    public void remoteKeepsItsNameWhenRenamedToBlank() {
        JSONObject d = device("9001", "ir hub");
        addRemote(d);
        DeviceTransponderRemoterDetailActivity screen = transponder(d, 1);
        // The new name is three spaces, so it is blank.
        renameRemote(screen, "   ");
        waitFor(CloudTest::quiet);   // whatever it sent is answered
        JSONObject q = new JSONObject();
        q.put("id", d.getIntValue("deviceId"));
        // The cloud still holds the first name, so the blank rename changed nothing.
        assertEquals("海信电视机", call("/device/device_transponder_remoter/remoterlist", CacheUtil.getToken(), q)
                .getJSONArray("list").getJSONObject(0).getString("remoterName"));
    }

    @Test
    public void addRemoteFromCodeLibraryAndUseIt() {
        JSONObject d = device("9001", "ir hub");
        DeviceTransponderRemoterDetailActivity screen = transponder(d, 0);
        // Keeps the code matched inside the nested lambdas for the check after the chain ends.
        String[] matched = new String[1];
        screen.findViewById(R.id.tv_main_device_transponder_remoter_add).performClick();
        step(screen, TransponderRemoterCategoryActivity.class, category -> {
            AdapterView<?> categories = category.findViewById(R.id.lvBaseList);
            waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 6);
            // Row 1 of the 6 categories leads to a list of 2 brands, and row 0 of those opens the
            // code screen.
            clickItem(categories, 1);
            step(category, TransponderRemoterBrandActivity.class, brand -> {
                AdapterView<?> brands = brand.findViewById(R.id.lvBaseList);
                waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 2);
                clickItem(brands, 0);
                step(brand, TransponderRemoterCodeActivity.class, code -> {
                    // The power key is tapped only after it carries a tag.
                    waitFor(() -> code.findViewById(R.id.tv_main_device_transponder_remoter_code_power).getTag() != null);
                    code.findViewById(R.id.tv_main_device_transponder_remoter_code_power).performClick();
                    // The send shows in the device log as an entry starting with this text and 02.
                    waitFor(() -> lastLog(d).startsWith("ir hub 发送遥控指令 02"));
                    // the second candidate is the one matched
                    View ok = code.findViewById(R.id.ib_main_device_transponder_remoter_code_middle);
                    // The middle key's tag is the current candidate. next replaces it, so the wait
                    // compares by identity to see a new object.
                    Object first = ok.getTag();
                    code.findViewById(R.id.tv_main_device_transponder_remoter_code_next).performClick();
                    waitFor(() -> ok.getTag() != first);
                    matched[0] = ((TransponderRemoterCodeVO) ok.getTag()).getCode();
                    // match finishes the code screen. Each step then hands the result back through
                    // brand and category to the remote list.
                    code.findViewById(R.id.tv_main_device_transponder_remoter_code_match).performClick();
                });
            });
        });
        AdapterView<?> list = screen.findViewById(R.id.lvBaseList);
        // The matched remote is now the only row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        clickItem(list, 0);
        TransponderRemoterCodeActivity remote = follow(TransponderRemoterCodeActivity.class);
        View ok = remote.findViewById(R.id.ib_main_device_transponder_remoter_code_middle);
        waitFor(() -> ok.getTag() != null);
        ok.performClick();
        String code = ((TransponderRemoterCodeVO) ok.getTag()).getCode();
        // The saved remote must use the code that was matched.
        assertEquals(matched[0], code);
        waitFor(() -> lastLog(d).equals("ir hub 发送遥控指令 " + code));
    }

    private static String lastLog(JSONObject d) {
        JSONObject q = new JSONObject();
        q.put("id", d.getIntValue("deviceId"));
        // Reads entry 0, taken as the newest, so the log must hold at least one entry.
        return call("/device/device_log", CacheUtil.getToken(), q).getJSONArray("list").getJSONObject(0).getString("desc");
    }

    private static String key(AdapterView<?> keys, int position) {
        return ((TransponderRemoterCodeVO) keys.getAdapter().getItem(position)).getDesc();
    }

    /**
     * Adds one key by name through the add button and the edit dialog. It does not wait for the
     * key to be stored.
     */
    private static void addKey(TransponderRemoterDIYActivity diy, String name) {
        diy.findViewById(R.id.tv_main_device_transponder_remoter_diy_add).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etAlertDialogMessage)).setText(name);
        edit.findViewById(R.id.btnAlertDialogPositive).performClick();
    }

    private static void openDiy(DeviceTransponderRemoterDetailActivity screen, Consumer<TransponderRemoterDIYActivity> work) {
        screen.findViewById(R.id.tv_main_device_transponder_remoter_add).performClick();
        step(screen, TransponderRemoterCategoryActivity.class, category -> {
            AdapterView<?> categories = category.findViewById(R.id.lvBaseList);
            waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 6);
            // Row 5, the last of the six categories, opens the DIY screen rather than a brand
            // list. work runs on that screen inside the step chain.
            clickItem(categories, 5);
            step(category, TransponderRemoterDIYActivity.class, work);
        });
    }

    /**Learns the named keys on a new DIY remote, saves it, and opens it again from the remote list once its
     * keys have loaded.
     */
    private static TransponderRemoterDIYActivity savedDiy(DeviceTransponderRemoterDetailActivity screen, String... names) {
        openDiy(screen, diy -> {
            AdapterView<?> keys = diy.findViewById(R.id.lvBaseList);
            // Keys are added one at a time, each waiting until the list counts it, so every add
            // sees the names already learned.
            for (int i = 0; i < names.length; i++) {
                addKey(diy, names[i]);
                // A fresh effectively final copy lets the lambda capture the count, since i keeps
                // changing.
                int learned = i + 1;
                waitFor(() -> keys.getAdapter() != null && keys.getAdapter().getCount() == learned);
            }
            // complete saves the remote and closes the screen, which lets step hand back its
            // result.
            diy.findViewById(R.id.tv_main_device_transponder_remoter_diy_complete).performClick();
        });
        AdapterView<?> list = screen.findViewById(R.id.lvBaseList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Opens the saved remote from the list again. Its keys must reload to names.length.
        clickItem(list, 0);
        TransponderRemoterDIYActivity diy = follow(TransponderRemoterDIYActivity.class);
        AdapterView<?> keys = diy.findViewById(R.id.lvBaseList);
        waitFor(() -> keys.getAdapter() != null && keys.getAdapter().getCount() == names.length);
        return diy;
    }

    @Test
    public void learnCodesInDiyRemote() {
        JSONObject d = device("9001", "ir hub");
        DeviceTransponderRemoterDetailActivity screen = transponder(d, 0);
        TransponderRemoterDIYActivity diy = savedDiy(screen, "Fan");
        AdapterView<?> list = screen.findViewById(R.id.lvBaseList);
        AdapterView<?> keys = diy.findViewById(R.id.lvBaseList);
        // Tapping a learned key sends its code, which shows in the device log.
        clickItem(keys, 0);
        String code = ((TransponderRemoterCodeVO) keys.getAdapter().getItem(0)).getCode();
        waitFor(() -> lastLog(d).equals("ir hub 发送遥控指令 " + code));
        longPressItem(keys, 0);
        // 修改名称 renames the key through the edit dialog.
        step(diy, BottomMenuWindow.class, menu -> clickText(menu, "修改名称"));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etAlertDialogMessage)).setText("Big fan");
        edit.findViewById(R.id.btnAlertDialogPositive).performClick();
        waitFor(() -> "Big fan".equals(key(keys, 0)));
        longPressItem(keys, 0);
        // Deleting a key through 删除 needs no confirmation, unlike deleting a remote.
        step(diy, BottomMenuWindow.class, menu -> clickText(menu, "删除"));
        waitFor(() -> keys.getAdapter().getCount() == 0);
        JSONObject q = new JSONObject();
        q.put("remoterId", ((MainDeviceTransponderRemoterVO) list.getAdapter().getItem(0)).getRemoterId());
        // After the delete, the cloud holds no keys for this remote.
        assertTrue(call("/device/device_transponder_remoter/remotercode", CacheUtil.getToken(), q).getJSONArray("list").isEmpty());
        addKey(diy, "Light");
        // A nonzero id shows the new key was stored and its id came back.
        waitFor(() -> keys.getAdapter().getCount() == 1 && ((TransponderRemoterCodeVO) keys.getAdapter().getItem(0)).getId() != 0);
        assertEquals("Light", key(keys, 0));
        JSONArray stored = call("/device/device_transponder_remoter/remotercode", CacheUtil.getToken(), q).getJSONArray("list");
        assertEquals(1, stored.size());
        assertEquals("Light", stored.getJSONObject(0).getString("desc"));
    }

    @Test
    public void diyKeyNamesMustDiffer() {
        JSONObject d = device("9001", "ir hub");
        DeviceTransponderRemoterDetailActivity screen = transponder(d, 0);
        screen.findViewById(R.id.tv_main_device_transponder_remoter_add).performClick();
        // Everything here stays within the DIY screen, so screens are followed directly and no
        // result is handed back.
        TransponderRemoterCategoryActivity category = follow(TransponderRemoterCategoryActivity.class);
        AdapterView<?> categories = category.findViewById(R.id.lvBaseList);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 6);
        clickItem(categories, 5);
        TransponderRemoterDIYActivity diy = follow(TransponderRemoterDIYActivity.class);
        AdapterView<?> keys = diy.findViewById(R.id.lvBaseList);
        addKey(diy, "Fan");
        waitFor(() -> keys.getAdapter() != null && keys.getAdapter().getCount() == 1);
        // A second key with the same name is refused with a toast.
        addKey(diy, "Fan");
        assertEquals("按钮名称不能重复，请重新填写", ShadowToast.getTextOfLatestToast());
        waitFor(CloudTest::quiet);   // whatever it sent is answered
        // Only the first key remains.
        assertEquals(1, keys.getAdapter().getCount());
    }

    @Test
    public void savedDiyKeyCannotTakeAnotherKeysName() {
        JSONObject d = device("9001", "ir hub");
        DeviceTransponderRemoterDetailActivity screen = transponder(d, 0);
        // Two keys, A and B, are saved and the remote is reopened.
        TransponderRemoterDIYActivity diy = savedDiy(screen, "A", "B");
        AdapterView<?> list = screen.findViewById(R.id.lvBaseList);
        AdapterView<?> keys = diy.findViewById(R.id.lvBaseList);
        assertEquals("A", key(keys, 0));
        longPressItem(keys, 0);
        step(diy, BottomMenuWindow.class, menu -> clickText(menu, "修改名称"));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etAlertDialogMessage)).setText("B");
        // Renaming A to B is refused, as the name is already taken.
        edit.findViewById(R.id.btnAlertDialogPositive).performClick();
        assertEquals("按钮名称不能重复，请重新填写", ShadowToast.getTextOfLatestToast());
        waitFor(CloudTest::quiet);   // whatever it sent is answered
        assertEquals("A", key(keys, 0));
        assertEquals("B", key(keys, 1));
        JSONObject q = new JSONObject();
        q.put("remoterId", ((MainDeviceTransponderRemoterVO) list.getAdapter().getItem(0)).getRemoterId());
        JSONArray stored = call("/device/device_transponder_remoter/remotercode", CacheUtil.getToken(), q).getJSONArray("list");
        // The cloud keeps both names unchanged and in their order.
        assertEquals("A", stored.getJSONObject(0).getString("desc"));
        assertEquals("B", stored.getJSONObject(1).getString("desc"));
    }
}
