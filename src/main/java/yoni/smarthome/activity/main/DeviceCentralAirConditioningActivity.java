/*
 * Shows the child units of one central air-conditioning device, which is named by five intent
 * extras, and lets the user view the log, rename or delete the parent device, or rename a child
 * unit. onCreate finds the views, then reads the extras, closing the screen if any is empty. It
 * then asks MainDeviceAsyncTask for the child list and sends a getDeviceStatus request over
 * WebSocket. Every async reply comes back through the one Handler, keyed by msg.what. Child
 * renames go through a bottom menu whose result arrives at request code 0x12, and onDestroy clears
 * the handler queue and nulls both handler and task.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainDeviceCentralAirConditioningAdapter;
import yoni.smarthome.broadcast.ChangeMainFragmentSender;
import yoni.smarthome.model.MainDeviceCentralAirConditioningVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.ui.BottomMenuWindow;
import yoni.smarthome.ui.EditAlertDialog;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.WebSocketUtils;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;

public class DeviceCentralAirConditioningActivity extends BaseListActivity<MainDeviceCentralAirConditioningVO, ListView, MainDeviceCentralAirConditioningAdapter> implements OnBottomDragListener, View.OnClickListener {
    /**
     * Packs the five strings under the keys initData reads back; any one left empty makes the
     * activity finish as soon as it starts.
     */
    public static Intent createIntent(Context context, String deviceId, String deviceType, String deviceAddress, String deviceName,String manufacturer) {
        return new Intent(context, DeviceCentralAirConditioningActivity.class)
                .putExtra("MAIN_DEVICE_DETAIL_ID", deviceId)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", deviceType)
                .putExtra("MAIN_DEVICE_DETAIL_ADDRESS", deviceAddress)
                .putExtra("MAIN_DEVICE_DETAIL_NAME", deviceName)
                .putExtra("MAIN_DEVICE_DETAIL_MANUFACTURER",manufacturer);
    }

    /**
     * Copied from the intent in initData; name is also replaced when a device rename succeeds
     * (handler case 0x17), so later log titles and delete prompts use the new name.
     */
    private String deviceId;
    private String deviceType;
    private String address;
    private String name;
    private String manufacturer;

    private TextView tvMainDeviceCentralAirConditioningDetailTitle;
    private TextView tvMainDeviceCentralAirConditioningLog;
    private TextView tvMainDeviceCentralAirConditioningRename;
    private TextView tvMainDeviceCentralAirConditioningDelete;

    /**
     * Shared task instance used for every request; onDestroy sets it to null, which is why handler
     * case 0x12 checks it before reloading.
     */
    private MainDeviceAsyncTask task;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_device_central_air_conditioning_list_activity,this);

        // Must be assigned before initData, which reads every extra from this field.
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tvMainDeviceCentralAirConditioningDetailTitle = (TextView)findView(R.id.tv_main_device_central_air_conditioning_detail_title);
        tvMainDeviceCentralAirConditioningLog = (TextView)findView(R.id.tv_main_device_central_air_conditioning_log);
        tvMainDeviceCentralAirConditioningRename = (TextView)findView(R.id.tv_main_device_central_air_conditioning_rename);
        tvMainDeviceCentralAirConditioningDelete = (TextView)findView(R.id.tv_main_device_central_air_conditioning_delete);
        // The base list setup runs after the four header views have been found.
        super.initView();
    }

    @Override
    public void initData() {
        task = MainDeviceAsyncTask.getInstance();

        deviceId = intent.getStringExtra("MAIN_DEVICE_DETAIL_ID");
        deviceType = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER");
        name = intent.getStringExtra("MAIN_DEVICE_DETAIL_NAME");
        manufacturer= intent.getStringExtra("MAIN_DEVICE_DETAIL_MANUFACTURER");
        address = intent.getStringExtra("MAIN_DEVICE_DETAIL_ADDRESS");
        // Any extra that StringUtil reports as empty closes the screen before the list or status
        // request is sent.
        if (StringUtil.isEmpty(deviceId,true) || StringUtil.isEmpty(deviceType,true) || StringUtil.isEmpty(address,true) || StringUtil.isEmpty(name,true) || StringUtil.isEmpty(manufacturer,true)) {
            finish();
            return;
        }
        tvMainDeviceCentralAirConditioningDetailTitle.setText(name);
        task = MainDeviceAsyncTask.getInstance();
        // 0x11 is the message code the task replies with, so the JSON list arrives in handler case
        // 0x11.
        task.showCentralAirConditioningList(deviceType, address, 0x11, handler);

        // 获取设备状态
        Map<String , Object> map = new HashMap<>();
        map.put("device_address" , address);
        // The host id comes from the cache key hostAddress, while the log button uses
        // CacheUtil.getCurrentHostAddress instead.
        map.put("host_id" , CacheManager.getInstance().get(String.class, "hostAddress"));
        WebSocketUtils.defaultWebSocketSend(context, map , "getDeviceStatus",manufacturer);
    }

    @Override
    public void initEvent() {
        tvMainDeviceCentralAirConditioningLog.setOnClickListener(this);
        tvMainDeviceCentralAirConditioningRename.setOnClickListener(this);
        tvMainDeviceCentralAirConditioningDelete.setOnClickListener(this);
    }

    /**
     * Single sink for task replies. 0x10 carries an error text, 0x11 the child list as JSON, 0x12
     * a finished child rename, 0x17 a finished device rename, and 0x18 a finished device delete.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0x10:
                    String error = (String) msg.obj;
                    if (StringUtil.isNotEmpty(error, true)) {
                        showShortToast(error);
                    }
                    dismissProgressDialog();
                    break;
                case 0x11:
                    String list = (String) msg.obj;
                    // An empty reply returns before setList, so the list keeps whatever it showed
                    // before and the progress dialog is left as it is.
                    if (StringUtil.isEmpty(list, true)) return;
                    // fastjson maps each array element onto the VO; text that is not a JSON array
                    // makes parseArray throw here, on the UI thread.
                    List<MainDeviceCentralAirConditioningVO> airConditioningList = JSONArray.parseArray(list, MainDeviceCentralAirConditioningVO.class);
                    setList(airConditioningList);
                    break;
                case 0x12:
                    // A child rename has finished, so the whole list is fetched again through the
                    // same 0x11 path and shows the new name.
                    dismissProgressDialog();
                    if (task != null) {
                        task.showCentralAirConditioningList(deviceType, address, 0x11, handler);
                    }
                    break;
                case 0x17:
                    // The reply map must hold deviceName; the same map is then broadcast so the
                    // main fragment can update its copy of the device.
                    Map<String , Object> messageObject = (Map<String, Object>) msg.obj;
                    name = (String) messageObject.get("deviceName");
                    tvMainDeviceCentralAirConditioningDetailTitle.setText(name);
                    ChangeMainFragmentSender.getInstance().sendRenameDevice(context, (Map<String , Object>) msg.obj);
                    dismissProgressDialog();
                    break;
                case 0x18:
                    // After a delete this screen has nothing left to show, so it broadcasts the
                    // removal and closes itself.
                    ChangeMainFragmentSender.getInstance().sendDeleteDevice(context, (Map<String , Object>) msg.obj);
                    dismissProgressDialog();
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's VO is read from the icon's tag rather than by position, so the adapter must
        // tag each icon with its VO.
        ImageView iv_main_device_central_air_conditioning = (ImageView) view.findViewById(R.id.iv_main_device_central_air_conditioning);
        MainDeviceCentralAirConditioningVO vo = (MainDeviceCentralAirConditioningVO) iv_main_device_central_air_conditioning.getTag();
        // onActivityResult has no case for request code 0x11, so whatever the detail screen
        // returns does not refresh this list.
        toActivity(DeviceCentralAirConditioningDetailActivity.createIntent(context, vo.getMachineId(), vo.getName(), deviceType, vo.getDeviceId(), vo.getDeviceAddress(), vo.getNum(), vo.getStatus(),manufacturer), 0x11);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView iv_main_device_central_air_conditioning = (ImageView) view.findViewById(R.id.iv_main_device_central_air_conditioning);
        MainDeviceCentralAirConditioningVO vo = (MainDeviceCentralAirConditioningVO) iv_main_device_central_air_conditioning.getTag();
        // One-item menu whose only entry is rename, with item id 0x21; the child's machine id
        // travels as the menu data string, and onActivityResult later parses it back as an int.
        Intent intent = BottomMenuWindow.createIntent(context, new String[]{"重命名"}, new int[]{0x21}, String.valueOf(vo.getMachineId()));
        intent.putExtra("INTENT_ITEM_NAME", vo.getName());
        toActivity(intent, 0x12);
        // Returning true consumes the long press, so Android does not also deliver onItemClick for
        // the same gesture.
        return true;
    }

    /**
     * Paging is not used here; the list is filled only by handler case 0x11.
     */
    @Override
    public void getListAsync(int page) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_device_central_air_conditioning_log:
                // The log screen receives the device id, type, address and current host address as
                // its query map, sorted by add_time descending.
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", deviceId);
                map.put("deviceType", deviceType);
                map.put("deviceAddress", address);
                map.put("hostAddress", CacheUtil.getCurrentHostAddress());
                toActivity(CommonLogListActivity.createIntent(context, name + "日志", "/device/device_log", "desc", "", null, "add_time", map));
                break;
            case R.id.tv_main_device_central_air_conditioning_rename:
                // The progress dialog is shown before the name is checked, and an empty name
                // dismisses it without sending anything. deviceId must parse as an int or parseInt
                // throws; a successful reply arrives as 0x17.
                new EditAlertDialog(context, null, name, true, 0, (requestCode1, isPositive1) -> {}, (requestCode1, isPositive1, editText) -> {
                    if (isPositive1) {
                        showProgressDialog("数据正在提交");
                        final String newName = editText.getText().toString();
                        if (StringUtil.isEmpty(newName, true)) {
                            dismissProgressDialog();
                            return;
                        }
                        task.updateDeviceName(handler, Integer.parseInt(deviceId), deviceType, newName);
                    }
                }).show();
                break;
            case R.id.tv_main_device_central_air_conditioning_delete:
                // On confirm the delete request is sent; success arrives as handler case 0x18,
                // which closes this screen.
                new AlertDialog(context, "提示", "设备将退网，确定删除"+name+"?", true, 0, (requestCode2, isPositive2) -> {
                    if (isPositive2) {
                        showProgressDialog("数据正在提交");
                        task.deleteDevice(handler, Integer.parseInt(deviceId), deviceType, address);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void setList(List<MainDeviceCentralAirConditioningVO> list) {
        // The callback gives the base list a factory for the adapter and a refresh step that
        // pushes this list into it.
        setList(new AdapterCallBack<MainDeviceCentralAirConditioningAdapter>() {
            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }

            @Override
            public MainDeviceCentralAirConditioningAdapter createAdapter() {
                return new MainDeviceCentralAirConditioningAdapter(context);
            }
        });
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right bottom drag closes the screen; a right-to-left drag does nothing.
        if (rightToLeft == false) {
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed child screen returns early, so no dialog is opened.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0x12:
                // The default of -1 matches no case, so a result without an item id is ignored.
                switch (data.getIntExtra("RESULT_ITEM_ID", -1)) {
                    case 0x21:
                        final String oldName = data.getStringExtra("RESULT_NAME");
                        final String id = data.getStringExtra("RESULT_DATA");
                        new EditAlertDialog(context, null, oldName, true, 0, (dialogRequestCode, isPositive) -> {}, (dialogRequestCode, isPositive, editText) -> {
                            if (isPositive) {
                                showProgressDialog("数据正在提交");
                                final String newName = editText.getText().toString();
                                if (StringUtil.isEmpty(newName, true)) {
                                    dismissProgressDialog();
                                    return;
                                }
                                // The id here is the machine id from RESULT_DATA, and the reply
                                // code 0x12 makes the handler reload the list once the rename is
                                // done.
                                task.updateCentralAirConditioningChildName(Integer.parseInt(id), deviceType, newName, 0x12, handler);
                            }
                        }).show();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending message and callback, so replies still queued
            // cannot touch views after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        super.onDestroy();
    }
}
