/*
 * Draws one device tile: an icon chosen by Dictionary from the device type and status, the device
 * name, and a battery badge shown only when the status JSON carries BatPercentage. The model is
 * stored as the icon's tag so click handlers can read it back.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.model.MainDeviceVO;
import yoni.smarthome.util.Dictionary;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

/**
 * 全部设备组件配置
 */
public class MainDeviceView extends BaseView<MainDeviceVO> {

    private ImageView device_img_icon;
    private TextView device_txt_icon;
    private LinearLayout llDeviceTxtPower;
    private TextView tvDeviceTxtPower;

    public MainDeviceView(Activity context, ViewGroup parentView) {
        super(context, R.layout.item_device_list, parentView);
    }


    @Override
    public View createView() {
        device_img_icon = (ImageView) findView(R.id.iv_device_img_icon);
        device_txt_icon = (TextView) findView(R.id.tv_device_txt_icon);
        llDeviceTxtPower = (LinearLayout) findView(R.id.ll_device_txt_power);
        tvDeviceTxtPower = (TextView) findView(R.id.tv_device_txt_power);
        return super.createView();
    }

    @Override
    public void bindView(MainDeviceVO data) {

        // A null model is replaced by an empty one, so this.data is non-null below.
        super.bindView(data != null ? data : new MainDeviceVO());
        // 加载设备图片
        Map deviceImageIDAndLevel = Dictionary.getInstance().getDeviceImageIDAndLevel(this.data.getDeviceType(), this.data.getDeviceStatus(), false);
        // 查看是否存在电量
        String deviceStatus = this.data.getDeviceStatus();
        if (StringUtil.isNotEmpty(deviceStatus, true)) {
            // A substring test runs before parsing, so only statuses that mention BatPercentage
            // are parsed. For example {"BatPercentage":"80"} shows "80%" and makes the badge
            // visible.
            if (deviceStatus.indexOf("BatPercentage") != -1) {
                JSONObject jsonObject = JSONObject.parseObject(deviceStatus);
                String batPercentage = jsonObject.getString("BatPercentage");
                tvDeviceTxtPower.setText(batPercentage + "%");
                llDeviceTxtPower.setVisibility(View.VISIBLE);
            } else {
                llDeviceTxtPower.setVisibility(View.GONE);
            }
        } else {
            // A blank status hides the badge, just like a status without a battery value.
            llDeviceTxtPower.setVisibility(View.GONE);
        }
        Integer imageId = (Integer) deviceImageIDAndLevel.get("id");
        device_img_icon.setImageResource(imageId);
        // 设备名称
        device_txt_icon.setText(this.data.getName());
        device_img_icon.setTag(this.data);
    }

}
