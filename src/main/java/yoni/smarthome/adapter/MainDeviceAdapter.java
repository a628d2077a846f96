/*
 * Displays MainDeviceVO entries in MainDeviceView rows over a caller-supplied list, with row ids
 * from each entry's id.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.MainDeviceVO;
import yoni.smarthome.view.MainDeviceView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 主界面设备视图列表适配器
 *
 */
public class MainDeviceAdapter extends BaseAdapter<MainDeviceVO, MainDeviceView> {

	public MainDeviceAdapter(Activity context, List list) {
		super(context);
		// The raw list is shared by reference and must hold MainDeviceVO objects, since getItemId
		// calls getId on them.
		this.list = list;
	}

	public MainDeviceView createView(final int position, ViewGroup parent) {
		return new MainDeviceView(context, parent);
	}

	public long getItemId(int position) {
		return getItem(position).getId();
	}



}
