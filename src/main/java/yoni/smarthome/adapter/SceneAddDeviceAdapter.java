/*
 * Lists device groups for choosing scene devices. Each SceneAddDeviceView row gets the same cache
 * key.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.SceneAddDeviceVO;
import yoni.smarthome.view.SceneAddDeviceView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 场景选择设备分组列表适配器
 */
public class SceneAddDeviceAdapter extends BaseAdapter<SceneAddDeviceVO, SceneAddDeviceView> {

	private final String cacheDataKey;

	/**
	 * @param cacheDataKey the ParameterTransfer key the rows keep the selection under
	 */
	public SceneAddDeviceAdapter(Activity context, List<SceneAddDeviceVO> list, String cacheDataKey) {
		super(context);
		this.list = list;
		this.cacheDataKey = cacheDataKey;
	}

	@Override
	public SceneAddDeviceView createView(int position, ViewGroup parent) {
		// Every group row gets the same key. The rows therefore work on one shared selection, not
		// a selection of their own.
		return new SceneAddDeviceView(context, parent, cacheDataKey);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each group's id.
		return getItem(position).getId();
	}
}
