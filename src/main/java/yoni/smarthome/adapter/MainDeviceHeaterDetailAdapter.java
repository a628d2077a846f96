/*
 * Displays MainDeviceHeaterDetailVO entries in MainDeviceHeaterDetailView rows on the library
 * BaseAdapter; no list is given at construction.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.MainDeviceHeaterDetailVO;
import yoni.smarthome.view.MainDeviceHeaterDetailView;

import zuo.biao.library.base.BaseAdapter;

/**热水器设置详情
 */
public class MainDeviceHeaterDetailAdapter extends BaseAdapter<MainDeviceHeaterDetailVO, MainDeviceHeaterDetailView> {

	public MainDeviceHeaterDetailAdapter(Activity context) {
		super(context);
	}

	@Override
	public MainDeviceHeaterDetailView createView(int position, ViewGroup parent) {
		return new MainDeviceHeaterDetailView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each entry's own id, so the position must lie inside the list.
		return getItem(position).getId();
	}



}
