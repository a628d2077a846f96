/*
 * Turns device-list actions into app behaviour: an Intent whose MAIN_DEVICE_DETAIL_* extras name
 * an action (open, delete, rename, timing, log) opens the matching screen or dialog. A tap either
 * sends an on/off command over the websocket helper or opens the per-device action window with
 * request code 0x22. A result map is applied back onto the backing list of whichever of the four
 * known adapters the list view uses, and then the adapter is refreshed. All callers share one
 * lazily created instance.
 */
package yoni.smarthome.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.activity.main.CommonLogListActivity;
import yoni.smarthome.activity.main.DeviceAddTimerActivity;
import yoni.smarthome.activity.main.DeviceCameraDetailActivity;
import yoni.smarthome.activity.main.DeviceCentralAirConditioningActivity;
import yoni.smarthome.activity.main.DeviceCentralAirConditioningDetailActivity;
import yoni.smarthome.activity.main.DeviceClothesDryerDetailActivity;
import yoni.smarthome.activity.main.DeviceHeaterDetailActivity;
import yoni.smarthome.activity.main.DeviceLightBeltDetailActivity;
import yoni.smarthome.activity.main.DeviceSweeperDetailActivity;
import yoni.smarthome.activity.main.DeviceTransponderRemoterDetailActivity;
import yoni.smarthome.adapter.MainDeviceAdapter;
import yoni.smarthome.adapter.MainDeviceAllAdapter;
import yoni.smarthome.adapter.MainRoomAllAdapter;
import yoni.smarthome.adapter.MainRoomDetailAdapter;
import yoni.smarthome.model.MainDeviceAllChildVO;
import yoni.smarthome.model.MainDeviceAllVO;
import yoni.smarthome.model.MainDeviceVO;
import yoni.smarthome.model.MainRoomAllVO;
import yoni.smarthome.model.MainRoomDetailVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.ui.DeviceItemWindow;
import yoni.smarthome.ui.EditAlertDialog;
import yoni.smarthome.ui.FingerprintDialogWindow;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.StringUtil;

public class DeviceItemUtils {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static DeviceItemUtils deviceItemUtils;

    private DeviceItemUtils(){}

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static DeviceItemUtils getInstance(){
        if (deviceItemUtils == null)
            synchronized (DeviceItemUtils.class){
                if (deviceItemUtils == null)
                    deviceItemUtils = new DeviceItemUtils();
            }
        return deviceItemUtils;
    }

