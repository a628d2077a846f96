/*
 * Displays MainDeviceTransponderRemoterVO entries in MainDeviceTransponderRemoterView rows on the
 * library BaseAdapter; no list is given at construction.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.MainDeviceTransponderRemoterVO;
import yoni.smarthome.view.MainDeviceTransponderRemoterView;

import zuo.biao.library.base.BaseAdapter;

/**转发器遥控器视图列表适配器
 */
public class MainDeviceTransponderRemoterAdapter extends BaseAdapter<MainDeviceTransponderRemoterVO, MainDeviceTransponderRemoterView> {

	public MainDeviceTransponderRemoterAdapter(Activity context) {
		super(context);
	}

	public MainDeviceTransponderRemoterView createView(final int position, ViewGroup parent) {
		return new MainDeviceTransponderRemoterView(context, parent);
	}

	public long getItemId(int position) {
		// Row ids come from each entry's own id, so the position must lie inside the list.
		return getItem(position).getId();
	}



}
