/*
 * Shows one host in a settings list: its name, address and rule text, with a tick when this host
 * is the logged-in user's current host and a forward arrow otherwise. The current-host check reads
 * the login user from CacheUtil on every bind.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.Host;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.util.CacheUtil;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.base.BaseView;

public class HostView extends BaseView<Host> implements View.OnClickListener {
    private static final String TAG = "HostView";

	public HostView(Activity context, ViewGroup parentView) {
		super(context,  R.layout.setting_my_host_view, parentView);
	}

	private ImageView ivHostForward;
	private TextView tvHostName;
	private TextView tvHostLevel;
	private TextView tvHostId;
	private ImageView ivHostTick;
	@Override
	public View createView() {
		tvHostName=findView(R.id.tvHostName);
		tvHostLevel=findView(R.id.tvHostLevel);
		tvHostId=findView(R.id.tvHostId);
		ivHostForward=findView(R.id.ivHostForward);
		ivHostTick=findView(R.id.ivHostTick);
		return super.createView();
	}

	@Override
	public void bindView(Host host) {
		UserInfo loginUser = CacheUtil.getLoginUser();
		tvHostName.setText(host.getName());
		tvHostId.setText(host.getAddress());
		tvHostLevel.setText(host.getRuleText());
		// This is an exact string match, so a host counts as current only if its address equals
		// the user's current host address.
		boolean isCurrentHost = host.getAddress().equals(loginUser.getCurrHostAddress());
		ivHostForward.setVisibility(isCurrentHost?View.GONE:View.VISIBLE);
		ivHostTick.setVisibility(isCurrentHost?View.VISIBLE:View.GONE);
	}

	@Override
	public void onClick(View v) {
		// A click rebinds the same host to refresh the tick, except when the data is not valid or
		// the clicked view is ivUserAvatar.
		if (!BaseModel.isCorrect(data)) {
			return;
		}
		switch (v.getId()) {
			case R.id.ivUserAvatar:
				return;
			default:
				break;
		}

		bindView(data);
	}
}
