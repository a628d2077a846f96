/*
 * Displays MainLocketFingerprintPasswordVO entries in MainDeviceLocketFingerprintPasswordView rows
 * over a caller-supplied list. Every created view receives the same Handler that was supplied at
 * construction.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.MainLocketFingerprintPasswordVO;
import yoni.smarthome.view.MainDeviceLocketFingerprintPasswordView;

import zuo.biao.library.base.BaseAdapter;

/**门禁密码视图列表适配器
 */
public class MainDeviceLocketFingerprintPasswordAdapter extends BaseAdapter<MainLocketFingerprintPasswordVO, MainDeviceLocketFingerprintPasswordView> {

	/**
	 * The one Handler shared by all row views; it is stored as given, including null.
	 */
	private Handler handler;
	public MainDeviceLocketFingerprintPasswordAdapter(Activity context, List<MainLocketFingerprintPasswordVO> list, Handler handler) {
		super(context);
		// Shared by reference with the caller.
		this.list = list;
		this.handler=handler;
	}

	public MainDeviceLocketFingerprintPasswordView createView(final int position, ViewGroup parent) {
		return new MainDeviceLocketFingerprintPasswordView(context, parent,handler);
	}

	public long getItemId(int position) {
		// Row ids come from each entry's own id.
		return getItem(position).getId();
	}



}
