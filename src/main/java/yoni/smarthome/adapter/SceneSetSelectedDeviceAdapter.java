/*
 * Lists the devices chosen in a scene's settings, one SceneSetSelectedDeviceView per row.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.SceneSetSelectedDeviceVO;
import yoni.smarthome.view.SceneSetSelectedDeviceView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 场景设置已选设备列表适配器
 */
public class SceneSetSelectedDeviceAdapter extends BaseAdapter<SceneSetSelectedDeviceVO, SceneSetSelectedDeviceView> {

	public SceneSetSelectedDeviceAdapter(Activity context, List<SceneSetSelectedDeviceVO> list) {
		super(context);
		// The caller's list reference is kept as the adapter's data.
		this.list = list;
	}

	@Override
	public SceneSetSelectedDeviceView createView(int position, ViewGroup parent) {
		return new SceneSetSelectedDeviceView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each device item's id.
		return getItem(position).getId();
	}
}
