/*
 * Lists remote codes for the transponder, one TransponderRemoterCodeView per row.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.TransponderRemoterCodeVO;
import yoni.smarthome.view.TransponderRemoterCodeView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 转发器遥控编码列表适配器
 */
public class TransponderRemoterCodeAdapter extends BaseAdapter<TransponderRemoterCodeVO, TransponderRemoterCodeView> {

	/**
	 * The adapter starts without data, so rows appear only once items are set on the base adapter.
	 */
	public TransponderRemoterCodeAdapter(Activity context) {
		super(context);
	}

	@Override
	public TransponderRemoterCodeView createView(int position, ViewGroup parent) {
		return new TransponderRemoterCodeView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
