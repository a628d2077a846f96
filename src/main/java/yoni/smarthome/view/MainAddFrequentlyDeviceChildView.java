/*
 * Renders one device cell with an icon, a trimmed name and a checkbox, and keeps its checked state
 * in step with a shared selection list. That list is the TEMP_DEVICE_ID_LIST entry of the tempData
 * map held in ParameterTransfer, which must exist before any cell is bound or checked; its entries
 * are deviceId-deviceType strings. Each check change adds or removes the cell's entry and rewrites
 * the selected count in the activity's title.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.model.MainAddFrequentlyDeviceChildVO;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class MainAddFrequentlyDeviceChildView extends BaseView<MainAddFrequentlyDeviceChildVO> implements View.OnClickListener {

	public MainAddFrequentlyDeviceChildView(Activity context, ViewGroup parentView) {
		super(context, R.layout.item_scene_add_select_device_child, parentView);
	}

	public ImageView deviceIcon;

	public TextView deviceName;

	public CheckBox checkBox;

	@Override
	public View createView() {
		deviceIcon = findView(R.id.deviceIcon);
		deviceName = findView(R.id.deviceName);
		checkBox = findView(R.id.sceneAddDeviceCheckBox);

		deviceIcon.setOnClickListener(this);
		deviceName.setOnClickListener(this);

		// The listener reads the device from the checkbox tag rather than a captured variable, so
		// a reused cell updates the entry for the item it is currently bound to.
		checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

			MainAddFrequentlyDeviceChildVO data = (MainAddFrequentlyDeviceChildVO)checkBox.getTag();

			int deviceid =  data.getDeviceId();
			String devicetype =  data.getDeviceType();
			Map<String, Object> tempData = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
			List<String> tempDeviceIdList=(List<String>) tempData.get("TEMP_DEVICE_ID_LIST");

			if (isChecked) {
				// The contains check keeps entries unique, so when bindView's setChecked fires
				// this listener the list stays unchanged.
				if (!tempDeviceIdList.contains(deviceid + "-" + devicetype)) {
					tempDeviceIdList.add(deviceid + "-" + devicetype);
				}
			} else {
				tempDeviceIdList.remove(deviceid + "-" + devicetype);
			}
			setTitle(tempDeviceIdList.size());

		});

		return super.createView();
	}

	@Override
	public void bindView(MainAddFrequentlyDeviceChildVO data) {
		super.bindView(data == null ? new MainAddFrequentlyDeviceChildVO() : data);

		int imgid = (int)Dictionary.getInstance().getDeviceImageIDAndLevel(this.data.getDeviceType(), this.data.getDeviceStatus(),true).get("id");
		deviceIcon.setImageResource(imgid);
		deviceName.setText(StringUtil.getTrimedString(this.data.getName()));
		// The tag must be set before setChecked below, because that call can fire the listener,
		// which reads the tag.
		checkBox.setTag(this.data);


		//选中状态
		Map<String, Object> tempData = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
		List<String> tempDeviceIdList=(List<String>) tempData.get("TEMP_DEVICE_ID_LIST");

		// Checks or unchecks the box to match the list, so a reused cell drops a previous item's
		// checked state.
		checkBox.setChecked(tempDeviceIdList.contains(this.data.getDeviceId()+"-"+this.data.getDeviceType()));


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.deviceIcon:
			case R.id.deviceName:
				// Tapping the icon or the name toggles the checkbox through performClick, so the
				// selection listener runs just as for a direct tap.
				checkBox.performClick();//执行复选框点击事件
				break;
			default:
				break;
		}
	}

	/**
	 * Rewrites the text between the first ( and the first / in the title. For example, Devices(8)
	 * becomes Devices(1/8), and Devices(1/8) with 3 selected becomes Devices(3/8). A missing view,
	 * an empty title or one without ( is left unchanged.
	 */
	private void setTitle(int selectedDevice){
		TextView tvMainDeviceAddTitle = (TextView) context.findViewById(R.id.tv_main_device_add_title);
		if(tvMainDeviceAddTitle==null){
			return;
		}
		String tvStr=tvMainDeviceAddTitle.getText().toString();
		if(StringUtil.isEmpty(tvStr)){
			return;
		}else{
			int index1=tvStr.indexOf("(");
			int index2=tvStr.indexOf("/");
			StringBuilder builder=new StringBuilder(tvStr);
			if(index1!=-1&&index2==-1){
				tvStr=builder.insert(index1+1,"1/").toString();
			}else if(index1!=-1&&index2!=-1){
				builder.delete(index1+1, index2);
				tvStr=builder.insert(index1+1, String.valueOf(selectedDevice)).toString();
			}
			tvMainDeviceAddTitle.setText(tvStr);
		}
	}
}
