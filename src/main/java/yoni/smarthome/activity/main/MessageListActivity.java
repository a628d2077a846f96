/*
 * Lists the user's messages page by page on top of the library's BaseHttpListActivity.
 * getListAsync requests a page. parseArray turns the reply into Message objects, updates the count
 * header and caches each message by id for MessageDetailActivity, and the base class then feeds
 * the list into setList. The server's totalPage stops further paging. A change reported by the
 * adapter marks the data as modified, so the caller gets RESULT_OK when the screen is closed by a
 * bottom drag.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MessageAdapter;
import yoni.smarthome.model.Message;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseHttpListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.util.StringUtil;

public class MessageListActivity extends BaseHttpListActivity<Message, ListView, MessageAdapter>
		implements OnBottomDragListener {

	public static final String TAG = "MessageListActivity";

	public static final String INTENT_RANGE = "INTENT_RANGE";
	public static final int RANGE_ALL = 0;

	public static Intent createIntent(Context context, int range) {
		return new Intent(context, MessageListActivity.class).putExtra(INTENT_RANGE, range);
	}
	public static Intent createIntent(Context context, int range,String title) {
		return new Intent(context, MessageListActivity.class).putExtra(INTENT_RANGE, range).putExtra("title",title);
	}


	/**
	 * Read from INTENT_RANGE in onCreate, and RANGE_ALL when the extra is absent.
	 */
	private int range = RANGE_ALL;
	private String title;

	/**
	 * Set when the adapter callback reloads page 0; decides whether onDragBottom returns
	 * RESULT_OK.
	 */
	private boolean dataModified = false;

	@Override
	public void initView() {//必须调用
		super.initView();

		tvMessageCount = findView(R.id.tvMessageCount);
		textView=findView(R.id.tvTitle);
	}

	private TextView tvMessageCount;
	private TextView textView;

	@Override
	public void setList(List<Message> list) {
		this.setList(new AdapterCallBack<MessageAdapter>() {

			@Override
			public MessageAdapter createAdapter() {
				// The adapter's callback reloads the first page and records that the data changed.
				return new MessageAdapter(context, () -> {
					getListAsync(0);
					dataModified = true;
				});
			}

			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}
		});
	}

	@Override
	public void initData() {//必须调用
		super.initData();
		if(!StringUtil.isEmpty(title))
		{
			textView.setText(title);
		}
	}

	/**
	 * Starts far above any real page count, so paging is never blocked before the first reply sets
	 * the real value.
	 */
	private int totalPage = 9999999;
	private int totalRecord = 0;
	private int unreadCnt = 0;

	@Override
	public void getListAsync(int page) {
		// Pages after the first at or beyond totalPage are not requested; the user is told
		// everything is loaded and loading stops.
		if (page > 0 && page >= totalPage) {
			showShortToast("已全部加载!");
			stopLoadData(page);
			return;
		}
		// The negated page number is passed to onHttpResponse as its request code; for example,
		// page 3 arrives as -3. Page 0, a refresh, always passes the guard above.
		HttpRequestYniot.getMessageList(0, page, (requestCode, resultJson, exception)
				-> onHttpResponse(-page, resultJson, exception));
	}

	@Override
	public List<Message> parseArray(final String resultJson) {//针对不同data格式,可能需要重写这个方法

		JSONObject o = JSONObject.parseObject(resultJson);
		// An error reply shows errDesc, or a generic message, and returns null instead of a list.
		if (o.containsKey("errCode")) {
			String errDesc = o.containsKey("errDesc") ? o.getString("errDesc") : "未知错误!";
			showShortToast(errDesc);
			return null;
		}

		// All three counters are overwritten by every successful reply, so totalPage always
		// reflects the latest page fetched.
		unreadCnt = o.getInteger("unReadMsgTotal");
		totalPage = o.getInteger("totalPage");
		totalRecord = o.getInteger("totalRecord");

		// Posted to the UI thread before touching the view. For example, 12 records with 3 unread
		// show 共12条消息,3条未读, and 0 records show 没有消息.
		runUiThread(()-> tvMessageCount.setText(totalRecord > 0 ?
				String.format("共%s条消息,%s条未读", totalRecord, unreadCnt) :
				"没有消息"));

		// 解析并保存消息
		List<Message> messageList = o.getJSONArray("list").toJavaList(Message.class);
		// Each message is cached under its id, so MessageDetailActivity can load it without a
		// request.
		for (Message c : messageList)
			CacheManager.getInstance().save(Message.class, c, c.getMessageId(), true);
		return messageList;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	@Override
	public void initEvent() {//必须调用
		super.initEvent();
	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
		// A right-to-left drag is ignored; only the other direction closes the screen.
		if (rightToLeft) {
			return;
		}
		if (dataModified)
			setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_http_list_activity, this);

		intent = getIntent();
		range = intent.getIntExtra(INTENT_RANGE, range);
		title = intent.getStringExtra("title");

		initView();
		initData();
		initEvent();

		// Starts the first load once the views and listeners are ready.
		srlBaseHttpList.autoRefresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case 1:
				// Reloads when the returned intent carries KEY_REFRESH_FLAG true, which
				// MessageDetailActivity's finish sets after a read mark was sent.
				if (data.getBooleanExtra("KEY_REFRESH_FLAG", false)) {
					initData();
				}
				break;
			case 2:
				break;

			default:
				break;
		}
	}


	@Override
	public void finish() {
		super.finish();
	}


}
