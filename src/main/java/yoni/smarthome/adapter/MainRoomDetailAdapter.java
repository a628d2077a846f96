/*
 * Lists the devices of a room, one MainRoomDetailView per row.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.MainRoomDetailVO;
import yoni.smarthome.view.MainRoomDetailView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 房间详情设备列表适配器
 */
public class MainRoomDetailAdapter extends BaseAdapter<MainRoomDetailVO, MainRoomDetailView> {

	/**
	 * No list is set here, so no rows appear until data is given to the base adapter.
	 */
	public MainRoomDetailAdapter(Activity context) {
		super(context);
	}

	@Override
	public MainRoomDetailView createView(int position, ViewGroup parent) {
		return new MainRoomDetailView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
