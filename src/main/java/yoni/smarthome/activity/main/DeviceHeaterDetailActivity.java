/*
 * Shows one heater device and lets the user control it. The detail request started in initData
 * returns through the handler as message 17, which fills in the title, manufacturer, address,
 * power and shake state and the 16–35 temperature grid. Power, shake and temperature taps send
 * commands over the shared WebSocket with the id and device_type from deviceMap. The screen
 * changes only when a matching device message comes back through socketListener. Rename and delete
 * go through MainDeviceAsyncTask and report back as handler messages 23 and 24, which also
 * broadcast the change to the main fragment. isOpen, isShake and temp are shared by the handler,
 * the click methods and the socket listener.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainDeviceHeaterDetailAdapter;
import yoni.smarthome.broadcast.ChangeMainFragmentSender;
import yoni.smarthome.model.MainDeviceHeaterDetailVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.ui.EditAlertDialog;
import yoni.smarthome.ui.GridViewNoScroll;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.ListViewUtil;
import yoni.smarthome.util.WebSocketUtils;
import yoni.smarthome.util.ws.YNDeviceSocketListener;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;

/**
 * 功能描述：暖气详情页面
 */
public class DeviceHeaterDetailActivity extends BaseListActivity<MainDeviceHeaterDetailVO, GridViewNoScroll, MainDeviceHeaterDetailAdapter> implements OnBottomDragListener, View.OnClickListener {

    /**
     * 标题
     */
    private TextView tv_mainDeviceDetailHeaterTitle;

    /**
     * 暖气开关布局
     */
    private LinearLayout ll_mainDeviceHeaterSwitch;
    /**
     * Icon and label inside the power layout; both are set from the detail response and from
     * device messages.
     */
    private ImageView iv_mainDeviceHeaterSwitch;
    private TextView tv_mainDeviceHeaterSwitch;

    /**
     * 摇头布局
     */
    private LinearLayout ll_mainDeviceHeaterShake;
    /**
     * Icon and label inside the shake layout, set the same way as the power pair.
     */
    private ImageView iv_mainDeviceHeaterShake;
    private TextView tv_mainDeviceHeaterShake;
    /**
     * 查看日志
     */
    private TextView tv_mainDeviceHeaterLog;
    /**
     * 重命名
     */
    private TextView tv_mainDeviceHeaterRename;
    /**
     * 删除
     */
    private TextView tv_mainDeviceHeaterDelete;

    /**
     * 展示温度列表
     */
    private List<MainDeviceHeaterDetailVO> list = null;

    /**
     * 数据处理
     */
    private MainDeviceAsyncTask task;

    /**
     * 设备id,用来获取设备信息和状态信息
     */
    private String deviceId;
    /**
     * 设备厂商
     */
    private String manufacturer;
    /**
     * 设备地址
     */
    private String address;
    /**
     * 设备类型编号
     */
    private String deviceType;

    /**
     * 设备类型
     */
    private String type;
    /**
     * 温度
     */
    private int temp = 0;
    /**
     * 设备名称
     */
    private String name;
    /**
     * 设备map对象、websocket发送数据需要参数(id,device_type）
     */
    private Map deviceMap;
    /**
     * 开关状态
     */
    boolean isOpen;
    /**
     * 是否摇头状态
     */
    boolean isShake;

    /**
     * @param deviceId 业务平台内部设备ID
     * @param deviceType 设备类型
     * @param type 设备类型名称
     */
    public static Intent createIntent(Context context, String deviceId, String deviceType, String type) {
        // The three extra keys must match the ones initData reads. deviceId must be a numeric
        // string because initData and the rename and delete callbacks parse it with
        // Integer.parseInt.
        return new Intent(context, DeviceHeaterDetailActivity.class)
                .putExtra("MAIN_DEVICE_DETAIL_ID", deviceId)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", deviceType)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yoni_main_device_heater_detail_activity, this);

        // intent must be set before initData, which reads the three extras from it.
        intent = getIntent();
        // initView runs first so the views exist before any handler or socket message touches
        // them; initEvent runs last and registers the WebSocket listener.
        initView();
        initData();
        initEvent();
    }

