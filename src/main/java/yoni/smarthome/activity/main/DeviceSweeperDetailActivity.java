/*
 * Shows one sweeper device, keeps its battery, mode and on/off title current, and sends it
 * movement and mode commands. initData starts an asynchronous detail load through
 * MainDeviceAsyncTask, whose result reaches the Handler. That load fills name, manufacturer and
 * address, which later commands, rename and delete reuse. initEvent registers a listener on the
 * shared WebSocket handler. The listener applies pushes only when their id and type match this
 * device. Button clicks copy the id/type map, add a direction or mode and send it over the
 * WebSocket. Rename and delete go through dialogs to the task, and their handler cases broadcast
 * the change to the main fragment. onDestroy unregisters the listener and clears pending messages.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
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

/**扫地机设备详情界面
 */
public class DeviceSweeperDetailActivity extends BaseActivity implements OnBottomDragListener , View.OnClickListener {
    private static final String TAG = "DeviceSweeperDetailActivity";
    private TextView tvMainDeviceSweeperState;
    private TextView tvMainDeviceSweeperQuantity;
    private TextView tvMainDeviceSweeperFind;
    private TextView tvMainDeviceSweeperClean;
    private TextView tvMainDeviceSweeperStandby;
    private ImageButton ibMainDeviceSweeperTop;
    private ImageButton ibMainDeviceSweeperLeft;
    private ImageButton ibMainDeviceSweeperRight;
    private ImageButton ibMainDeviceSweeperBottom;
    private ImageButton ibMainDeviceSweeperCenter;
    private TextView tvMainDeviceSweeperSmart;
    private TextView tvMainDeviceSweeperWall;
    private TextView tvMainDeviceSweeperCharge;
    private TextView tvMainDeviceSweeperSpiral;
    private TextView tvMainDeviceSweeperLog;
    private TextView tvMainDeviceDetailSweeperTitle;
    private TextView tvMainDeviceSweeperRename;
    private TextView tvMainDeviceSweeperDelete;
    /**创建DeviceSweeperDetailActivity的Intent
     * @param context
     * @return
     */
    public static Intent createIntent(Context context, String deviceId, String deviceTypeNumber, String type) {
        return new Intent(context, DeviceSweeperDetailActivity.class)
                .putExtra("MAIN_DEVICE_DETAIL_ID", deviceId)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", deviceTypeNumber)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE", type);
    }

    /* (non-Javadoc)
     * @see zuo.biao.library.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_device_sweeper_detail_activity, this);
        intent = getIntent();

        initView();
        initData();
        initEvent();
    }
    @Override
    public void initView(){
        tvMainDeviceDetailSweeperTitle = findView(R.id.tv_main_device_detail_sweeper_title);
        tvMainDeviceSweeperState = findView(R.id.tv_main_device_sweeper_detail_state);
        tvMainDeviceSweeperQuantity = findView(R.id.tv_main_device_sweeper_detail_quantity);
        tvMainDeviceSweeperFind = findView(R.id.tv_main_device_sweeper_detail_find);
        tvMainDeviceSweeperClean = findView(R.id.tv_main_device_detail_sweeper_clean);
        tvMainDeviceSweeperStandby = findView(R.id.tv_main_device_detail_sweeper_standby);
        ibMainDeviceSweeperTop = findView(R.id.ib_main_device_detail_sweeper_top);
        ibMainDeviceSweeperLeft = findView(R.id.ib_main_device_detail_sweeper_left);
        ibMainDeviceSweeperCenter = findView(R.id.ib_main_device_detail_sweeper_center);
        ibMainDeviceSweeperRight = findView(R.id.ib_main_device_detail_sweeper_right);
        ibMainDeviceSweeperBottom = findView(R.id.ib_main_device_detail_sweeper_bottom);
        tvMainDeviceSweeperSmart = findView(R.id.tv_main_device_detail_sweeper_smart);
        tvMainDeviceSweeperWall = findView(R.id.tv_main_device_detail_sweeper_wall);
        tvMainDeviceSweeperCharge = findView(R.id.ctb_main_device_detail_sweeper_charge);
        tvMainDeviceSweeperSpiral = findView(R.id.tv_main_device_detail_sweeper_spiral);
        tvMainDeviceSweeperLog = findView(R.id.tv_main_device_sweeper_log);
        tvMainDeviceSweeperRename = findView(R.id.tv_main_device_sweeper_rename);
        tvMainDeviceSweeperDelete = findView(R.id.tv_main_device_sweeper_delete);
    }

    /**
     * Requests made through this task report back via the handler field, whose what codes 16, 17,
     * 23 and 24 select error text, detail, rename and delete handling.
     */
    private MainDeviceAsyncTask task;
    /**
     * Holds the id and device_type that every WebSocket command starts from; onClick copies it so
     * per-click keys never stay in it.
     */
    private Map deviceMap;
    /**
     * Translates mode codes from the device into display labels; a code not in the map makes the
     * label read "null".
     */
    private Map modeMap;
    private String deviceId;
    private String deviceType;
    private String type;
    private String name;
    private String manufacturer;
    private String address;
    /**
     * -1 stands for no status received yet, so the title shows the closed suffix until a State of
     * 1 arrives.
     */
    private int state = -1 ;
    @Override
    public void initData() {
        // The progress dialog shown here is dismissed by the handler's error or detail case.
        showProgressDialog("加载中。。。。");
        task = MainDeviceAsyncTask.getInstance();
        deviceId = intent.getStringExtra("MAIN_DEVICE_DETAIL_ID");
        deviceType = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER");
        type = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE");
        if(deviceId != null && !"".equals(deviceId)){
            // deviceId must be numeric text, since Integer.parseInt throws NumberFormatException
            // otherwise.
            Integer deviceid =  Integer.parseInt(deviceId);
            task.getDeviceDetailAsync(handler,deviceid,deviceType);
        }
        deviceMap = new HashMap();
        deviceMap.put("id",deviceId);
        deviceMap.put("device_type",deviceType);
        modeMap = new HashMap();
        modeMap.put("standby","待机");
        modeMap.put("smart","自动");
        modeMap.put("wall_follow","沿墙");
        modeMap.put("spiral","螺旋");
        modeMap.put("chargego","回充");
    }
    @Override
    public void initEvent() {
        tvMainDeviceSweeperFind.setOnClickListener(this);
        tvMainDeviceSweeperClean.setOnClickListener(this);
        tvMainDeviceSweeperStandby.setOnClickListener(this);
        ibMainDeviceSweeperTop.setOnClickListener(this);
        ibMainDeviceSweeperLeft.setOnClickListener(this);
        ibMainDeviceSweeperCenter.setOnClickListener(this);
        ibMainDeviceSweeperRight.setOnClickListener(this);
        ibMainDeviceSweeperBottom.setOnClickListener(this);
        tvMainDeviceSweeperSmart.setOnClickListener(this);
        tvMainDeviceSweeperWall.setOnClickListener(this);
        tvMainDeviceSweeperCharge.setOnClickListener(this);
        tvMainDeviceSweeperSpiral.setOnClickListener(this);
        tvMainDeviceSweeperLog.setOnClickListener(this);
        tvMainDeviceSweeperRename.setOnClickListener(this);
        tvMainDeviceSweeperDelete.setOnClickListener(this);
        // The listener goes on the app-wide default WebSocket handler, so it sees pushes for every
        // device and must filter by id and type.
        WebSocketHandler.getDefault().addListener(socketListener);
    }

    /**
     *  Socket接收数据监听(改变设备ui显示  待机/工作，电量 , 状态)
     */
    private SocketListener socketListener = new YNDeviceSocketListener() {
        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            showShortToast(R.string.device_web_socket_send_data_error);
            super.onSendDataError(errorResponse);
        }

        @Override
        public <T> void onMessage(String response, T data) {
            // Only messages whose DataType is "device" and which carry DeviceId, DeviceType and
            // Data reach the UI update.
            JSONObject socketResult = JSONObject.parseObject(response);
            String receiDataType = null;
            if (socketResult.containsKey("DataType")) {
                receiDataType = (String) socketResult.get("DataType");
            }

            if ("device".equals(receiDataType)) {
                JSONObject currJsonData = null;
                Integer receiDeviceId = null;
                String receiDeviceType = null;


                if (socketResult.containsKey("DeviceId")) {
                    receiDeviceId = socketResult.getInteger("DeviceId");
                }
                if (socketResult.containsKey("DeviceType")) {
                    receiDeviceType = socketResult.getString("DeviceType");
                }

                if (receiDeviceId != null && receiDeviceType != null) {
                    if (socketResult.containsKey("Data")) {
                        currJsonData = socketResult.getJSONObject("Data");

                        // The incoming integer id is compared as text, so id 12 matches a deviceId
                        // of "12" but not "012".
                        if(!deviceId.equals(String.valueOf(receiDeviceId)) || !receiDeviceType.equals(deviceType))
                            return;//id  deviceType 不匹配 return

                        // 电量 + 执行模式
                        String quantity = currJsonData.getString("electricity_left");
                        tvMainDeviceSweeperQuantity.setText("电量:"+quantity+"%");
                        String mode = currJsonData.getString("mode");
                        tvMainDeviceSweeperState.setText("执行模式："+ modeMap.get(mode));
                        // fastjson's getIntValue yields 0 when State is absent, which shows the
                        // closed suffix.
                        state = currJsonData.getIntValue("State");
                        if(state == 1){
                            tvMainDeviceDetailSweeperTitle.setText(name+"(打开)");
                        }else {
                            tvMainDeviceDetailSweeperTitle.setText(name+"(关闭)");
                        }
                    }

                }

            }
        }
    };

    /**
     *  处理设备详情、重命名、删除的异步结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is a String for cases 16 and 17 and a Map for cases 23 and 24.
            switch (msg.what) {
                case 16:
                    String desc = (String) msg.obj;
                    if (StringUtil.isNotEmpty(desc, true)) {
                        showShortToast(desc);
                    }
                    dismissProgressDialog();
                    break;
                case 17:
                    /*设备详情*/
                    String deviceJson = (String) msg.obj;
                    // A blank detail response closes the screen, because without it name, address
                    // and manufacturer stay unset.
                    if (StringUtil.isEmpty(deviceJson, true)) {
                        dismissProgressDialog();
                        finish();
                        return;
                    }
                    JSONObject deviceObject = JSONObject.parseObject(deviceJson);
                    // name is read before the status block so the title built below uses the
                    // freshly loaded name.
                    if(deviceObject.containsKey("name")){
                        name = deviceObject.getString("name");
                    }
                    if(deviceObject.containsKey("manufacturer")){
                        manufacturer = deviceObject.getString("manufacturer");
                    }
                    if(deviceObject.containsKey("address")){
                        address = deviceObject.getString("address");
                    }
                    if(deviceObject.containsKey("deviceStatus")){
                        JSONObject deviceStatusObject = deviceObject.getJSONObject("deviceStatus");
                        String quantity = deviceStatusObject.getString("electricity_left");
                        tvMainDeviceSweeperQuantity.setText("电量:"+quantity+"%");
                        String mode = deviceStatusObject.getString("mode");
                        tvMainDeviceSweeperState.setText("执行模式："+ modeMap.get(mode));
                        state = deviceStatusObject.getIntValue("State");
                        if(state == 1){
                            tvMainDeviceDetailSweeperTitle.setText(name+"(打开)");
                        }else {
                            tvMainDeviceDetailSweeperTitle.setText(name+"(关闭)");
                        }
                    }else {
                        // A detail without deviceStatus also closes the screen instead of showing
                        // an empty panel.
                        dismissProgressDialog();
                        finish();
                        return;
                    }
                    dismissProgressDialog();
                    break;
                case 23:
                /*更改设备名称*/
                    name =(String) ((Map) msg.obj).get("deviceName");
                    // Reuses the last known state so the title suffix does not change on rename.
                    // The progress dialog shown in the rename dialog is dismissed here.
                    if(state ==1){
                        tvMainDeviceDetailSweeperTitle.setText(name+"(打开)");
                    }else {
                        tvMainDeviceDetailSweeperTitle.setText(name+"(关闭)");
                    }
                    // The same map, holding deviceName, is broadcast so the main fragment can show
                    // the new name too.
                    ChangeMainFragmentSender.getInstance().sendRenameDevice(context, (Map) msg.obj);
                    dismissProgressDialog();
                    break;
                case 24:
                /*删除设备 */
                    ChangeMainFragmentSender.getInstance().sendDeleteDevice(context, (Map) msg.obj);
                    dismissProgressDialog();
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Copying deviceMap keeps the shared base map free of the direction or mode added for this
        // click.
        Map webSocketMap = new HashMap();
        webSocketMap.putAll(deviceMap);
        // "sweeperDirection" is the default, used by the five direction buttons, which set no
        // description of their own.
        String description = "sweeperDirection";
        switch (v.getId()){
            case R.id.tv_main_device_sweeper_detail_find:
                //寻找
                description = "findSweeper";
            break;
            case R.id.tv_main_device_detail_sweeper_clean:
                //清扫
                description = "sweeperClearOn";
                break;
            case R.id.tv_main_device_detail_sweeper_standby:
                //待机
                webSocketMap.put("mode","standby");
                description = "sweeperMode";
                break;
            case R.id.ib_main_device_detail_sweeper_top:
                //顶
                webSocketMap.put("direction","forward");
                break;
            case R.id.ib_main_device_detail_sweeper_left:
                //左
                webSocketMap.put("direction","turn_left");
                break;
            case R.id.ib_main_device_detail_sweeper_center:
                //中
                webSocketMap.put("direction","stop");
                break;
            case R.id.ib_main_device_detail_sweeper_right:
                //右
                webSocketMap.put("direction","turn_right");
                break;
            case R.id.ib_main_device_detail_sweeper_bottom:
                //bottom
                webSocketMap.put("direction","backward");
                break;
            case R.id.tv_main_device_detail_sweeper_smart:
                //smart
                webSocketMap.put("mode","smart");
                description = "sweeperMode";
                break;
            case R.id.tv_main_device_detail_sweeper_wall:
                //wall_follow
                webSocketMap.put("mode","wall_follow");
                description = "sweeperMode";
                break;
            case R.id.ctb_main_device_detail_sweeper_charge:
                //charge
                webSocketMap.put("mode","chargego");
                description = "sweeperMode";
                break;
            case R.id.tv_main_device_detail_sweeper_spiral:
                //spiral
                webSocketMap.put("mode","spiral");
                description = "sweeperMode";
                break;
            case R.id.tv_main_device_sweeper_log:
                // The log screen gets the device address and the current host address along with
                // the id and type, and the log action returns without sending any WebSocket
                // command.
                Map logParam = new HashMap();
                logParam.put("id", deviceId);
                logParam.put("deviceType", deviceType);
                logParam.put("deviceAddress", address);
                logParam.put("hostAddress", CacheUtil.getCurrentHostAddress());
                toActivity(CommonLogListActivity.createIntent(context,name+"日志",
                        "/device/device_log","desc","",null,"add_time",logParam));
                return;
            case R.id.tv_main_device_sweeper_rename:
                //重命名
                EditAlertDialog renameDialog = new EditAlertDialog(context, null, name, true, 0
                    , (tag, which) -> {}, (tag, which, etText) -> {
                    // which is true only on confirm; a blank name aborts and dismisses the dialog
                    // that was just shown.
                    if (which) {
                        showProgressDialog("数据正在提交");
                        String newName = etText.getText().toString();
                        if (StringUtil.isEmpty(newName, true)) {
                            dismissProgressDialog();
                            return;
                        }
                        // Rename hands the handler to the task, and its rename case updates the
                        // title and broadcasts the new name.
                        task.updateDeviceName(handler, Integer.parseInt(deviceId), deviceType, newName);
                    }}
                    );
                renameDialog.show();
                return;
            case R.id.tv_main_device_sweeper_delete:
                //删除
                AlertDialog alertDialog = new AlertDialog(context, "提示", "设备将退网，确定删除" + name + "?", true,
                        0, (tag, which) -> {
                    // Delete passes the device address loaded by the detail request along with the
                    // id and type.
                    if (which) {
                        showProgressDialog("数据正在提交");
                        task.deleteDevice(handler, Integer.parseInt(deviceId), deviceType, address);
                    }
                });
                alertDialog.show();
                return;
            default:
                return;
        }
        //通过websocket发送指令
        WebSocketUtils.defaultWebSocketSend(context,webSocketMap,description, manufacturer);
    }

    /*底部滑出*/
    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag closes the screen; a right-to-left drag is ignored.
        if (rightToLeft) {
            return;
        }
        // The listener is removed before finishing so no push updates views of a closing screen;
        // onDestroy removes it again for every other exit path.
        WebSocketHandler.getDefault().removeListener(socketListener);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the socket listener first and then clearing queued handler messages keeps late
        // results from touching this destroyed activity.
        WebSocketHandler.getDefault().removeListener(socketListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (deviceMap != null) {
            deviceMap.clear();
        }
        deviceMap = null;
        if (modeMap != null) {
            modeMap.clear();
        }
        modeMap = null;
        handler =null;
        task = null;
        socketListener = null;
        super.onDestroy();
    }
}
