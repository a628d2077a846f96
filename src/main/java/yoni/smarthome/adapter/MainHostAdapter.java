/*
 * Displays MainHostVO entries in MainHostView rows on the library BaseAdapter, with row ids taken
 * from each entry's own id.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.MainHostVO;
import yoni.smarthome.view.MainHostView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 主界面主机视图列表适配器
 *
 */
public class MainHostAdapter extends BaseAdapter<MainHostVO, MainHostView> {

	public MainHostAdapter(Activity context) {
		super(context);
	}

	public MainHostView createView(final int position, ViewGroup parent) {
		return new MainHostView(context, parent);
	}

	public long getItemId(int position) {
		return getItem(position).getId();
	}



}