    /**
     * Receives the results that MainDeviceAsyncTask posts back, with msg.what choosing the case:
     * 23 rename done, 24 delete done, 16 error text, 17 device detail JSON. Any other code is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str;
            Map map;
            switch (msg.what) {
                case 23:
                    //重命名成功
                    map = (Map) msg.obj;
                    name = (String) map.get("deviceName");
                    tv_mainDeviceDetailHeaterTitle.setText(name);
                    // msg.obj is forwarded unchanged so other screens can apply the same rename.
                    ChangeMainFragmentSender.getInstance().sendRenameDevice(context, (Map) msg.obj);
                    dismissProgressDialog();
                    break;
                case 24:
                    //删除成功
                    ChangeMainFragmentSender.getInstance().sendDeleteDevice(context, (Map) msg.obj);
                    dismissProgressDialog();
                    // The device is gone, so the detail screen closes after notifying the main
                    // fragment.
                    DeviceHeaterDetailActivity.this.finish();
                    break;
                case 16:
                    //错误信息
                    str = (String) msg.obj;
                    if (StringUtil.isNotEmpty(str, true)) {
                        showShortToast(str);
                    }
                    dismissProgressDialog();
                    break;
                case 17:
                    //设备详情请求返回结果，初始化设备状态信息
                    str = (String) msg.obj;
                    // An empty detail response leaves nothing to show, so the screen closes
                    // instead of displaying blank state.
                    if (StringUtil.isEmpty(str, true)) {
                        dismissProgressDialog();
                        DeviceHeaterDetailActivity.this.finish();
                        return;
                    }
                    JSONObject jsonObject = JSONObject.parseObject(str);
                    if (jsonObject.containsKey("name")) {
                        name = jsonObject.getString("name");
                        tv_mainDeviceDetailHeaterTitle.setText(name);
                    }
                    if (jsonObject.containsKey("manufacturer")) {
                        manufacturer = jsonObject.getString("manufacturer");
                    }
                    if (jsonObject.containsKey("address")) {
                        address = jsonObject.getString("address");
                    }
                    // Without deviceStatus the power, shake and temperature controls cannot be set
                    // up, so the screen closes even though the name and address were already read.
                    if (!jsonObject.containsKey("deviceStatus")) {
                        dismissProgressDialog();
                        DeviceHeaterDetailActivity.this.finish();
                        return;
                    }
                    JSONObject deviceStatusJSON = jsonObject.getJSONObject("deviceStatus");
                    //State状态
                    int state = deviceStatusJSON.getIntValue("State");
                    if (state == 1) {
                        //开关打开状态
                        iv_mainDeviceHeaterSwitch.setImageDrawable(getDrawable(R.drawable.icon_heater_on));
                        tv_mainDeviceHeaterSwitch.setText("打开");
                        isOpen = true;
                    } else {
                        //开关关闭状态
                        isOpen = false;
                    }
                    //是否摇头
                    boolean shake = deviceStatusJSON.getBooleanValue("shake");
                    if (shake) {
                        //摇头打开
                        iv_mainDeviceHeaterShake.setImageDrawable(getDrawable(R.drawable.icon_sway));
                        isShake = true;
                    } else {
                        //摇头关闭
                        isShake = false;
                    }
                    //暖气温度
                    int temp_set = deviceStatusJSON.getIntValue("temp_set");
                    // temp remembers the current set point so the socket listener can skip
                    // rebuilding the grid when the reported value is unchanged.
                    temp = temp_set;
                    list = new ArrayList<MainDeviceHeaterDetailVO>(36);
                    //初始化温度列表16-35（摄氏度）
                    for (int n = 16; n < 36; n++) {
                        MainDeviceHeaterDetailVO vo = new MainDeviceHeaterDetailVO();
                        vo.setTemp(n);
                        if (temp_set == n) {
                            vo.setSelected(true);
                        }
                        list.add(vo);
                    }
                    setList(list);
                    dismissProgressDialog();
                    break;
            }
        }
    };

    @Override
    public void setList(List<MainDeviceHeaterDetailVO> list) {
        // The base class receives a callback: createAdapter builds the grid adapter and
        // refreshAdapter hands it the given list, so each call replaces the shown temperatures.
        setList(new AdapterCallBack<MainDeviceHeaterDetailAdapter>() {
            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }

            @Override
            public MainDeviceHeaterDetailAdapter createAdapter() {
                return new MainDeviceHeaterDetailAdapter(context);
            }
        });
        //修正GridView的高度
        ListViewUtil.fixGridViewHeight(lvBaseList);
    }

    /**
     * Left empty because the temperature list comes from the detail response and device messages
     * rather than from paged loading.
     */
    @Override
    public void getListAsync(int page) {

    }

