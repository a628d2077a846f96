package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.SceneSelectedDeviceVO;
import yoni.smarthome.view.SceneSelectedDeviceView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 场景已选设备列表适配器
 */
public class SceneSelectedDeviceAdapter extends BaseAdapter<SceneSelectedDeviceVO, SceneSelectedDeviceView> {

	/**
	 * Told which row was deleted, by its deviceId, deviceType and remoterId.
	 */
	public interface OnDeviceEntityCallBack {
		void onChange(String deviceId, String deviceType, int remoterId);
	}

	private final OnDeviceEntityCallBack callBack;
	/**
	 * Stays null when the two-argument constructor is used. Rows are then built without a key.
	 */
	private String cacheDataKey;

	public SceneSelectedDeviceAdapter(Activity context, OnDeviceEntityCallBack callBack) {
		super(context);
		this.callBack = callBack;
	}

	public SceneSelectedDeviceAdapter(Activity context, List<SceneSelectedDeviceVO> list, OnDeviceEntityCallBack callBack,
									  String cacheDataKey) {
		// callBack is final, so it is set only through the two-argument constructor, which this
		// one chains to.
		this(context, callBack);
		this.list = list;
		this.cacheDataKey = cacheDataKey;
	}

	@Override
	public SceneSelectedDeviceView createView(int position, ViewGroup parent) {
		// The callback is optional. The refresh runs whether or not a callback is given, so a row
		// the callback removes disappears from view.
		SceneSelectedDeviceView.OnDeleteClickListener listener = (deviceId, deviceType, remoterId) -> {
			if (callBack != null) {
				callBack.onChange(deviceId, deviceType, remoterId);
			}
			// Callers remove the row from the list they handed over, which is this adapter's list.
			notifyListDataSetChanged();
		};
		// The key form is used only when a key was given.
		return cacheDataKey == null ? new SceneSelectedDeviceView(context, parent, listener)
				: new SceneSelectedDeviceView(context, parent, listener, cacheDataKey);
	}

	@Override
	public long getItemId(int position) {
		// The model has no id of its own.
		return position;
	}
}
