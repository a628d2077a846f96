/*
 * Lists security modes, one SecurityModeView per row. Every row shares one long-click listener
 * from the caller.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.SecurityMode;
import yoni.smarthome.view.SecurityModeView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 安防模式列表适配器（最后一项为"添加"）
 */
public class SecurityModeAdapter extends BaseAdapter<SecurityMode, SecurityModeView> {

	private final SecurityModeView.OnLongClickListener onLongClickListener;

	public SecurityModeAdapter(Activity context, SecurityModeView.OnLongClickListener onLongClickListener) {
		super(context);
		this.onLongClickListener = onLongClickListener;
	}

	@Override
	public SecurityModeView createView(int position, ViewGroup parent) {
		// Each row gets the same long-click listener, so the caller handles long presses for the
		// whole list.
		return new SecurityModeView(context, parent, onLongClickListener);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each mode's id.
		return getItem(position).getId();
	}
}
