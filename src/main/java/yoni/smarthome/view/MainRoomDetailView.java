/*
 * Renders one device tile with an icon, a name and an optional battery row. The icon comes from
 * Dictionary by device type and status. The battery row is shown only when the status text reports
 * a battery level.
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
import yoni.smarthome.model.MainRoomDetailVO;
import yoni.smarthome.util.Dictionary;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class MainRoomDetailView extends BaseView<MainRoomDetailVO> {

    private ImageView device_img_icon;
    private TextView device_txt_icon;
    private LinearLayout llDeviceTxtPower;
    private TextView tvDeviceTxtPower;

    public MainRoomDetailView(Activity context, ViewGroup group) {
        super(context, R.layout.item_device_list, group);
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
    public void bindView(MainRoomDetailVO data) {
        super.bindView(data != null ? data : new MainRoomDetailVO());
        Dictionary dictionary = Dictionary.getInstance();
        Map<String, Object> deviceId = dictionary.getDeviceImageIDAndLevel(data.getDeviceType(), data.getDeviceStatus(),false);
        //只判断deviceStatus是否是空字符串
        String str = data.getDeviceStatus();
        // The battery row is shown only if the status is non-blank and contains BatPercentage. In
        // that case the status is parsed as a JSON object and its BatPercentage value is shown
        // with a percent sign, so {"BatPercentage":80} shows 80%. A status that names that key but
        // is not valid JSON makes the parse throw.
        if(StringUtil.isNotEmpty(str,true)){
            if(str.indexOf("BatPercentage") != -1){
                str = JSONObject.parseObject(str).getString("BatPercentage");
                tvDeviceTxtPower.setText(str +"%");
                llDeviceTxtPower.setVisibility(View.VISIBLE);
            }else{
                llDeviceTxtPower.setVisibility(View.GONE);
            }
        }else{
            llDeviceTxtPower.setVisibility(View.GONE);
        }

        // Only the id entry of the looked-up map is used, as the drawable resource id for the
        // icon.
        int resid = (int) deviceId.get("id");
        device_img_icon.setImageResource(resid);

        device_txt_icon.setText(data.getName());
        device_img_icon.setTag(data);
    }


}
