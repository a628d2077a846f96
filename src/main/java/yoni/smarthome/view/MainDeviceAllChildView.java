/*
 * Renders one device tile with an icon chosen from its type and status and its trimmed name, plus
 * a battery percentage row when the status carries a battery reading. The bound model is also
 * stored as the icon's tag.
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
import yoni.smarthome.model.MainDeviceAllChildVO;
import yoni.smarthome.util.Dictionary;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class MainDeviceAllChildView extends BaseView<MainDeviceAllChildVO> {

	public MainDeviceAllChildView(Activity context, ViewGroup parentView) {
		super(context, R.layout.item_device_list, parentView);
	}
	private TextView tvDeviceTxtPower, deviceName;
	private ImageView deviceIcon;
	private LinearLayout llDeviceTxtPower;

	@Override
	public View createView() {
		deviceIcon = findView(R.id.iv_device_img_icon);
		deviceName = findView(R.id.tv_device_txt_icon);
		llDeviceTxtPower = findView(R.id.ll_device_txt_power);
		tvDeviceTxtPower = findView(R.id.tv_device_txt_power);
		return super.createView();
	}

	@Override
	public void bindView(MainDeviceAllChildVO data) {
		super.bindView(data == null ? new MainDeviceAllChildVO() : data);
		Map<String,Object> map = Dictionary.getInstance().getDeviceImageIDAndLevel(this.data.getDeviceType(), this.data.getDeviceStatus(),false);
		String deviceStatus = this.data.getDeviceStatus();
		// The status is parsed as JSON only if it contains the text BatPercentage; for
		// {"BatPercentage":"80"} the row shows 80%. A status that StringUtil treats as empty, or
		// one without that key, hides the row so a reused tile does not keep an old reading.
		if(StringUtil.isNotEmpty(deviceStatus,true)){
			if(deviceStatus.indexOf("BatPercentage") != -1){
				JSONObject jsonObject =JSONObject.parseObject(deviceStatus);
				String BatPercentage = jsonObject.getString("BatPercentage");
				tvDeviceTxtPower.setText(BatPercentage+"%");
				llDeviceTxtPower.setVisibility(View.VISIBLE);
			} else{
				llDeviceTxtPower.setVisibility(View.GONE);
			}
		} else{
			llDeviceTxtPower.setVisibility(View.GONE);
		}
		// The Dictionary map is fetched before the status check, but its id entry, the icon
		// resource, is applied only here.
		int imgid = (int)map.get("id");
		deviceIcon.setImageResource(imgid);
		deviceName.setText(StringUtil.getTrimedString(this.data.getName()));
		deviceIcon.setTag(this.data);
	}

}
