/*
 * Runs the screen for creating a smart-home scene: the user enters a name, picks one of twelve
 * icons and chooses devices, then submits them as a new scene. Device choices and their settings
 * live in two maps: "sceneAddDeviceItem" in ParameterTransfer, which the device picker fills, and
 * sceneSelectedDeviceMap, which holds per-device settings keyed "deviceId-deviceType-remoterId".
 * Results of the icon picker (17), the device picker (18) and device editing (19) arrive through
 * onActivityResult. These results update the list rows and the settings map. On submit,
 * changeSelectedDeviceDataFormat turns the settings map into executor entries for
 * SceneAsyncTask.addScene, whose reply comes back through the handler.
 */
package yoni.smarthome.activity.scene;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.SceneSelectedDeviceAdapter;
import yoni.smarthome.model.SceneSelectedDeviceVO;
import yoni.smarthome.task.SceneAsyncTask;
import yoni.smarthome.ui.MiddleMenuWindow;
import yoni.smarthome.ui.SceneSelectDevicesWindow;
import yoni.smarthome.ui.SwitchView;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.ListViewUtil;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StringUtil;

/**
 * 添加场景
 */
public class AddSceneActivity extends BaseListActivity<SceneSelectedDeviceVO, ListView, SceneSelectedDeviceAdapter>
    implements OnBottomDragListener, View.OnClickListener {

    private EditText etSceneAddName;
    private ImageView ivSceneRightIcon;
    private ImageView ivSceneBlackPlus;
    private TextView tvSceneAddIconName;
    private TextView tvSceneAddComplete;
    /**
     * Drawable per icon choice; the index matches the entry order in the menu built by selectIcon,
     * so RESULT_ITEM_ID indexes this array directly.
     */
    private int[] images = { R.drawable.scene1, R.drawable.scene2, R.drawable.scene3, R.drawable.scene4,
        R.drawable.scene5, R.drawable.scene6, R.drawable.scene7, R.drawable.scene8, R.drawable.scene9,
        R.drawable.scene10, R.drawable.scene11, R.drawable.scene12 };
    /**
     * Icon codes sent to the server, parallel to images: choice 0 gives code "1" and scene1.
     */
    private String[] icons = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
    /**
     * Stays null until an icon is picked; the complete button refuses to submit while it is empty.
     */
    private String icon;
    private ParameterTransfer parameterTransfer;
    /**
     * Per-device settings keyed "deviceId-deviceType-remoterId", each value a Map written by
     * setListViewItemBottomTitle; may be null if ParameterTransfer holds no such entry, which the
     * complete button checks.
     */
    private Map sceneSelectedDeviceMap;
    /**
     * Rows shown in the list, rebuilt from "sceneAddDeviceItem" after the device picker returns;
     * null until then.
     */
    private List<SceneSelectedDeviceVO> sceneSelectedDeviceVOList;

    private SceneAsyncTask task;

    public static Intent createIntent(Context context) {
        return new Intent(context, AddSceneActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed as the bottom-drag listener, so onDragBottom receives the swipe.
        setContentView(R.layout.yoni_scene_add_scene_activity, this);
        intent = getIntent();
        // Views are looked up first because initEvent attaches click listeners to them and would
        // fail on null fields if the order changed.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        etSceneAddName = (EditText) findView(R.id.et_scene_add_name);
        ivSceneRightIcon = (ImageView) findView(R.id.iv_scene_add_right_icon);
        ivSceneBlackPlus = (ImageView) findView(R.id.iv_scene_black_plus);
        tvSceneAddIconName = (TextView) findView(R.id.tv_scene_add_icon_name);
        tvSceneAddComplete = (TextView) findView(R.id.tv_scene_add_complete);
    }

    @Override
    public void initData() {
        parameterTransfer = ParameterTransfer.getInstance();
        // Settings map handed over through ParameterTransfer under a fixed key; the cast to
        // HashMap means other code must store that type there.
        sceneSelectedDeviceMap = parameterTransfer.getTempData("TEMP_SCENE_SELECTED_DEVICE_MAP", false, HashMap.class);
        task = SceneAsyncTask.getInstance();
    }

    @Override
    public void setList(List<SceneSelectedDeviceVO> list) {
        // The base class asks this callback for an adapter the first time and calls refreshAdapter
        // for later updates, so the list argument is re-read on every refresh.
        setList(new AdapterCallBack<SceneSelectedDeviceAdapter>() {

            @Override
            public void refreshAdapter() {
                ((SceneSelectedDeviceAdapter) adapter).refresh(list);

            }

            @Override
            public SceneSelectedDeviceAdapter createAdapter() {
                // Each adapter gets a callback that fires when a row asks for its device to be
                // dropped from the scene.
                return new SceneSelectedDeviceAdapter(context, new SceneSelectedDeviceAdapter.OnDeviceEntityCallBack() {
                    @Override
                    public void onChange(String deviceId, String deviceType, int remoterId) {
                        // Matches the row by all three of device id, device type and remoter id,
                        // because the same device can appear once per remoter.
                        for (int i = 0; i < sceneSelectedDeviceVOList.size(); i++) {
                            SceneSelectedDeviceVO deviceVO = sceneSelectedDeviceVOList.get(i);
                            String vDeviceId =  deviceVO.getDeviceId();
                            String vDeviceType = deviceVO.getDeviceType();
                            int vRemoterId =  deviceVO.getRemoterId();
                            if (deviceId.equals(vDeviceId) && deviceType.equals(vDeviceType) && remoterId == vRemoterId) {
                                // The device is removed from the settings map, the picker's map
                                // and the shown list together; the same composite key is used, so
                                // the picker does not bring the device back on its next return.
                                sceneSelectedDeviceMap.remove(deviceId+"-"+deviceType+"-"+remoterId);
                                Map sceneAddDeviceItemMap = (Map) parameterTransfer.get("sceneAddDeviceItem");
                                sceneAddDeviceItemMap.remove(deviceId+"-"+deviceType+"-"+remoterId);
                                sceneSelectedDeviceVOList.remove(deviceVO);
                                // Refreshes the list so the removed row disappears.
                                setList(sceneSelectedDeviceVOList);
                            }
                        }
                    }
                });
            }
        });
        // Called after every list change, so the list's height follows its current row count.
        ListViewUtil.fixListViewHeight(lvBaseList);
    }

    @Override
    public void initEvent() {
        ivSceneRightIcon.setOnClickListener(this);
        tvSceneAddIconName.setOnClickListener(this);
        ivSceneBlackPlus.setOnClickListener(this);
        tvSceneAddComplete.setOnClickListener(this);
    }

    //下滑处理
    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right swipe closes the screen.
        if (rightToLeft) {//不处理
            return;
        }
        finish();
    }

    @Override
    public void onReturnClick(View v) {
        // Going back discards the device picker's map and any edited settings, so a later scene
        // starts with no devices.
        parameterTransfer.remove("sceneAddDeviceItem");
        if (!sceneSelectedDeviceMap.isEmpty()){
            sceneSelectedDeviceMap.clear();
        }
        super.onReturnClick(v);
    }

    /**
     * Created with the default constructor while the activity is constructed on the main thread,
     * so replies from SceneAsyncTask are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 16 shows any message and closes the progress dialog but keeps the screen
                // open, so the user can correct the input and resubmit.
                case 16:
                    String str1 = (String) msg.obj;
                    if (StringUtil.isNotEmpty(str1, true)) {
                        showShortToast(str1);
                    }
                    dismissProgressDialog();
                    break;
                // Code 17 closes the screen with RESULT_OK only when a non-blank message is
                // attached; an empty message leaves the screen as it is.
                case 17:
                    String str2 = (String) msg.obj;
                    if (StringUtil.isNotEmpty(str2, true)) {
                        showShortToast(str2);
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scene_add_right_icon:
            case R.id.tv_scene_add_icon_name:
                selectIcon();
                break;
            case R.id.iv_scene_black_plus:
                showSelectDevicesWindow();
                break;
            case R.id.tv_scene_add_complete:
                // Submission checks run in order: name, then icon, then devices; the first failure
                // shows a prompt and stops.
                String name = etSceneAddName.getText().toString();
                if (StringUtil.isEmpty(name, true)) {
                    showShortToast("请填写场景名称");
                    break;
                }
                if (StringUtil.isEmpty(icon, true)) {
                    showShortToast("请选择场景图标");
                    break;
                }
                if (sceneSelectedDeviceMap == null) {
                    showShortToast("请添加场景设备");
                    break;
                }
                // Returns null when the map is empty, so an empty selection gets the same prompt
                // as a missing map.
                List list = changeSelectedDeviceDataFormat(sceneSelectedDeviceMap);
                if (list == null) {
                    showShortToast("请添加场景设备");
                    break;
                }
                // Sends the request asynchronously; the outcome arrives as message 16 or 17 on the
                // handler.
                task.addScene(name, icon, list, handler);
        }
    }

    /**
     * Left empty; the list is filled from picker results instead of being loaded by page.
     */
    @Override
    public void getListAsync(int page) {

    }

    private void showSelectDevicesWindow() {
        Intent intent = SceneSelectDevicesWindow.createIntent(context);
        intent.putExtra("INTENT_TITLE", "取消");
        // Request code 18 is handled in onActivityResult by addSelectedDeviceList.
        toActivity(intent, 18);
    }

    private void selectIcon() {
        // Builds the menu items as a JSON array in single-quote style; each item's resId comes
        // from images at the same position, so the order here must match images and icons.
        String str = "[" +
            "{'name':'回家','resId':" + images[0] + "}," +
            "{'name':'离家','resId':" + images[1] + "}," +
            "{'name':'电影','resId':" + images[2] + "}," +
            "{'name':'就餐','resId':" + images[3] + "}," +
            "{'name':'睡眠','resId':" + images[4] + "}," +
            "{'name':'游戏','resId':" + images[5] + "}," +
            "{'name':'开会','resId':" + images[6] + "}," +
            "{'name':'上班','resId':" + images[7] + "}," +
            "{'name':'下班','resId':" + images[8] + "}," +
            "{'name':'休闲','resId':" + images[9] + "}," +
            "{'name':'娱乐','resId':" + images[10] + "}," +
            "{'name':'阅读','resId':" + images[11] + "}" +
            "]";
        // Passes the grid layout, the item JSON and the fully qualified item and adapter class
        // names that MiddleMenuWindow is to use for the menu.
        Intent intent = MiddleMenuWindow.createIntent(
            context,
            R.layout.yoni_scene_add_menu_grid_window, new Boolean(false),
            str,"yoni.smarthome.model.SceneAddIconVO","yoni.smarthome.adapter.SceneAddIconAdapter");
        intent.putExtra("INTENT_TITLE", "选择图标");
        // Request code 17 is handled by setAddDeviceIcon.
        toActivity(intent, 17);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the previous icon and devices stay.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 选择场景图标
                case 17:
                    setAddDeviceIcon(data);
                    break;
                // 选择场景设备
                case 18:
                    addSelectedDeviceList();
                    break;
                // 编辑已选设备
                case 19:
                    // Request 19 carries the edited settings for one device row.
                    setAddDevice(data);
            }
        }
    }

    private void setAddDeviceIcon(Intent data) {
        Bundle bundle = data.getExtras();
        // The chosen position indexes both parallel arrays, for example position 4 gives code "5"
        // and the scene5 drawable.
        final int id = bundle.getInt("RESULT_ITEM_ID");
        icon = icons[id];
        runUiThread(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = getResources().getDrawable(images[id]);
                // Bounds form a square whose side is the text view's height, so the icon fits the
                // line; before layout that height is 0.
                drawable.setBounds(0, 0, tvSceneAddIconName.getHeight(), tvSceneAddIconName.getHeight());
                // Places the icon to the right of the label text.
                tvSceneAddIconName.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    private void addSelectedDeviceList() {
        // Map filled by the device picker; when it is absent, the current rows are kept.
        Map map = (Map) parameterTransfer.get("sceneAddDeviceItem");
        if (map == null) {
            return;
        }
        Object[] objectKeys = map.keySet().toArray();
        // The whole list is rebuilt from the map on each return, so rows reflect the picker's
        // current selection and not the earlier list.
        sceneSelectedDeviceVOList = new ArrayList<>(objectKeys.length);
        for (int i = 0; i < objectKeys.length; i++) {
            // Each map value is rendered to a JSON string and parsed back with fastjson, which
            // fills the matching SceneSelectedDeviceVO fields by name.
            SceneSelectedDeviceVO vo = JSONObject.parseObject(
                    JSON.format((Map) map.get(objectKeys[i])),
                    SceneSelectedDeviceVO.class);
            sceneSelectedDeviceVOList.add(vo);
        }
        setList(sceneSelectedDeviceVOList);
        ListViewUtil.fixListViewHeight(lvBaseList);
    }

    private void setAddDevice(Intent intent){
        String deviceId = intent.getStringExtra("deviceId");
        String deviceType = intent.getStringExtra("deviceType");
        // A missing remoterId reads as 0, so only rows whose remoter id is 0 can match then.
        int remoterId = intent.getIntExtra("remoterId",0);
        // Only rows that currently have a view are searched; getChildCount counts the visible
        // children, not all adapter items.
        for (int i = 0; i < lvBaseList.getChildCount(); i++) {
            View childAt = lvBaseList.getChildAt(i);
            final TextView tvSecond = (TextView) childAt.findViewById(R.id.tv_scene_add_selected_device_second);
            final TextView tvThird = (TextView) childAt.findViewById(R.id.tv_scene_add_selected_device_third);
            final TextView tvLevel = (TextView) childAt.findViewById(R.id.tv_scene_add_selected_device_level);
            final SwitchView svSceneAddSelectedDevice = (SwitchView) childAt.findViewById(R.id.sv_scene_add_selected_device);
            // The row's SceneSelectedDeviceVO is read from the tag set on its second-line text
            // view.
            SceneSelectedDeviceVO vo = (SceneSelectedDeviceVO) tvSecond.getTag();
            if (tvSecond == null || !deviceId.equals(vo.getDeviceId()) ||
                !deviceType.equals(vo.getDeviceType()) || remoterId != vo.getRemoterId()) {
                continue;
            }
            // Category and remoter id come from the row's VO and not from the result, and the
            // matching entry in sceneSelectedDeviceMap is replaced.
            setListViewItemBottomTitle(intent,tvSecond, tvThird,tvLevel,svSceneAddSelectedDevice,
                deviceId, deviceType, vo.getCategoryId(), vo.getRemoterId(),sceneSelectedDeviceMap);
            // Stops at the first matching row.
            break;
        }
    }

    /**
     * Reads one device's edited settings from the intent, shows them on the row's text views and
     * stores them as a Map under "deviceId-deviceType-remoterId", replacing any earlier entry. The
     * branch is chosen by Dictionary.getType(deviceType), and which extras are read depends on
     * that type. The on/off state comes from the row's switch, not from the intent.
     */
    public static void setListViewItemBottomTitle(
        Intent intent,TextView tvSecond, TextView tvThird, TextView tvLevel,SwitchView sv,
        String deviceId, String deviceType,int categoryId, int remoterId,Map sceneSelectedDeviceMap) {
        String type = Dictionary.getInstance().getType(deviceType);
        Map map = new HashMap();
        // Transponder devices are split further by categoryId; for a category outside 5, 1, 2, 3,
        // 8 and 100 the second line is set to an empty string and only brand, index and the common
        // keys are stored.
        if ("transponder".equals(type)) {
            String tvSecondText = "";
            // brandId defaults to -1 when the extra is missing.
            int brandId = intent.getIntExtra("brandId",-1);
            String remoterIndex = intent.getStringExtra("remoterIndex");
            if (categoryId == 5) {
                String state = "";
                String temperature = intent.getStringExtra("temperature");
                String mode = intent.getStringExtra("mode");
                String windSpeed = intent.getStringExtra("windSpeed");
                // State is stored as "1" when the switch is open and "0" when closed, together
                // with a display name.
                if (sv.isOpened()) {
                    map.put("state", "1");
                    map.put("stateName", "打开");
                    state = "打开";
                } else {
                    map.put("state", "0");
                    map.put("stateName", "关闭");
                    state = "关闭";
                }
                map.put("temperature", temperature);
                map.put("mode", mode);
                map.put("windSpeed", windSpeed);

                // Mode and wind codes are turned into display names and stored, so
                // changeSelectedDeviceDataFormat can rebuild the description without the
                // Dictionary.
                String modeName = Dictionary.getInstance().getAirConditionerModeName(mode);
                String windName = Dictionary.getInstance().getAirConditionerWindName(windSpeed);

                map.put("modeName", modeName);
                map.put("windName", windName);
                // For example state open, mode name M, temperature "26" and wind name W show as
                // 执行：打开/M/26度/W.
                tvSecondText = "执行：" + state + "/" + modeName + "/" + temperature + "度" + "/" + windName;
            } else if (categoryId == 2 || categoryId == 1 || categoryId == 3 || categoryId == 8||categoryId==100) {
                String key = intent.getStringExtra("key");
                String deviceDesc = intent.getStringExtra("deviceDesc");
                String code = intent.getStringExtra("code");
                map.put("key", key);
                map.put("deviceDesc", deviceDesc);
                map.put("code", code);
                tvSecondText = "执行：" + deviceDesc;
            }
            map.put("brandId", brandId);
            map.put("remoterIndex", remoterIndex);
            tvSecond.setText(tvSecondText);
        } else if ("sweeper".equals(type) || "dehumidifier".equals(type)) {
            String action = intent.getStringExtra("action");
            String value = intent.getStringExtra("value");
            String deviceDesc = intent.getStringExtra("deviceDesc");
            map.put("action", action);
            map.put("value", value);
            map.put("deviceDesc", deviceDesc);
            tvSecond.setText("执行：" + deviceDesc);
        } else if ("heater".equals(type)) {
            String json = intent.getStringExtra("json");
            String desc = intent.getStringExtra("desc");
            // The JSON from the intent is stored under "action" and later sent unchanged as
            // executeParams.
            map.put("action", json);
            map.put("deviceDesc", desc);
            tvSecond.setText("执行：" + desc);
        } else if ("cleaning".equals(type)) {
            String json = intent.getStringExtra("json");
            String desc = intent.getStringExtra("desc");
            map.put("action", json);
            map.put("deviceDesc", desc);
            tvSecond.setText("执行：" + desc);
        } else if ("clothesdryer".equals(type)) {
            String json = intent.getStringExtra("json");
            String desc = intent.getStringExtra("desc");
            map.put("action", json);
            map.put("deviceDesc", desc);
            tvSecond.setText("执行：" + desc);
        }  else if ("curtains".equals(type)) {
            String minute = intent.getStringExtra("minute");
            String seconds = intent.getStringExtra("seconds");
            String level = intent.getStringExtra("level");
            if (sv.isOpened()) {
                map.put("state", "1");
                map.put("stateName", "打开");
            } else {
                map.put("state", "0");
                map.put("stateName", "关闭");
            }
            map.put("minute", minute);
            map.put("seconds", seconds);
            if (level == null) {
                level = "0";
            }
            map.put("level", level);
            // Missing minute or seconds extras are shown as the text "null", because string
            // concatenation turns null into "null".
            tvThird.setText(minute + "分" + seconds + "秒");
            tvLevel.setText("开合度：" + level);
        } else if ("light_luminance".equals(type) || "light_temperature".equals(type) || "light_belt".equals(type)) {
            String minute = intent.getStringExtra("minute");
            String seconds = intent.getStringExtra("seconds");
            String level = intent.getStringExtra("level");
            if (sv.isOpened()) {
                map.put("state", "1");
                map.put("stateName", "打开");
            } else {
                map.put("state", "0");
                map.put("stateName", "关闭");
            }
            map.put("minute", minute);
            map.put("seconds", seconds);
            if (level == null) {
                level = "0";
            }
            map.put("level", level);
            tvThird.setText(minute + "分" + seconds + "秒");
            if ("light_temperature".equals(type) || "light_belt".equals(type)) {
                String color_temp = intent.getStringExtra("color_temp");
                map.put("color_temp", color_temp);
                tvLevel.setText("亮度：" + level + "  " + "色温：" + color_temp);
            } else {
                tvLevel.setText("亮度：" + level);
            }
        } else {
            String minute = intent.getStringExtra("minute");
            String seconds = intent.getStringExtra("seconds");
            if (sv.isOpened()) {
                map.put("state", "1");
                map.put("stateName", "打开");
            } else {
                map.put("state", "0");
                map.put("stateName", "关闭");
            }
            map.put("minute", minute);
            map.put("seconds", seconds);
            tvThird.setText(minute + "分" + seconds + "秒");
        }
        map.put("categoryId", categoryId);
        map.put("remoterId", remoterId);
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        // One entry per device and remoter; saving the same device again overwrites its settings.
        sceneSelectedDeviceMap.put(deviceId+"-"+deviceType+"-"+remoterId, map);
    }

    /**
     * Converts each stored settings Map into an executor Map with deviceId, deviceType and,
     * depending on type, executeStatus, executeParams and delayed. Returns null for an empty map,
     * which the caller treats as "no devices". The order of the list follows the map's key order.
     */
    public static List changeSelectedDeviceDataFormat(Map sceneSelectedDeviceMap) {
        if (sceneSelectedDeviceMap.isEmpty()) {
            return null;
        }
        List executorList = new ArrayList();
        Object[] objectSet = sceneSelectedDeviceMap.keySet().toArray();
        for (int i = 0; i < objectSet.length; i++) {
            Map map = (Map) sceneSelectedDeviceMap.get(objectSet[i]);
            Map executorItemMap = new HashMap();
            executorItemMap.put("deviceId", (String) map.get("deviceId"));
            String deviceType = (String) map.get("deviceType");
            executorItemMap.put("deviceType", deviceType);
            String type = Dictionary.getInstance().getType(deviceType);

            if ("transponder".equals(type)) {
                // Unboxes the Integer stored by setListViewItemBottomTitle; a missing categoryId
                // would throw NullPointerException.
                int categoryId = (int) map.get("categoryId");
                // executeParams is built by string concatenation into an object such as
                // {"remoterId":3,"action":"...","desc":"..."}.
                String executeParams = "{\"remoterId\":" + (int) map.get("remoterId");
                String action = "";
                String desc = "";
                if (categoryId == 5) {
                    String status = (String) map.get("state");
                    String temperature = (String) map.get("temperature");
                    String mode = (String) map.get("mode");
                    String windSpeed = (String) map.get("windSpeed");
                    String stateName = (String) map.get("stateName");
                    String modeName = (String) map.get("modeName");
                    String windName = (String) map.get("windName");
                    // Action joins state, mode, temperature and wind speed with underscores, for
                    // example state "1", mode "2", temperature "26", wind "0" give "1_2_26_0".
                    action = status + "_" + mode + "_" + temperature + "_" + windSpeed;
                    desc = stateName + "/" + modeName + "/" + temperature + "度" + "/" + windName;
                    executorItemMap.put("executeStatus", status);
                } else if (categoryId == 2 || categoryId == 1 || categoryId == 3 || categoryId == 8 || categoryId == 100) {
                    action = (String) map.get("key");
                    desc = (String) map.get("deviceDesc");
                    executorItemMap.put("executeStatus", "1");
                }
                executeParams += ",\"action\":\"" + action + "\"";
                executeParams += ",\"desc\":\"" + desc + "\"}";
                executorItemMap.put("executeParams", executeParams);
            } else if ("sweeper".equals(type) || "dehumidifier".equals(type)) {
                String action = (String) map.get("action");
                String value = (String) map.get("value");
                String desc = (String) map.get("deviceDesc");


                String executeParams = "{\"action\":\"" + action + "\"";
                executeParams += ",\"value\":\"" + value + "\"";
                executeParams += ",\"desc\":\"" + desc + "\"}";
                executorItemMap.put("executeStatus", "1");
                executorItemMap.put("executeParams", executeParams);
            } else if ("heater".equals(type) || "cleaning".equals(type) || "clothesdryer".equals(type)) {
                // Heater, cleaning and clothes dryer entries send the JSON saved under "action" as
                // executeParams unchanged.
                String json = (String) map.get("action");
                executorItemMap.put("executeStatus", "1");
                executorItemMap.put("executeParams", json);
            } else if ("curtains".equals(type)) {
                // The level is sent as a quoted string, such as {"level":"40"}.
                String executeParams = "{\"level\":\"" + (String) map.get("level") + "\"}";
                executorItemMap.put("executeParams", executeParams);
                String minute = (String) map.get("minute");
                if (StringUtil.isEmpty(minute)) {
                    minute = "0";
                }
                // Delay is converted to seconds: minute "2" and seconds "30" give 120 + 30 = 150;
                // an empty value counts as 0, and non-numeric text makes Integer.parseInt throw
                // NumberFormatException.
                int minuteInt = Integer.parseInt(minute) * 60;

                String seconds = (String) map.get("seconds");
                if (StringUtil.isEmpty(seconds)) {
                    seconds = "0";
                }
                int secondsInt = Integer.parseInt(seconds);
                String status = (String) map.get("state");
                // A missing state defaults to "1".
                if (StringUtil.isEmpty(status)) {
                    status = "1";
                }
                executorItemMap.put("delayed", minuteInt + secondsInt);
                executorItemMap.put("executeStatus", status);
            } else if ("light_luminance".equals(type) || "light_temperature".equals(type) || "light_belt".equals(type)) {
                String executeParams = "{\"level\":\"" + (String) map.get("level") + "\"";
                if ("light_temperature".equals(type) || "light_belt".equals(type)) {
                    // Colour temperature is appended only for the two colour-temperature light
                    // types, for example {"level":"40" ,"color_temp":"3000"}.
                    executeParams += " ,\"color_temp\":\"" + (String) map.get("color_temp") + "\"";
                }
                executeParams += "}";
                executorItemMap.put("executeParams", executeParams);

                String minute = (String) map.get("minute");
                if (StringUtil.isEmpty(minute)) {
                    minute = "0";
                }
                int minuteInt = Integer.parseInt(minute) * 60;

                String seconds = (String) map.get("seconds");
                if (StringUtil.isEmpty(seconds)) {
                    seconds = "0";
                }
                int secondsInt = Integer.parseInt(seconds);
                String status = (String) map.get("state");
                if (StringUtil.isEmpty(status)) {
                    status = "1";
                }
                executorItemMap.put("delayed", minuteInt + secondsInt);
                executorItemMap.put("executeStatus", status);
            } else {
                String minute = (String) map.get("minute");
                if (StringUtil.isEmpty(minute)) {
                    minute = "0";
                }
                int minuteInt = Integer.parseInt(minute) * 60;

                String seconds = (String) map.get("seconds");
                if (StringUtil.isEmpty(seconds)) {
                    seconds = "0";
                }
                int secondsInt = Integer.parseInt(seconds);
                String status = (String) map.get("state");
                if (StringUtil.isEmpty(status)) {
                    status = "1";
                }
                executorItemMap.put("delayed", minuteInt + secondsInt);
                executorItemMap.put("executeStatus", status);
            }
            executorList.add(executorItemMap);
        }
        return executorList;
    }

    @Override
    protected void onDestroy() {
        // Discards the picker's map and this screen's settings so they do not outlive the
        // activity.
        parameterTransfer.remove("sceneAddDeviceItem");
        if (!sceneSelectedDeviceMap.isEmpty()){
            sceneSelectedDeviceMap.clear();
        }
        sceneSelectedDeviceMap = null;
        if(sceneSelectedDeviceVOList!=null){
            sceneSelectedDeviceVOList.clear();
        }
        sceneSelectedDeviceVOList=null;
        if(handler!=null){
            // Drops pending replies so a late addScene result cannot call finish or show toasts on
            // a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        handler=null;
        task=null;
        parameterTransfer=null;
        super.onDestroy();
    }
}
