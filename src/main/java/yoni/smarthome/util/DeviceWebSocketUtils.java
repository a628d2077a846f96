/*
 * Applies websocket push messages to the device rows currently laid out on screen. Only "device"
 * messages that carry a Data object change anything: the row whose icon tag holds the same id and
 * type gets its icon swapped for the new state and its seek bar moved to the new level. The pushed
 * fields are then merged into the status JSON stored on that row's model. Rows not laid out,
 * meaning beyond getChildCount, are never touched. Every caller shares one lazily created
 * instance.
 */
package yoni.smarthome.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.R;
import yoni.smarthome.model.MainDeviceAllChildVO;
import yoni.smarthome.model.MainDeviceVO;
import yoni.smarthome.model.MainRoomDetailVO;

import zuo.biao.library.util.StringUtil;

public class DeviceWebSocketUtils {

    private static DeviceWebSocketUtils deviceWebSocketUtils;

    private DeviceWebSocketUtils(){}

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static DeviceWebSocketUtils getInstance(){
        if (deviceWebSocketUtils == null)
            synchronized (DeviceWebSocketUtils.class){
                if (deviceWebSocketUtils == null)
                    deviceWebSocketUtils = new DeviceWebSocketUtils();
            }
        return deviceWebSocketUtils;
    }

    /**
     * When id is null, the children of absListView are the device rows. Otherwise each child holds
     * a GridView with view id id, and that grid's rows are updated. Blank text, a missing DeviceId
     * or DeviceType, or a DeviceId of 0 ends the call without changes.
     */
    public void updateDevice(String text, AbsListView absListView, Integer id) {
        if (StringUtil.isEmpty(text, true))
            return;

        String deviceType;
        int deviceId;
        JSONObject webSocketJsonObject = JSONObject.parseObject(text);
        String dataType;
        if (webSocketJsonObject.containsKey("DataType"))
            dataType = webSocketJsonObject.getString("DataType");
        else
            dataType = null;

        if ("device".equals(dataType)) {
            //设备操作改变状态
            if (webSocketJsonObject.containsKey("DeviceId") && webSocketJsonObject.containsKey("DeviceType")) {
                // fastjson's getIntValue yields 0 for a null value, so the check below also drops
                // ids that are present but null.
                deviceId = webSocketJsonObject.getIntValue("DeviceId");
                deviceType = webSocketJsonObject.getString("DeviceType");
            } else {
                return;
            }
            if (deviceId == 0 || deviceType == null)
                return;

            if (webSocketJsonObject.containsKey("Data")) {
                // 值一类
                JSONObject jsonObject = webSocketJsonObject.getJSONObject("Data");

                //修改状态显示
                if (id == null)
                    updateDeviceView(jsonObject, absListView, deviceId, deviceType);
                else {
                    for (int i = 0; i < absListView.getChildCount(); i++) {
                        View childActiveScene = absListView.getChildAt(i);
                        GridView gridView = childActiveScene.findViewById(id);
                        updateDeviceView(jsonObject, gridView, deviceId, deviceType);
                    }
                }
            }
        } else if ("device_leave".equals(dataType)){ //设备下网

        } else if ("device_join".equals(dataType)){ //设备入网

        } else if ("host".equals(dataType)){ //网关下网

        } else if ("error".equals(dataType)){ //错误信息返回

        }
    }

