/*
 * Displays MainDeviceTimerVO entries in MainDeviceTimerView rows. Every created view gets the same
 * delete-click listener supplied at construction, so delete handling stays with the caller.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.MainDeviceTimerVO;
import yoni.smarthome.view.MainDeviceTimerView;

import zuo.biao.library.base.BaseAdapter;

/**定时设置视图列表适配器
 */
public class MainDeviceTimerAdapter extends BaseAdapter<MainDeviceTimerVO, MainDeviceTimerView> {
	/**
	 * Shared by all row views; it is stored as given, including null.
	 */
	private MainDeviceTimerView.OnDeleteClickListener onDeleteClickListener;

	public MainDeviceTimerAdapter(Activity context, MainDeviceTimerView.OnDeleteClickListener onDeleteClickListener) {
		super(context);
		this.onDeleteClickListener = onDeleteClickListener;
	}

	public MainDeviceTimerView createView(final int position, ViewGroup parent) {
		return new MainDeviceTimerView(context, parent, onDeleteClickListener);
	}

	public long getItemId(int position) {
		// Row ids come from each entry's own id.
		return getItem(position).getId();
	}



}
