/*
 * Lists the devices inside one group for scene selection. The rows share the cache key used by the
 * group list.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.SceneAddDeviceChildVO;
import yoni.smarthome.view.SceneAddDeviceChildView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 场景选择设备子列表适配器
 */
public class SceneAddDeviceChildAdapter extends BaseAdapter<SceneAddDeviceChildVO, SceneAddDeviceChildView> {

	private final String cacheDataKey;

	/**
	 * The list is stored by reference, and the key is kept for every row this adapter creates.
	 */
	public SceneAddDeviceChildAdapter(Activity context, List<SceneAddDeviceChildVO> list, String cacheDataKey) {
		super(context);
		this.list = list;
		this.cacheDataKey = cacheDataKey;
	}

	@Override
	public SceneAddDeviceChildView createView(int position, ViewGroup parent) {
		return new SceneAddDeviceChildView(context, parent, cacheDataKey);
	}

	/**
	 * Because ids are positions, a row's id changes when rows before it are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		// The child model has no id of its own.
		return position;
	}
}
