package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.MainRoomAddIconVO;
import yoni.smarthome.view.MainRoomAddIconView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 房间图标列表适配器
 */
public class MainRoomAddIconAdapter extends BaseAdapter<MainRoomAddIconVO, MainRoomAddIconView> {

	/**
	 * Also built by name from MiddleMenuWindow, so it stays public. The caller's list is used directly.
	 */
	public MainRoomAddIconAdapter(Activity context, List list) {
		super(context);
		this.list = list;
	}

	/**
	 * Each row is a new icon view bound to this adapter's context.
	 */
	@Override
	public MainRoomAddIconView createView(int position, ViewGroup parent) {
		return new MainRoomAddIconView(context, parent);
	}

	/**
	 * Each row id is the icon model's id, so list items must not be null.
	 */
	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
