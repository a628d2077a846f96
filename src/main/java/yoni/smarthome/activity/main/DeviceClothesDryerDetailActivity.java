/*
 * Shows one clothes dryer device and lets the user switch its disinfection, wind-dry, hot-dry and
 * light functions and move it up, down or stop. Device state arrives by two routes: a one-off
 * detail request whose reply reaches the handler as message 17, and live pushes that the WebSocket
 * listener filters by device id and type. Both routes write the same four boolean flags and
 * repaint the button colors. A click flips a flag and its color at once, then sends a command over
 * the WebSocket with the id and type map built in initData and the manufacturer taken from the
 * detail reply. Rename and delete go through the async task and come back to the handler, which
 * broadcasts the change to the main screen.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;

import java.util.HashMap;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.broadcast.ChangeMainFragmentSender;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.ui.EditAlertDialog;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.WebSocketUtils;
import yoni.smarthome.util.ws.YNDeviceSocketListener;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;

/**
 * Acts as its own bottom-drag and click listener, so one onClick switch handles every control view
 * registered in initEvent.
 */
public class DeviceClothesDryerDetailActivity extends BaseActivity implements OnBottomDragListener
        , View.OnClickListener {


    private TextView tvMainDeviceDetailClothesDryerTitle;
    private TextView tvMainDeviceClothesDryerDisinfect;
    private TextView tvMainDeviceClothesDryerWindDry;
    private TextView tvMainDeviceClothesDryerHot;
    private TextView tvMainDeviceClothesDryerLight;
    private TextView tvMainDeviceClothesDryerUp;
    /**
     * Though named ib, these are TextViews, found by the stop and down ids in initView.
     */
    private TextView ibMainDeviceClothesDryerStop;
    private TextView ibMainDeviceClothesDryerDown;
    private TextView tvMainDeviceClothesDryerLog;
    private TextView tvMainDeviceClothesDryerRename;
    private TextView tvMainDeviceClothesDryerDelete;
    private MainDeviceAsyncTask task;
    private String deviceId;
    private String deviceType;
    private String type;
    /**
     * Holds the id and device_type entries that onClick copies into each command's parameter map.
     * It is built in initData even when deviceId is empty.
     */
    private Map deviceMap;
    /**
     * Set only from the detail reply and passed with every WebSocket command, so commands sent
     * before that reply carry null here.
     */
    private String manufacturer;
    private String name;

    /**
     * Set from the detail reply and used by both the log screen and the delete request.
     */
    private String address;
    /**
     * These mirror the device's four on/off functions. The detail reply, matching WebSocket pushes
     * and clicks all write them, and onClick reads them to choose between the On and Off command.
     */
    private boolean isDisinfect;
    private boolean isWindDry;
    private boolean isHotDry;
    private boolean isLight;

    /**
     * Created during field initialization on the main thread, so handleMessage runs there and may
     * touch views. initData and the rename and delete dialogs hand this handler to the async task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // error message
                case 16:
                    // An empty or blank error skips the toast but still dismisses the progress
                    // dialog.
                    String error = (String) msg.obj;
                    if (StringUtil.isNotEmpty(error, true)) {
                        showShortToast(error);
                    }
                    dismissProgressDialog();
                    break;
                // device detail loaded
                case 17:
                    String jsonString = (String) msg.obj;
                    // An empty reply closes the screen outright, since there is no device to show.
                    if (StringUtil.isEmpty(jsonString, true)) {
                        dismissProgressDialog();
                        finish();
                        return;
                    }
                    JSONObject json = JSONObject.parseObject(jsonString);
                    if (json == null) {
                        dismissProgressDialog();
                        return;
                    }
                    if (json.containsKey("name")) {
                        name = json.getString("name");
                        tvMainDeviceDetailClothesDryerTitle.setText(name);
                    }
                    if (json.containsKey("manufacturer")) {
                        manufacturer = json.getString("manufacturer");
                    }
                    if (json.containsKey("address")) {
                        address = json.getString("address");
                    }
                    // Name, manufacturer and address are kept even when the status block is
                    // missing; processing stops here in that case.
                    if (!json.containsKey("deviceStatus")) {
                        dismissProgressDialog();
                        return;
                    }
                    JSONObject deviceStatusObj = json.getJSONObject("deviceStatus");
                    if (deviceStatusObj == null) {
                        dismissProgressDialog();
                        return;
                    }
                    if (deviceStatusObj.containsKey("disinfection")) {
                        String disinfectPower = deviceStatusObj.getString("disinfection");
                        // new Boolean(String) gives true only for "true" in any letter case, so
                        // "TRUE" becomes true while "1", "on" or null become false. A missing key
                        // leaves the flag at its previous value.
                        isDisinfect = new Boolean(disinfectPower);
                    }
                    if (deviceStatusObj.containsKey("wind_dry")) {
                        String windDryPower = deviceStatusObj.getString("wind_dry");
                        isWindDry = new Boolean(windDryPower);
                    }
                    if (deviceStatusObj.containsKey("hot_dry")) {
                        String hotDryPower = deviceStatusObj.getString("hot_dry");
                        isHotDry = new Boolean(hotDryPower);
                    }
                    if (deviceStatusObj.containsKey("light")) {
                        String lightPower = deviceStatusObj.getString("light");
                        isLight = new Boolean(lightPower);
                    }
                    // Only active functions are painted orange here. Inactive ones keep the color
                    // from the layout, unlike the push path, which also resets them.
                    if (isDisinfect) {
                        tvMainDeviceClothesDryerDisinfect.setTextColor(getResources().getColor(R.color.orange_btn));
                    }
                    if (isWindDry) {
                        tvMainDeviceClothesDryerWindDry.setTextColor(getResources().getColor(R.color.orange_btn));
                    }
                    if (isHotDry) {
                        tvMainDeviceClothesDryerHot.setTextColor(getResources().getColor(R.color.orange_btn));
                    }
                    if (isLight) {
                        tvMainDeviceClothesDryerLight.setTextColor(getResources().getColor(R.color.orange_btn));
                    }
                    // A known control value highlights exactly one of the three motion buttons;
                    // any other value highlights none.
                    if (deviceStatusObj.containsKey("control")) {
                        String control = deviceStatusObj.getString("control");
                        if ("up".equals(control)) {
                            tvMainDeviceClothesDryerUp.setTextColor(getResources().getColor(R.color.orange_btn));
                        } else if ("down".equals(control)) {
                            ibMainDeviceClothesDryerDown.setTextColor(getResources().getColor(R.color.orange_btn));
                        } else if ("stop".equals(control)) {
                            ibMainDeviceClothesDryerStop.setTextColor(getResources().getColor(R.color.orange_btn));
                        }
                    }
                    dismissProgressDialog();
                    break;
                // device renamed
                case 23:
                    // The reply map must carry the new name under deviceName. The same map is
                    // forwarded so the main list can update its entry.
                    Map renameMap = (Map) msg.obj;
                    name = (String) renameMap.get("deviceName");
                    tvMainDeviceDetailClothesDryerTitle.setText(name);
                    ChangeMainFragmentSender.getInstance().sendRenameDevice(context, (Map) msg.obj);
                    dismissProgressDialog();
                    break;
                // device deleted
                case 24:
                    // The main screen is told first, and then this screen closes because its
                    // device no longer exists.
                    Map delMap = (Map) msg.obj;
                    ChangeMainFragmentSender.getInstance().sendDeleteDevice(context, delMap);
                    dismissProgressDialog();
                    finish();
                    break;
            }
        }
    };

    /**
     * Registered in initEvent and removed in both onDragBottom and onDestroy. Each push is JSON
     * text whose DataType, DeviceId, DeviceType and Data keys decide whether it concerns this
     * dryer.
     */
    private SocketListener socketListener = new YNDeviceSocketListener() {
        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            // The toast is shown before the base listener's own handling runs.
            DeviceClothesDryerDetailActivity.this.showShortToast(R.string.device_web_socket_send_data_error);
            super.onSendDataError(errorResponse);
        }

        @Override
        public <T> void onMessage(String s, T msg) {
            JSONObject data = JSONObject.parseObject(s);
            String dt = data.containsKey("DataType") ? (String) data.get("DataType") : null;
            if ("device".equals(dt)) {
                String dId = data.containsKey("DeviceId") ? data.getString("DeviceId") : null;
                String type = data.containsKey("DeviceType") ? data.getString("DeviceType") : null;
                // Pushes without an id or type are dropped here, so type is non-null when its
                // equals is called below.
                if (StringUtil.isEmpty(dId, true) || StringUtil.isEmpty(type, true)) {
                    return;
                }
                if (data.containsKey("Data")) {
                    // Both the id and the type must match. For example, a push with DeviceId "12"
                    // but another device type is ignored even when this screen shows device 12.
                    if (DeviceClothesDryerDetailActivity.this.deviceId.equals(dId) && type.equals(DeviceClothesDryerDetailActivity.this.deviceType)) {
                        JSONObject dataStatus = data.getJSONObject("Data");
                        if (dataStatus.containsKey("disinfection")) {
                            String disinfectPower = dataStatus.getString("disinfection");
                            isDisinfect = new Boolean(disinfectPower);
                        }
                        if (dataStatus.containsKey("wind_dry")) {
                            String windDryPower = dataStatus.getString("wind_dry");
                            isWindDry = new Boolean(windDryPower);
                        }
                        if (dataStatus.containsKey("hot_dry")) {
                            String hotDryPower = dataStatus.getString("hot_dry");
                            isHotDry = new Boolean(hotDryPower);
                        }
                        if (dataStatus.containsKey("light")) {
                            String lightPower = dataStatus.getString("light");
                            isLight = new Boolean(lightPower);
                        }
                        // Unlike the detail reply, every flag is repainted in both states, so the
                        // buttons follow the device when a function is turned off elsewhere.
                        if (isDisinfect) {
                            tvMainDeviceClothesDryerDisinfect.setTextColor(getResources().getColor(R.color.orange_btn));
                        } else {
                            tvMainDeviceClothesDryerDisinfect.setTextColor(getResources().getColor(R.color.transparent01));
                        }
                        if (isWindDry) {
                            tvMainDeviceClothesDryerWindDry.setTextColor(getResources().getColor(R.color.orange_btn));
                        } else {
                            tvMainDeviceClothesDryerWindDry.setTextColor(getResources().getColor(R.color.transparent01));
                        }
                        if (isHotDry) {
                            tvMainDeviceClothesDryerHot.setTextColor(getResources().getColor(R.color.orange_btn));
                        } else {
                            tvMainDeviceClothesDryerHot.setTextColor(getResources().getColor(R.color.transparent01));
                        }
                        if (isLight) {
                            tvMainDeviceClothesDryerLight.setTextColor(getResources().getColor(R.color.orange_btn));
                        } else {
                            tvMainDeviceClothesDryerLight.setTextColor(getResources().getColor(R.color.transparent01));
                        }
                        // getString yields null when control is absent. That matches no branch and
                        // leaves the motion buttons as they are.
                        String control = dataStatus.getString("control");
                        if ("up".equals(control)) {
                            tvMainDeviceClothesDryerUp.setTextColor(getResources().getColor(R.color.orange_btn));
                            ibMainDeviceClothesDryerDown.setTextColor(getResources().getColor(R.color.black));
                            ibMainDeviceClothesDryerStop.setTextColor(getResources().getColor(R.color.black));
                        } else if ("down".equals(control)) {
                            tvMainDeviceClothesDryerUp.setTextColor(getResources().getColor(R.color.black));
                            ibMainDeviceClothesDryerDown.setTextColor(getResources().getColor(R.color.orange_btn));
                            ibMainDeviceClothesDryerStop.setTextColor(getResources().getColor(R.color.black));
                        } else if ("stop".equals(control)) {
                            tvMainDeviceClothesDryerUp.setTextColor(getResources().getColor(R.color.black));
                            ibMainDeviceClothesDryerDown.setTextColor(getResources().getColor(R.color.black));
                            ibMainDeviceClothesDryerStop.setTextColor(getResources().getColor(R.color.orange_btn));
                        }
                    }
                }
            }
        }
    };


    /**
     * The three extra keys must match those read in initData. The second argument becomes
     * deviceType and is sent with the detail, rename and delete requests.
     */
    public static Intent createIntent(Context context, String deviceId, String deviceType, String type) {
        return new Intent(context, DeviceClothesDryerDetailActivity.class)
                .putExtra("MAIN_DEVICE_DETAIL_ID", deviceId)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", deviceType)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE", type);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_device_clothes_dryer_detail_activity, this);
        intent = getIntent();
        // initView must run before initData so the views exist when the detail reply arrives.
        // initEvent runs last so the push listener starts only after deviceId and deviceType are
        // set.
        initView();
        initData();
        initEvent();

    }

    @Override
    public void initView() {
        tvMainDeviceDetailClothesDryerTitle = findView(R.id.tv_main_device_detail_clothes_dryer_title);
        tvMainDeviceClothesDryerDisinfect =findView(R.id.tv_main_device_clothes_dryer_disinfect);
        tvMainDeviceClothesDryerWindDry = findView(R.id.tv_main_device_clothes_dryer_wind_dry);
        tvMainDeviceClothesDryerHot = findView(R.id.tv_main_device_clothes_dryer_hot);
        tvMainDeviceClothesDryerLight = findView(R.id.tv_main_device_clothes_dryer_light);
        tvMainDeviceClothesDryerUp = findView(R.id.tv_main_device_clothes_dryer_up);
        ibMainDeviceClothesDryerStop = findView(R.id.tv_main_device_clothes_dryer_stop);
        ibMainDeviceClothesDryerDown = findView(R.id.tv_main_device_clothes_dryer_down);
        tvMainDeviceClothesDryerLog = findView(R.id.tv_main_device_clothes_dryer_log);
        tvMainDeviceClothesDryerRename = findView(R.id.tv_main_device_clothes_dryer_rename);
        tvMainDeviceClothesDryerDelete = findView(R.id.tv_main_device_clothes_dryer_delete);
    }

    @Override
    public void initData() {
        // The handler dismisses this dialog when the detail reply or an error comes back.
        showProgressDialog("加载中。。。。");
        task = MainDeviceAsyncTask.getInstance();
        deviceId = intent.getStringExtra("MAIN_DEVICE_DETAIL_ID");
        deviceType = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER");
        type = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE");
        // The id must be a decimal integer string for Integer.parseInt. With a null or empty id,
        // no request is made.
        if (deviceId != null && !"".equals(deviceId)) {
            Integer deviceid = Integer.parseInt(deviceId);
            task.getDeviceDetailAsync(handler, deviceid, deviceType);
        }
        // The keys here are id and device_type, the names the WebSocket commands use; the log
        // screen below uses deviceType instead.
        deviceMap = new HashMap();
        deviceMap.put("id", deviceId);
        deviceMap.put("device_type", deviceType);
    }

    @Override
    public void initEvent() {
        tvMainDeviceClothesDryerDisinfect.setOnClickListener(this);
        tvMainDeviceClothesDryerWindDry.setOnClickListener(this);
        tvMainDeviceClothesDryerHot.setOnClickListener(this);
        tvMainDeviceClothesDryerLight.setOnClickListener(this);
        tvMainDeviceClothesDryerUp.setOnClickListener(this);
        ibMainDeviceClothesDryerStop.setOnClickListener(this);
        ibMainDeviceClothesDryerDown.setOnClickListener(this);
        tvMainDeviceClothesDryerLog.setOnClickListener(this);
        tvMainDeviceClothesDryerRename.setOnClickListener(this);
        tvMainDeviceClothesDryerDelete.setOnClickListener(this);
        // Each registration must be matched by a removal, which both onDragBottom and onDestroy
        // perform.
        WebSocketHandler.getDefault().addListener(socketListener);
    }

    @Override
    public void onClick(View view) {
        String command = null;
        // Each click starts from a fresh copy of deviceMap, so changes made to the parameters
        // leave deviceMap intact.
        Map paramsMap = new HashMap();
        paramsMap.putAll(deviceMap);
        switch (view.getId()) {
            case R.id.tv_main_device_clothes_dryer_log:
                Map logMap = new HashMap();
                logMap.put("id", deviceId);
                logMap.put("deviceType", deviceType);
                logMap.put("deviceAddress", address);
                logMap.put("hostAddress", CacheUtil.getCurrentHostAddress());
                // Opens the shared log list with the device name as the title prefix and the log
                // map as its filters. The host address comes from the cache.
                toActivity(CommonLogListActivity.createIntent(context,
                        name + "日志", "/device/device_log", "desc", "", null, "add_time", logMap));
                return;
            case R.id.tv_main_device_clothes_dryer_rename:
                new EditAlertDialog(context, null, name, true
                        , 0, (requestCode, isPositive) -> {
                }, (requestCode, isPositive, editText) -> {
                    // A blank name dismisses the progress dialog just opened and sends nothing.
                    // Otherwise, the handler's rename case closes the dialog.
                    if (isPositive) {
                        showProgressDialog("数据正在提交");
                        String dName = editText.getText().toString();
                        if (StringUtil.isEmpty(dName, true)) {
                            dismissProgressDialog();
                            return;
                        }
                        task.updateDeviceName(handler, Integer.parseInt(deviceId), deviceType, dName);

                    }
                }).show();
                return;
            case R.id.tv_main_device_clothes_dryer_delete:
                new AlertDialog(context, "提示", "设备将退网，确定删除" + name + "?", true
                        , 0, new AlertDialog.OnDialogButtonListener() {

                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        if (isPositive) {
                            showProgressDialog("数据正在提交");
                            // The address from the detail reply is passed along with the delete
                            // request.
                            task.deleteDevice(handler, Integer.parseInt(deviceId), deviceType, address);
                        }
                    }
                }).show();
                return;
            case R.id.tv_main_device_clothes_dryer_disinfect:
                // The flag and color flip before the device answers, and a later push for this
                // device overwrites both with the real state. Example: with isDisinfect false, a
                // tap paints the button orange, sets the flag true and sends the On command.
                if (isDisinfect) {
                    tvMainDeviceClothesDryerDisinfect.setTextColor(getResources().getColor(R.color.transparent01));
                    isDisinfect = false;
                    command = "clothesDryerDisinfectionOff";
                } else {
                    tvMainDeviceClothesDryerDisinfect.setTextColor(getResources().getColor(R.color.orange_btn));
                    isDisinfect = true;
                    command = "clothesDryerDisinfectionOn";
                }
                break;
            case R.id.tv_main_device_clothes_dryer_hot:
                if (isHotDry) {
                    tvMainDeviceClothesDryerHot.setTextColor(getResources().getColor(R.color.transparent01));
                    isHotDry = false;
                    command = "clothesDryerHotDryOff";
                } else {
                    tvMainDeviceClothesDryerHot.setTextColor(getResources().getColor(R.color.orange_btn));
                    isHotDry = true;
                    command = "clothesDryerHotDryOn";
                }
                break;
            case R.id.tv_main_device_clothes_dryer_wind_dry:
                if (isWindDry) {
                    tvMainDeviceClothesDryerWindDry.setTextColor(getResources().getColor(R.color.transparent01));
                    isWindDry = false;
                    command = "clothesDryerWindDryOff";
                } else {
                    tvMainDeviceClothesDryerWindDry.setTextColor(getResources().getColor(R.color.orange_btn));
                    isWindDry = true;
                    command = "clothesDryerWindDryOn";
                }
                break;
            case R.id.tv_main_device_clothes_dryer_light:
                if (isLight) {
                    tvMainDeviceClothesDryerLight.setTextColor(getResources().getColor(R.color.transparent01));
                    isLight = false;
                    command = "clothesDryerLightOff";
                } else {
                    tvMainDeviceClothesDryerLight.setTextColor(getResources().getColor(R.color.orange_btn));
                    isLight = true;
                    command = "clothesDryerLightOn";
                }
                break;
            case R.id.tv_main_device_clothes_dryer_up:
                // Motion buttons have no flag: the tapped one turns orange and the other two turn
                // black, the same pattern the push handler applies.
                tvMainDeviceClothesDryerUp.setTextColor(getResources().getColor(R.color.orange_btn));
                ibMainDeviceClothesDryerDown.setTextColor(getResources().getColor(R.color.black));
                ibMainDeviceClothesDryerStop.setTextColor(getResources().getColor(R.color.black));
                command = "clothesDryerDirectionUp";
                break;
            case R.id.tv_main_device_clothes_dryer_stop:
                tvMainDeviceClothesDryerUp.setTextColor(getResources().getColor(R.color.black));
                ibMainDeviceClothesDryerDown.setTextColor(getResources().getColor(R.color.black));
                ibMainDeviceClothesDryerStop.setTextColor(getResources().getColor(R.color.orange_btn));
                command = "clothesDryerDirectionStop";
                break;
            case R.id.tv_main_device_clothes_dryer_down:
                tvMainDeviceClothesDryerUp.setTextColor(getResources().getColor(R.color.black));
                ibMainDeviceClothesDryerDown.setTextColor(getResources().getColor(R.color.orange_btn));
                ibMainDeviceClothesDryerStop.setTextColor(getResources().getColor(R.color.black));
                command = "clothesDryerDirectionDown";
                break;

        }
        // Only the toggle and motion cases set a command, so an unmatched view id leaves it null
        // and nothing is sent.
        if (StringUtil.isEmpty(command, true)) {
            return;
        }
        // manufacturer stays null until the detail reply has been handled.
        WebSocketUtils.defaultWebSocketSend(context, paramsMap, command, manufacturer);

    }

    @Override
    public void onDragBottom(boolean b) {
        // Passing true keeps the screen open. Passing false unregisters the push listener before
        // closing, so no push reaches the closing screen.
        if (b == true) {
            return;
        }
        WebSocketHandler.getDefault().removeListener(socketListener);
        finish();

    }

    @Override
    protected void onDestroy() {
        // This repeats onDragBottom's removal because the screen can also close by other routes.
        // Clearing queued messages keeps late task replies from being handled once the views are
        // gone.
        WebSocketHandler.getDefault().removeListener(socketListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        deviceId = null;
        deviceType = null;
        type = null;
        manufacturer = null;
        name = null;
        address = null;
        if (deviceMap != null) {
            deviceMap.clear();
        }
        deviceMap = null;
        super.onDestroy();
    }
}
