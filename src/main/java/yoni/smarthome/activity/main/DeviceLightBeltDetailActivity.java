/*
 * Shows one light belt device and lets the user control it. onCreate reads the id and types that
 * createIntent put in the intent and asks MainDeviceAsyncTask for the device detail. The reply
 * comes back through handler and fills the title and the brightness and saturation bars; rename
 * and delete results also come back through handler. Color swatches, mode buttons and released
 * seek bars each build a message from deviceMap and send it over the web socket, using a command
 * that Dictionary looks up by type. A listener registered on the shared socket handler keeps the
 * brightness bar and cached hue in step with status pushed for this device, until onDestroy or a
 * bottom drag removes it.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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
import yoni.smarthome.ui.CircularTextView;
import yoni.smarthome.ui.EditAlertDialog;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.WebSocketUtils;
import yoni.smarthome.util.ws.YNDeviceSocketListener;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.AlertDialog.OnDialogButtonClickListener;
import zuo.biao.library.util.StringUtil;

/**
 * 灯带
 */
public class DeviceLightBeltDetailActivity extends BaseActivity implements OnBottomDragListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "DeviceLightBeltDetailActivity";
    private TextView tvMainDeviceDetailLightBeltTitle;
    // 灯带色板
    private CircularTextView ctvMainDeviceDetailLightBeltRed;
    private CircularTextView ctvMainDeviceDetailLightBeltOrange;
    private CircularTextView ctvMainDeviceDetailLightBeltYellow;
    private CircularTextView ctvMainDeviceDetailLightBeltGreen;
    private CircularTextView ctvMainDeviceDetailLightBeltWhite;
    private CircularTextView ctvMainDeviceDetailLightBeltSkyBlue;
    private CircularTextView ctvMainDeviceDetailLightBeltBlue;
    private CircularTextView ctvMainDeviceDetailLightBeltPurple;
    private CircularTextView ctvMainDeviceDetailLightBeltPink;
    // 灯带调整
    private SeekBar sbMainDeviceLightBeltSaturation;
    private TextView tvMainDeviceLightBeltSaturationNumber;
    private SeekBar sbMainDeviceLightBeltLuminance;
    private TextView tvMainDeviceLightBeltLuminanceNumber;
    // 涂鸦第一组灯带模式
    private LinearLayout llMainDeviceLightBeltModeFirstArea;
    private TextView tvMainDeviceLightBeltSoft;
    private TextView tvMainDeviceLightBeltBinfen;
    private TextView tvMainDeviceLightBeltDazzle;
    private TextView tvMainDeviceLightBeltBanlan;
    // 涂鸦第二组灯带模式
    private LinearLayout llMainDeviceLightBeltModeSecondArea;
    private TextView tvMainDeviceLightBeltNight;
    private TextView tvMainDeviceLightBeltRead;
    private TextView tvMainDeviceLightBeltWork;
    private TextView tvMainDeviceLightBeltLeisure;
    private TextView tvMainDeviceLightBeltLog;
    private TextView tvMainDeviceLightBeltTiming;
    private TextView tvMainDeviceLightBeltRename;
    private TextView tvMainDeviceLightBeltDelete;



    //传递过来的设备id
    private String deviceId;
    /**
     * Sent as device_type in every socket command and passed to the task calls; pushed socket
     * messages must carry this exact DeviceType to be applied.
     */
    private String deviceType;
    /**
     * Key given to Dictionary.getDeviceCmd to find the command string for each control; it is not
     * itself put in the sent payload.
     */
    private String type;
    private String name;
    /**
     * Filled only from the detail reply; delete and the log screen use it, so it is null until
     * that reply has arrived.
     */
    private String address;
    /**
     * Filled from the detail reply; decides whether the mode groups stay visible and is handed to
     * every web socket send.
     */
    private String manufacturer;
    private String HUE; // 缓存一下色相

    /**
     * Shared instance from getInstance; results of its async calls arrive as messages on handler.
     */
    private MainDeviceAsyncTask task;
    /**
     * Base payload holding id and device_type. Each command copies it into a fresh map, so
     * per-command keys never stick to it. It is cleared and nulled in onDestroy.
     */
    private Map deviceMap;


    /**
     * The three extra keys must match the ones initData reads. The id is expected to be a decimal
     * integer string, because initData and the rename and delete calls parse it with
     * Integer.parseInt.
     */
    public static Intent createIntent(Context context, String id , String deviceType, String type) {
        return new Intent(context, DeviceLightBeltDetailActivity.class)
                .putExtra("MAIN_DEVICE_DETAIL_ID", id)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", deviceType)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_device_light_belt_detail_activity, this);
        // intent must be set before initData, which reads the extras from it. Views are found
        // before initEvent attaches listeners to them.
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tvMainDeviceDetailLightBeltTitle = findView(R.id.tv_main_device_detail_light_belt_title);

        // 灯带色板
        ctvMainDeviceDetailLightBeltRed = findView(R.id.ctv_main_device_detail_light_belt_red);
        ctvMainDeviceDetailLightBeltOrange = findView(R.id.ctv_main_device_detail_light_belt_orange);
        ctvMainDeviceDetailLightBeltYellow = findView(R.id.ctv_main_device_detail_light_belt_yellow);
        ctvMainDeviceDetailLightBeltGreen = findView(R.id.ctv_main_device_detail_light_belt_green);
        ctvMainDeviceDetailLightBeltWhite = findView(R.id.ctv_main_device_detail_light_belt_white);
        ctvMainDeviceDetailLightBeltSkyBlue = findView(R.id.ctv_main_device_detail_light_belt_sky_blue);
        ctvMainDeviceDetailLightBeltBlue = findView(R.id.ctv_main_device_detail_light_belt_blue);
        ctvMainDeviceDetailLightBeltPurple = findView(R.id.ctv_main_device_detail_light_belt_purple);
        ctvMainDeviceDetailLightBeltPink = findView(R.id.ctv_main_device_detail_light_belt_pink);

        // 灯带调整
        sbMainDeviceLightBeltSaturation = findView(R.id.sb_main_device_light_belt_saturation);
        tvMainDeviceLightBeltSaturationNumber = findView(R.id.tv_main_device_light_belt_saturation_number);
        sbMainDeviceLightBeltLuminance = findView(R.id.sb_main_device_light_belt_luminance);
        tvMainDeviceLightBeltLuminanceNumber = findView(R.id.tv_main_device_light_belt_luminance_number);

        // 涂鸦第一组灯带模式
        llMainDeviceLightBeltModeFirstArea = findView(R.id.ll_main_device_light_belt_mode_first_area);
        tvMainDeviceLightBeltSoft = findView(R.id.tv_main_device_light_belt_soft);
        tvMainDeviceLightBeltBinfen = findView(R.id.tv_main_device_light_belt_binfen);
        tvMainDeviceLightBeltDazzle = findView(R.id.tv_main_device_light_belt_dazzle);
        tvMainDeviceLightBeltBanlan = findView(R.id.tv_main_device_light_belt_banlan);

        // 涂鸦第二组灯带模式
        llMainDeviceLightBeltModeSecondArea = findView(R.id.ll_main_device_light_belt_mode_second_area);
        tvMainDeviceLightBeltNight = findView(R.id.tv_main_device_light_belt_night);
        tvMainDeviceLightBeltRead = findView(R.id.tv_main_device_light_belt_read);
        tvMainDeviceLightBeltWork = findView(R.id.tv_main_device_light_belt_work);
        tvMainDeviceLightBeltLeisure = findView(R.id.tv_main_device_light_belt_leisure);
        tvMainDeviceLightBeltLog = findView(R.id.tv_main_device_light_belt_log);
        tvMainDeviceLightBeltTiming = findView(R.id.tv_main_device_light_belt_timing);
        tvMainDeviceLightBeltRename = findView(R.id.tv_main_device_light_belt_rename);
        tvMainDeviceLightBeltDelete = findView(R.id.tv_main_device_light_belt_delete);
    }

    @Override
    public void initData() {
        // handler dismisses this dialog when the detail reply (what 17) or an error (what 16)
        // arrives.
        showProgressDialog("加载中。。。。");
        task = MainDeviceAsyncTask.getInstance();
        //接收传递过来的设备的id和类型
        this.deviceId = intent.getStringExtra("MAIN_DEVICE_DETAIL_ID");
        this.deviceType = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER");
        this.type = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE");

        // The detail is fetched only for a non-empty id; an id that is not a number throws
        // NumberFormatException here.
        if(deviceId != null && !"".equals(deviceId)){
            Integer id = Integer.parseInt(deviceId);
            task.getDeviceDetailAsync(handler, id, deviceType);
        }

        // Built even when no fetch was made, so later commands still carry id and device_type,
        // possibly null.
        deviceMap = new HashMap();
        deviceMap.put("id", deviceId);
        deviceMap.put("device_type", deviceType);
    }

    @Override
    public void initEvent() {
        ctvMainDeviceDetailLightBeltRed.setOnClickListener(this);
        ctvMainDeviceDetailLightBeltOrange.setOnClickListener(this);
        ctvMainDeviceDetailLightBeltYellow.setOnClickListener(this);
        ctvMainDeviceDetailLightBeltGreen.setOnClickListener(this);
        ctvMainDeviceDetailLightBeltWhite.setOnClickListener(this);
        ctvMainDeviceDetailLightBeltSkyBlue.setOnClickListener(this);
        ctvMainDeviceDetailLightBeltBlue.setOnClickListener(this);
        ctvMainDeviceDetailLightBeltPurple.setOnClickListener(this);
        ctvMainDeviceDetailLightBeltPink.setOnClickListener(this);
        sbMainDeviceLightBeltSaturation.setOnSeekBarChangeListener(this);
        sbMainDeviceLightBeltLuminance.setOnSeekBarChangeListener(this);
        tvMainDeviceLightBeltSoft.setOnClickListener(this);
        tvMainDeviceLightBeltBinfen.setOnClickListener(this);
        tvMainDeviceLightBeltDazzle.setOnClickListener(this);
        tvMainDeviceLightBeltBanlan.setOnClickListener(this);
        tvMainDeviceLightBeltNight.setOnClickListener(this);
        tvMainDeviceLightBeltRead.setOnClickListener(this);
        tvMainDeviceLightBeltWork.setOnClickListener(this);
        tvMainDeviceLightBeltLeisure.setOnClickListener(this);
        tvMainDeviceLightBeltLog.setOnClickListener(this);
        tvMainDeviceLightBeltTiming.setOnClickListener(this);
        tvMainDeviceLightBeltRename.setOnClickListener(this);
        tvMainDeviceLightBeltDelete.setOnClickListener(this);
        // 注册设备的socket
        WebSocketHandler.getDefault().addListener(socketListener);
    }

    /**
     * Receives task results on the thread that created it, the main thread here, so views can be
     * changed directly. what 17 carries the detail JSON string, 23 a rename result map, 24 a
     * delete result map and 16 an error text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 17:
                    // Each top-level field is read only when present, so a partial reply leaves
                    // earlier values in place; manufacturer, for example, stays null.
                    JSONObject object = JSONObject.parseObject((String)msg.obj);
                    if(object.containsKey("name")){
                        name = object.getString("name");
                        tvMainDeviceDetailLightBeltTitle.setText(name);
                    }
                    if(object.containsKey("manufacturer"))manufacturer = object.getString("manufacturer");
                    if(object.containsKey("address"))address = object.getString("address");
                    if(object.containsKey("deviceStatus")){
                        JSONObject deviceStatus = object.getJSONObject("deviceStatus");
                        if(deviceStatus.containsKey("Level")){
                            int Level = deviceStatus.getIntValue("Level");
                            // setProgress fires onProgressChanged only when the value changes. The
                            // label is also set here so it shows the number even when the progress
                            // already matched.
                            sbMainDeviceLightBeltLuminance.setProgress(Level);
                            tvMainDeviceLightBeltLuminanceNumber.setText(String.valueOf(Level));
                        }
                        if(deviceStatus.containsKey("Saturation")){
                            int Saturation = deviceStatus.getIntValue("Saturation");
                            sbMainDeviceLightBeltSaturation.setProgress(Saturation);
                            tvMainDeviceLightBeltSaturationNumber.setText(String.valueOf(Saturation));
                        }
                        if(deviceStatus.containsKey("HUE")){
                            HUE =  deviceStatus.getString("HUE");
                        }
                    }else{
                        dismissProgressDialog();
                        finish();
                        return;
                    }
                    // Both mode groups stay only when manufacturer is exactly "tuya"; a null
                    // manufacturer hides them too.
                    if(!"tuya".equals(manufacturer)){
                        llMainDeviceLightBeltModeFirstArea.setVisibility(View.GONE);
                        llMainDeviceLightBeltModeSecondArea.setVisibility(View.GONE);
                    }
                    dismissProgressDialog();
                    break;
                case 23:
                    Map resultMap = (Map) msg.obj;
                    // The title follows the deviceName in the result rather than the typed text,
                    // and the same map is then passed to ChangeMainFragmentSender.
                    name = (String) resultMap.get("deviceName");
                    tvMainDeviceDetailLightBeltTitle.setText(name);
                    ChangeMainFragmentSender.getInstance().sendRenameDevice(context ,(Map) msg.obj);
                    dismissProgressDialog();
                    break;
                case 24:
                    // After a delete, the result map is passed on and this screen closes.
                    ChangeMainFragmentSender.getInstance().sendDeleteDevice(context ,(Map) msg.obj);
                    dismissProgressDialog();
                    finish();
                    break;
                case 16:
                    String error = (String)msg.obj;
                    // Empty or blank error text only dismisses the dialog, with no toast.
                    if(StringUtil.isNotEmpty(error, true)){
                        showShortToast(error);
                    }
                    dismissProgressDialog();
                    break;
            }

        }
    };

    @Override
    public void onClick(View view) {
        // A fresh copy of deviceMap is made for each click, so color_name or mode from one click
        // never carries into the next.
        Map msgData = new HashMap();
        msgData.putAll(deviceMap);
        // For a command click the switch sets exactly one of colorName or mode. The log, timer,
        // rename and delete buttons return before the send at the end.
        String colorName = null;
        String mode = null;
        switch (view.getId()) {
            // 灯带色板
            case R.id.ctv_main_device_detail_light_belt_red: //红色
                colorName = "red";
                break;
            case R.id.ctv_main_device_detail_light_belt_orange: //橙色
                colorName = "orange";
                break;
            case R.id.ctv_main_device_detail_light_belt_yellow: //黄色
                colorName = "yellow";
                break;
            case R.id.ctv_main_device_detail_light_belt_green:
                colorName = "green";
                break;
            case R.id.ctv_main_device_detail_light_belt_white:
                colorName = "white";
                break;
            case R.id.ctv_main_device_detail_light_belt_sky_blue:
                // The sky blue swatch sends the name "cyan".
                colorName = "cyan";
                break;
            case R.id.ctv_main_device_detail_light_belt_blue:
                colorName = "blue";
                break;
            case R.id.ctv_main_device_detail_light_belt_purple:
                colorName = "purple";
                break;
            case R.id.ctv_main_device_detail_light_belt_pink:
                colorName = "pink";
                break;

            // 涂鸦灯带第一组模式
            case R.id.tv_main_device_light_belt_soft:
                mode = "soft";
                break;
            case R.id.tv_main_device_light_belt_binfen:
                mode = "colorful";
                break;
            case R.id.tv_main_device_light_belt_dazzle:
                mode = "dazzle";
                break;
            case R.id.tv_main_device_light_belt_banlan:
                mode = "gorgeous";
                break;

            // 涂鸦灯带第二组模式
            case R.id.tv_main_device_light_belt_night:
                mode = "night";
                break;
            case R.id.tv_main_device_light_belt_read:
                mode = "read";
                break;
            case R.id.tv_main_device_light_belt_work:
                mode = "work";
                break;
            case R.id.tv_main_device_light_belt_leisure:
                mode = "leisure";
                break;

            // 功能
            case R.id.tv_main_device_light_belt_log:
                Map logMap = new HashMap();
                logMap.put("id", deviceId);
                logMap.put("deviceType", deviceType);
                logMap.put("deviceAddress", address);
                logMap.put("hostAddress", CacheUtil.getCurrentHostAddress());
                // The log list is queried by id, type, device address and current host address;
                // address is still null if the detail reply has not come yet.
                toActivity(CommonLogListActivity.createIntent(context, this.name + "日志","/device/device_log", "desc", "", null, "add_time", logMap));
                return;
            case R.id.tv_main_device_light_belt_timing:
                toActivity(DeviceAddTimerActivity.createIntent(context, deviceId, deviceType, name ));
                return;
            case R.id.tv_main_device_light_belt_rename:
                // The field is prefilled with the current name. The first callback ignores plain
                // button clicks, and the second receives the edit text.
                EditAlertDialog dialog = new EditAlertDialog(context, null, name, true, 0,
                        (requestCode, isPositive) -> {
                        }, (requestCode, isPositive, editText) -> {
                            if (isPositive == false) {
                                return;
                            }
                            showProgressDialog("数据正在提交");

                            String value = editText.getText().toString();
                            // A blank name drops the progress dialog and sends nothing. Otherwise
                            // handler's what 23 case dismisses the dialog once the rename result
                            // comes back.
                            if (StringUtil.isEmpty(value, true)) {
                                dismissProgressDialog();
                                return;
                            }
                            task.updateDeviceName(handler, Integer.parseInt(deviceId) ,deviceType, value);
                        });
                dialog.show();
                return;
            case R.id.tv_main_device_light_belt_delete:
                new AlertDialog(context, "提示", "设备将退网，确定删除" + name + "?", true, 0,
                        new OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                if(isPositive){
                                    showProgressDialog("数据正在提交");
                                    // The device address from the detail reply goes with the
                                    // delete; handler's what 24 case then closes this screen.
                                    task.deleteDevice(handler, Integer.parseInt(deviceId), deviceType, address);
                                }
                            }
                        }).show();
                return;
            // Any other view sends nothing.
            default:
                return;
        }
        // Example: tapping the sky blue swatch sends {id, device_type, color_name=cyan} with the
        // command Dictionary holds for type and code 8. Tapping night sends mode=night with code
        // 7.
        String command = null;
        if(colorName != null){
            msgData.put("color_name", colorName);
            command = Dictionary.getInstance().getDeviceCmd(type,"8"); // 灯带色板控制
        }else{
            msgData.put("mode", mode);
            command = Dictionary.getInstance().getDeviceCmd(type,"7"); // 灯带涂鸦模式
        }
        // Nothing is sent when Dictionary has no command for this type, so the click is then
        // silently ignored.
        if(command != null && !"".equals(command)){
            WebSocketUtils.defaultWebSocketSend(context, msgData, command, manufacturer);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the labels change while dragging; the device is told once, on release, in
        // onStopTrackingTouch. Pushed brightness and the detail reply reach this method through
        // setProgress as well.
        switch (seekBar.getId()){
            case R.id.sb_main_device_light_belt_luminance:
                tvMainDeviceLightBeltLuminanceNumber.setText(String.valueOf(seekBar.getProgress()));
                break;
            case R.id.sb_main_device_light_belt_saturation:
                tvMainDeviceLightBeltSaturationNumber.setText(String.valueOf(seekBar.getProgress()));
                break;
        }
    }

    /**
     * Nothing happens when a drag starts; sending waits for the release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uses the same copy-of-deviceMap pattern as onClick, so keys from earlier commands never
        // appear here.
        Map msgData = new HashMap();
        msgData.putAll(deviceMap);
        String command = null;
        switch (seekBar.getId()){
            case R.id.sb_main_device_light_belt_luminance:
                // Example: releasing the brightness bar at 60 sends luminance="60" with command
                // code 2. Values go as strings.
                msgData.put("luminance",String.valueOf(seekBar.getProgress()));
                command = Dictionary.getInstance().getDeviceCmd(type,"2");
                break;
            case R.id.sb_main_device_light_belt_saturation:
                // The saturation bar's value is sent under the key colorTemp, with command code 5.
                msgData.put("colorTemp", String.valueOf(seekBar.getProgress()));
                command = Dictionary.getInstance().getDeviceCmd(type,"5");
                break;
            default:
                return;
        }
        if(command != null && !"".equals(command)){
            WebSocketUtils.defaultWebSocketSend(context, msgData, command, manufacturer);
        }
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag unregisters the socket listener and closes the screen; the
        // other direction does nothing.
        if (rightToLeft == false) {
            WebSocketHandler.getDefault().removeListener(socketListener);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered before the field is nulled, so the shared WebSocketHandler
        // stops calling into this screen. Messages still queued on handler are dropped so they are
        // not handled after destroy.
        WebSocketHandler.getDefault().removeListener(socketListener);
        if(handler != null)handler.removeCallbacksAndMessages(null);
        if(deviceMap != null)deviceMap.clear();
        deviceMap = null;
        handler = null;
        task = null;
        socketListener = null;
        super.onDestroy();
    }

    /**
     * Listens on the shared default WebSocketHandler. On a send error it shows a toast and then
     * still runs the superclass handling.
     */
    private SocketListener socketListener = new YNDeviceSocketListener() {

        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            showShortToast(R.string.device_web_socket_send_data_error);
            super.onSendDataError(errorResponse);
        }

        @Override
        public <T> void onMessage(String socketResponse, T data) {
            JSONObject object = JSONObject.parseObject(socketResponse);
            // Only messages whose DataType is "device" are looked at; all others are ignored.
            String messageType = object.containsKey("DataType") ? (String) object.get("DataType") : null;
            if ("device".equals(messageType)) {
                // getIntValue yields an int, which is boxed here. A missing DeviceId leaves null,
                // and the message is then skipped.
                Integer socketDeviceId = object.containsKey("DeviceId") ? (Integer) object.getIntValue("DeviceId") : null;
                String socketDeviceType = object.containsKey("DeviceType") ? object.getString("DeviceType") : null;
                if (socketDeviceId != null && socketDeviceType != null && object.containsKey("Data")) {
                    // The pushed id is compared as a string with the intent's id; for example,
                    // DeviceId 12 matches deviceId "12". DeviceType must also equal deviceType
                    // exactly.
                    if (deviceId.equals(String.valueOf(socketDeviceId)) && socketDeviceType.equals(deviceType)) {
                        JSONObject socketDeviceStatus = object.getJSONObject("Data");
                        if (socketDeviceStatus.containsKey("Level")) {
                            int Level = socketDeviceStatus.getIntValue("Level");
                            // Progress is set only when it differs, and onProgressChanged then
                            // updates the brightness label. Pushed saturation is not read.
                            if (sbMainDeviceLightBeltLuminance.getProgress() != Level)sbMainDeviceLightBeltLuminance.setProgress(Level);
                        }

                        if (socketDeviceStatus.containsKey("HUE")) {
                            // The pushed hue replaces the one cached from the detail reply.
                            HUE = socketDeviceStatus.getString("HUE");
                        }

                    }
                }
            }
        }
    };
}
