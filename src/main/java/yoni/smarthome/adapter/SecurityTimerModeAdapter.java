/*
 * Lists timed security entries, one SecurityTimerModeView per row.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.SecurityTimerMode;
import yoni.smarthome.view.SecurityTimerModeView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 安防定时列表适配器
 */
public class SecurityTimerModeAdapter extends BaseAdapter<SecurityTimerMode, SecurityTimerModeView> {

	/**
	 * No list is passed in, so rows appear only after data is set on the base adapter.
	 */
	public SecurityTimerModeAdapter(Activity context) {
		super(context);
	}

	@Override
	public SecurityTimerModeView createView(int position, ViewGroup parent) {
		return new SecurityTimerModeView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
