/*
 * Binds Device items to BottomDeviceView rows on the library BaseAdapter; each created view gets
 * the adapter's show type and the height reported by its own item.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.Device;
import yoni.smarthome.view.BottomDeviceView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 底部设备列表适配器
 * 
 */
public class BottomDeviceAdapter extends BaseAdapter<Device, BottomDeviceView> {

	private int showType;

	private int height;

	public BottomDeviceAdapter(Activity context, int showType, int height) {
		super(context);
		this.height = height;
		inflater = context.getLayoutInflater();
		this.showType = showType;
	}

	/**
	 * This constructor leaves height at its default of zero.
	 */
	public BottomDeviceAdapter(Activity context, int showType) {
		super(context);
		inflater = context.getLayoutInflater();
		this.showType = showType;
	}

	public BottomDeviceView createView(int position, ViewGroup parent) {
		// The height is read from the item at this position, so rows can differ in height.
		return new BottomDeviceView(context, parent, showType, getItem(position).getShowHeight());
	}

	public long getItemId(int position) {
		// Row ids use the device id rather than the position.
		return getItem(position).getDeviceId();
	}

}
