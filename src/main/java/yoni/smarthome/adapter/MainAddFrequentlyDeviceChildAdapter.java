/*
 * Displays MainAddFrequentlyDeviceChildVO entries in MainAddFrequentlyDeviceChildView rows, using
 * the caller's list, with each entry's id as the row id.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.MainAddFrequentlyDeviceChildVO;
import yoni.smarthome.view.MainAddFrequentlyDeviceChildView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 添加常用设备子列表适配器
 *
 */
public class MainAddFrequentlyDeviceChildAdapter extends BaseAdapter<MainAddFrequentlyDeviceChildVO, MainAddFrequentlyDeviceChildView> {

	public MainAddFrequentlyDeviceChildAdapter(Activity context, List list) {
		super(context);
		// Kept by reference, so the adapter and the caller share the same list object.
		this.list = list;
	}

	public MainAddFrequentlyDeviceChildView createView(final int position, ViewGroup parent) {
		return new MainAddFrequentlyDeviceChildView(context, parent);
	}

	public long getItemId(int position) {
		return getItem(position).getId();
	}



}
