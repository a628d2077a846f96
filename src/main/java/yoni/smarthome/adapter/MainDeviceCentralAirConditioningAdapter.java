/*
 * Displays MainDeviceCentralAirConditioningVO entries in MainDeviceCentralAirConditioningView rows
 * on the library BaseAdapter; no list is given at construction.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.MainDeviceCentralAirConditioningVO;
import yoni.smarthome.view.MainDeviceCentralAirConditioningView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 中央空调视图列表适配器
 *
 */
public class MainDeviceCentralAirConditioningAdapter extends BaseAdapter<MainDeviceCentralAirConditioningVO, MainDeviceCentralAirConditioningView> {

	public MainDeviceCentralAirConditioningAdapter(Activity context) {
		super(context);
	}

	public MainDeviceCentralAirConditioningView createView(final int position, ViewGroup parent) {
		return new MainDeviceCentralAirConditioningView(context, parent);
	}

	public long getItemId(int position) {
		// Row ids come from each entry's own id, so the position must lie inside the list.
		return getItem(position).getId();
	}



}
