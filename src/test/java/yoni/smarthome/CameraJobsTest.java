/*
 * Drives the camera screens against the local cloud server set up by CloudTest. Each test signs a
 * fresh user in for its own host address and adds a camera of a given make. It then reaches the
 * live screen either by marking the camera frequent and tapping it on the home tab, or through a
 * room. Results are read from toasts, whose text carries saved file paths, from DP values in the
 * Tuya data cache keyed by devId, and from view state. The static camera and devId fields are set
 * by start and read by dp and later steps, so start must run first in each test.
 */
package yoni.smarthome;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.view.MotionEvent;
import android.view.View;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.activity.main.DeviceCameraDetailActivity;
import yoni.smarthome.activity.main.DeviceCameraDetailPlayBackActivity;
import yoni.smarthome.activity.main.DeviceCameraTuYaDetailPlayBackActivity;
import yoni.smarthome.activity.main.RoomDetailActivity;
import yoni.smarthome.activity.main.TestRoomDetailActivity;
import yoni.smarthome.fragment.MainFragment;
import yoni.smarthome.util.CacheUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**The camera screens: live view of Tuya and EZ cameras, their playback, and the camera in a room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CameraJobsTest extends CloudTest {

    /**
     * Grants the permissions before each test, among them camera, microphone, location and
     * storage, so the screens' permission checks see them granted.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Latest toast text, or null when no toast has been shown since the last ShadowToast.reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sends one event at (1, 1) with equal down and event times; DOWN and UP are sent separately
     * so a test can check state while a button is held.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /**
     * Null when no popup has been shown or the latest one is dismissed, so a chained findViewById
     * fails at once.
     */
    private static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w == null || !w.isShowing() ? null : w.getContentView();
    }

    /**Signs in on the login screen and adds a camera made by manufacturer to the host.
     */
    private static MainTabActivity start(String host, String manufacturer) {
        // Each test passes a different host address, such as C40A or C41A, which signIn binds to a
        // freshly registered user.
        MainTabActivity tab = signIn(host);
        JSONObject d = cloud.addDevice(host, "8004", "Porch", null, manufacturer);
        // camera is the server's device id, sent in the favourite and room calls; devId is the
        // lower-cased address that dp uses as its key in the Tuya data cache.
        camera = d.getIntValue("deviceId");
        devId = d.getString("address").toLowerCase();
        return tab;
    }

    /**Favours the camera and taps it on the home tab.
     */
    private static DeviceCameraDetailActivity camera(String host, String manufacturer) {
        MainFragment home = home(start(host, manufacturer));
        JSONObject d = new JSONObject();
        d.put("id", camera);
        JSONObject body = new JSONObject();
        body.put("device", new JSONArray(Collections.singletonList(d)));
        // Marks the camera frequent directly on the server with the signed-in user's token, then
        // refreshes the home tab so the grid loads it.
        call("/device/device_set_frequently", CacheUtil.getToken(), body);
        home.onRefresh();
        GridView grid = home.getView().findViewById(R.id.gv_main_device_frequently_grid);
        // Exactly one tile is expected, since the new user's host has only this camera.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        DeviceCameraDetailActivity a = follow(DeviceCameraDetailActivity.class);
        // "Porch" is the name given in start, so waiting for it means the detail screen has loaded
        // the device.
        waitFor(() -> "Porch".equals(((TextView) a.findViewById(R.id.tv_main_device_detail_title)).getText().toString()));
        return a;
    }

    /**
     * Takes the toast text after the prefix as a file path and asserts the file exists with
     * content; a toast made of "截图成功：" and a path yields just the path.
     */
    private static String path(String toast, String prefix) {
        assertTrue(toast, toast != null && toast.startsWith(prefix));
        String p = toast.substring(prefix.length());
        assertTrue(p, new File(p).length() > 0);
        return p;
    }

    private static String devId;
    private static int camera;

    /**
     * Reads a DP value for the current camera from the Tuya data cache; null when that DP is
     * absent.
     */
    private static Object dp(String id) {
        return TuyaHomeSdk.getDataInstance().getDps(devId).get(id);
    }

    /**Starts and stops a recording on the live screen; answers the file's path.
     */
    private static String record(Activity a, String done) {
        // The second click stops the recording, and the 2 s run of the main looper clock in
        // between gives the file length. The done prefix differs per make: "record success " for
        // Tuya, "录像已保存：" for EZ.
        View tape = a.findViewById(R.id.ctb_main_device_detail_camera_tape);
        tape.performClick();
        waitFor(() -> a.findViewById(R.id.ll_main_device_detail_record).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tape.performClick();
        waitFor(() -> toast() != null && toast().startsWith(done));
        return path(toast(), done);
    }

    /**
     * Tuya live view: the talk button becoming enabled marks the live connection, after which DP
     * 150 is expected to be true.
     */
    @Test
    public void watchTuyaCamera() {
        DeviceCameraDetailActivity a = camera("C40A", "tuya");
        View talk = a.findViewById(R.id.tv_main_device_detail_camera_talk);
        waitFor(talk::isEnabled);
        assertEquals(true, dp("150"));

        a.findViewById(R.id.tv_main_device_detail_camera_clip).performClick();
        waitFor(() -> toast() != null && toast().startsWith("截图成功："));
        path(toast(), "截图成功：");
        // The recording must give an existing, non-empty .mp4 path.
        assertTrue(record(a, "record success ").endsWith(".mp4"));

        TextView quality = a.findViewById(R.id.tv_main_device_detail_video_quality);
        // Picking the fluent button in the quality popup should change the label to "流畅".
        quality.performClick();
        popup().findViewById(R.id.quality_flunet_btn).performClick();
        waitFor(() -> "流畅".contentEquals(quality.getText()));

        View left = a.findViewById(R.id.ib_main_device_detail_camera_left);
        // While the left pan button is held, DP 119 is "6"; releasing it sets DP 116 to true.
        touch(left, MotionEvent.ACTION_DOWN);
        assertEquals("6", dp("119"));
        touch(left, MotionEvent.ACTION_UP);
        assertEquals(true, dp("116"));

        // Clears toasts so the final assertNull proves that talk and sound raised none.
        ShadowToast.reset();
        talk.performClick();
        // The talk button opens a popup whose hold-to-talk button is pressed and then released.
        View button = popup().findViewById(R.id.talkback_control_btn);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        a.findViewById(R.id.ctb_main_device_detail_video_sound).performClick();
        // the camera answers talk and sound on the main looper, nothing else is loading
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toast());
    }

    /**
     * Tuya playback: a recording is made first so the day's list has an entry, and replay then
     * opens the Tuya playback screen.
     */
    @Test
    public void tuyaPlayback() {
        DeviceCameraDetailActivity a = camera("C41A", "tuya");
        waitFor(() -> a.findViewById(R.id.tv_main_device_detail_camera_talk).isEnabled());
        record(a, "record success ");
        a.findViewById(R.id.tv_main_device_detail_camera_replay).performClick();
        DeviceCameraTuYaDetailPlayBackActivity p = follow(DeviceCameraTuYaDetailPlayBackActivity.class);
        View list = p.findViewById(R.id.listView_device);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        SeekBar bar = p.findViewById(R.id.sb_main_device_detail_replay_video);
        // a recording is as long as the wall clock ran while it was made: play it to its end
        waitFor(Duration.ofSeconds(1), () -> bar.getProgress() == 1000);

        // Snapshot and recording on the playback screen report through toasts with saved paths;
        // "录像开启" marks the start of recording.
        p.findViewById(R.id.iv_main_device_detail_replay_clip).performClick();
        waitFor(() -> toast() != null && toast().startsWith("截图成功："));
        path(toast(), "截图成功：");
        View camera = p.findViewById(R.id.ctb_main_device_detail_replay_camera);
        camera.performClick();
        waitFor(() -> "录像开启".equals(toast()));
        camera.performClick();
        waitFor(() -> toast().startsWith("录像成功："));
        path(toast(), "录像成功：");
        // finish is expected to leave RESULT_OK as the screen's result.
        p.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }

    /**
     * EZ live view: here the clip button becoming enabled is the sign of a connection, and
     * recording's toast prefix is "录像已保存：".
     */
    @Test
    public void watchEzCamera() {
        DeviceCameraDetailActivity a = camera("C40B", "yingshi");
        View talk = a.findViewById(R.id.tv_main_device_detail_camera_talk);
        View clip = a.findViewById(R.id.tv_main_device_detail_camera_clip);
        waitFor(clip::isEnabled);
        clip.performClick();
        waitFor(() -> toast() != null && toast().startsWith("截图成功："));
        path(toast(), "截图成功：");
        record(a, "录像已保存：");

        TextView quality = a.findViewById(R.id.tv_main_device_detail_video_quality);
        quality.performClick();
        popup().findViewById(R.id.quality_flunet_btn).performClick();
        waitFor(() -> "流畅".contentEquals(quality.getText()));
    }

    /**
     * EZ playback: once replay is enabled, the main looper runs 3 s further so delayed messages of
     * the live screen run before playback opens.
     */
    @Test
    public void ezPlayback() {
        DeviceCameraDetailActivity a = camera("C42A", "yingshi");
        View replay = a.findViewById(R.id.tv_main_device_detail_camera_replay);
        waitFor(replay::isEnabled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        replay.performClick();
        DeviceCameraDetailPlayBackActivity p = follow(DeviceCameraDetailPlayBackActivity.class);
        ListView list = p.findViewById(R.id.listView_device);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        TextView begin = p.findViewById(R.id.tv_main_device_detail_replay_begin_time);
        // The begin time label is expected to be filled by the time the list shows.
        assertTrue(begin.getText().length() > 0);
        // Rows are built from the adapter rather than read from the list, and only the first row
        // with a click listener is clicked; playing then shows as the seek bar passing 0 while the
        // clock steps 1 s each turn.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.hasOnClickListeners()) {
                row.performClick();
                break;
            }
        }
        SeekBar bar = p.findViewById(R.id.sb_main_device_detail_replay_video);
        waitFor(Duration.ofSeconds(1), () -> bar.getProgress() > 0);
    }

    /**
     * A room holding the camera is created and marked frequent; tapping its banner opens the room
     * screen, which is expected to connect the camera (DP 150 true) and show its player.
     */
    @Test
    public void roomShowsCamera() {
        MainFragment home = home(start("C29A", "tuya"));
        JSONObject d = new JSONObject();
        d.put("id", camera);
        JSONObject room = new JSONObject();
        room.put("name", "Hall");
        room.put("resourceId", "/static/img/room/1.jpg");
        room.put("device", new JSONArray(Collections.singletonList(d)));
        call("/room/room_add", CacheUtil.getToken(), room);
        // The new user has only this room, so entry 0 of the room list is it.
        int roomId = call("/room/room_list", CacheUtil.getToken(), new JSONObject()).getJSONArray("list").getJSONObject(0).getIntValue("roomId");
        JSONObject fav = new JSONObject();
        fav.put("roomIds", new JSONArray(Collections.singletonList(roomId)));
        call("/room/room_set_frequently", CacheUtil.getToken(), fav);
        home.onRefresh();
        ViewGroup banner = home.getView().findViewById(R.id.xbanner);
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        RoomDetailActivity r = follow(RoomDetailActivity.class);
        waitFor(() -> Boolean.TRUE.equals(dp("150")));
        assertEquals(View.VISIBLE, r.findViewById(R.id.m_main_room_player_monitor).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.rl_main_room_player_area).getVisibility());
    }

    /**
     * Opens the test room screen straight from its createIntent with the camera's devId, without
     * passing through the home tab.
     */
    @Test
    public void testRoomScreenConnectsAndPans() throws Exception {
        start("C29B", "tuya");
        TestRoomDetailActivity r = (TestRoomDetailActivity) open(TestRoomDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "1", "Hall", devId, 2)).get();
        // isPlay is private, so it is read by reflection until the screen reports playing.
        java.lang.reflect.Field playing = TestRoomDetailActivity.class.getDeclaredField("isPlay");
        playing.setAccessible(true);
        waitFor(() -> {
            try {
                return playing.getBoolean(r);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        View monitor = r.findViewById(R.id.camera_video_view);
        long t = SystemClock.uptimeMillis();
        // A horizontal drag from x 200 to x 20, 180 px to the left, is expected to pan like the
        // left button and set DP 119 to "6".
        monitor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        monitor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20, 100, 0));
        assertEquals("6", dp("119"));
    }

    /**
     * The quality popup hides the button of the current quality. HD is hidden at first; after
     * fluent is picked, the fluent button is hidden and HD can be picked back, giving "高清".
     */
    @Test
    public void clarityToggles() {
        DeviceCameraDetailActivity a = camera("C43A", "tuya");
        TextView quality = a.findViewById(R.id.tv_main_device_detail_video_quality);
        // the quality button is enabled in the layout: wait for the live view's controls
        waitFor(() -> a.findViewById(R.id.tv_main_device_detail_camera_talk).isEnabled());
        quality.performClick();
        assertEquals(View.GONE, popup().findViewById(R.id.quality_hd_btn).getVisibility());
        popup().findViewById(R.id.quality_flunet_btn).performClick();
        waitFor(() -> "流畅".contentEquals(quality.getText()));
        quality.performClick();
        assertEquals(View.GONE, popup().findViewById(R.id.quality_flunet_btn).getVisibility());
        popup().findViewById(R.id.quality_hd_btn).performClick();
        waitFor(() -> "高清".contentEquals(quality.getText()));
    }

    /**
     * The playback screen is built with create only, skipping start and resume, so recording is
     * pressed before playback runs; the expected toast is "录像失败".
     */
    @Test
    public void recordRefusedWhileNotConnected() {
        DeviceCameraDetailActivity a = camera("C45A", "tuya");
        waitFor(() -> a.findViewById(R.id.tv_main_device_detail_camera_replay).isEnabled());
        a.findViewById(R.id.tv_main_device_detail_camera_replay).performClick();
        Intent next = nextStarted();
        DeviceCameraTuYaDetailPlayBackActivity p = (DeviceCameraTuYaDetailPlayBackActivity) Robolectric.buildActivity(DeviceCameraTuYaDetailPlayBackActivity.class, next).create().get();
        ShadowToast.reset();
        // the playback screen has only started connecting to the camera
        p.findViewById(R.id.ctb_main_device_detail_replay_camera).performClick();
        waitFor(() -> "录像失败".equals(toast()));
    }

    /**
     * After a recording today, choosing another day of this month should show the no-video image
     * and hide the list.
     */
    @Test
    public void dayWithoutRecordings() {
        DeviceCameraDetailActivity a = camera("C44A", "tuya");
        waitFor(() -> a.findViewById(R.id.tv_main_device_detail_camera_talk).isEnabled());
        record(a, "record success ");
        a.findViewById(R.id.tv_main_device_detail_camera_replay).performClick();
        DeviceCameraTuYaDetailPlayBackActivity p = follow(DeviceCameraTuYaDetailPlayBackActivity.class);
        waitFor(() -> p.findViewById(R.id.listView_device).getVisibility() == View.VISIBLE);
        ((ViewGroup) ((ViewGroup) p.findViewById(R.id.title)).getChildAt(1)).getChildAt(1).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Picks day 1 of the current month, or day 2 when today is the 1st, so the chosen day is
        // never today; on the 15th, for example, it picks the 1st.
        dialog.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> p.findViewById(R.id.novideo_img_device).getVisibility() == View.VISIBLE
                && p.findViewById(R.id.listView_device).getVisibility() == View.GONE);
    }
}
