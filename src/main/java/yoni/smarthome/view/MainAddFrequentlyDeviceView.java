/*
 * Shows one group of devices as a header and a grid of selectable device cells. bindView fills the
 * grid through a new MainAddFrequentlyDeviceChildAdapter and sets the header to the trimmed group
 * name followed by the device count; tapping the header collapses or expands the grid.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainAddFrequentlyDeviceChildAdapter;
import yoni.smarthome.model.MainAddFrequentlyDeviceChildVO;
import yoni.smarthome.model.MainAddFrequentlyDeviceVO;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class MainAddFrequentlyDeviceView extends BaseView<MainAddFrequentlyDeviceVO> implements View.OnClickListener {

	public MainAddFrequentlyDeviceView(Activity context, ViewGroup parentView) {
		super(context, R.layout.item_main_select_frequently_device_list, parentView);
	}

	public GridView gvMainSelectDevice;

	public TextView tvMainSelectDevice;

	@Override
	public View createView() {
		gvMainSelectDevice = findView(R.id.gv_main_select_device);
		tvMainSelectDevice = findView(R.id.tv_main_select_device);
		tvMainSelectDevice.setOnClickListener(this);
		return super.createView();
	}

	@Override
	public void bindView(MainAddFrequentlyDeviceVO data) {
		// A null group is bound as an empty MainAddFrequentlyDeviceVO, and getDeviceList must
		// still return a list for the size call below; a group named Kitchen with 4 devices gets
		// the header Kitchen(4).
		super.bindView(data == null ? new MainAddFrequentlyDeviceVO() : data);
		List<MainAddFrequentlyDeviceChildVO> deviceList = this.data.getDeviceList();

		MainAddFrequentlyDeviceChildAdapter adapter = new MainAddFrequentlyDeviceChildAdapter(context,deviceList);

		gvMainSelectDevice.setAdapter(adapter);

		String subTitle =  StringUtil.getTrimedString(this.data.getName())+"("+deviceList.size()+")";
		tvMainSelectDevice.setText(subTitle);

	}

	@Override
	public void onClick(View v) {
		// 展开或收起设备列表
		int visibility = 0;
		int drawable = 0;
		// 0 is View.VISIBLE, so a shown grid is hidden with a down arrow and a white header; any
		// other state is shown with an up arrow and a light grey header.
		if(gvMainSelectDevice.getVisibility() == 0){
			visibility = View.GONE;
			drawable = R.drawable.down2;
			tvMainSelectDevice.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else {
			visibility = View.VISIBLE;
			drawable = R.drawable.up2;
			tvMainSelectDevice.setBackgroundColor(Color.parseColor("#F1F1F1"));
		}
		gvMainSelectDevice.setVisibility(visibility);
		Drawable drawableRight = getResources().getDrawable(drawable);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so a fixed 43-pixel
		// square is set first.
		drawableRight.setBounds(0,0,43,43);
		tvMainSelectDevice.setCompoundDrawables(null,null,drawableRight,null);
	}
}