    /**
     * Rows are matched through the model stored as the icon's tag. The loop stops at the first
     * matching row.
     */
    private void updateDeviceView(JSONObject jsonObject, AbsListView absListView, int deviceId, String deviceType) {
        for (int j = 0; j < absListView.getChildCount(); j++) {
            View childMain = absListView.getChildAt(j);

            if (childMain != null){
                ImageView imageView = childMain.findViewById(R.id.iv_device_img_icon);
                Object tag = imageView.getTag();
                JSONObject deviceObject = checkObjectType(tag);

                // Tags of an unknown class give an empty object and are skipped, as are rows whose
                // model has no type or no stored status.
                if (!deviceObject.containsKey("id"))
                    continue;
                int aInt = deviceObject.getIntValue("id");
                String devType = deviceObject.getString("devType");
                String status = deviceObject.getString("status");
                if (devType == null || status == null)
                    continue;


                if (aInt != deviceId || !deviceType.equals(devType))
                    continue;


                String type = Dictionary.getInstance().getType(devType);
                JSONObject statusObject = JSONObject.parseObject(status);
                if (jsonObject.containsKey("State")) {
                    String aState = jsonObject.getString("State");

                    // value一类
                    if ("lockset".equals(type)){
                        if ("0".equals(aState))
                            aState = "1";
                        else
                            aState = "0";
                    }
                    imageView.setImageResource(Dictionary.getInstance().getDeviceImageId(deviceType, aState));
                }
                // For non-curtain devices, a non-zero WorkMode maps to "1". When both State and
                // WorkMode arrive, the WorkMode image wins because it is set second.
                if (!"curtains".equals(type)) {
                    if (jsonObject.containsKey("WorkMode")) {
                        String aState = jsonObject.getString("WorkMode");

                        // value一类
                        if (!"0".equals(aState)) {
                            aState = "1";
                        }
                        imageView.setImageResource(Dictionary.getInstance().getDeviceImageId(deviceType, aState));
                    }
                }
                if (jsonObject.containsKey("Level")) { //灯带
                    SeekBar seekBar = childMain.findViewById(R.id.sb_device);
                    // Level must be a numeric string, and the seek bar moves only when the value
                    // differs from its current progress.
                    int level = Integer.parseInt(jsonObject.getString("Level"));
                    if (seekBar.getProgress() != level)
                        seekBar.setProgress(level);
                }
                if (jsonObject.containsKey("Saturation")) { //灯带

                }
                if (jsonObject.containsKey("HUE")) { //灯带

                }
                if (jsonObject.containsKey("colorTemp")) { //灯带

                }

                // Unparsable stored status ends the whole scan here, after the icon has already
                // changed.
                if (statusObject == null)
                    return;
                // Pushed fields overwrite keys of the same name. For example, stored
                // {"State":"0","Level":"10"} plus {"State":"1"} gives {"State":"1","Level":"10"}.
                statusObject.putAll(jsonObject);

                Object o = checkObjectType(tag, statusObject);
                if (o == null)
                    continue;
                // The updated model is stored back as the tag, so the next push reads the merged
                // status.
                childMain.findViewById(R.id.iv_device_img_icon).setTag(o);
                break;
            }
        }
    }

    /**
     * Reduces the three row classes to id, devType and status, and gives an empty object for any
     * other tag.
     */
    private JSONObject checkObjectType(Object tag){
        JSONObject jsonObject = new JSONObject();
        if (tag instanceof MainDeviceVO) {
            MainDeviceVO mainDeviceVO = (MainDeviceVO) tag;
            jsonObject.put("id", mainDeviceVO.getDeviceId());
            jsonObject.put("devType", mainDeviceVO.getDeviceType());
            jsonObject.put("status", mainDeviceVO.getDeviceStatus());
        } else if (tag instanceof MainDeviceAllChildVO) {
            MainDeviceAllChildVO mainDeviceAllChildVO = (MainDeviceAllChildVO) tag;
            jsonObject.put("id", mainDeviceAllChildVO.getDeviceId());
            jsonObject.put("devType", mainDeviceAllChildVO.getDeviceType());
            jsonObject.put("status", mainDeviceAllChildVO.getDeviceStatus());
        } else if (tag instanceof MainRoomDetailVO) {
            MainRoomDetailVO mainRoomDetailVO = (MainRoomDetailVO) tag;
            jsonObject.put("id", mainRoomDetailVO.getDeviceId());
            jsonObject.put("devType", mainRoomDetailVO.getDeviceType());
            jsonObject.put("status", mainRoomDetailVO.getDeviceStatus());
        }
        return jsonObject;
    }

    /**
     * Writes the merged status into the same model object and returns it, or returns null for an
     * unknown tag class.
     */
    private Object checkObjectType(Object tag, JSONObject jsonObject){
        Object obj = null;
        if (tag instanceof MainDeviceVO) {
            MainDeviceVO mainDeviceVO = (MainDeviceVO) tag;
            mainDeviceVO.setDeviceStatus(jsonObject.toJSONString());
            obj = mainDeviceVO;
        } else if (tag instanceof MainDeviceAllChildVO) {
            MainDeviceAllChildVO mainDeviceAllChildVO = (MainDeviceAllChildVO) tag;
            mainDeviceAllChildVO.setDeviceStatus(jsonObject.toJSONString());
            obj = mainDeviceAllChildVO;
        } else if (tag instanceof MainRoomDetailVO) {
            MainRoomDetailVO mainRoomDetailVO = (MainRoomDetailVO) tag;
            mainRoomDetailVO.setDeviceStatus(jsonObject.toJSONString());
            obj = mainRoomDetailVO;
        }
        return obj;
    }
}
