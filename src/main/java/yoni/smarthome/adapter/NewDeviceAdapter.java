/*
 * Lists newly found devices, one NewDeviceView per row.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.NewDevice;
import yoni.smarthome.view.NewDeviceView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 新设备列表适配器
 */
public class NewDeviceAdapter extends BaseAdapter<NewDevice, NewDeviceView> {

	public NewDeviceAdapter(Activity context) {
		super(context);
	}

	@Override
	public NewDeviceView createView(int position, ViewGroup parent) {
		return new NewDeviceView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each device's id.
		return getItem(position).getId();
	}
}
