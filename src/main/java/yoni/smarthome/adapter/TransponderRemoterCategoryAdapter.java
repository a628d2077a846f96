/*
 * Lists remote categories for the transponder, one TransponderRemoterCategoryView per row.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.TransponderRemoterCategoryVO;
import yoni.smarthome.view.TransponderRemoterCategoryView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 转发器遥控种类列表适配器
 */
public class TransponderRemoterCategoryAdapter extends BaseAdapter<TransponderRemoterCategoryVO, TransponderRemoterCategoryView> {

	/**
	 * The adapter starts without data, so the list stays empty until the base adapter is given
	 * items.
	 */
	public TransponderRemoterCategoryAdapter(Activity context) {
		super(context);
	}

	@Override
	public TransponderRemoterCategoryView createView(int position, ViewGroup parent) {
		return new TransponderRemoterCategoryView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
