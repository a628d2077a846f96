/*
 * Lists messages, one MessageView per row. Every row shares the data-changed listener given to the
 * constructor.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.Message;
import yoni.smarthome.view.MessageView;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.base.BaseView;

/**
 * 消息列表适配器
 */
public class MessageAdapter extends BaseAdapter<Message, MessageView> {

	private final BaseView.OnDataChangedListener onDataChangedListener;

	/**
	 * @param onDataChangedListener told by a row when its message changed on the server
	 */
	public MessageAdapter(Activity context, BaseView.OnDataChangedListener onDataChangedListener) {
		super(context);
		// This one listener is passed, as given, to every row createView makes, so a change
		// reported by any row reaches the same caller.
		this.onDataChangedListener = onDataChangedListener;
	}

	@Override
	public MessageView createView(int position, ViewGroup parent) {
		return new MessageView(context, parent, onDataChangedListener);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
