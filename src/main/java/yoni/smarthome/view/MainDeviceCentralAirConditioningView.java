/*
 * Fills one central air conditioner row with its name and a one-line status summary built from the
 * model's JSON status string. The model is stored on the row's icon as a tag. Recognized keys are
 * appended in a fixed order (power, mode, temp, wind), each as "/" plus a label, and the leading
 * slash is then removed.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.R;
import yoni.smarthome.model.MainDeviceCentralAirConditioningVO;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

/**
 * 智慧生活设备管理-中央空调界面
 */
public class MainDeviceCentralAirConditioningView extends BaseView<MainDeviceCentralAirConditioningVO> {

    /**
     * Despite the field names, these hold this row's name label and icon.
     */
    private TextView tvMainDeviceTransponderRemoter;
    private ImageView ivMainDeviceTransponderRemoter;
    private TextView tvMainDeviceCentralAirStatus;



    public MainDeviceCentralAirConditioningView(Activity context, ViewGroup parentView) {
        super(context, R.layout.item_main_device_central_air_conditioning_list, parentView);
    }
    @Override
    public View createView() {
        tvMainDeviceTransponderRemoter = findView(R.id.tv_main_device_central_air_conditioning);
        ivMainDeviceTransponderRemoter = findView(R.id.iv_main_device_central_air_conditioning);
        tvMainDeviceCentralAirStatus = findView(R.id.tv_main_device_central_air_status);
        return super.createView();
    }
    @Override
    public void bindView(MainDeviceCentralAirConditioningVO data) {
        // 温控器中文名
        tvMainDeviceTransponderRemoter.setText(data.getName());
        // 温控器状态
        String wholeControllerStatus = "";
        JSONObject jsonObject = JSONObject.parseObject(data.getStatus());
        // A power value of "1" reads as on, and any other value reads as off. A missing key adds
        // nothing.
        if (jsonObject.containsKey("power")) {
            if ("1".equals(jsonObject.getString("power"))) {
                wholeControllerStatus += "/" + "开启";
            } else {
                wholeControllerStatus += "/" + "关闭";
            }
        }
        // Mode codes "0" to "4" map to cooling, heating, auto, fan and dehumidify. Any other mode
        // value adds nothing.
        if (jsonObject.containsKey("mode")) {
            if ("0".equals(jsonObject.getString("mode"))) {
                wholeControllerStatus += "/" + "制冷";
            } else if ("1".equals(jsonObject.getString("mode"))) {
                wholeControllerStatus += "/" + "制热";
            } else if ("2".equals(jsonObject.getString("mode"))) {
                wholeControllerStatus += "/" + "自动";
            } else if ("3".equals(jsonObject.getString("mode"))) {
                wholeControllerStatus += "/" + "送风";
            } else if ("4".equals(jsonObject.getString("mode"))) {
                wholeControllerStatus += "/" + "除湿";
            }
        }
        if (jsonObject.containsKey("temp")) {
            // The temperature is used as the raw string plus 度, for example temp "26" becomes
            // "/26度".
            wholeControllerStatus += "/" + jsonObject.getString("temp") + "度";
        }
        // Wind levels "1" to "4" map to speeds one to four. Other values are skipped.
        if (jsonObject.containsKey("wind")) {
            if ("1".equals(jsonObject.getString("wind"))) {
                wholeControllerStatus += "/" + "一档风";
            } else if ("2".equals(jsonObject.getString("wind"))) {
                wholeControllerStatus += "/" + "二档风";
            } else if ("3".equals(jsonObject.getString("wind"))) {
                wholeControllerStatus += "/" + "三档风";
            } else if ("4".equals(jsonObject.getString("wind"))) {
                wholeControllerStatus += "/" + "四档风";
            }
        }
        // This drops the leading slash, for example power "1", mode "0", temp "26" gives
        // "/开启/制冷/26度" and then "开启/制冷/26度". A status with no recognized keys stays empty.
        if (StringUtil.isNotEmpty(wholeControllerStatus, true)) {
            wholeControllerStatus = wholeControllerStatus.substring(1);
        }
        tvMainDeviceCentralAirStatus.setText(wholeControllerStatus);
        // The model is attached to the icon so a listener holding the row view can read it back.
        ivMainDeviceTransponderRemoter.setTag(data);
    }
}
