/*
 * Lists all rooms, one MainRoomAllView per row, over the list handed to the constructor.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.MainRoomAllVO;
import yoni.smarthome.view.MainRoomAllView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 全部房间列表适配器
 */
public class MainRoomAllAdapter extends BaseAdapter<MainRoomAllVO, MainRoomAllView> {

	public MainRoomAllAdapter(Activity context, List<MainRoomAllVO> list) {
		super(context);
		// The list is stored by reference, not copied, so it stays shared with the caller.
		this.list = list;
	}

	@Override
	public MainRoomAllView createView(int position, ViewGroup parent) {
		return new MainRoomAllView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
