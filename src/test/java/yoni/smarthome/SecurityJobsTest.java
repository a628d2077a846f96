/*
 * Exercises the security tab under Robolectric: each test gets a fresh host address, builds modes
 * and timers directly through server(), then drives the screens and checks the cloud's lists.
 * securityTab and editTimer wait for a set number of list replies before acting, since a late
 * reply would overwrite what the test just did. Screens started for a result get it handed back
 * through returnTo. Alarm tests trip sensors with cloud.tripSensor, then inspect the notification
 * and SoundHelper's private player.
 */
package yoni.smarthome;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.activity.main.CommonLogListActivity;
import yoni.smarthome.activity.main.MyHostListActivity;
import yoni.smarthome.activity.main.SecurityAddTimerActivity;
import yoni.smarthome.activity.main.SecurityModeAddActivity;
import yoni.smarthome.activity.main.SecurityTimeListActivity;
import yoni.smarthome.fragment.SecurityFragment;
import yoni.smarthome.ui.BottomCategoryDeviceWindow;
import yoni.smarthome.ui.SwitchView;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.SoundHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**The security tab: modes, their timers, the alarm log, the ring switch and alarms, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest extends CloudTest {

    /**
     * Static, so the count runs across every test in the class and each test gets its own host:
     * 5EC1, 5EC2 and so on.
     */
    private static int hosts = 0;
    private String host;

    @Before
    public void setUp() {
        host = "5EC" + (++hosts);
        // Any media source reports a 1000 ms duration and no preparation delay, so the alert sound
        // can be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private JSONObject server(String path, Object... pairs) {
        // Every request made here carries the test's host address next to the given pairs.
        JSONObject o = data(pairs);
        o.put("hostAddress", host);
        return call(path, CacheUtil.getToken(), o);
    }

    /**A mode on the stand-in holding the sensors; answers its securityId.
     */
    private int mode(String name, int... sensors) {
        JSONArray devices = new JSONArray();
        for (int d : sensors) {
            // Each sensor is added with enabled set to 1.
            devices.add(data("deviceId", d, "enabled", 1));
        }
        server("/security/security_add", "name", name, "device", devices);
        // The last entry of the mode list is taken as the mode just added; modes() is called
        // twice, making two requests.
        return modes().getJSONObject(modes().size() - 1).getIntValue("securityId");
    }

    private JSONArray modes() {
        return server("/security/security_list").getJSONArray("list");
    }

    /**A loop timer on the stand-in that runs the mode on Mondays at 22:00, arming it (1) or disarming it (0).
     */
    private void timer(int securityId, int executeStatus) {
        server("/security/security_timer_create", "securityId", securityId, "executeStatus", executeStatus,
                "timer", data("time", "220000", "workMode", "loop", "workDay", "[1]"));
    }

    private JSONObject firstTimer() {
        return server("/security/security_timer_list").getJSONArray("list").getJSONObject(0);
    }

    /**Opens the only timer for editing, from the timer list of the security tab once it shows its modes.
     */
    private SecurityAddTimerActivity editTimer(MainTabActivity tab, int modes) {
        // Waits for the grid to show the given number of modes before opening the timer list.
        SecurityFragment f = securityTab(tab);
        grid(f, modes);
        AtomicInteger timerLists = answers("/security/security_timer_list", host);
        f.getView().findViewById(R.id.tvSecurityTimerText).performClick();
        SecurityTimeListActivity list = follow(SecurityTimeListActivity.class);
        // The timer list asks for the timers twice, and both replies must land before a row is
        // tapped.
        replied(timerLists, 2);
        ListView rows = list.findViewById(R.id.lvBaseList);
        waitFor(() -> rows.getChildCount() == 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // In the row's item dialog, item 0 opens the timer for editing and item 1 deletes it.
        pick(0);
        return follow(SecurityAddTimerActivity.class);
    }

    /**Opens the security tab once it has loaded: it asks for the host list twice and for the modes three times
     * (initData, then the refresh after it), and a reply that came late would undo what the test does next
     * (the ring switch, a mode's state).
     */
    private SecurityFragment securityTab(MainTabActivity tab) {
        // Both counters start before the tap, so replies caused by the tap are counted.
        AtomicInteger hostLists = answers("/device/host_list", null);
        AtomicInteger modeLists = answers("/security/security_list", host);
        tab.findViewById(R.id.tvMainTabSecurity).performClick();
        replied(hostLists, 2);
        replied(modeLists, 3);
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof SecurityFragment) {
                return (SecurityFragment) f;
            }
        }
        throw new AssertionError("no security tab");
    }

    /**The tiles of the mode grid once it shows count modes (plus the "add" tile).
     */
    private static GridView grid(SecurityFragment f, int count) {
        // The grid always has one more child than there are modes: the add tile.
        GridView grid = f.getView().findViewById(R.id.lvBaseList);
        waitFor(() -> grid.getChildCount() == count + 1);
        return grid;
    }

    /**Taps an item of the item dialog shown last.
     */
    private static void pick(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView items = find(d.getWindow().getDecorView(), ListView.class);
        // The item click is performed with a null view; only the position matters.
        items.performItemClick(null, position, position);
        // A wait whose condition is already true, used to let the app act on the click before the
        // caller goes on.
        waitFor(() -> true);
    }

    /**Hands the screen's result back to the screen that started it.
     */
    private static void returnTo(Activity caller, Activity finished) {
        // The finished screen's own intent is passed as the request, and the screen must already
        // be finishing.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**Waits for a toast with the text to have been shown, also when another one has come on top of it since.
     */
    private static void shown(String text) {
        // showedToast looks at every toast shown, not only the latest.
        waitFor(() -> ShadowToast.showedToast(text));
    }

    private static Object alertPlayer() {
        try {
            // Reads the private static alertPlayer field; null means no alert sound is held.
            Field f = SoundHelper.class.getDeclaredField("alertPlayer");
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void armAndDisarmAMode() {
        MainTabActivity tab = signIn(host);
        // A 1204 door sensor; the mode created with it is the grid's first tile.
        int door = cloud.addDevice(host, "1204", "Door", null).getIntValue("deviceId");
        int id = mode("Away", door);
        View tile = grid(securityTab(tab), 1).getChildAt(0);
        assertEquals("Away", text(tile, R.id.tvSecurityModeName));

        // Tapping the mode image arms it: the cloud then shows enabled 1, and tripping the sensor
        // answers true.
        tile.findViewById(R.id.ivSecurityModeImage).performClick();
        shown("布防成功");   // the socket's answer to the switch (操作成功) follows at once
        assertEquals(1, modes().getJSONObject(0).getIntValue("enabled"));
        assertTrue(cloud.tripSensor(host, door));

        // A second tap disarms the mode. Tripping now answers false, and the securityId is
        // unchanged, so the same mode was switched rather than replaced.
        tile.findViewById(R.id.ivSecurityModeImage).performClick();
        shown("撤防成功");
        waitFor(() -> modes().getJSONObject(0).getIntValue("enabled") == 0);
        assertFalse(cloud.tripSensor(host, door));
        assertEquals(id, modes().getJSONObject(0).getIntValue("securityId"));
    }

    @Test
    public void createEditAndDeleteAMode() {
        MainTabActivity tab = signIn(host);
        int door = cloud.addDevice(host, "1204", "Door", null).getIntValue("deviceId");
        // A lamp is added as well, but the sensor window should offer only the door, so its grid
        // has one tile.
        cloud.addDevice(host, "1101", "Lamp", null);
        SecurityFragment f = securityTab(tab);
        // With no modes, the grid's only child is the add tile.
        grid(f, 0).getChildAt(0).findViewById(R.id.ivAddSecurityMode).performClick();
        SecurityModeAddActivity add = follow(SecurityModeAddActivity.class);
        ((EditText) add.findViewById(R.id.etSecurityModeName)).setText("Night");
        add.findViewById(R.id.ivOpenAddSecurityDeviceWindow).performClick();
        BottomCategoryDeviceWindow window = follow(BottomCategoryDeviceWindow.class);
        waitFor(() -> find(window.getWindow().getDecorView(), GridView.class) != null
                && find(window.getWindow().getDecorView(), GridView.class).getChildCount() == 1);
        find(window.getWindow().getDecorView(), GridView.class).getChildAt(0).performClick();
        // Forward confirms the choice, and the window's result is handed to the add screen so it
        // can list the sensor.
        window.findViewById(R.id.tvBaseViewBottomWindowForward).performClick();
        returnTo(add, window);
        ListView sensors = add.findViewById(R.id.lvBaseList);
        waitFor(() -> sensors.getChildCount() == 1);
        assertEquals("Door", text(sensors.getChildAt(0), R.id.tvDeviceName));
        add.findViewById(R.id.tvSubmitSecurityModeRightTop).performClick();
        toast("添加成功");
        assertEquals("Night", modes().getJSONObject(0).getString("name"));
        int id = modes().getJSONObject(0).getIntValue("securityId");
        // The cloud's mode detail lists the door as the mode's device.
        assertEquals(door, server("/security/security_detail", "securityId", id).getJSONArray("deviceList").getJSONObject(0).getIntValue("deviceId"));

        returnTo(tab, add);
        // Counted before the long press, since the edit screen asks for the mode as soon as it
        // opens.
        AtomicInteger details = answers("/security/security_detail", host);
        grid(f, 1).getChildAt(0).findViewById(R.id.ivSecurityModeImage).performLongClick();
        // In the long-press dialog, item 0 edits the mode and item 1 deletes it.
        pick(0);
        SecurityModeAddActivity edit = follow(SecurityModeAddActivity.class);
        EditText name = edit.findViewById(R.id.etSecurityModeName);
        replied(details, 2);   // the screen asks for the mode twice (initData and onRefresh), each reply fills the name
        waitFor(() -> "Night".equals(name.getText().toString()));
        name.setText("Night 2");
        edit.findViewById(R.id.tvSubmitSecurityModeRightTop).performClick();
        toast("修改成功");
        assertEquals("Night 2", modes().getJSONObject(0).getString("name"));

        returnTo(tab, edit);
        waitFor(() -> "Night 2".equals(text(grid(f, 1).getChildAt(0), R.id.tvSecurityModeName)));
        grid(f, 1).getChildAt(0).findViewById(R.id.ivSecurityModeImage).performLongClick();
        pick(1);
        toast("删除成功");
        // Waits until the grid holds only the add tile again.
        grid(f, 0);
        assertTrue(modes().isEmpty());
    }

    @Test
    public void scheduleAMode() {
        MainTabActivity tab = signIn(host);
        int id = mode("Away", cloud.addDevice(host, "1204", "Door", null).getIntValue("deviceId"));
        SecurityFragment f = securityTab(tab);
        grid(f, 1);
        AtomicInteger timerLists = answers("/security/security_timer_list", host);
        f.getView().findViewById(R.id.tvSecurityTimerText).performClick();
        SecurityTimeListActivity list = follow(SecurityTimeListActivity.class);
        replied(timerLists, 2);   // the list asks for the timers twice (the "cache" read and the network read)
        list.findViewById(R.id.ivOpenAddSecurityDeviceWindow).performClick();
        SecurityAddTimerActivity add = follow(SecurityAddTimerActivity.class);
        add.findViewById(R.id.llSecuritySelector).performClick();
        // Picks the first, and only, mode for the timer.
        pick(0);
        ((CheckBox) add.findViewById(R.id.cbMonday)).setChecked(true);
        add.findViewById(R.id.btnSubmitAddSecurityMode).performClick();
        toast("添加成功");
        returnTo(list, add);
        ListView rows = list.findViewById(R.id.lvBaseList);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Away", text(rows.getChildAt(0), R.id.tvSecurityModeNameText));
        // The row shows a day label only for checked days: Monday is visible and Friday is gone.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tvMonday).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tvFriday).getVisibility());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        pick(0);
        SecurityAddTimerActivity edit = follow(SecurityAddTimerActivity.class);
        ((CheckBox) edit.findViewById(R.id.cbFriday)).setChecked(true);
        edit.findViewById(R.id.btnSubmitAddSecurityMode).performClick();
        toast("修改成功");
        JSONObject timer = server("/security/security_timer_list").getJSONArray("list").getJSONObject(0);
        // With Monday and Friday checked, the cloud stores workDay as "1-5", and the timer keeps
        // its mode.
        assertEquals("1-5", timer.getString("workDay"));
        assertEquals(id, timer.getIntValue("securityId"));
        returnTo(list, edit);
        waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.tvFriday).getVisibility() == View.VISIBLE);

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        pick(1);
        toast("删除成功");
        waitFor(() -> rows.getChildCount() == 0);
        assertTrue(server("/security/security_timer_list").getJSONArray("list").isEmpty());
    }

    @Test
    public void editingADisarmTimerKeepsItsStateAndTakesTheNewMode() {
        MainTabActivity tab = signIn(host);
        int away = mode("Away", cloud.addDevice(host, "1204", "Door", null).getIntValue("deviceId"));
        int night = mode("Night", cloud.addDevice(host, "1204", "Window", null).getIntValue("deviceId"));
        // A disarming timer (executeStatus 0) for Away, so the edit screen must show the off
        // option.
        timer(away, 0);
        SecurityAddTimerActivity edit = editTimer(tab, 2);
        assertTrue(((RadioButton) edit.findViewById(R.id.rbSecurityModeOff)).isChecked());
        edit.findViewById(R.id.llSecuritySelector).performClick();
        // Item 1 is the second mode, Night; the saved timer should hold Night's id and keep
        // executeStatus 0.
        pick(1);
        assertEquals("Night", text(edit, R.id.tvSecuritySelectorText));
        ((CheckBox) edit.findViewById(R.id.cbFriday)).setChecked(true);
        edit.findViewById(R.id.btnSubmitAddSecurityMode).performClick();
        toast("修改成功");
        assertEquals("1-5", firstTimer().getString("workDay"));
        assertEquals(0, firstTimer().getIntValue("executeStatus"));
        assertEquals(night, firstTimer().getIntValue("securityId"));
    }

    @Test
    public void viewTheAlarmLog() {
        MainTabActivity tab = signIn(host);
        int door = cloud.addDevice(host, "1204", "Door", null).getIntValue("deviceId");
        // The mode is armed directly on the cloud, so tripping the door writes an alarm log entry.
        server("/security/security_set_status", "securityId", mode("Away", door), "enabled", 1);
        assertTrue(cloud.tripSensor(host, door));
        securityTab(tab).getView().findViewById(R.id.tvWarningHistoryText).performClick();
        CommonLogListActivity log = follow(CommonLogListActivity.class);
        ListView rows = log.findViewById(R.id.lvBaseList);
        waitFor(() -> rows.getChildCount() == 1);
        // The log title joins the device name and the mode name with a hyphen.
        assertEquals("Door-Away", ((yoni.smarthome.model.CommonLog) rows.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void turnTheAlarmRingOff() {
        MainTabActivity tab = signIn(host);
        SwitchView ring = securityTab(tab).getView().findViewById(R.id.swChangeSecurityRingOnOrOff);
        // The ring switch starts out on; turning it off clears the cached flag and sets pushRing
        // to 0 for the host on the cloud.
        waitFor(ring::isOpened);
        ring.performClick();
        waitFor(() -> !CacheUtil.isPlayWarningSound());
        assertFalse(ring.isOpened());
        assertEquals(0, call("/device/host_list", CacheUtil.getToken(), new JSONObject()).getJSONArray("deviceList").getJSONObject(0).getIntValue("pushRing"));
    }

    @Test
    public void theRingIsKeptPerHost() {
        MainTabActivity tab = signIn(host);
        String other = host + "B";
        // A second host is added, then the first is made current again, so the ring is switched
        // off only for the first host.
        call("/device/add_host", CacheUtil.getToken(), data("hostAddress", other, "hostName", "host " + other));
        call("/device/host_change", CacheUtil.getToken(), data("hostAddress", host));
        SwitchView ring = securityTab(tab).getView().findViewById(R.id.swChangeSecurityRingOnOrOff);
        waitFor(ring::isOpened);
        ring.performClick();
        waitFor(() -> !CacheUtil.isPlayWarningSound());

        MyHostListActivity hosts = (MyHostListActivity) open(MyHostListActivity.createIntent(tab, CacheUtil.getLoginUser().getUserId())).get();
        ListView rows = hosts.findViewById(R.id.lvBaseList);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // The host list's order is not assumed; the row whose address is the other host is found.
        int at = other.equals(((yoni.smarthome.model.Host) rows.getAdapter().getItem(0)).getAddress()) ? 0 : 1;
        rows.performItemClick(null, at, at);
        // Item 0 of the host row's dialog switches to that host. The ring switch and the cached
        // flag then show that host's own setting, which is on.
        pick(0);
        waitFor(() -> other.equals(CacheUtil.getCurrentHostAddress()) && ring.isOpened() && CacheUtil.isPlayWarningSound());
    }

    @Test
    public void receiveAnAlarm() {
        MainTabActivity tab = signIn(host);
        int door = cloud.addDevice(host, "1204", "Door", null).getIntValue("deviceId");
        server("/security/security_set_status", "securityId", mode("Away", door), "enabled", 1);
        // Waits for the socket, since the alarm reaches the app through it.
        socketOpen();
        assertTrue(cloud.tripSensor(host, door));
        NotificationManager nm = (NotificationManager) tab.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] alarm = new Notification[1];
        waitFor(() -> {
            // Keeps the last notification whose title is 安防报警; other notifications are skipped.
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if ("安防报警".equals(shadowOf(n).getContentTitle().toString())) {
                    alarm[0] = n;
                }
            }
            return alarm[0] != null;
        });
        assertEquals("Away: Door 报警", shadowOf(alarm[0]).getContentText().toString());
        assertTrue(((android.media.MediaPlayer) alertPlayer()).isPlaying());

        try {
            // Sending the notification's intent should release the alert player and bring the
            // security tab into view.
            alarm[0].contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        waitFor(() -> alertPlayer() == null);
        waitFor(() -> {
            for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
                if (f instanceof SecurityFragment && f.isAdded() && !f.isHidden()) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aModeNeedsANameAndSensors() {
        MainTabActivity tab = signIn(host);
        grid(securityTab(tab), 0).getChildAt(0).findViewById(R.id.ivAddSecurityMode).performClick();
        SecurityModeAddActivity add = follow(SecurityModeAddActivity.class);
        // Submitting with no name shows the name prompt toast.
        add.findViewById(R.id.tvSubmitSecurityModeRightTop).performClick();
        toast("请输入安防名称");
        ((EditText) add.findViewById(R.id.etSecurityModeName)).setText("Empty");
        add.findViewById(R.id.tvSubmitSecurityModeRightTop).performClick();
        // With a name but no sensors, the test waits until every request is answered: the screen
        // stays open and no mode is created.
        waitFor(CloudTest::quiet);   // whatever it sent is answered
        assertFalse(add.isFinishing());
        assertTrue(modes().isEmpty());
    }

    @Test
    public void aLoopTimerNeedsDays() {
        MainTabActivity tab = signIn(host);
        mode("Away", cloud.addDevice(host, "1204", "Door", null).getIntValue("deviceId"));
        SecurityFragment f = securityTab(tab);
        grid(f, 1);
        // This button opens the timer screen directly, without going through the timer list.
        f.getView().findViewById(R.id.ibAddTimerSecurity).performClick();
        SecurityAddTimerActivity add = follow(SecurityAddTimerActivity.class);
        CheckBox single = add.findViewById(R.id.cbSingle);
        // Checking single shows the date picker; unchecking it returns to a loop timer and hides
        // the picker again.
        single.performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.llSecurityDatePicker).getVisibility());
        single.performClick();   // back to a loop timer
        assertFalse(single.isChecked());
        assertEquals(View.GONE, add.findViewById(R.id.llSecurityDatePicker).getVisibility());
        // Without a mode the submit is refused. With a mode but no days it is refused again, and
        // the cloud keeps no timer.
        add.findViewById(R.id.btnSubmitAddSecurityMode).performClick();
        toast("请先选择安防模式");
        add.findViewById(R.id.llSecuritySelector).performClick();
        pick(0);
        add.findViewById(R.id.btnSubmitAddSecurityMode).performClick();
        toast("请选择执行周期!");
        assertTrue(server("/security/security_timer_list").getJSONArray("list").isEmpty());
    }
}
