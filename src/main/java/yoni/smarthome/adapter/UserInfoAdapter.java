/*
 * Lists the users of a host, one UserInfoView per row.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.UserInfo;
import yoni.smarthome.view.UserInfoView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 主机用户列表适配器
 */
public class UserInfoAdapter extends BaseAdapter<UserInfo, UserInfoView> {

	public UserInfoAdapter(Activity context) {
		super(context);
	}

	@Override
	public UserInfoView createView(int position, ViewGroup parent) {
		return new UserInfoView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the user id, not from a getId value.
		return getItem(position).getUserId();
	}
}