    @Override
    public void initView() {
        super.initView();

        tv_mainDeviceDetailHeaterTitle = findView(R.id.tv_main_device_detail_heater_title);

        ll_mainDeviceHeaterSwitch = findView(R.id.ll_main_device_detail_heater_switch);
        iv_mainDeviceHeaterSwitch = findView(R.id.iv_main_device_detail_heater_switch);
        tv_mainDeviceHeaterSwitch = findView(R.id.tv_main_device_detail_heater_switch);

        ll_mainDeviceHeaterShake = findView(R.id.ll_main_device_detail_heater_shake);
        iv_mainDeviceHeaterShake = findView(R.id.iv_main_device_detail_heater_shake);
        tv_mainDeviceHeaterShake = findView(R.id.tv_main_device_detail_heater_shake);

        tv_mainDeviceHeaterLog = findView(R.id.tv_main_device_heater_log);
        tv_mainDeviceHeaterRename = findView(R.id.tv_main_device_heater_rename);
        tv_mainDeviceHeaterDelete = findView(R.id.tv_main_device_heater_delete);

    }

    @Override
    public void initData() {
        // The dialog stays up until the detail result (17) or an error (16) reaches the handler.
        showProgressDialog("加载中。。。。");
        task = MainDeviceAsyncTask.getInstance();
        deviceId = intent.getStringExtra("MAIN_DEVICE_DETAIL_ID");
        deviceType = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER");
        type = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE");
        // Only a non-empty id triggers the detail request. The id is parsed to Integer for
        // MainDeviceAsyncTask, so a non-numeric id throws NumberFormatException here.
        if (deviceId != null && !"".equals(deviceId)) {
            //设备ID不为空，通过设备ID和设备类型获取设备详细信息（包含设备状态）
            Integer deviceIdI = Integer.parseInt(deviceId);
            task.getDeviceDetailAsync(handler, deviceIdI, deviceType);
        }
        // deviceMap holds the two keys every WebSocket command needs; onClick and onItemClick copy
        // it instead of writing into it.
        deviceMap = new HashMap<>();
        deviceMap.put("id", deviceId);
        deviceMap.put("device_type", deviceType);

    }
    @Override
    public void initEvent() {
        ll_mainDeviceHeaterSwitch.setOnClickListener(this);
        ll_mainDeviceHeaterShake.setOnClickListener(this);
        tv_mainDeviceHeaterLog.setOnClickListener(this);
        tv_mainDeviceHeaterRename.setOnClickListener(this);
        tv_mainDeviceHeaterDelete.setOnClickListener(this);
        // The listener stays registered until onDragBottom or onDestroy removes it.
        WebSocketHandler.getDefault().addListener(socketListener);
    }
    @Override
    public void onClick(View v) {
        // method stays null for log, rename and delete, so only the power and shake buttons reach
        // the WebSocket send at the end.
        String method = null;
        Map params = new HashMap<>();
        params.putAll(deviceMap);
        switch (v.getId()) {
            case R.id.ll_main_device_detail_heater_switch:
                // The command is chosen from the last known state; for example, isOpen true sends
                // heaterOff. isOpen is not changed here, only when the device reports its new
                // State through socketListener.
                if (isOpen) {
                    method = "heaterOff";
                } else {
                    method = "heaterOn";
                }
                break;
            case R.id.ll_main_device_detail_heater_shake:
                if (isShake) {
                    method = "heaterShakeOff";
                } else {
                    method = "heaterShakeOn";
                }
                break;
            case R.id.tv_main_device_heater_log:
                // Builds the log query from the id, the type, the address from the detail response
                // and the current host address from CacheUtil, then opens the shared log list
                // titled with the device name.
                Map logMap = new HashMap();
                logMap.put("id", deviceId);
                logMap.put("deviceType", deviceType);
                logMap.put("deviceAddress", address);
                logMap.put("hostAddress", CacheUtil.getCurrentHostAddress());
                toActivity(CommonLogListActivity.createIntent(context, name + "日志", "/device/device_log", "desc", "", null, "add_time", logMap));
                break;
            case R.id.tv_main_device_heater_rename:
                // The edit dialog starts with the current name. Only a positive, non-blank entry
                // is sent, and the result comes back as handler message 23.
                new EditAlertDialog(context, null, name, true, 0
                        , (requestCode, isPositive) -> {
                    //取消时不处理
                }, (requestCode, isPositive, editText) -> {
                    //确定逻辑
                    if (isPositive) {
                        showProgressDialog("数据正在提交");
                        String newName = editText.getText().toString();
                        // The progress dialog was already shown, so a blank name has to dismiss it
                        // before returning.
                        if (StringUtil.isEmpty(newName, true)) {
                            dismissProgressDialog();
                            return;
                        }
                        task.updateDeviceName(handler, Integer.parseInt(deviceId), deviceType, newName);
                    }
                }).show();
                break;
            case R.id.tv_main_device_heater_delete:
                // Only confirmation sends the delete request, which also passes the address from
                // the detail response. Success arrives as handler message 24 and closes the
                // screen.
                new AlertDialog(context, "提示", "设备将退网，确定删除" + name + "?"
                        , true, 0, (requestCode, isPositive) -> {
                    if (isPositive) {
                        showProgressDialog("数据正在提交");
                        task.deleteDevice(handler, Integer.parseInt(deviceId), deviceType, address);
                    }
                }).show();
                break;
        }
        if (StringUtil.isEmpty(method, true)) {
            return;
        }
        // manufacturer is the value read from the detail response in handler message 17.
        WebSocketUtils.defaultWebSocketSend(context, params, method, manufacturer);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Each grid cell is treated as a TextView showing the temperature number. For example,
        // "26" becomes temp 26 and is sent as heaterSetTemp along with the id and device_type from
        // deviceMap.
        TextView textView = (TextView) view;
        String tempString = textView.getText().toString();
        if (StringUtil.isEmpty(tempString, true)) {
            return;
        }
        int temp = Integer.parseInt(tempString);
        //设置温度
        Map params = new HashMap<>();
        params.putAll(deviceMap);
        params.put("temp", temp);
        // The list is not rebuilt here; socketListener rebuilds it when a message reports the new
        // temp_set.
        WebSocketUtils.defaultWebSocketSend(context, params, "heaterSetTemp", manufacturer);
        return;
    }

