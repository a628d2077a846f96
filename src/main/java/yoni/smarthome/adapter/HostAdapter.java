/*
 * Displays Host entries in HostView rows on the library BaseAdapter, with row ids taken from each
 * host's own id.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.Host;
import yoni.smarthome.view.HostView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 主机设置列表适配器
 * 
 */
public class HostAdapter extends BaseAdapter<Host , HostView> {
	
	public HostAdapter(Activity context) {
		super(context);
	}

	public HostView createView(final int position, ViewGroup parent) {
		return new HostView(context, parent);
	}

	public long getItemId(int position) {
		// Relies on getItem, so the position must lie inside the list.
		return getItem(position).getId();
	}


	
	
}