    /**
     * The id extra must parse as an int for delete, rename and oneWayAirConditioner, because
     * Integer.parseInt throws otherwise. offLine switches delete from removing the device from the
     * network to removing it only from the frequently used list.
     */
    public void deviceItem(BaseActivity activity, MainDeviceAsyncTask mainDeviceAsyncTask, Handler handler,
                                    Intent data, boolean offLine) {

        String toDo = data.getStringExtra("MAIN_DEVICE_DETAIL_TO_DO");
        String id = data.getStringExtra("MAIN_DEVICE_DETAIL_ID");
        String deviceId = data.getStringExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER");
        if ("open".equals(toDo)){
            // When the type matches none of the branches, intent stays null, and that null is what
            // reaches toActivity.
            Intent intent = null;
            String type = data.getStringExtra("MAIN_DEVICE_DETAIL_TYPE");

            if ("camera".equals(type) || "yingshi".equals(type)) {//摄像机
                intent = DeviceCameraDetailActivity.createIntent(activity, id, deviceId);
            } else if ("transponder".equals(type)) {//遥控器
                String address = data.getStringExtra("MAIN_DEVICE_DETAIL_ADDRESS");
                String name = data.getStringExtra("MAIN_DEVICE_DETAIL_NAME");
                String manufacturer = data.getStringExtra("MAIN_DEVICE_DETAIL_MANUFACTURER");
                intent = DeviceTransponderRemoterDetailActivity.createIntent(activity, String.valueOf(id), deviceId, address, name, manufacturer);
            } else if ("light_belt".equals(type)) { //灯带
                intent = DeviceLightBeltDetailActivity.createIntent(activity, id, deviceId, type);
            } else if ("sweeper".equals(type)) { //扫地机
                intent = DeviceSweeperDetailActivity.createIntent(activity, id, deviceId, type);
            } else if ("heater".equals(type)) {
                intent = DeviceHeaterDetailActivity.createIntent(activity, id, deviceId, type);
            } else if ("clothesdryer".equals(type)) {
                intent = DeviceClothesDryerDetailActivity.createIntent(activity, id, deviceId, type);
            } else if ("centralair".equals(type)) { //中央空调
                String address = data.getStringExtra("MAIN_DEVICE_DETAIL_ADDRESS");
                String name = data.getStringExtra("MAIN_DEVICE_DETAIL_NAME");
                String manufacturer = data.getStringExtra("MAIN_DEVICE_DETAIL_MANUFACTURER");
                intent = DeviceCentralAirConditioningActivity.createIntent(activity, id, deviceId, address, name, manufacturer);
            } else if ("oneWayAirConditioner".equals(type)) { //单向空调
                String address = data.getStringExtra("MAIN_DEVICE_DETAIL_ADDRESS");
                String name = data.getStringExtra("MAIN_DEVICE_DETAIL_NAME");
                String manufacturer = data.getStringExtra("MAIN_DEVICE_DETAIL_MANUFACTURER");
                String status = data.getStringExtra("MAIN_DEVICE_DETAIL_STATUS");
                // Unlike the other branches, this screen takes the id as an int and also receives
                // the device's current status string.
                intent = DeviceCentralAirConditioningDetailActivity.createIntent(activity, -2, name,
                        deviceId, Integer.parseInt(id), address, -2, status, manufacturer, false);
            }
            activity.toActivity(intent);
        } else if ("delete".equals(toDo)){
            String name = data.getStringExtra("MAIN_DEVICE_DETAIL_NAME");
            // The online hint warns that the device will leave the network, and the offLine hint
            // speaks only of the frequently used list.
            String hint = "设备将退网，确定删除" + name + "?";
            if (offLine)
                hint = "常用设备中删除" + name + "?";
            // Request code 0, and work runs only on the positive button. The progress dialog shown
            // here is dismissed in updateDeviceView once updateDevice runs with the result.
            new AlertDialog(activity, "提示", hint, true, 0, new AlertDialog.OnDialogButtonListener() {
                @Override
                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                    if (isPositive) {
                        activity.showProgressDialog("数据正在提交");
                        if (offLine)
                            mainDeviceAsyncTask.deleteFrequentlyDevice(handler, Integer.parseInt(id), deviceId);
                        else {
                            String address = data.getStringExtra("MAIN_DEVICE_DETAIL_ADDRESS");
                            mainDeviceAsyncTask.deleteDevice(handler, Integer.parseInt(id), deviceId, address);
                        }
                    }
                }
            }).show();
        } else if ("rename".equals(toDo)){
            String name = data.getStringExtra("MAIN_DEVICE_DETAIL_NAME");
            // The first listener does nothing, and the second receives the edit text. A blank or
            // whitespace-only name dismisses the progress dialog and sends nothing.
            new EditAlertDialog(activity, null, name, true, 0, (requestCode, isPositive) -> {},
                    (requestCode, isPositive, editText) -> {
                        if (isPositive) {
                            activity.showProgressDialog("数据正在提交");
                            String newName = editText.getText().toString();
                            if (StringUtil.isEmpty(newName, true)) {
                                activity.dismissProgressDialog();
                                return;
                            }
                            mainDeviceAsyncTask.updateDeviceName(handler, Integer.parseInt(id), deviceId, newName);
                        }
                    }).show();
        } else if ("timing".equals(toDo)){ //定时
            String name = data.getStringExtra("MAIN_DEVICE_DETAIL_NAME");
            activity.toActivity(DeviceAddTimerActivity.createIntent(activity, id, deviceId, name));
        } else if ("log".equals(toDo)){
            String name = data.getStringExtra("MAIN_DEVICE_DETAIL_NAME");
            String address = data.getStringExtra("MAIN_DEVICE_DETAIL_ADDRESS");
            // Filter values for the log list: device id, type, address and the cached current host
            // address. The list title is the device name followed by the log suffix.
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            map.put("deviceType", deviceId);
            map.put("deviceAddress", address);
            map.put("hostAddress", CacheUtil.getCurrentHostAddress());

            activity.toActivity(CommonLogListActivity.createIntent(activity,
                    name + "日志", "/device/device_log", "desc", "", null, "add_time", map));
        }
    }

    /**
     * The map must hold result (toast text), deviceId (null is treated as 0), deviceType and, for
     * rename, deviceName. With isDouble the adapter list holds groups, and each group's device
     * list is scanned. An adapter of any other class returns early, with no refresh and no
     * dismissal of the progress dialog.
     */
    public void updateDevice(BaseActivity activity, AbsListView absListView, Map<String, Object> map, String toDo, boolean isDouble){
        String result = (String) map.get("result");
        Integer deviceId = (Integer) map.get("deviceId");
        if (deviceId == null)
            deviceId = 0;
        String deviceType = (String) map.get("deviceType");
        String rename = (String) map.get("deviceName");
        Adapter adapter = absListView.getAdapter();

        List list1 = getAdapterList(adapter);
        if (list1 == null)
            return;

        if (isDouble){
            for (int i = 0; i < list1.size(); i++){
                // Groups are MainDeviceAllVO or MainRoomAllVO, and each exposes its own device
                // list.
                List list2 = getChildList(list1.get(i));

                updateDeviceView(activity, list2, toDo, result, deviceId, deviceType, rename);
            }
        }
        else
            updateDeviceView(activity, list1, toDo, result, deviceId, deviceType, rename);

        // The adapter is refreshed once, after every list has been edited.
        notifyListDataSetChanged(adapter);
    }

    /**
     * A row matches only when both its numeric id and its type string equal the result's. For
     * example, id 7 with type "light" does not match id 7 with type "socket". A toast is shown for
     * each match, and the progress dialog is dismissed even when nothing matched.
     */
    private void updateDeviceView(BaseActivity activity, List list, String toDo, String result, Integer deviceId, String deviceType, String rename){
        for (int i = 0; i < list.size(); i++){
            Object o1 = list.get(i);
            JSONObject jsonObject = getDeviceIdAndType(o1);
            // Rows of any other class give an empty object here and are skipped.
            if (!jsonObject.containsKey("id"))
                continue;
            int id1 = jsonObject.getIntValue("id");
            String devType1 = jsonObject.getString("devType");
            if (id1 == deviceId.intValue() && deviceType.equals(devType1)){
                if ("delete".equals(toDo))
                    list.remove(o1);
                else if ("rename".equals(toDo)) {
                    deviceRename(o1, rename);
                }
                activity.showShortToast(result);
            }
        }
        activity.dismissProgressDialog();
    }

    /**
     * Returns the backing list of the four known adapter classes, or null for any other.
     */
    private List getAdapterList(Adapter adapter){
        List list = null;
        if (adapter instanceof MainDeviceAdapter)
            list = ((MainDeviceAdapter) adapter).getList();
        else if (adapter instanceof MainDeviceAllAdapter)
            list = ((MainDeviceAllAdapter) adapter).getList();
        else if (adapter instanceof MainRoomDetailAdapter)
            list = ((MainRoomDetailAdapter) adapter).getList();
        else if (adapter instanceof MainRoomAllAdapter)
            list = ((MainRoomAllAdapter) adapter).getList();

        return list;
    }

    private void notifyListDataSetChanged(Adapter adapter){
        if (adapter instanceof MainDeviceAdapter)
            ((MainDeviceAdapter) adapter).notifyListDataSetChanged();
        else if (adapter instanceof MainDeviceAllAdapter)
            ((MainDeviceAllAdapter) adapter).notifyListDataSetChanged();
        else if (adapter instanceof MainRoomDetailAdapter)
            ((MainRoomDetailAdapter) adapter).notifyListDataSetChanged();
        else if (adapter instanceof MainRoomAllAdapter)
            ((MainRoomAllAdapter) adapter).notifyListDataSetChanged();
    }

    private List getChildList(Object o1){
        List list2 = null;
        if (o1 instanceof MainDeviceAllVO)
            list2 = ((MainDeviceAllVO) o1).getDeviceList();
        else if (o1 instanceof MainRoomAllVO)
            list2 = ((MainRoomAllVO) o1).getDeviceList();

        return list2;
    }

    /**
     * Reduces the three row classes to a common id/devType pair, so one matching loop works for
     * every adapter.
     */
    private JSONObject getDeviceIdAndType(Object o1){
        JSONObject jsonObject = new JSONObject();
        if (o1 instanceof MainDeviceVO) {
            MainDeviceVO mainDeviceVO = (MainDeviceVO) o1;
            jsonObject.put("id", mainDeviceVO.getDeviceId());
            jsonObject.put("devType", mainDeviceVO.getDeviceType());
        } else if (o1 instanceof MainDeviceAllChildVO) {
            MainDeviceAllChildVO mainDeviceAllChildVO = (MainDeviceAllChildVO) o1;
            jsonObject.put("id", mainDeviceAllChildVO.getDeviceId());
            jsonObject.put("devType", mainDeviceAllChildVO.getDeviceType());
        } else if (o1 instanceof MainRoomDetailVO) {
            MainRoomDetailVO mainRoomDetailVO = (MainRoomDetailVO) o1;
            jsonObject.put("id", mainRoomDetailVO.getDeviceId());
            jsonObject.put("devType", mainRoomDetailVO.getDeviceType());
        }
        return jsonObject;
    }

    /**
     * Renames only the three known row classes and leaves other objects untouched.
     */
    private void deviceRename(Object o1, String rename) {
        if (o1 instanceof MainDeviceVO) {
            MainDeviceVO mainDeviceVO = (MainDeviceVO) o1;
            mainDeviceVO.setName(rename);
        } else if (o1 instanceof MainDeviceAllChildVO) {
            MainDeviceAllChildVO mainDeviceAllChildVO = (MainDeviceAllChildVO) o1;
            mainDeviceAllChildVO.setName(rename);
        } else if (o1 instanceof MainRoomDetailVO) {
            MainRoomDetailVO mainRoomDetailVO = (MainRoomDetailVO) o1;
            mainRoomDetailVO.setName(rename);
        }
    }

    /**
     * Always delegates with offline true, so a type that cannot be toggled directly comes back as
     * true and its action window is opened through the fragment.
     */
    public void deviceItemClick(BaseFragment f, Activity activity, String relationGatewayAddress, Integer id, String deviceType, String name
            , String address, String manufacturer, String status, boolean offline){
        if (deviceItemClick(activity, relationGatewayAddress, id, deviceType, name, address, manufacturer, status, true))
            deviceItemLongClick(f, relationGatewayAddress, deviceType, name, address);
    }

    /**
     * offline 为false时，不支持直接操作的设备直接打开操作窗口；为true时返回true交给调用方处理
     */
    public boolean deviceItemClick(Activity activity, String relationGatewayAddress, Integer id, String deviceType, String name
            , String address, String manufacturer, String status, boolean offline) {
        // Maps the raw device type to the category string that the branches below test.
        String type = Dictionary.getInstance().getType(deviceType);

        // Becomes true only in the final branch when offline is set, telling the caller to handle
        // the tap itself.
        boolean next = false;
        if ("camera".equals(type)){
            //开摄像机
            CommonUtil.toActivity(activity, DeviceCameraDetailActivity.createIntent(activity, String.valueOf(id), deviceType), false);
        } else if ("transponder".equals(type)){
            //开遥控器
            CommonUtil.toActivity(activity, DeviceTransponderRemoterDetailActivity
                    .createIntent(activity, String.valueOf(id), deviceType, address, name, manufacturer), false);
        }  else if ("centralair".equals(type)){
            //开中央空调
            CommonUtil.toActivity(activity, DeviceCentralAirConditioningActivity
                    .createIntent(activity, String.valueOf(id), deviceType, address, name, manufacturer), false);
        } else if ("light".equals(type) || "socket".equals(type) || "light_luminance".equals(type) || "light_temperature".equals(type)
                || "light_belt".equals(type) || "lockset".equals(type) || "curtains".equals(type)
                || "dehumidifier".equals(type) || "cleaning".equals(type) || "sweeper".equals(type)|| "heater".equals(type)
                || "clothesdryer".equals(type) || "freshAir".equals(type) || "oneWayAirConditioner".equals(type)){ //按状态开关
            // value一类
            if (StringUtil.isEmpty(status, true))
                return false;
            // Empty status, unparsable status, or a missing State/WorkMode key each return false
            // without sending a command.
            JSONObject statusJson = JSONObject.parseObject(status);
            if (statusJson == null)
                return false;

            String deviceStatus;
            // Any non-zero WorkMode collapses to "1", so the command lookup sees only "0" or "1";
            // for example, WorkMode "3" becomes "1".
            if ("oneWayAirConditioner".equals(type)) {
                if (!statusJson.containsKey("WorkMode"))
                    return false;
                deviceStatus = statusJson.getString("WorkMode");
                if (!"0".equals(deviceStatus))
                    deviceStatus = "1";
            } else {
                if (!statusJson.containsKey("State"))
                    return false;
                deviceStatus = statusJson.getString("State");
                // Lock: State "2" becomes "1". Otherwise, with isSetPwd equal to 1, the
                // fingerprint window opens with request 0x56 and no command is sent. Any other
                // case becomes "0".
                if ("lockset".equals(type)){
                    if (!"2".equals(deviceStatus)) {
                        if (statusJson.containsKey("isSetPwd") && statusJson.getIntValue("isSetPwd") == 1) {
                            activity.startActivityForResult(FingerprintDialogWindow.createIntent(activity, String.valueOf(id), deviceType, manufacturer), 0x56);
                            return false;
                        } else
                            deviceStatus = "0";
                    } else
                        deviceStatus = "1";
                }
            }

            // The command is chosen from the category and the current status, and a null lookup
            // sends nothing.
            String action = Dictionary.getInstance().getDeviceCmd(type, deviceStatus);
            if (action == null)
                return false;

            Map<String, Object> map = new HashMap<>();
            map.put("id", String.valueOf(id));
            map.put("device_type", deviceType);

            // The payload carries the id as a string and the raw, unmapped device type.
            WebSocketUtils.defaultWebSocketSend(activity, map, action, manufacturer);
        } else {
            // Other categories: when not offline the action window opens at once, and when offline
            // the tap is handed back to the caller.
            if (!offline)
                deviceItemLongClick(activity, relationGatewayAddress, deviceType, name, address);
            else
                next = true;
        }
        return next;
    }

    /**
     * Opens the action window with request 0x22, the same code the fragment variant uses. A
     * BaseActivity starts it through its own toActivity, and any other activity through
     * CommonUtil.
     */
    public void deviceItemLongClick(Activity activity, String relationGatewayAddress, String deviceType, String name, String address) {
        String type = Dictionary.getInstance().getType(deviceType);
        Intent intent = DeviceItemWindow.createIntent(activity, relationGatewayAddress, type, name, address);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).toActivity(intent, 0x22);
        } else {
            CommonUtil.toActivity(activity, intent, 0x22, false);
        }
    }

    /**
     * Same window and request code, but started through the fragment; the intent is built from the
     * fragment's host activity.
     */
    public void deviceItemLongClick(BaseFragment f, String relationGatewayAddress, String deviceType, String name, String address) {
        String type = Dictionary.getInstance().getType(deviceType);

        f.toActivity(DeviceItemWindow.createIntent(f.getActivity(), relationGatewayAddress, type, name, address), 0x22, false);
    }
}