    /**
     * Receives every WebSocket message the handler dispatches and applies only those about this
     * device.
     */
    private SocketListener socketListener = new YNDeviceSocketListener() {
        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            // Shows a toast for a failed send, then lets YNDeviceSocketListener do its own
            // handling.
            DeviceHeaterDetailActivity.this.showShortToast(R.string.device_web_socket_send_data_error);
            super.onSendDataError(errorResponse);
        }

        @Override
        public <T> void onMessage(String message, T data) {
            //修改设备状态，实时通知
            JSONObject messageJSON = JSONObject.parseObject(message);
            String dataType = messageJSON.containsKey("DataType") ? (String) messageJSON.get("DataType") : null;
            if ("device".equals(dataType)) {
                // These locals shadow the fields of the same names, which is why the comparison
                // below qualifies the fields with DeviceHeaterDetailActivity.this.
                String deviceId = messageJSON.containsKey("DeviceId") ? messageJSON.getString("DeviceId") : null;
                String deviceType = messageJSON.containsKey("DeviceType") ? messageJSON.getString("DeviceType") : null;
                // Messages without a device id or type cannot be matched and are dropped.
                if (StringUtil.isEmpty(deviceId, true)) {
                    return;
                }
                if (StringUtil.isEmpty(deviceType, true)) {
                    return;
                }
                if (messageJSON.containsKey("Data")
                        && DeviceHeaterDetailActivity.this.deviceId.equals(deviceId)
                        && deviceType.equals(DeviceHeaterDetailActivity.this.deviceType)) {
                    //设备ID与类型确认后修改状态
                    JSONObject dataJSON = messageJSON.getJSONObject("Data");
                    // Each key is applied only if present, so one message may update power, shake
                    // and temperature independently.
                    if (dataJSON.containsKey("State")) {
                        int state = dataJSON.getIntValue("State");
                        if (state == 1) {
                            //开关打开状态
                            iv_mainDeviceHeaterSwitch.setImageDrawable(getDrawable(R.drawable.icon_heater_on));
                            tv_mainDeviceHeaterSwitch.setText("打开");
                            isOpen = true;
                        } else {
                            //开关关闭状态
                            iv_mainDeviceHeaterSwitch.setImageDrawable(getDrawable(R.drawable.icon_heater_off));
                            tv_mainDeviceHeaterSwitch.setText("关闭");
                            isOpen = false;
                        }
                    }
                    if (dataJSON.containsKey("shake")) {
                        //摇头
                        boolean shake = dataJSON.getBooleanValue("shake");
                        if (shake) {
                            //打开摇头
                            iv_mainDeviceHeaterShake.setImageDrawable(getDrawable(R.drawable.icon_sway));
                            tv_mainDeviceHeaterShake.setText("摇头");
                            isShake = true;
                        } else {
                            //关闭摇头
                            iv_mainDeviceHeaterShake.setImageDrawable(getDrawable(R.drawable.icon_sway_off));
                            tv_mainDeviceHeaterShake.setText("不摇头");
                            isShake = false;
                        }
                    }
                    if (dataJSON.containsKey("temp_set")) {
                        int temp_set = dataJSON.getIntValue("temp_set");
                        // An unchanged set point returns early. This check comes after the State
                        // and shake updates, so those are already applied.
                        if (temp == temp_set) {
                            return;
                        }
                        list = new ArrayList<MainDeviceHeaterDetailVO>(36);
                        //初始化温度列表16-35（摄氏度）
                        for (int n = 16; n < 36; n++) {
                            MainDeviceHeaterDetailVO vo = new MainDeviceHeaterDetailVO();
                            vo.setTemp(n);
                            if (temp_set == n) {
                                vo.setSelected(true);
                            }
                            list.add(vo);
                        }
                        setList(list);
                        // temp is updated after the rebuild so the next message with the same
                        // value is skipped.
                        temp = temp_set;
                    }
                }
            }
        }
    };

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag closes the screen. The listener is removed first so no message
        // reaches this activity after it finishes.
        if (rightToLeft) {
            return;
        }
        WebSocketHandler.getDefault().removeListener(socketListener);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The WebSocketHandler outlives this activity, so the listener is removed and pending
        // handler messages are dropped before the references are cleared.
        WebSocketHandler.getDefault().removeListener(socketListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (deviceMap != null) {
            deviceMap.clear();
        }
        deviceMap = null;
        handler = null;
        task = null;
        socketListener = null;
        super.onDestroy();
    }
}
