/*
 * Lists the devices in a security mode. Each SecurityDeviceView row shares one delete listener
 * supplied by the caller.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.SecurityDevice;
import yoni.smarthome.view.SecurityDeviceView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 安防模式设备列表适配器
 */
public class SecurityDeviceAdapter extends BaseAdapter<SecurityDevice, SecurityDeviceView> {

	private final SecurityDeviceView.OnDeleteClickListener onDeleteClickListener;

	public SecurityDeviceAdapter(Activity context, SecurityDeviceView.OnDeleteClickListener onDeleteClickListener) {
		super(context);
		this.onDeleteClickListener = onDeleteClickListener;
	}

	@Override
	public SecurityDeviceView createView(int position, ViewGroup parent) {
		// Each row gets the same delete listener, so what a delete does to the data is left to the
		// caller.
		return new SecurityDeviceView(context, parent, onDeleteClickListener);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each security device's id.
		return getItem(position).getId();
	}
}
