/*
 * Lists rooms on the management screen. Each MainRoomManagementView row is built with the
 * RoomManagementActivity itself, not a plain Activity.
 */
package yoni.smarthome.adapter;

import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.activity.main.RoomManagementActivity;
import yoni.smarthome.model.MainRoomManagementVO;
import yoni.smarthome.view.MainRoomManagementView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 房间管理列表适配器
 */
public class MainRoomManagementAdapter extends BaseAdapter<MainRoomManagementVO, MainRoomManagementView> {

	// The rows call back into the management screen, so it is kept with its own type.
	private final RoomManagementActivity activity;

	public MainRoomManagementAdapter(RoomManagementActivity context, List<MainRoomManagementVO> list) {
		super(context);
		// The same object also goes to super as the context. Keeping it typed lets createView pass
		// it to rows.
		this.activity = context;
		this.list = list;
	}

	@Override
	public MainRoomManagementView createView(int position, ViewGroup parent) {
		return new MainRoomManagementView(activity, parent);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each room item's id.
		return getItem(position).getId();
	}
}
