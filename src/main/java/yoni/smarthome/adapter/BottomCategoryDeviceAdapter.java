/*
 * Binds CategoryDevice items to BottomCategoryDeviceView rows on the library BaseAdapter. Every
 * view it creates gets the show type, height and column count fixed at construction.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.CategoryDevice;
import yoni.smarthome.view.BottomCategoryDeviceView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 底部分类设备列表适配器
 * 
 */
public class BottomCategoryDeviceAdapter extends BaseAdapter<CategoryDevice, BottomCategoryDeviceView> {

	private int showType, columnCnt, height;

	public BottomCategoryDeviceAdapter(Activity context, int showType, int columnCount, int height) {
		super(context);
		this.height = height;
		inflater = context.getLayoutInflater();
		this.showType = showType;
		this.columnCnt = columnCount;
	}

	public BottomCategoryDeviceView createView(int position, ViewGroup parent) {
		// The last argument is true only when the list holds exactly one item. A null list gives
		// false, and so does two items.
		return new BottomCategoryDeviceView(context, parent, showType, height, columnCnt, list != null && list.size() == 1);
	}

	public long getItemId(int position) {
		// Row ids come from each item's own id, so they follow the data rather than its position.
		return getItem(position).getId();
	}

}
