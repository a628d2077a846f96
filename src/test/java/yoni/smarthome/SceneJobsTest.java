/*
 * Drives the scene tab of a signed-in main tab through its screens and windows, then checks each
 * result through the cloud API. Each test signs in a fresh host with start(), seeds devices,
 * scenes or triggers through cloud and call, and opens the scenes or triggers page with list.
 * Screens started for a result are not left to the framework. step takes the started Intent, opens
 * it, runs the work, waits for finish and hands the result back through giveBack. Steps nest when
 * a window is opened from a screen that is itself inside a step. The other helpers find views by
 * text, long-press rows and pick entries from item dialogs.
 */
package yoni.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.activity.scene.AddSceneActivity;
import yoni.smarthome.activity.scene.AddTriggerActivity;
import yoni.smarthome.activity.scene.UpdateSceneActivity;
import yoni.smarthome.fragment.SceneFragment;
import yoni.smarthome.ui.BottomCategoryDeviceWindow;
import yoni.smarthome.ui.BottomMenuWindow;
import yoni.smarthome.ui.LightPickerWindow;
import yoni.smarthome.ui.MiddleMenuWindow;
import yoni.smarthome.ui.SceneSelectDevicesWindow;
import yoni.smarthome.ui.SwitchView;
import yoni.smarthome.util.CacheUtil;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**The scene tab: run, create, edit and delete scenes; create, edit, list, switch and delete triggers.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest extends CloudTest {

    /**
     * Counts hosts across all tests of the class, so each start() signs in a code not used before:
     * 5CE001, then 5CE002 and so on. It is static so that the count survives the new instance
     * JUnit makes for each test.
     */
    private static int hosts = 0;

    /**
     * Host code of the current test. It is used to seed devices and to count cloud answers.
     */
    private String host;
    private MainTabActivity tab;

    /**
     * Must run first in each test, because the helpers below read tab and host.
     */
    private MainTabActivity start() {
        host = String.format("5CE%03d", ++hosts);
        tab = signIn(host);
        return tab;
    }

    /**
     * Reads a device back from the cloud with the signed-in token, so status changes made by the
     * app can be seen.
     */
    private JSONObject device(int deviceId) {
        return call("/device/device_detail", CacheUtil.getToken(), data("deviceId", deviceId));
    }

    /**Opens the scene tab and the list of its tab (0 scenes, 1 triggers), once it shows rows.
     */
    private AbsListView list(int position, int rows) {
        // Always clicks the scene tab first, so the helper also works when another tab or screen
        // was in front.
        tab.findViewById(R.id.tvMainTabScene).performClick();
        // An always-true wait lets the tab switch run before the fragments are read.
        waitFor(() -> true);
        SceneFragment scenes = null;
        // Keeps the last SceneFragment in the manager's list; the loop does not stop at the first
        // match.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof SceneFragment) {
                scenes = (SceneFragment) f;
            }
        }
        // Only the triggers page is chosen by a click. Any other position keeps whichever page the
        // fragment is showing.
        if (position == 1) {
            ((View) tab.findViewById(R.id.tvTopTabViewTabLast)).performClick();
        }
        // A final copy for the lambda, because scenes is reassigned in the loop.
        SceneFragment s = scenes;
        AbsListView[] lv = new AbsListView[1];
        // The list is looked up again on every poll, so a page swap during the wait is followed.
        // The wait ends only at exactly rows rows, so a longer list keeps it waiting too.
        waitFor(() -> (lv[0] = (AbsListView) s.getCurrentFragment().getView().findViewById(R.id.lvBaseList)).getAdapter() != null
                && lv[0].getAdapter().getCount() == rows);
        return lv[0];
    }

    private static View row(AbsListView lv, int position) {
        // Builds a fresh row from the adapter without a recycled view, not the row on screen. Its
        // text reflects the adapter's current data even before the list lays out.
        return lv.getAdapter().getView(position, null, lv);
    }

    /**Hands the result the opened screen finished with back to the screen that started it.
     */
    private static void giveBack(Activity from, Intent started, Activity opened) {
        // The opened screen must already have called finish; only then are its result code and
        // Intent final.
        assertTrue(opened.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /**Clicks the view of the window that shows this text.
     */
    private static void clickText(Activity a, String text) {
        // Searches the whole window of the activity, so views of the current screen and its title
        // bar both count.
        clickText(a.getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        View v = find(root, text);
        assertTrue(text, v != null);
        v.performClick();
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals text exactly.
     * It returns null if there is none, which clickText turns into a failure naming the text.
     */
    private static View find(View v, String text) {
        // contentEquals compares characters against the CharSequence, so styled text matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**Takes the screen from opened at the caller, picks the item, and hands the result back.
     */
    private static <A extends Activity> A step(Activity from, Class<A> expected, java.util.function.Consumer<A> work) {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the Intent. nextStarted is polled because the click may
        // start the screen only after queued work runs.
        waitFor(() -> (next[0] = nextStarted()) != null);
        // A screen other than the expected one fails here, with both class names shown.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        ActivityController<? extends Activity> screen = open(next[0]);
        @SuppressWarnings("unchecked")
        A opened = (A) screen.get();
        // The work may itself call step on opened, which is how windows opened from a screen are
        // handled.
        work.accept(opened);
        waitFor(opened::isFinishing);
        // The result goes to from, the screen that started this one, so nested steps report to the
        // right caller.
        giveBack(from, next[0], opened);
        // The opened screen is stopped and destroyed only after its result has been handed back.
        screen.pause().stop().destroy();
        waitFor(() -> true);
        return opened;
    }

    @Test
    public void runScene() {
        start();
        int id = cloud.addDevice(host, "1001", "插座", null).getIntValue("deviceId");
        addScene("回家", id);
        AbsListView grid = list(0, 1);
        socketOpen();   // a tapped scene runs over the socket
        // Passes the built row and the adapter's id, as a real tap would.
        grid.performItemClick(row(grid, 0), 0, grid.getAdapter().getItemId(0));
        // The run shows in the stored device status: State becomes 1, as the scene's one step asks
        // with executeStatus 1 from addScene.
        waitFor(() -> device(id).getString("deviceStatus").contains("\"State\":\"1\""));
    }

    @Test
    public void createScene() {
        start();
        int id = cloud.addDevice(host, "1105", "客厅灯", null).getIntValue("deviceId");
        // Waits for the empty scene list before pressing the + button.
        list(0, 0);
        tab.findViewById(R.id.iv_scene_right_btn).performClick();
        step(tab, BottomMenuWindow.class, menu -> clickText(menu, "添加场景"));
        step(tab, AddSceneActivity.class, add -> {
            ((EditText) add.findViewById(R.id.et_scene_add_name)).setText("观影");
            add.findViewById(R.id.iv_scene_add_right_icon).performClick();
            // The icon cell at position 2 is saved as icon 3, as checked after the save.
            step(add, MiddleMenuWindow.class, icons -> {
                AbsListView grid = icons.findViewById(R.id.middleMenuList);
                grid.performItemClick(row(grid, 2), 2, 2);
            });
            add.findViewById(R.id.iv_scene_black_plus).performClick();
            step(add, SceneSelectDevicesWindow.class, devices -> {
                AbsListView groups = devices.findViewById(R.id.lv_scene_select_device);
                // The device window fills its groups after a load, so its adapter is awaited
                // first.
                waitFor(() -> groups.getAdapter() != null);
                // Devices are grouped. The first group's inner list holds the device that is
                // checked.
                AbsListView cells = row(groups, 0).findViewById(R.id.showDeviceList);
                ((CheckBox) row(cells, 0).findViewById(R.id.sceneAddDeviceCheckBox)).setChecked(true);
                devices.findViewById(R.id.completeBaseTitle).performClick();
            });
            AbsListView chosen = add.findViewById(R.id.lvBaseList);
            // getChildCount counts laid-out rows, so the one chosen device must be on screen here.
            assertEquals(1, chosen.getChildCount());
            chosen.getChildAt(0).findViewById(R.id.rl_scene_add_selected_device).performClick();
            // A light level of 40 is read back later as level 40 in the step's executeParams.
            step(add, LightPickerWindow.class, light -> {
                ((SeekBar) light.findViewById(R.id.sb_scene_selected_device_light_level)).setProgress(40);
                light.findViewById(R.id.tv_scene_selected_device_set).performClick();
            });
            add.findViewById(R.id.tv_scene_add_complete).performClick();
        });
        // Waits until the saved scene shows before reading it from the cloud.
        list(0, 1);
        JSONObject scene = call("/scene/scene_list", CacheUtil.getToken(), data()).getJSONArray("list").getJSONObject(0);
        assertEquals("观影", scene.getString("name"));
        assertEquals("3", scene.getString("icon"));
        JSONObject detail = call("/scene/scene_detail", CacheUtil.getToken(), data("sceneId", scene.getIntValue("sceneId")));
        JSONObject light = detail.getJSONArray("deviceList").getJSONObject(0);
        assertEquals(id, light.getIntValue("deviceId"));
        assertEquals("40", JSONObject.parseObject(light.getString("executeParams")).getString("level"));
    }

    private int addScene(String name, int deviceId) {
        // One step that sets the device to status 1 with no delay. The device type is always sent
        // as 1001, whatever the device is.
        JSONObject step = data("deviceId", deviceId, "deviceType", "1001", "executeStatus", "1", "delayed", 0);
        call("/scene/scene_add", CacheUtil.getToken(), data("name", name, "icon", "1", "list", new JSONArray().fluentAdd(step)));
        // Returns the first listed scene's id. This is the scene just added only while it comes
        // first in the list.
        return call("/scene/scene_list", CacheUtil.getToken(), data()).getJSONArray("list").getJSONObject(0).getIntValue("sceneId");
    }

    private static void longPress(AbsListView lv, int position) {
        // Calls the list's long-click listener directly, with a built row and the adapter's id. It
        // fails if no listener is set.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, position), position, lv.getAdapter().getItemId(position));
    }

    @Test
    public void editAndDeleteScene() {
        start();
        int id = cloud.addDevice(host, "1001", "插座", null).getIntValue("deviceId");
        int sceneId = addScene("回家", id);
        AbsListView grid = list(0, 1);
        longPress(grid, 0);
        step(tab, BottomMenuWindow.class, menu -> clickText(menu, "修改"));
        step(tab, UpdateSceneActivity.class, edit -> {
            EditText name = edit.findViewById(R.id.et_scene_add_name);
            // The old name is awaited before typing, so the loaded scene does not replace the new
            // name.
            waitFor(() -> "回家".equals(name.getText().toString()));
            name.setText("离家");
            AbsListView chosen = edit.findViewById(R.id.lvBaseList);
            assertEquals(1, chosen.getChildCount());
            // Toggling the device switch turns its step from status 1 to 0, as checked after
            // saving.
            chosen.getChildAt(0).findViewById(R.id.sv_scene_add_selected_device).performClick();
            edit.findViewById(R.id.tv_scene_add_complete).performClick();
        });
        // The row is rebuilt from the adapter, so the new name shows once the list reloads.
        waitFor(() -> "离家".equals(((TextView) row(grid, 0).findViewById(R.id.tv_scene_name)).getText().toString()));
        JSONObject detail = call("/scene/scene_detail", CacheUtil.getToken(), data("sceneId", sceneId));
        assertEquals("0", detail.getJSONArray("deviceList").getJSONObject(0).getString("executeStatus"));

        longPress(grid, 0);
        step(tab, BottomMenuWindow.class, menu -> clickText(menu, "删除"));
        // Deleting goes through a confirmation dialog, which has to be showing before its button
        // is clicked.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The grid empties only after the cloud delete and the reload, which the assertion below
        // cross-checks.
        waitFor(() -> grid.getAdapter().getCount() == 0);
        assertEquals(0, call("/scene/scene_list", CacheUtil.getToken(), data()).getJSONArray("list").size());
    }

    @Test
    public void editSceneWhoseRemoteWasDeleted() {
        start();
        // A remote hub with one remote. The scene step presses that remote's power button, and the
        // remote is then deleted while the scene still refers to it.
        int hub = cloud.addDevice(host, "9001", "万能遥控", null).getIntValue("deviceId");
        call("/device/device_transponder_remoter/remotercreate", CacheUtil.getToken(),
                data("id", hub, "categoryId", 2, "brandId", 21, "brandName", "海信", "remoteIndex", "2101"));
        int remote = call("/device/device_transponder_remoter/remoterlist", CacheUtil.getToken(), data("listType", "all"))
                .getJSONArray("list").getJSONObject(0).getIntValue("remoterId");
        JSONObject power = data("deviceId", hub, "deviceType", "9001", "executeStatus", "1", "delayed", 0,
                "executeParams", "{\"remoterId\":" + remote + ",\"action\":\"1\",\"desc\":\"电源\"}");
        call("/scene/scene_add", CacheUtil.getToken(), data("name", "看电视", "icon", "1", "list", new JSONArray().fluentAdd(power)));
        call("/device/device_transponder_remoter/remoterdel", CacheUtil.getToken(), data("remoterId", remote));
        // The scene still lists although its only step points at a deleted remote.
        AbsListView grid = list(0, 1);
        longPress(grid, 0);
        step(tab, BottomMenuWindow.class, menu -> clickText(menu, "修改"));
        step(tab, UpdateSceneActivity.class, edit -> {
            EditText name = edit.findViewById(R.id.et_scene_add_name);
            waitFor(() -> "看电视".equals(name.getText().toString()));
            name.setText("电视");
            edit.findViewById(R.id.tv_scene_add_complete).performClick();   // crashed unboxing the gone remote's category
        });
        // Saving went through: the grid shows the new name.
        waitFor(() -> "电视".equals(((TextView) row(grid, 0).findViewById(R.id.tv_scene_name)).getText().toString()));
    }

    private static void pickItem(String item) {
        // Waits for an item dialog that is actually showing, not just created.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ItemDialog && ShadowDialog.getLatestDialog().isShowing());
        // The TextView with the text sits directly in the dialog's ListView, so its parent is that
        // list.
        ListView items = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).getParent();
        // Each adapter item is compared with the text, and a matching entry is clicked with its
        // position as id.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(row(items, i), i, i);
            }
        }
    }

    @Test
    public void createAndEditTrigger() {
        start();
        int door = cloud.addDevice(host, "1204", "门磁", null).getIntValue("deviceId");
        addScene("回家", cloud.addDevice(host, "1001", "插座", null).getIntValue("deviceId"));
        // Opens the empty triggers page before pressing the + button.
        list(1, 0);
        tab.findViewById(R.id.iv_scene_right_btn).performClick();
        step(tab, BottomMenuWindow.class, menu -> clickText(menu, "添加联动"));
        step(tab, AddTriggerActivity.class, add -> {
            ((EditText) add.findViewById(R.id.cet_trigger_add_name)).setText("开门回家");
            add.findViewById(R.id.iv_trigger_add_right_icon).performClick();
            step(add, MiddleMenuWindow.class, icons -> {
                AbsListView grid = icons.findViewById(R.id.middleMenuList);
                // Icon cell 1 is stored as icon 2.
                grid.performItemClick(row(grid, 1), 1, 1);
            });
            add.findViewById(R.id.iv_trigger_condition1_black_plus).performClick();
            pickItem("设备");
            step(add, BottomCategoryDeviceWindow.class, devices -> {
                AbsListView groups = devices.findViewById(R.id.lvBaseList);
                // Waits for exactly one device group before reaching into it.
                waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
                AbsListView cells = row(groups, 0).findViewById(R.id.lvBaseList);
                row(cells, 0).performClick();
                // Confirms the pick through the window's forward handler instead of clicking a
                // view.
                devices.onForwardClick(null);
            });
            // The second condition group gets the work-time condition, which is stored under
            // conditionOr.
            add.findViewById(R.id.iv_trigger_condition2_black_plus).performClick();
            pickItem("工作时间");
            ((CheckBox) weekDays().getChildAt(2)).setChecked(true);
            // Day box 2 is checked before confirming, so the cycle has a weekday.
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            runFirstSceneAndSave(add);
        });
        AbsListView triggers = list(1, 1);
        JSONObject t = call("/trigger/trigger_list", CacheUtil.getToken(), data()).getJSONArray("list").getJSONObject(0);
        assertEquals("2", t.getString("icon"));
        JSONObject detail = call("/trigger/trigger_detail", CacheUtil.getToken(), data("triggerId", t.getIntValue("triggerId")));
        assertEquals(door, detail.getJSONArray("condition").getJSONObject(0).getJSONObject("device").getIntValue("deviceId"));
        assertEquals("cycle", detail.getJSONArray("conditionOr").getJSONObject(0).getString("conditionType"));
        // The single action is the scene seeded as 回家.
        assertEquals("回家", detail.getJSONArray("execute").getJSONObject(0).getJSONObject("scene").getString("name"));

        // Tapping a trigger row opens it in AddTriggerActivity for editing.
        triggers.performItemClick(row(triggers, 0), 0, triggers.getAdapter().getItemId(0));
        step(tab, AddTriggerActivity.class, edit -> {
            EditText name = edit.findViewById(R.id.cet_trigger_add_name);
            ListView actions = edit.findViewById(R.id.lv_trigger_selected_device_list);
            // the detail fills the form, then the remoter list it asks for next fills the device actions
            waitFor(() -> "开门回家".equals(name.getText().toString()) && actions.getAdapter() != null);
            name.setText("开门");
            edit.findViewById(R.id.tvSubmit).performClick();
        });
        waitFor(() -> "开门".equals(((TextView) row(triggers, 0).findViewById(R.id.tvTriggerName)).getText().toString()));
        detail = call("/trigger/trigger_detail", CacheUtil.getToken(), data("triggerId", t.getIntValue("triggerId")));
        assertEquals(door, detail.getJSONArray("condition").getJSONObject(0).getJSONObject("device").getIntValue("deviceId"));
        // Editing keeps the one scene action; it is neither dropped nor doubled.
        assertEquals(1, detail.getJSONArray("execute").size());
    }

    /**Picks the first scene as the trigger's action and saves the trigger.
     */
    private static void runFirstSceneAndSave(AddTriggerActivity add) {
        pickScene(add, 0);
        // Saving finishes the screen, which the surrounding step waits for.
        add.findViewById(R.id.tvSubmit).performClick();
    }

    private static void pickScene(AddTriggerActivity add, int position) {
        // The actions + opens an item dialog. Its scenes entry starts a MiddleMenuWindow of
        // scenes, where position picks a scene in the order that window lists them.
        add.findViewById(R.id.iv_trigger_add_device_black_plus).performClick();
        pickItem("场景");
        step(add, MiddleMenuWindow.class, scenes -> {
            AbsListView grid = scenes.findViewById(R.id.middleMenuList);
            grid.performItemClick(row(grid, position), position, position);
        });
    }

    /**Adds through the scene tab's + menu a trigger with a work-time condition (the preset weekdays) in the
     * group of this plus button; actions picks its actions and saves it.
     */
    private void addWorkTimeTrigger(String name, int conditionPlus, java.util.function.Consumer<AddTriggerActivity> actions) {
        tab.findViewById(R.id.iv_scene_right_btn).performClick();
        step(tab, BottomMenuWindow.class, menu -> clickText(menu, "添加联动"));
        step(tab, AddTriggerActivity.class, add -> {
            ((EditText) add.findViewById(R.id.cet_trigger_add_name)).setText(name);
            add.findViewById(R.id.iv_trigger_add_right_icon).performClick();
            step(add, MiddleMenuWindow.class, icons -> {
                AbsListView grid = icons.findViewById(R.id.middleMenuList);
                grid.performItemClick(row(grid, 0), 0, 0);
            });
            add.findViewById(conditionPlus).performClick();
            pickItem("工作时间");
            // Only waits for the day boxes; their preset state is kept.
            weekDays();
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            // actions runs inside the screen's step, so it must end by saving, or step would keep
            // waiting for a finish.
            actions.accept(add);
        });
    }

    @Test
    public void removedSceneActionIsNotSent() {
        start();
        int plug = cloud.addDevice(host, "1001", "插座", null).getIntValue("deviceId");
        addScene("回家", plug);
        addScene("离家", plug);
        list(1, 0);
        // Holds the name of the action left after the delete, as read from the screen.
        String[] kept = new String[1];
        addWorkTimeTrigger("上班", R.id.iv_trigger_condition1_black_plus, add -> {
            pickScene(add, 0);
            pickScene(add, 1);
            ListView actions = add.findViewById(R.id.lv_trigger_selected_scene_list);
            // Row 1 is the action that is kept; row 0 is deleted next.
            kept[0] = text(row(actions, 1), R.id.tvMainTitle);
            row(actions, 0).findViewById(R.id.ivCommonBtnDelete).performClick();
            add.findViewById(R.id.tvSubmit).performClick();
        });
        int id = call("/trigger/trigger_list", CacheUtil.getToken(), data()).getJSONArray("list").getJSONObject(0).getIntValue("triggerId");
        JSONArray execute = call("/trigger/trigger_detail", CacheUtil.getToken(), data("triggerId", id)).getJSONArray("execute");
        // Only the kept scene is sent, so the deleted one is not saved with the trigger.
        assertEquals(1, execute.size());
        assertEquals(kept[0], execute.getJSONObject(0).getJSONObject("scene").getString("name"));
    }

    @Test
    public void triggerAddedFromSceneTabShowsInTriggerTab() {
        start();
        addScene("回家", cloud.addDevice(host, "1001", "插座", null).getIntValue("deviceId"));
        list(1, 0);
        // Clicks the 场景 text to switch the top tabs back to scenes before adding the trigger.
        clickText(tab, "场景");
        addWorkTimeTrigger("上班", R.id.iv_trigger_condition1_black_plus, SceneJobsTest::runFirstSceneAndSave);
        assertEquals(1, call("/trigger/trigger_list", CacheUtil.getToken(), data()).getJSONArray("list").size());
        // Passes only when the triggers page shows the new trigger.
        list(1, 1);   // the trigger tab comes forward with the new trigger
    }

    @Test
    public void editTriggerWithOnlySecondConditionGroup() {
        start();
        addScene("回家", cloud.addDevice(host, "1001", "插座", null).getIntValue("deviceId"));
        list(1, 0);
        addWorkTimeTrigger("下班", R.id.iv_trigger_condition2_black_plus, SceneJobsTest::runFirstSceneAndSave);
        AbsListView triggers = list(1, 1);
        int id = call("/trigger/trigger_list", CacheUtil.getToken(), data()).getJSONArray("list").getJSONObject(0).getIntValue("triggerId");
        // The first group is empty, because the work-time condition went only to conditionOr.
        assertEquals(0, call("/trigger/trigger_detail", CacheUtil.getToken(), data("triggerId", id)).getJSONArray("condition").size());
        triggers.performItemClick(row(triggers, 0), 0, triggers.getAdapter().getItemId(0));
        step(tab, AddTriggerActivity.class, edit -> {
            ListView actions = edit.findViewById(R.id.lv_trigger_selected_device_list);
            waitFor(() -> "下班".equals(((EditText) edit.findViewById(R.id.cet_trigger_add_name)).getText().toString())
                    && actions.getAdapter() != null);
            ListView group2 = edit.findViewById(R.id.lv_trigger_selected_condition2_device_list);
            // The loaded cycle condition appears under group two.
            assertEquals(1, group2.getAdapter().getCount());
            edit.findViewById(R.id.tvSubmit).performClick();
        });
        JSONObject detail = call("/trigger/trigger_detail", CacheUtil.getToken(), data("triggerId", id));
        // Saving unchanged keeps the condition in the second group.
        assertEquals("cycle", detail.getJSONArray("conditionOr").getJSONObject(0).getString("conditionType"));
    }

    /**
     * Finds a trigger by id in the cloud list. It gives null once the trigger is gone, which the
     * delete test checks.
     */
    private JSONObject trigger(int triggerId) {
        for (Object o : call("/trigger/trigger_list", CacheUtil.getToken(), data()).getJSONArray("list")) {
            if (((JSONObject) o).getIntValue("triggerId") == triggerId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void switchAndDeleteTrigger() {
        start();
        int sceneId = addScene("回家", cloud.addDevice(host, "1001", "插座", null).getIntValue("deviceId"));
        // A cycle at 08:00 on days 1, 2 and 3, seeded directly in the cloud.
        JSONArray cycle = new JSONArray().fluentAdd(data("conditionType", "cycle", "cycle", data("time", "08:00:00", "week", "1,2,3")));
        JSONArray execute = new JSONArray().fluentAdd(data("executeType", "scene", "sceneId", sceneId));
        call("/trigger/trigger_add", CacheUtil.getToken(), data("name", "早起", "icon", "3", "condition", cycle, "execute", execute));
        int id = call("/trigger/trigger_list", CacheUtil.getToken(), data()).getJSONArray("list").getJSONObject(0).getIntValue("triggerId");
        AbsListView triggers = list(1, 1);
        View row = row(triggers, 0);
        assertEquals("早起", ((TextView) row.findViewById(R.id.tvTriggerName)).getText().toString());
        SwitchView enabled = row.findViewById(R.id.swTriggerStatus);
        // The seeded trigger starts enabled, so the first click turns it off.
        assertTrue(enabled.isOpened());
        enabled.performClick();
        // Each click is followed by waiting for the stored isEnabled flag, so the second click
        // acts on a settled state.
        waitFor(() -> trigger(id).getIntValue("isEnabled") == 0);
        assertTrue(!enabled.isOpened());
        enabled.performClick();
        waitFor(() -> trigger(id).getIntValue("isEnabled") == 1);

        // The delete button sits in the row itself and asks for confirmation.
        row.findViewById(R.id.ivBtnDeleteTrigger).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> triggers.getAdapter().getCount() == 0);
        assertEquals(null, trigger(id));
    }

    @Test
    public void sceneNeedsNameAndDevice() {
        start();
        cloud.addDevice(host, "1001", "插座", null);
        list(0, 0);
        tab.findViewById(R.id.iv_scene_right_btn).performClick();
        step(tab, BottomMenuWindow.class, menu -> clickText(menu, "添加场景"));
        // Opened without step, because this screen never finishes here and step would wait for it.
        ActivityController<? extends Activity> screen = open(nextStarted());
        AddSceneActivity add = (AddSceneActivity) screen.get();
        // With no name yet, the save is refused by toast before anything else is checked.
        add.findViewById(R.id.tv_scene_add_complete).performClick();
        assertEquals("请填写场景名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_scene_add_name)).setText("回家");
        add.findViewById(R.id.iv_scene_add_right_icon).performClick();
        step(add, MiddleMenuWindow.class, icons -> {
            AbsListView grid = icons.findViewById(R.id.middleMenuList);
            grid.performItemClick(row(grid, 0), 0, 0);
        });
        add.findViewById(R.id.tv_scene_add_complete).performClick();
        // With a name and an icon but no device, the save is still refused and the screen stays
        // open.
        assertEquals("请添加场景设备", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(0, call("/scene/scene_list", CacheUtil.getToken(), data()).getJSONArray("list").size());
    }

    private static ViewGroup weekDays() {
        // Waits until the latest dialog has inflated its day boxes. The container's children are
        // reached by index as CheckBoxes.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.llMainContainer) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.llMainContainer);
    }

    @Test
    public void triggerNeedsConditionOnCycleDaysAndAction() {
        start();
        addScene("回家", cloud.addDevice(host, "1001", "插座", null).getIntValue("deviceId"));
        list(1, 0);
        tab.findViewById(R.id.iv_scene_right_btn).performClick();
        step(tab, BottomMenuWindow.class, menu -> clickText(menu, "添加联动"));
        ActivityController<? extends Activity> screen = open(nextStarted());
        AddTriggerActivity add = (AddTriggerActivity) screen.get();
        ((EditText) add.findViewById(R.id.cet_trigger_add_name)).setText("回家");
        add.findViewById(R.id.iv_trigger_add_right_icon).performClick();
        step(add, MiddleMenuWindow.class, icons -> {
            AbsListView grid = icons.findViewById(R.id.middleMenuList);
            grid.performItemClick(row(grid, 0), 0, 0);
        });
        // Only a name and an icon are set, so the save is refused by toast.
        add.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请至少选择一个场景或设备!", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.iv_trigger_add_device_black_plus).performClick();
        pickItem("场景");
        step(add, MiddleMenuWindow.class, scenes -> {
            AbsListView grid = scenes.findViewById(R.id.middleMenuList);
            grid.performItemClick(row(grid, 0), 0, 0);
        });
        add.findViewById(R.id.iv_trigger_condition1_black_plus).performClick();
        pickItem("工作时间");
        ViewGroup days = weekDays();
        // Unchecks every box, leaving the cycle with no day at all.
        for (int i = 0; i < days.getChildCount(); i++) {
            ((CheckBox) days.getChildAt(i)).setChecked(false);
        }
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Starts counting the cloud's trigger_add answers for this host, so replied can wait for
        // the refused save below.
        AtomicInteger adds = answers("/trigger/trigger_add", host);
        add.findViewById(R.id.tvSubmit).performClick();
        replied(adds, 1);   // the stand-in's refusal of a trigger without a condition is in
        // The cycle without days was not added to the first group.
        AbsListView cycles = add.findViewById(R.id.lv_trigger_selected_condition1_device_list);
        assertTrue(cycles.getAdapter() == null || cycles.getAdapter().getCount() == 0);
        assertTrue(!add.isFinishing());
        assertEquals(0, call("/trigger/trigger_list", CacheUtil.getToken(), data()).getJSONArray("list").size());

        add.findViewById(R.id.iv_trigger_condition1_black_plus).performClick();
        pickItem("工作时间");
        ((CheckBox) weekDays().getChildAt(1)).setChecked(true);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // With one day checked, the cycle is accepted and shows as one row.
        waitFor(() -> cycles.getAdapter() != null && cycles.getAdapter().getCount() == 1);
        add.findViewById(R.id.tvSubmit).performClick();
        // The save succeeds and closes the screen.
        waitFor(add::isFinishing);
        screen.pause().stop().destroy();
        assertEquals(1, call("/trigger/trigger_list", CacheUtil.getToken(), data()).getJSONArray("list").size());
    }

    @Test
    public void editedCycleStillNeedsAWeekday() {
        start();
        int sceneId = addScene("回家", cloud.addDevice(host, "1001", "插座", null).getIntValue("deviceId"));
        // The condition is seeded with the cycle fields the screen reads back: 08:00 to 18:00 on
        // days 1 and 2.
        JSONObject mondayTuesday = data("startTime", "080000", "endTime", "180000", "workDay", new JSONArray().fluentAdd(1).fluentAdd(2));
        JSONArray cycle = new JSONArray().fluentAdd(data("conditionType", "cycle", "cycle", mondayTuesday));
        JSONArray execute = new JSONArray().fluentAdd(data("executeType", "scene", "sceneId", sceneId));
        call("/trigger/trigger_add", CacheUtil.getToken(), data("name", "上班", "icon", "3", "condition", cycle, "execute", execute));
        AbsListView triggers = list(1, 1);
        triggers.performItemClick(row(triggers, 0), 0, triggers.getAdapter().getItemId(0));
        // Opened without step, so the screen is driven directly and destroyed at the end.
        ActivityController<? extends Activity> screen = open(nextStarted());
        ListView cycles = screen.get().findViewById(R.id.lv_trigger_selected_condition1_device_list);
        waitFor(() -> cycles.getAdapter() != null && cycles.getAdapter().getCount() == 1);
        // The row text spells out the days and the time span, with 一 and 二 for days 1 and 2.
        assertEquals("循环 一 二 08:00:00~18:00:00", text(row(cycles, 0), R.id.tvSubTitle));
        row(cycles, 0).findViewById(R.id.llCommonContentContainer).performClick();
        ViewGroup days = weekDays();
        ((CheckBox) days.getChildAt(2)).setChecked(false);   // 一 (the first box is 单次)
        ((CheckBox) days.getChildAt(3)).setChecked(false);   // 二
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Lets pending work settle, so an accepted change would already show in the row.
        waitFor(CloudTest::quiet);
        assertEquals("循环 一 二 08:00:00~18:00:00", text(row(cycles, 0), R.id.tvSubTitle));   // not taken without a weekday
        AtomicInteger edits = answers("/trigger/trigger_edit", host);
        // Saving still goes through with the unchanged cycle; the counted answer confirms the edit
        // reached the cloud.
        screen.get().findViewById(R.id.tvSubmit).performClick();
        replied(edits, 1);
        int id = call("/trigger/trigger_list", CacheUtil.getToken(), data()).getJSONArray("list").getJSONObject(0).getIntValue("triggerId");
        JSONObject stored = call("/trigger/trigger_detail", CacheUtil.getToken(), data("triggerId", id)).getJSONArray("condition").getJSONObject(0);
        assertEquals("[1,2]", stored.getJSONObject("cycle").getJSONArray("workDay").toJSONString());   // the refused pick left the days
        screen.pause().stop().destroy();
    }
}
