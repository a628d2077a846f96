/*
 * Lists remote brands for the transponder, one TransponderRemoterBrandView per row.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.TransponderRemoterBrandVO;
import yoni.smarthome.view.TransponderRemoterBrandView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 转发器遥控品牌列表适配器
 */
public class TransponderRemoterBrandAdapter extends BaseAdapter<TransponderRemoterBrandVO, TransponderRemoterBrandView> {

	/**
	 * The adapter starts without data, so the list stays empty until the base adapter is given
	 * items.
	 */
	public TransponderRemoterBrandAdapter(Activity context) {
		super(context);
	}

	@Override
	public TransponderRemoterBrandView createView(int position, ViewGroup parent) {
		return new TransponderRemoterBrandView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
