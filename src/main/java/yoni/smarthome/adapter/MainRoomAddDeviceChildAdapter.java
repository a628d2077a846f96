/*
 * Displays MainRoomAddDeviceChildVO entries in MainRoomAddDeviceChildView rows over a
 * caller-supplied list, with row ids from each entry's id.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.MainRoomAddDeviceChildVO;
import yoni.smarthome.view.MainRoomAddDeviceChildView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 房间添加设备子视图列表适配器
 *
 */
public class MainRoomAddDeviceChildAdapter extends BaseAdapter<MainRoomAddDeviceChildVO, MainRoomAddDeviceChildView> {

	public MainRoomAddDeviceChildAdapter(Activity context, List list) {
		super(context);
		// The raw list is shared by reference and must hold MainRoomAddDeviceChildVO objects,
		// since getItemId calls getId on them.
		this.list = list;
	}

	public MainRoomAddDeviceChildView createView(final int position, ViewGroup parent) {
		return new MainRoomAddDeviceChildView(context, parent);
	}

	public long getItemId(int position) {
		return getItem(position).getId();
	}



}
