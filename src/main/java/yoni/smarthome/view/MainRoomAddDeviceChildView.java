/*
 * Renders one selectable device cell (icon, name, check box) and mirrors its checked state into a
 * selection map shared through ParameterTransfer under tempData, key TEMP_ROOM_ADD_DEVICE_ID_MAP.
 * bindView tags the check box with the cell's device id, type and name, then sets the box from the
 * shared map. The check box listener adds or removes that device's id-type key as the user toggles
 * it. Clicks on the icon or name are forwarded to the check box.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.model.MainRoomAddDeviceChildVO;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class MainRoomAddDeviceChildView extends BaseView<MainRoomAddDeviceChildVO> implements View.OnClickListener {

    public ImageView deviceIcon;
    public TextView deviceName;
    public CheckBox checkBox;

    public MainRoomAddDeviceChildView(Activity context, ViewGroup group) {
        super(context, R.layout.item_main_room_add_select_device_child, group);
    }

    @Override
    public View createView() {
        deviceIcon = findView(R.id.deviceIcon);
        deviceName = findView(R.id.deviceName);
        checkBox = findView(R.id.sceneAddDeviceCheckBox);
        deviceIcon.setOnClickListener(this);
        deviceName.setOnClickListener(this);
        // Every cell writes to the same shared map, so the selection outlives recycled cells. Keys
        // are deviceId-deviceType: id 12 with type light gives "12-light", which keeps devices of
        // different types with equal ids apart. The listener reads only the tag, so it acts on the
        // item most recently bound.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            //监听切换事件
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //通过setTag来获取对应的deviceId-deviceName
                Map<String,String> deviceIdDeviceNameMap = (Map<String,String>)checkBox.getTag();
                String deviceId = deviceIdDeviceNameMap.get("deviceId");
                String deviceType = deviceIdDeviceNameMap.get("deviceType");
                Map<String, Object> tempData = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
                Map<String,String> tempMap = (Map<String,String>)tempData.get("TEMP_ROOM_ADD_DEVICE_ID_MAP");
                if(isChecked) {
                    // An existing entry is left untouched, so checking the box again does not
                    // overwrite the stored name.
                    if(tempMap.get(deviceId + "-" + deviceType) == null){
                        String deviceName = deviceIdDeviceNameMap.get(deviceId + "-" + deviceType);
                        //临时保存deviceId和deviceName
                        tempMap.put(deviceId + "-" + deviceType, deviceName);
                    }
                }else {
                    //如果Map中的这个id是存在的 在清空掉
                    tempMap.remove(deviceId + "-" + deviceType);
                }
            }
        });
        return super.createView();
    }

    @Override
    public void bindView(MainRoomAddDeviceChildVO vo) {
        super.bindView(vo != null ? vo : new MainRoomAddDeviceChildVO());
        int icon = (int) Dictionary.getInstance().getDeviceImageIDAndLevel(data.getDeviceType(), data.getDeviceStatus(), true).get("id");
        deviceIcon.setImageResource(icon);
        deviceName.setText(StringUtil.getTrimedString(data.getName()));
        // The tag map holds three entries: the id-type key mapped to the trimmed name, plus
        // deviceId and deviceType, which the listener uses to rebuild that key.
        Map<String,String> map = new HashMap<>();
        String str = data.getDeviceId() + "-" + data.getDeviceType();
        map.put(str, StringUtil.getTrimedString(data.getName()));
        map.put("deviceId",String.valueOf(data.getDeviceId()));
        map.put("deviceType",data.getDeviceType());
        // The tag must be set before setChecked below, because setChecked fires the check listener
        // when the state changes and that listener reads this tag. When a rebind unchecks the box,
        // the listener removes a key that is already absent. When a rebind checks it, the listener
        // finds the key already present. Either way, rebinding leaves the map as it was.
        checkBox.setTag(map);
        Map<String, Object> tempData = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
        Map<String,String> tempMap = (Map<String,String>)tempData.get("TEMP_ROOM_ADD_DEVICE_ID_MAP");
        // Checks or unchecks the box from the stored selection; a selected state is restored after
        // scrolling or rebinding.
        if(!(tempMap == null || tempMap.get(str)==null)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.deviceIcon :
                // performClick toggles the box and so runs the check listener, making the icon and
                // name act as extra hit areas for the same selection.
                checkBox.performClick();
                break;
            case R.id.deviceName :
                checkBox.performClick();
                break;
        }
    }


}
