/*
 * Shows a caller-supplied list of CommonListItem in CommonListItemView rows and removes an entry
 * when its view reports a delete. The adapter first removes the entry and refreshes, and only then
 * forwards the event to the optional outer listener.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.interfaces.OnItemDeleteListener;
import yoni.smarthome.model.CommonListItem;
import yoni.smarthome.view.CommonListItemView;

import zuo.biao.library.base.BaseAdapter;

/**通用列表适配器
 */
public class CommonListItemAdapter extends BaseAdapter<CommonListItem, CommonListItemView> {

	private OnItemDeleteListener onItemDeleteListener;

	public CommonListItemAdapter(Activity context, List<CommonListItem> list, OnItemDeleteListener onItemDeleteListener) {
		super(context, R.id.llCommonContentContainer);
		this.onItemDeleteListener = onItemDeleteListener;
		// Kept by reference, so deletions below also change the caller's list.
		this.list = list;
	}

	@Override
	public CommonListItemView createView(final int position, ViewGroup parent) {
		CommonListItemView htlv = new CommonListItemView(context, parent, new OnItemDeleteListener() {
			@Override
			public void onItemDeleted(int parentPosition, int childPosition) {
				// Removes by childPosition, the index the view reports, not this method's position
				// argument.
				list.remove(childPosition);
				notifyListDataSetChanged();

				// The outer listener may be null and is then skipped.
				if (null != onItemDeleteListener) {
					onItemDeleteListener.onItemDeleted(parentPosition, childPosition);
				}
			}
		});
		return htlv;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after a deletion.
		return position;
	}

}
