/*
 * One selectable device cell in the scene device picker. The checkbox tag holds the bound VO, and
 * its change listener adds or removes an entry in a LinkedHashMap kept in ParameterTransfer under
 * cacheDataKey, keyed "deviceId-deviceType-remoterId". bindView reads the same map to set the box,
 * so a choice survives cell reuse and is shared by every cell using that key. Clicking the icon or
 * name forwards a click to the checkbox.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.model.SceneAddDeviceChildVO;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class SceneAddDeviceChildView extends BaseView<SceneAddDeviceChildVO>  implements View.OnClickListener{

    public ImageView deviceIcon;
    public TextView deviceName;
    public CheckBox checkBox;
    /**
     * Used when no key, or an empty one, is given; all cells with the same key share one selection
     * map.
     */
    private String cacheDataKey = "sceneAddDeviceItem";

    public SceneAddDeviceChildView(Activity context, ViewGroup parent) {
        super(context, R.layout.item_scene_add_select_device_child, parent);
    }
    public SceneAddDeviceChildView(Activity context, ViewGroup parent,String key) {
        super(context, R.layout.item_scene_add_select_device_child, parent);
        if(!StringUtil.isEmpty(key)) {
            cacheDataKey = key;
        }
    }

    @Override
    public View createView() {
        deviceIcon = (ImageView) findView(R.id.deviceIcon);
        deviceName = (TextView) findView(R.id.deviceName);
        checkBox = (CheckBox) findView(R.id.sceneAddDeviceCheckBox);

        deviceIcon.setOnClickListener(this);
        deviceName.setOnClickListener(this);

        // Keep the shared selection cache in sync with the check state
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {


                // The listener is set once in createView while the cell is rebound many times, so
                // the current item is read from the tag written in bindView, not captured here.
                SceneAddDeviceChildVO data = (SceneAddDeviceChildVO) checkBox.getTag();
                int id = data.getDeviceId();
                String deviceType = data.getDeviceType();

                Map<String,Map<String, Object>> deviceLists = (Map<String,Map<String, Object>>)ParameterTransfer.getInstance().get(cacheDataKey);
                // The map is created on first use and stored back, so later changes and bindView
                // see the same instance; LinkedHashMap keeps the order devices were picked in.
                if(deviceLists==null) {
                    deviceLists = new LinkedHashMap<>();
                    ParameterTransfer.getInstance().put(cacheDataKey,deviceLists);
                }

                if (b) {
                    Map<String, Object> deviceMap = null;

                    // For device 7 of type "3" with remoter 2 the key is "7-3-2". An existing
                    // entry is left as it is, so checking again does not overwrite it.
                    if(null == deviceLists.get(id + "-" + deviceType + "-" + data.getRemoterId())) {
                        deviceMap = new HashMap<>();
                        deviceMap.put("name", data.getName());
                        // The device id is stored as a String, while the other values keep the
                        // types their getters return.
                        deviceMap.put("deviceId", String.valueOf(data.getDeviceId()));
                        deviceMap.put("deviceType", data.getDeviceType());
                        deviceMap.put("imageId", data.getImageId());
                        deviceMap.put("categoryId", data.getCategoryId());
                        deviceMap.put("brandId", data.getBrandId());
                        deviceMap.put("remoterId", data.getRemoterId());
                        deviceMap.put("remoterIndex", data.getRemoteIndex());
                        deviceLists.put(id + "-" + deviceType + "-" + data.getRemoterId(), deviceMap);
                    }
                }else{
                    // Unchecking removes the entry, so the map holds only devices whose boxes are
                    // checked.
                    if(null != deviceLists.get(id + "-" + deviceType + "-" + data.getRemoterId())){
                        deviceLists.remove(id + "-" + deviceType + "-" + data.getRemoterId());
                    }
                }
        });

        return super.createView();
    }

    @Override
    public void bindView(SceneAddDeviceChildVO data) {

        super.bindView(data == null ? new SceneAddDeviceChildVO() : data);

        Map<String, Integer> map;
        // The returned map must hold an "id" entry; unboxing a missing one throws.
        map = Dictionary.getInstance().getDeviceImageIDAndLevel(this.data.getDeviceType(), this.data.getDeviceStatus(), true);
        int imageId = map.get("id");
        deviceIcon.setImageResource(imageId);

        deviceName.setText(StringUtil.getTrimedString(this.data.getName()));
        // The shown icon is written back onto the VO so a cached entry records the same image.
        this.data.setImageId(imageId);

        // The tag must be set before setChecked below, because a state change fires the listener,
        // which reads the item from this tag.
        checkBox.setTag(this.data);

        Map<String,Map<String, Object>> deviceLists = (Map<String,Map<String, Object>>) ParameterTransfer.getInstance().get(cacheDataKey);
        // The box follows the shared map on every bind, so a reused cell does not keep the state
        // its last item left behind.
        if(deviceLists!=null&&deviceLists.get(this.data.getDeviceId() + "-" + this.data.getDeviceType() + "-" + this.data.getRemoterId())!=null){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deviceIcon :
                // performClick toggles the box and fires the change listener, so tapping the icon
                // or name updates the shared map just like tapping the box.
                checkBox.performClick();
                break;
            case R.id.deviceName :
                checkBox.performClick();
                break;
           default:
                break;


        }
    }
}
