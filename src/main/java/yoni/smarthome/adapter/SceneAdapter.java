package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.SceneVO;
import yoni.smarthome.view.SceneListView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 场景列表适配器
 */
public class SceneAdapter extends BaseAdapter<SceneVO, SceneListView> {

	/**
	 * Starts with no list. The other constructor takes the caller's list.
	 */
	public SceneAdapter(Activity context) {
		super(context);
	}

	/**
	 * Also built by name from MiddleMenuWindow, so it stays public. The caller's list is used directly.
	 */
	public SceneAdapter(Activity context, List list) {
		super(context);
		this.list = list;
	}

	@Override
	public SceneListView createView(int position, ViewGroup parent) {
		return new SceneListView(context, parent);
	}

	/**
	 * Each row id is the scene's id, so items must not be null.
	 */
	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
