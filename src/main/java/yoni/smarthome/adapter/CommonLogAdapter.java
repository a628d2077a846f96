/*
 * Displays CommonLog entries in CommonLogView rows on the library BaseAdapter; no list is passed
 * at construction.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.CommonLog;
import yoni.smarthome.view.CommonLogView;

import zuo.biao.library.base.BaseAdapter;

/**日志列表适配器
 */
public class CommonLogAdapter extends BaseAdapter<CommonLog, CommonLogView> {

	public CommonLogAdapter(Activity context) {
		super(context);
	}

	@Override
	public CommonLogView createView(int position, ViewGroup parent) {
		return new CommonLogView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever entries move.
		return position;
	}

}
