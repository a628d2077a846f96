/*
 * Displays MainDeviceAllVO entries in MainDeviceAllView rows over a caller-supplied list, with row
 * ids from each entry's id.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.MainDeviceAllVO;
import yoni.smarthome.view.MainDeviceAllView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 主界面所有设备视图列表适配器
 *
 */
public class MainDeviceAllAdapter extends BaseAdapter<MainDeviceAllVO, MainDeviceAllView> {

	public MainDeviceAllAdapter(Activity context, List list) {
		super(context);
		// The raw list is shared by reference and must hold MainDeviceAllVO objects, since
		// getItemId calls getId on them.
		this.list = list;
	}

	public MainDeviceAllView createView(final int position, ViewGroup parent) {
		return new MainDeviceAllView(context, parent);
	}

	public long getItemId(int position) {
		return getItem(position).getId();
	}



}
