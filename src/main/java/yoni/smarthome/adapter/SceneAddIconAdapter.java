package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.model.SceneAddIconVO;
import yoni.smarthome.view.SceneAddIconView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 场景图标列表适配器
 */
public class SceneAddIconAdapter extends BaseAdapter<SceneAddIconVO, SceneAddIconView> {

	/**
	 * Also built by name from MiddleMenuWindow, so it stays public. The caller's list is used directly.
	 */
	public SceneAddIconAdapter(Activity context, List list) {
		super(context);
		this.list = list;
	}

	/**
	 * Each row is a new icon view bound to this adapter's context.
	 */
	@Override
	public SceneAddIconView createView(int position, ViewGroup parent) {
		return new SceneAddIconView(context, parent);
	}

	/**
	 * Each row id is the icon model's id, so items must not be null.
	 */
	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
