package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.TriggerVO;
import yoni.smarthome.view.TriggerListView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 联动列表适配器
 */
public class TriggerAdapter extends BaseAdapter<TriggerVO, TriggerListView> {

	/**
	 * @param itemContainerResId the view inside each row that takes the item clicks
	 */
	public TriggerAdapter(Activity context, int itemContainerResId) {
		super(context, itemContainerResId);
	}

	@Override
	public TriggerListView createView(int position, ViewGroup parent) {
		// A row deleted on the server is dropped here; the second argument is its position.
		return new TriggerListView(context, parent, (triggerId, rowPosition) -> {
			// A stale position is ignored rather than throwing. For example, position 3 on a list
			// already cut to 3 rows is dropped.
			if (list != null && rowPosition >= 0 && rowPosition < list.size()) {
				list.remove(rowPosition);
				notifyListDataSetChanged();
			}
		});
	}

	@Override
	public long getItemId(int position) {
		// Each row id is the trigger's id, so items must not be null.
		return getItem(position).getId();
	}
}
