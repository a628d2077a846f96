/*
 * Robolectric tests that drive the home tab of MainTabActivity and the device, room and host
 * screens it opens, while seeding and checking account data through the server helpers inherited
 * from CloudTest. Each test signs in to a host, seeds devices, favourites and rooms with direct
 * server calls, then taps views and checks both the home tab's widgets and what the server now
 * holds. Screens are not launched for real. started() takes the next intent the app started,
 * screen() checks its target and opens it, and answer() waits for that screen to finish and
 * delivers its result to the caller. These calls must come in that order for each hop. Conditions
 * are polled with waitFor, because lists, counters and toasts arrive asynchronously.
 */
package yoni.smarthome;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.activity.main.AddFrequentlyDeviceActivity;
import yoni.smarthome.activity.main.AddFrequentlyRoomActivity;
import yoni.smarthome.activity.main.AddRoomActivity;
import yoni.smarthome.activity.main.DeviceAllActivity;
import yoni.smarthome.activity.main.FrequentlyDeviceSortActivity;
import yoni.smarthome.activity.main.RoomAllActivity;
import yoni.smarthome.activity.main.RoomDetailActivity;
import yoni.smarthome.activity.main.RoomManagementActivity;
import yoni.smarthome.activity.main.UpdateRoomActivity;
import yoni.smarthome.ui.DeviceItemWindow;
import yoni.smarthome.ui.HostSelectWindow;
import yoni.smarthome.ui.MainRoomSelectDeviceWindow;
import yoni.smarthome.ui.MiddleMenuWindow;
import yoni.smarthome.ui.RoomItemWindow;
import yoni.smarthome.util.CacheUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**The home tab and the device and room screens it opens, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HomeJobsTest extends CloudTest {

    /**@return the shown view whose text is this, or null
     */
    private static View find(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text in a gone section or a
        // collapsed row never matches, even when the view still holds it.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the full text, so looking for "Hall" does not find a row reading
        // "Hall(1)". The search is depth-first in child order, and the first hit wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls the activity's whole decor view until a visible view with exactly this text exists,
     * for example a device name that appears only after the screen's list has loaded.
     */
    private static View shown(Activity a, String text) {
        View[] v = new View[1];
        // The assignment inside the condition keeps the last hit. The one-slot array is used
        // because a lambda cannot assign to a local variable.
        waitFor(() -> (v[0] = find(a.getWindow().getDecorView(), text)) != null);
        return v[0];
    }

    /**@return the list row holding the view
     */
    private static View row(View v) {
        // Climbs until the parent is a ListView, GridView or other AdapterView, so the result is
        // that adapter's direct child. Row clicks and long clicks are handled at that level. The
        // view must sit inside an AdapterView.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Polls nextStarted until it yields an intent and returns that intent. A test calls it once
     * per screen or external action it expects the app to start.
     */
    private static Intent started() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private static <A extends Activity> A screen(Intent request, Class<A> expected) {
        // Fails at once if the app started a different screen than the test expects. The unchecked
        // cast below relies on this check.
        assertEquals(expected.getName(), request.getComponent().getClassName());
        return (A) open(request).get();
    }

    /**Waits for the screen to close and hands its result to the screen that asked for it.
     */
    private static void answer(Activity caller, Intent request, Activity screen) {
        // The result code and intent are read only once the screen is finishing, so a result set
        // just before finish() is what gets delivered. receiveResult pairs it with the request's
        // request code in the caller's onActivityResult.
        waitFor(screen::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**Opens a title menu of the home tab and picks an item.
     */
    private static void menu(MainTabActivity tab, int titleId, String item) {
        // Clicking a section title starts the menu screen. The item's click finishes that screen,
        // and its result goes back to the tab, which then acts on the choice. Anything the tab
        // starts next has to be taken with another started() call.
        home(tab).getView().findViewById(titleId).performClick();
        Intent request = started();
        Activity menu = open(request).get();
        shown(menu, item).performClick();
        answer(tab, request, menu);
    }

    /**Taps the view and lets the screen redraw, as before a user's next tap.
     */
    private static void tap(View view) {
        view.performClick();
        // A condition that is already true still passes through waitFor, so the work the click
        // queued gets its chance to run before the caller's next step.
        waitFor(() -> true);
    }

    private static void confirm() {
        // Assumes the confirmation is the most recently shown dialog. Its positive button is found
        // by its visible text rather than by id.
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), "确定").performClick();
    }

    private static JSONObject server(String path, Object... pairs) {
        // Sends the token cached by the app's own sign-in, so seeded data goes to the same account
        // and host the screens read.
        return call(path, CacheUtil.getToken(), data(pairs));
    }

    private static int device(String host, String type, String name) {
        // Registers the device on the given host and returns the numeric id that favourite and
        // room requests refer to.
        return cloud.addDevice(host, type, name, null).getIntValue("deviceId");
    }

    /**
     * Builds a list of id objects in argument order and sends it as the favourite devices. The
     * reorder test depends on this order.
     */
    private static void favourites(int... devices) {
        JSONArray list = new JSONArray();
        for (int d : devices) {
            list.add(data("id", d));
        }
        server("/device/device_set_frequently", "device", list);
    }

    private static List<String> names(JSONArray list) {
        List<String> names = new ArrayList<>();
        for (Object o : list) {
            names.add(((JSONObject) o).getString("name"));
        }
        return names;
    }

    /**
     * Names of the favourite devices in the order the server returns them, which is the order the
     * home grid is expected to show.
     */
    private static List<String> frequentDevices() {
        return names(server("/device/device_get_frequently").getJSONArray("list"));
    }

    /**
     * With frequent set, only rooms of the "Frequently" type are listed. Otherwise every room is
     * listed.
     */
    private static JSONArray rooms(boolean frequent) {
        return frequent ? server("/room/room_list", "roomType", "Frequently").getJSONArray("list")
                : server("/room/room_list").getJSONArray("list");
    }

    /**A room added on the stand-in; answers its id.
     */
    private static int room(String name, boolean frequent, int... devices) {
        // The add request does not return an id here. The new room is found again by name in the
        // full list, and with duplicate names the first one listed is used.
        JSONArray list = new JSONArray();
        for (int d : devices) {
            list.add(data("id", d));
        }
        server("/room/room_add", "name", name, "resourceId", "/static/img/room/room1.jpg", "device", list);
        for (Object r : rooms(false)) {
            if (name.equals(((JSONObject) r).getString("name"))) {
                int id = ((JSONObject) r).getIntValue("roomId");
                // The current favourite room ids are read and the new id is appended, so rooms
                // already marked as favourites stay marked. For example, Kitchen then Hall, both
                // frequent, send [Kitchen] and then [Kitchen, Hall].
                if (frequent) {
                    JSONArray ids = new JSONArray();
                    for (Object f : rooms(true)) {
                        ids.add(((JSONObject) f).getIntValue("roomId"));
                    }
                    ids.add(id);
                    server("/room/room_set_frequently", "roomIds", ids);
                }
                return id;
            }
        }
        // Reached when no listed room has the name just added. The name becomes the failure
        // message.
        throw new AssertionError(name);
    }

    /**Pulls the home tab to refresh and waits for the counts.
     */
    private static View refresh(MainTabActivity tab, String devices, String rooms) {
        // Calls the refresh listener directly instead of dragging. Both counters read
        // favourites/total. For example, "1/2" means one favourite out of two devices, and "0/0"
        // means no rooms at all.
        home(tab).onRefresh();
        View v = home(tab).getView();
        // Waiting for both counters together means neither request's answer can be missed. The
        // returned home view is what later grid and banner checks read.
        waitFor(() -> devices.equals(text(v, R.id.tv_main_device_statistics)) && rooms.equals(text(v, R.id.tv_main_room_statistics)));
        return v;
    }

    private static List<String> grid(View home) {
        // Only the grid's current child views are read, so a name counts only once its cell has
        // been built, and the list follows on-screen order.
        GridView grid = home.findViewById(R.id.gv_main_device_frequently_grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.tv_device_txt_icon));
        }
        return names;
    }

    private static View banner(View home) {
        // The banner may have no pages at first. It waits for one and returns the first visible
        // child, which is the page currently showing.
        ViewGroup banner = home.findViewById(R.id.xbanner);
        waitFor(() -> banner.getChildCount() > 0);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getVisibility() == View.VISIBLE) {
                return banner.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page");
    }

    /**Grants the location permissions the home tab asks for.
     */
    private static LocationManager allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse are granted, so any permission check the tab makes for either one
        // succeeds without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    /**Gives the GPS provider a last known fix.
     */
    private static void locate(LocationManager lm) {
        // A fixed fix at latitude 30 and longitude 120, stamped with the current time, for the
        // home tab's location-based weather lookup.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30);
        here.setLongitude(120);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void dashboardShowsFavouritesCountsAndWeather() {
        // Location is allowed and GPS is on with a known fix before sign-in, so the tab can load
        // the weather as soon as it starts.
        LocationManager lm = allowLocation();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locate(lm);
        MainTabActivity tab = signInHome("H15A");
        View v = home(tab).getView();
        waitFor(() -> text(v, R.id.tv_main_weather).startsWith("温度：20℃") && "host H15A".equals(text(v, R.id.tv_main_host)));

        // These are seeded after the tab has already loaded, so the counters and grid change only
        // after the refresh gesture below.
        int lamp = device("H15A", "1101", "Lamp");
        device("H15A", "1001", "Plug");
        favourites(lamp);
        room("Kitchen", true, lamp);
        // pull the tab down to refresh
        View swipe = v.findViewById(R.id.srl_main_swipe);
        // Eleven events, 20 ms apart, move the finger from y=10 to y=610 in 60 px steps down the
        // middle of the layout, then lift at 240 ms. This 600 px downward drag from the top is
        // what triggers a pull-to-refresh.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        for (int i = 0; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 610, 0));
        // One favourite out of two devices, and Kitchen is the one favourite out of one room.
        waitFor(() -> "1/2".equals(text(v, R.id.tv_main_device_statistics)) && "1/1".equals(text(v, R.id.tv_main_room_statistics)));
        waitFor(() -> grid(v).equals(Arrays.asList("Lamp")));
        // The favourite room gives the banner a page, so it is expected to be shown.
        assertEquals(View.VISIBLE, v.findViewById(R.id.xbanner).getVisibility());
    }

    @Test
    public void turningLocationOnFromThePromptLoadsTheWeather() {
        LocationManager lm = allowLocation();
        // With both providers off, the tab cannot get a fix. It keeps the weather row gone and
        // shows a prompt to turn location on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainTabActivity tab = signIn("H15B");
        View v = home(tab).getView();
        assertEquals(View.GONE, v.findViewById(R.id.ll_main_weather).getVisibility());
        // Confirming the prompt is expected to send the user to the system location settings,
        // which the started intent's action proves.
        confirm();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
        locate(lm);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Moves the main looper a second ahead, so delayed main-thread work due by then runs once
        // the provider is on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> v.findViewById(R.id.ll_main_weather).isShown() && text(v, R.id.tv_main_weather).startsWith("温度：20℃"));
    }

    @Test
    public void pickFavouriteDevices() {
        MainTabActivity tab = signInHome("H18A");
        device("H18A", "1101", "Reading lamp");
        View v = refresh(tab, "0/1", "0/0");
        // added after the tab cached its device list: the picker shows it once its fresh list is in
        device("H18A", "1001", "Kettle plug");
        // The device section entry opens the favourite picker. Kettle plug shows there only if the
        // picker loads its own fresh list.
        v.findViewById(R.id.ll_main_device_list).performClick();
        Intent request = started();
        AddFrequentlyDeviceActivity pick = screen(request, AddFrequentlyDeviceActivity.class);
        tap(shown(pick, "Kettle plug"));
        pick.findViewById(R.id.tv_main_device_add_complete).performClick();
        answer(tab, request, pick);
        // Only the picked device becomes a favourite: one out of the two devices on the host.
        waitFor(() -> grid(v).equals(Arrays.asList("Kettle plug")) && "1/2".equals(text(v, R.id.tv_main_device_statistics)));
        assertEquals(Arrays.asList("Kettle plug"), frequentDevices());
    }

    @Test
    public void reorderFavouriteDevices() {
        MainTabActivity tab = signInHome("H19A");
        // Lamp and Plug are sent in that order, so the grid starts as Lamp, Plug and the drag
        // below has a known starting order.
        favourites(device("H19A", "1101", "Lamp"), device("H19A", "1001", "Plug"));
        View v = refresh(tab, "2/2", "0/0");
        waitFor(() -> grid(v).equals(Arrays.asList("Lamp", "Plug")));
        menu(tab, R.id.ll_main_device_title, "常用设备排序");
        // The sort screen is started by the tab in response to the menu choice, so it is taken
        // only after the menu screen's result has been delivered.
        Intent request = started();
        FrequentlyDeviceSortActivity sort = screen(request, FrequentlyDeviceSortActivity.class);
        GridView g = sort.findViewById(R.id.diy_handy_grid);
        waitFor(() -> g.getChildCount() == 2);
        View a = g.getChildAt(0);
        View b = g.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // Presses the centre of the first cell, moves to the centre of the second at 50 ms and
        // releases there at 100 ms. This drags Lamp onto Plug's place.
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getX() + a.getWidth() / 2f, a.getY() + a.getHeight() / 2f, 0));
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, b.getX() + b.getWidth() / 2f, b.getY() + b.getHeight() / 2f, 0));
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, b.getX() + b.getWidth() / 2f, b.getY() + b.getHeight() / 2f, 0));
        sort.findViewById(R.id.tv_main_frequently_device_complete).performClick();
        answer(tab, request, sort);
        // The swap shows in the home grid and is also saved on the server in the same order.
        waitFor(() -> grid(v).equals(Arrays.asList("Plug", "Lamp")));
        assertEquals(Arrays.asList("Plug", "Lamp"), frequentDevices());
    }

    @Test
    public void browseAllDevices() {
        MainTabActivity tab = signInHome("H20A");
        device("H20A", "1101", "Hall light");
        device("H20A", "1204", "Front door");
        refresh(tab, "0/2", "0/0");
        menu(tab, R.id.ll_main_device_title, "所有设备");
        DeviceAllActivity all = screen(started(), DeviceAllActivity.class);
        shown(all, "Hall light");
        shown(all, "Front door");
        // The title carries the device count, here 2 for the two seeded devices.
        assertEquals("所有设备(2)", text(all.getWindow().getDecorView(), R.id.tv_main_device_add_title));
    }

    /**Long-presses the device and picks an action in its window; answers the window's result to the caller.
     */
    private static void deviceAction(Activity caller, View device, int action) {
        // A long press on a grid cell or list row starts the device's action window. The chosen
        // action finishes that window, and the caller acts on its result, for example by asking
        // for confirmation or showing a rename dialog.
        device.performLongClick();
        Intent request = started();
        DeviceItemWindow item = screen(request, DeviceItemWindow.class);
        item.findViewById(action).performClick();
        answer(caller, request, item);
    }

    @Test
    public void renameDeleteAndUnfavouriteDevices() {
        MainTabActivity tab = signInHome("H21A");
        int lamp = device("H21A", "1101", "Bed light");
        favourites(lamp, device("H21A", "1001", "Bed plug"));
        View v = refresh(tab, "2/2", "0/0");
        // Both favourites must be laid out before the second cell, Bed plug, is long-pressed.
        waitFor(() -> grid(v).size() == 2);
        GridView grid = v.findViewById(R.id.gv_main_device_frequently_grid);

        // unfavourite from the home grid: the device stays on the host
        deviceAction(tab, grid.getChildAt(1), R.id.tv_main_device_item_four_delete);
        confirm();
        waitFor(() -> grid(v).equals(Arrays.asList("Bed light")));
        assertEquals(Arrays.asList("Bed light"), frequentDevices());

        // rename in all devices: the home grid shows the new name
        AtomicInteger lists = answers("/device/device_list", CacheUtil.getCurrentHostAddress());
        menu(tab, R.id.ll_main_device_title, "所有设备");
        DeviceAllActivity all = screen(started(), DeviceAllActivity.class);
        // its own list, fetched before the rename, would put the old name back
        replied(lists, 1);
        // row() turns the name's text view into the list row, which is the view whose long press
        // opens the action window.
        deviceAction(all, row(shown(all, "Bed light")), R.id.tv_main_device_item_four_rename);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etAlertDialogMessage)).setText("Night light");
        edit.findViewById(R.id.btnAlertDialogPositive).performClick();
        shown(all, "Night light");
        // The rename is also expected in the home grid, which still shows the device as a
        // favourite.
        waitFor(() -> grid(v).equals(Arrays.asList("Night light")));
        assertEquals(Arrays.asList("Night light"), frequentDevices());

        // delete in all devices: it leaves the host and the home grid
        deviceAction(all, row(shown(all, "Night light")), R.id.tv_main_device_item_four_delete);
        confirm();
        // The grid lost its last favourite, and the tab is expected to show the device list entry
        // again.
        waitFor(() -> v.findViewById(R.id.ll_main_device_list).getVisibility() == View.VISIBLE);
        // A deleted device's detail request is answered with an error code instead of the device.
        assertTrue(server("/device/device_detail", "id", lamp).containsKey("errCode"));
        assertEquals(1, server("/device/device_list").size());
    }

    @Test
    public void switchCurrentHost() {
        MainTabActivity tab = signInHome("H10A");
        // A second host is added to the account. The home tab keeps showing H10A until the user
        // picks another one.
        server("/device/add_host", "hostAddress", "H10B", "hostName", "host H10B");
        int hall = device("H10B", "1101", "Hall lamp");
        // The favourite goes to H10B explicitly, so the home grid can show Hall lamp only after
        // the switch to that host.
        server("/device/device_set_frequently", "hostAddress", "H10B", "device", new JSONArray(Arrays.asList(data("id", hall))));
        View v = home(tab).getView();
        waitFor(() -> "host H10A".equals(text(v, R.id.tv_main_host)));
        v.findViewById(R.id.tv_main_host).performClick();
        Intent request = started();
        HostSelectWindow hosts = screen(request, HostSelectWindow.class);
        row(shown(hosts, "host H10B")).performClick();
        toast("切换主机成功");
        waitFor(() -> "host H10B".equals(text(v, R.id.tv_main_host)) && grid(v).equals(Arrays.asList("Hall lamp")));
        assertEquals("H10B", CacheUtil.getCurrentHostAddress());
        // After the switch, exactly the chosen host is marked default. Every other host in the
        // list must report false.
        for (Object h : server("/device/host_list").getJSONArray("deviceList")) {
            assertEquals("H10B".equals(((JSONObject) h).getString("address")), ((JSONObject) h).getBooleanValue("isDefault"));
        }
    }

    /**Picks the room's devices in the device window of the add or edit screen.
     */
    private static void pickDevices(Activity room, String... names) {
        // Replies are counted before the window opens, so replied() below waits for the window's
        // own list request and not an earlier one.
        AtomicInteger lists = answers("/device/device_list", CacheUtil.getCurrentHostAddress());
        room.findViewById(R.id.iv_main_room_black_plus).performClick();
        Intent request = started();
        MainRoomSelectDeviceWindow pick = screen(request, MainRoomSelectDeviceWindow.class);
        // a late list would take back the picks: the window rebuilds them from the screen's own selection
        replied(lists, 1);
        for (String name : names) {
            tap(shown(pick, name));
        }
        // Completing returns the picks to the add or edit screen. That screen must then list them,
        // so callers check with shown().
        pick.findViewById(R.id.tv_main_room_add_select_device_complete).performClick();
        answer(room, request, pick);
    }

    /**Opens the room picture window of the add or edit screen.
     */
    private static Intent pictures(Activity room) {
        // Clicking the icon label starts the picture window. Its intent is returned so the caller
        // can open it and later deliver its result back.
        room.findViewById(R.id.tv_main_room_add_icon_name).performClick();
        return started();
    }

    private static File photo(File file) throws IOException {
        // The parent directory is created first, because cache or external storage folders may not
        // exist yet in a fresh test run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64 by 48 PNG at full quality. Any non-empty image file will do for the
            // upload checks.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Looks up a room by exact name in the full list and returns null when none matches.
     */
    private static JSONObject room(String name) {
        for (Object r : rooms(false)) {
            if (name.equals(((JSONObject) r).getString("name"))) {
                return (JSONObject) r;
            }
        }
        return null;
    }

    /**
     * Names of the devices the server lists in the room's detail.
     */
    private static List<String> roomDevices(int roomId) {
        return names(server("/room/room_detail", "roomId", roomId).getJSONArray("deviceList"));
    }

    @Test
    public void addRoomWithIconAndDevices() {
        MainTabActivity tab = signInHome("H24A");
        device("H24A", "1101", "Desk light");
        refresh(tab, "0/1", "0/0");
        device("H24A", "1001", "Fan plug");
        menu(tab, R.id.ll_main_room_title, "添加房间");
        Intent request = started();
        AddRoomActivity add = screen(request, AddRoomActivity.class);
        ((EditText) add.findViewById(R.id.et_main_room_add_name)).setText("Study");
        pickDevices(add, "Fan plug");
        shown(add, "Fan plug");
        Intent pick = pictures(add);
        MiddleMenuWindow icons = screen(pick, MiddleMenuWindow.class);
        android.widget.AbsListView grid = icons.findViewById(R.id.middleMenuList);
        // The window is expected to offer exactly 16 built-in pictures before one is picked.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 16);
        // Clicks the item at position 2, the third picture. The cover check below expects
        // room3.jpg for it.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        answer(add, pick, icons);
        add.findViewById(R.id.tv_main_room_add_complete).performClick();
        // The add screen finishes after saving and answers the tab, which then reloads its room
        // data.
        answer(tab, request, add);
        JSONObject study = room("Study");
        assertEquals("/static/img/room/room3.jpg", study.getString("cover"));
        assertEquals(Arrays.asList("Fan plug"), roomDevices(study.getIntValue("roomId")));
        View v = home(tab).getView();
        // Study was not marked as a favourite, so the counter reads zero favourites out of one
        // room.
        waitFor(() -> "0/1".equals(text(v, R.id.tv_main_room_statistics)));
    }

    @Test
    public void addRoomWithGalleryPictureStoresIt() throws IOException {
        MainTabActivity tab = signInHome("H24B");
        device("H24B", "1101", "Hall light");
        refresh(tab, "0/1", "0/0");
        device("H24B", "1101", "Attic light");
        menu(tab, R.id.ll_main_room_title, "添加房间");
        Intent request = started();
        AddRoomActivity add = screen(request, AddRoomActivity.class);
        ((EditText) add.findViewById(R.id.et_main_room_add_name)).setText("Attic");
        pickDevices(add, "Attic light");
        Intent pick = pictures(add);
        MiddleMenuWindow pictures = screen(pick, MiddleMenuWindow.class);
        pictures.findViewById(R.id.tv_album).performClick();
        Intent gallery = started();
        // Choosing the album is expected to start a system pick action. The picked file is then
        // delivered as its result below.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = photo(new File(add.getCacheDir(), "gallery.png"));
        // The picked image comes back as a file Uri in a successful result to the picture window,
        // as the gallery app would send it.
        shadowOf(pictures).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        answer(add, pick, pictures);
        add.findViewById(R.id.tv_main_room_add_complete).performClick();
        answer(tab, request, add);
        JSONObject attic = room("Attic");
        // The test expects the app to write the chosen picture to fileImg.jpg in external storage
        // before uploading it. The stored cover must have the same bytes.
        byte[] sent = Files.readAllBytes(new File(android.os.Environment.getExternalStorageDirectory(), "fileImg.jpg").toPath());
        assertTrue(sent.length > 0);
        assertTrue(Arrays.equals(sent, read(attic.getString("cover"))));
    }

    private static byte[] read(String url) throws IOException {
        // Fetches the whole body at the cover URL the server reported.
        try (java.io.InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void editRoomFromBannerWithCameraPicture() throws IOException {
        // The camera permission is granted up front, so choosing the camera starts the capture
        // directly without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainTabActivity tab = signInHome("H25A");
        int lamp = device("H25A", "1101", "Stove light");
        int kitchen = room("Kitchen", true, lamp);
        View v = refresh(tab, "0/1", "1/1");
        device("H25A", "1001", "Oven plug");
        // A long press on the banner page opens that room's action window. Choosing update makes
        // the tab start the edit screen, which is why one more started() follows the answer.
        banner(v).performLongClick();
        Intent request = started();
        RoomItemWindow item = screen(request, RoomItemWindow.class);
        item.findViewById(R.id.tv_main_room_item_update).performClick();
        answer(tab, request, item);
        request = started();
        UpdateRoomActivity edit = screen(request, UpdateRoomActivity.class);
        // Waits for the room's detail to load the existing device before the name and devices are
        // changed.
        shown(edit, "Stove light");
        EditText name = edit.findViewById(R.id.et_main_room_add_name);
        assertEquals("Kitchen", name.getText().toString());
        name.setText("Galley");
        pickDevices(edit, "Oven plug");
        Intent pick = pictures(edit);
        MiddleMenuWindow pictures = screen(pick, MiddleMenuWindow.class);
        pictures.findViewById(R.id.tv_camera).performClick();
        Intent camera = started();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture result carries no data, so the file the app reads is written at the fixed
        // external storage path before the result is delivered.
        photo(new File(android.os.Environment.getExternalStorageDirectory(), "fileImg.jpg"));
        shadowOf(pictures).receiveResult(camera, Activity.RESULT_OK, new Intent());
        answer(edit, pick, pictures);
        edit.findViewById(R.id.tv_main_room_add_complete).performClick();
        answer(tab, request, edit);
        JSONObject galley = room("Galley");
        // Editing keeps the room's id. Only its name, picture and devices change.
        assertEquals(kitchen, galley.getIntValue("roomId"));
        assertTrue(read(galley.getString("cover")).length > 0);
        // Compared as sets, because the order of the room's device list is not checked.
        assertEquals(new java.util.HashSet<>(Arrays.asList("Stove light", "Oven plug")), new java.util.HashSet<>(roomDevices(kitchen)));
        // Each banner page is tagged with its room's data. The title switches to the new name once
        // the tab reloads its rooms.
        waitFor(() -> ((yoni.smarthome.model.MainRoomVO) banner(v).getTag()).getTitle().equals("Galley"));
    }

    @Test
    public void cameraOpensOnceItsPermissionIsGranted() {
        MainTabActivity tab = signInHome("H25B");
        room("Kitchen", true, device("H25B", "1101", "Stove light"));
        View v = refresh(tab, "0/1", "1/1");
        banner(v).performLongClick();
        Intent request = started();
        RoomItemWindow item = screen(request, RoomItemWindow.class);
        item.findViewById(R.id.tv_main_room_item_update).performClick();
        answer(tab, request, item);
        UpdateRoomActivity edit = screen(started(), UpdateRoomActivity.class);
        shown(edit, "Stove light");
        MiddleMenuWindow pictures = screen(pictures(edit), MiddleMenuWindow.class);
        pictures.findViewById(R.id.tv_camera).performClick();
        // Without the camera permission, the window is expected to ask for it and show this toast
        // instead of starting the camera.
        toast("提示是否要授权");
        // the user allows the camera in the system prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(pictures).getLastRequestedPermission();
        int[] granted = new int[asked.requestedPermissions.length];   // all PERMISSION_GRANTED (0)
        // The grant is delivered by hand with the request code and permissions the window asked
        // for, because Robolectric shows no system prompt to answer.
        pictures.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        ShadowActivity.IntentForResult camera = shadowOf(pictures).getNextStartedActivityForResult();
        assertNotNull("camera not started", camera);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture is started for a result with request code 18. A test of that result has to
        // use the same code.
        assertEquals(18, camera.requestCode);
    }

    @Test
    public void renameAndDeleteRoomsInManagement() {
        MainTabActivity tab = signInHome("H26A");
        int lamp = device("H26A", "1101", "Lamp");
        room("Kitchen", true, lamp);
        room("Hall", false, lamp);
        View v = refresh(tab, "0/1", "1/2");
        // Counts the management screen's room-list requests. Its first reply has to arrive before
        // the test acts on its rows.
        AtomicInteger lists = answers("/room/room_list", CacheUtil.getCurrentHostAddress());
        menu(tab, R.id.ll_main_room_title, "管理房间");
        RoomManagementActivity manage = screen(started(), RoomManagementActivity.class);
        // it shows the home tab's room list, then asks for its own
        replied(lists, 1);
        row(shown(manage, "Kitchen")).findViewById(R.id.tv_main_room_management_update).performClick();
        Intent request = started();
        UpdateRoomActivity edit = screen(request, UpdateRoomActivity.class);
        // the room's devices come with its detail; saving before that finds none
        shown(edit, "Lamp");
        ((EditText) edit.findViewById(R.id.et_main_room_add_name)).setText("Galley");
        edit.findViewById(R.id.tv_main_room_add_complete).performClick();
        // The edit screen answers the management screen, not the tab. The banner check below shows
        // that the home tab still picks up the rename.
        answer(manage, request, edit);
        waitFor(() -> ((yoni.smarthome.model.MainRoomVO) banner(v).getTag()).getTitle().equals("Galley"));
        // Renaming changes no counts: one favourite out of two rooms.
        assertEquals("1/2", text(v, R.id.tv_main_room_statistics));
        row(shown(manage, "Galley")).findViewById(R.id.tv_main_room_management_delete).performClick();
        confirm();
        waitFor(() -> find(manage.getWindow().getDecorView(), "Galley") == null);
        assertEquals(Arrays.asList("Hall"), names(rooms(false)));
        // Deleting the only favourite room leaves no banner pages, so the banner is hidden, and
        // one non-favourite room remains.
        waitFor(() -> v.findViewById(R.id.xbanner).getVisibility() == View.GONE && "0/1".equals(text(v, R.id.tv_main_room_statistics)));
        row(shown(manage, "Hall")).findViewById(R.id.tv_main_room_management_delete).performClick();
        confirm();
        // With both rooms deleted, the server lists none and the counter falls to "0/0".
        waitFor(() -> rooms(false).isEmpty() && "0/0".equals(text(v, R.id.tv_main_room_statistics)));
    }

    @Test
    public void pickAndUnpickFavouriteRooms() {
        MainTabActivity tab = signInHome("H27A");
        int lamp = device("H27A", "1101", "Lamp");
        room("Kitchen", false, lamp);
        room("Hall", false, lamp);
        View v = refresh(tab, "0/1", "0/2");
        // The room section entry opens the favourite room picker. Here neither room is a favourite
        // yet.
        v.findViewById(R.id.ll_main_room_list).performClick();
        Intent request = started();
        AddFrequentlyRoomActivity pick = screen(request, AddFrequentlyRoomActivity.class);
        tap(row(shown(pick, "Hall")));
        pick.findViewById(R.id.tv_main_room_add).performClick();
        answer(tab, request, pick);
        waitFor(() -> "1/2".equals(text(v, R.id.tv_main_room_statistics)));
        // Only Hall was picked, so it is the single favourite room.
        assertEquals(Arrays.asList("Hall"), names(rooms(true)));

        banner(v).performLongClick();
        request = started();
        RoomItemWindow item = screen(request, RoomItemWindow.class);
        // Delete in the banner's room window removes the room from the favourites after a
        // confirmation. The room itself stays, as the "0/2" count shows.
        item.findViewById(R.id.tv_main_room_item_delete).performClick();
        answer(tab, request, item);
        confirm();
        waitFor(() -> "0/2".equals(text(v, R.id.tv_main_room_statistics)));
        assertEquals(0, rooms(true).size());
    }

    @Test
    public void browseAllRoomsWithTheirDevices() {
        MainTabActivity tab = signInHome("H28A");
        int lamp = device("H28A", "1101", "Lamp");
        int plug = device("H28A", "1001", "Plug");
        room("Kitchen", false, lamp);
        room("Hall", false, plug);
        refresh(tab, "0/2", "0/2");
        menu(tab, R.id.ll_main_room_title, "所有房间");
        RoomAllActivity all = screen(started(), RoomAllActivity.class);
        // Each row title carries the room's device count in brackets, so the exact texts
        // "Kitchen(1)" and "Hall(1)" must be shown.
        View kitchen = row(shown(all, "Kitchen(1)"));
        View hall = row(shown(all, "Hall(1)"));
        // Searching inside each row shows that each room lists only its own devices.
        assertTrue(find(kitchen, "Lamp") != null && find(kitchen, "Plug") == null);
        assertTrue(find(hall, "Plug") != null);
    }

    @Test
    public void openRoomFromBanner() {
        MainTabActivity tab = signInHome("H29A");
        int lamp = device("H29A", "1101", "Lamp");
        device("H29A", "1001", "Plug");
        room("Kitchen", true, lamp);
        View v = refresh(tab, "0/2", "1/1");
        banner(v).performClick();
        RoomDetailActivity detail = screen(started(), RoomDetailActivity.class);
        assertEquals("Kitchen", text(detail.getWindow().getDecorView(), R.id.tv_main_room_detail_title));
        shown(detail, "Lamp");
        // The room detail lists only the room's devices. Plug exists on the host but is not in
        // Kitchen.
        assertNull(find(detail.getWindow().getDecorView(), "Plug"));
    }

    @Test
    public void openRoomWithSpaceInItsNameFromBanner() {
        MainTabActivity tab = signInHome("H29B");
        // A room name with a space still has to reach the detail screen intact through the banner.
        room("My Room", true, device("H29B", "1101", "Lamp"));
        View v = refresh(tab, "0/1", "1/1");
        banner(v).performClick();
        RoomDetailActivity detail = screen(started(), RoomDetailActivity.class);
        assertEquals("My Room", text(detail.getWindow().getDecorView(), R.id.tv_main_room_detail_title));
        shown(detail, "Lamp");
    }

    @Test
    public void pickingNoFavouriteIsRefused() {
        MainTabActivity tab = signInHome("H18B");
        device("H18B", "1101", "Porch light");
        View v = refresh(tab, "0/1", "0/0");
        // Counts replies to the picker's own device-list request. Its first reply must arrive
        // before the empty selection is submitted.
        AtomicInteger lists = answers("/device/device_list", CacheUtil.getCurrentHostAddress());
        v.findViewById(R.id.ll_main_device_list).performClick();
        AddFrequentlyDeviceActivity devices = screen(started(), AddFrequentlyDeviceActivity.class);
        shown(devices, "Porch light");
        // the cached list, then its own
        replied(lists, 1);
        // Submitting with nothing ticked shows a toast, and the picker stays open.
        devices.findViewById(R.id.tv_main_device_add_complete).performClick();
        toast("请选择常用设备");
        assertFalse(devices.isFinishing());

        v.findViewById(R.id.ll_main_room_list).performClick();
        AddFrequentlyRoomActivity rooms = screen(started(), AddFrequentlyRoomActivity.class);
        // The room picker likewise refuses an empty selection.
        rooms.findViewById(R.id.tv_main_room_add).performClick();
        toast("请选择常用房间");
        assertFalse(rooms.isFinishing());
        // The refused picks changed nothing on the server.
        assertEquals(0, frequentDevices().size());
    }

    @Test
    public void emptyNamesAreRefused() {
        MainTabActivity tab = signInHome("H24C");
        favourites(device("H24C", "1101", "Bath light"));
        View v = refresh(tab, "1/1", "0/0");
        waitFor(() -> grid(v).size() == 1);
        deviceAction(tab, ((GridView) v.findViewById(R.id.gv_main_device_frequently_grid)).getChildAt(0), R.id.tv_main_device_item_four_rename);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etAlertDialogMessage)).setText("  ");
        edit.findViewById(R.id.btnAlertDialogPositive).performClick();
        // The dialog closes, but the old name stays both on the server and in the home grid.
        waitFor(() -> !edit.isShowing());
        assertEquals(Arrays.asList("Bath light"), frequentDevices());
        assertEquals(Arrays.asList("Bath light"), grid(v));

        menu(tab, R.id.ll_main_room_title, "添加房间");
        AddRoomActivity add = screen(started(), AddRoomActivity.class);
        pickDevices(add, "Bath light");
        // Devices are picked but no room name is typed, so the add is refused and no room is
        // created.
        add.findViewById(R.id.tv_main_room_add_complete).performClick();
        toast("填写房间名称");
        assertFalse(add.isFinishing());
        assertEquals(0, rooms(false).size());
    }

    @Test
    public void refusedHostSwitchClosesItsProgress() {
        MainTabActivity tab = signInHome("H10E");
        server("/device/add_host", "hostAddress", "H10F", "hostName", "host H10F");
        home(tab).getView().findViewById(R.id.tv_main_host).performClick();
        HostSelectWindow hosts = screen(started(), HostSelectWindow.class);
        View row = row(shown(hosts, "host H10F"));
        // The host is removed on the server after the list was shown, so the switch request that
        // follows fails.
        server("/device/host_remove", "hostAddress", "H10F");   // unbound elsewhere meanwhile
        row.performClick();
        // Taken right after the click, so this is the progress dialog the switch shows. It must be
        // closed once the refusal arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        toast("主机不存在");
        assertFalse(progress.isShowing());
        // A failed switch leaves the cached current host unchanged.
        assertEquals("H10E", CacheUtil.getCurrentHostAddress());
    }

    @Test
    public void tappingTheCurrentHostKeepsIt() {
        MainTabActivity tab = signInHome("H10C");
        server("/device/add_host", "hostAddress", "H10D", "hostName", "host H10D");
        View v = home(tab).getView();
        v.findViewById(R.id.tv_main_host).performClick();
        HostSelectWindow hosts = screen(started(), HostSelectWindow.class);
        shown(hosts, "host H10D");
        row(shown(hosts, "host H10C")).performClick();
        // Waits until every request the tap may have sent has been answered, so the checks below
        // see the final state.
        waitFor(CloudTest::quiet);   // whatever it sent is answered
        assertNull(ShadowToast.getTextOfLatestToast());
        // Choosing the host already in use shows no toast and leaves the window open.
        assertFalse(hosts.isFinishing());
        assertEquals("H10C", CacheUtil.getCurrentHostAddress());
    }
}
