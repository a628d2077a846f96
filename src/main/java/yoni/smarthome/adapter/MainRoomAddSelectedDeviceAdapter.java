/*
 * Lists the devices already chosen for a room, one MainRoomAddSelectedDeviceView per row, over a
 * list the caller owns.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.MainRoomAddSelectedDeviceVO;
import yoni.smarthome.view.MainRoomAddSelectedDeviceView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 房间已选设备列表适配器
 */
public class MainRoomAddSelectedDeviceAdapter extends BaseAdapter<MainRoomAddSelectedDeviceVO, MainRoomAddSelectedDeviceView> {

	public MainRoomAddSelectedDeviceAdapter(Activity context, List<MainRoomAddSelectedDeviceVO> list) {
		super(context);
		// The caller's list reference becomes the adapter's data, so the caller's later edits show
		// once the adapter is notified.
		this.list = list;
	}

	@Override
	public MainRoomAddSelectedDeviceView createView(int position, ViewGroup parent) {
		return new MainRoomAddSelectedDeviceView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each item's id.
		return getItem(position).getId();
	}
}
