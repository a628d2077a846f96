/*
 * Displays MainDeviceAllChildVO entries in MainDeviceAllChildView rows over a caller-supplied
 * list, with row ids from each entry's id.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.MainDeviceAllChildVO;
import yoni.smarthome.view.MainDeviceAllChildView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 主界面所有设备子视图列表适配器
 *
 */
public class MainDeviceAllChildAdapter extends BaseAdapter<MainDeviceAllChildVO, MainDeviceAllChildView> {

	public MainDeviceAllChildAdapter(Activity context, List list) {
		super(context);
		// The raw list is shared by reference and must hold MainDeviceAllChildVO objects, since
		// getItemId calls getId on each element.
		this.list = list;
	}

	public MainDeviceAllChildView createView(final int position, ViewGroup parent) {
		return new MainDeviceAllChildView(context, parent);
	}

	public long getItemId(int position) {
		return getItem(position).getId();
	}



}
