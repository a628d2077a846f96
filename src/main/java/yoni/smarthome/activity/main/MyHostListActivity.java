/*
 * Shows the user's hosts in a swipe-to-refresh list and lets each one be switched to, renamed,
 * deleted or shared from an item dialog. All loading goes through getListAsync(page, isCache,
 * sendBroadcast), which asks HttpRequestYniot for the host list, parses the "deviceList" array of
 * the response and hands it to setList. It runs on create, on pull-to-refresh, after a child
 * activity returns RESULT_OK, after each host operation, and when the local
 * "ACTION_GO_TO_ADD_HOST" receiver reports false. Host operations set infoUpdated, so a bottom
 * drag then finishes with RESULT_OK for the caller.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.HostAdapter;
import yoni.smarthome.model.Host;
import yoni.smarthome.receiver.NoHostDataReceiver;
import yoni.smarthome.ui.EditAlertDialog;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;
import zuo.biao.library.util.StringUtil;

public class MyHostListActivity extends BaseListActivity<Host, ListView, HostAdapter> implements
		OnBottomDragListener, View.OnClickListener, ItemDialog.OnDialogItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Intent extra key; when it is absent, sendBroadcast keeps its default of true.
	 */
	private static final String KEY_SEND_BROADCAST = "KEY_SEND_BROADCAST";

	public static Intent createIntent(Context context, int userId) {
		return new Intent(context, MyHostListActivity.class).putExtra(INTENT_USER_ID, userId);
	}

	public static Intent createIntent(Context context, int userId, boolean sendBroadcast) {
		return new Intent(context, MyHostListActivity.class).putExtra(INTENT_USER_ID, userId)
				.putExtra(KEY_SEND_BROADCAST, sendBroadcast);
	}

	private SwipeRefreshLayout srlHostList;

	/**
	 * Read from the launching intent in onCreate and cast to int for each host-list request.
	 */
	private long userId = 0;
	private boolean sendBroadcast = true;

	/**
	 * Set after any switch, rename or delete request returns, whatever the response; onDragBottom
	 * then reports RESULT_OK to the caller.
	 */
	private boolean infoUpdated = false;

	/**
	 * Registered for "ACTION_GO_TO_ADD_HOST" in initNoHostDataReceiver and unregistered in
	 * onDestroy; its callback reloads page 0 from the network, without broadcasting, when its
	 * first argument is false.
	 */
	private NoHostDataReceiver noHostDataReceiver = new NoHostDataReceiver((b, s) -> {
		if (!b) getListAsync(0, false, false);
	});

	/**
	 * Labels in the order onDialogItemClick switches on them: 0 switches host, 1 renames, 2
	 * deletes, 3 opens sharing.
	 */
	private String[] deviceOperations = new String[]{"切换主机", "编辑名称", "删除主机", "分享主机"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_my_host_list, this);


		intent = getIntent();
		// The extra is read under INTENT_USER_ID as an int, as createIntent stores it, falling
		// back to a long under INTENT_ID when it is absent.
		userId = intent.getIntExtra(INTENT_USER_ID, (int) intent.getLongExtra(INTENT_ID, userId));
		sendBroadcast = intent.getBooleanExtra(KEY_SEND_BROADCAST, sendBroadcast);


		// initView must run before initData because every getListAsync callback uses srlHostList,
		// which is assigned there.
		initView();

		initData();

		initEvent();
	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
		// Only a left-to-right drag closes the screen.
		if (rightToLeft) {
			return;
		}

		if (infoUpdated) {
			intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void initView() {
		super.initView();
		srlHostList = findViewById(R.id.srlHostList);
	}


	/**
	 * HostAdapter is built in createAdapter and refilled with list in refreshAdapter; list is null
	 * when parseArray found no "deviceList".
	 */
	@Override
	public void setList(List<Host> list) {
		setList(new AdapterCallBack<HostAdapter>() {

			@Override
			public HostAdapter createAdapter() {
				return new HostAdapter(context);
			}
			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}

		});
	}


	@Override
	public void onRefresh() {
		getListAsync(0, false, true);
	}

	@Override
	public void initData() {
		super.initData();
		// The first request reads with isCache set; the second goes to the network and broadcasts
		// only if the launching intent asked for it.
		getListAsync(0, true, false);
		getListAsync(0,  false, sendBroadcast);

	}

	public void getListAsync(final int page, boolean isCache, boolean sendBroadcast) {
		// json may be null or lack "deviceList", in which case setList gets null; e is not
		// checked, and the refresh spinner is stopped either way.
		HttpRequestYniot.getHostList((int) userId, page, isCache, sendBroadcast, (tag, json, e) -> {
			List<Host> list = parseArray(json);
			setList(list);
			srlHostList.setRefreshing(false);
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen started with request code 0 (add host, share host) that returns
		// RESULT_OK triggers a reload.
		if (resultCode != RESULT_OK) {
			return;
		}
		getListAsync(0, false, true);
	}

	/**
	 * {"deviceList":[...]} yields the Host objects; an unparsable body or {} yields null, not an
	 * empty list.
	 */
	public List<Host> parseArray(String json) {
		JSONObject jsonObject = JSONObject.parseObject(json);
		if (jsonObject != null && jsonObject.containsKey("deviceList")){
			return JSONArray.parseArray(jsonObject.getString("deviceList"),Host.class);
		}else {
			return null;
		}
	}


	@Override
	public void initEvent() {
		findView(R.id.tvAddDevice).setOnClickListener(this);
		super.initEvent();
		srlHostList.setOnRefreshListener(this);
		initNoHostDataReceiver();

	}

	private void initNoHostDataReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_GO_TO_ADD_HOST");
		LocalBroadcastManager.getInstance(context).registerReceiver(noHostDataReceiver, filter);
	}

	@Override
	public void onDestroy() {
		if (noHostDataReceiver != null && context != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(noHostDataReceiver);
		}
		super.onDestroy();
	}


	@Override
	public void finish() {
		super.finish();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows with a non-negative id open the operation dialog.
		if (id >= 0) {
			showItemDialog(position);

		}

	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvAddDevice) {
			toActivity(AddHostActivity.createIntent(context, 1L), 0, true);
		}
	}

	private void showItemDialog(int position) {
		// The row position goes in as the dialog's current position and comes back as
		// currentPosition in onDialogItemClick, which uses it to look up the host.
		new ItemDialog(context, deviceOperations, null, position,this).show();

	}

	private void changeHost(Host host) {
		if (host == null) {
			showShortToast("主机地址为空");
			return;
		}
		String address = host.getAddress();
		showProgressDialog("切换主机中...");
		// A response with "tips" shows the tip, stores this address as the current host and sends
		// "hostChange" with the host's name to the main fragment's action; the reload and
		// infoUpdated happen regardless.
		HttpRequestYniot.changeHost(address, 0, (tag, json, e) -> {
			JSONObject jsonObject = parseResult(json);
			if (jsonObject != null && jsonObject.containsKey("tips")) {
				showShortToast(jsonObject.getString("tips"));
				CacheUtil.updateCurrentHost(host.getAddress());

				Intent intent = new Intent("yoni.smarthome.fragment.MainFragment.CHANGE_CONTENT");
				intent.putExtra("INTENT_ITEMS_TO_DO", "hostChange");
				intent.putExtra("mainHostName", host.getName());
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
			getListAsync(0, false, true);
			infoUpdated = true;
			dismissProgressDialog();
		});
	}

	private void deleteHost(Host host) {
		if (host == null) {
			showShortToast("主机地址为空");
			return;
		}
		new AlertDialog(context, "提示", "确定删除主机吗?",
				true, 0,
				(operationType, d1) -> {
					if (d1) {
						showProgressDialog("删除主机中...");
						// Runs only after the user confirms; a "tips" response clears the cached
						// current host, whichever host was deleted.
						HttpRequestYniot.deleteHost(host.getAddress(), 0, (tag, json, e) -> {
							JSONObject jsonObject = super.parseResult(json);
							if (jsonObject != null && jsonObject.containsKey("tips")) {
								showShortToast(jsonObject.getString("tips"));
								CacheUtil.updateCurrentHost(null);
							}
							infoUpdated = true;
							getListAsync(0, false, true);
							dismissProgressDialog();
						});
					}
				}
		).show();
	}

	private void modifyHost(Host host) {
		if (host == null) {
			showShortToast("主机地址为空");
			return;
		}
		new EditAlertDialog(getActivity(), null, host.getName(),
				true,0,
				(operationType, isPositive) -> {

				},
				(position, isPositive, editText) -> {
					// An empty name ends here with a toast and sends no request.
					if (isPositive) {
						String name = editText.getText().toString();
						if (StringUtil.isEmpty(name)){
							showShortToast("请输入正确的主机名称");
							return;
						}
						showProgressDialog("修改主机信息中...");
						HttpRequestYniot.changeHostInfo(name, 1, 1, host.getAddress(), 0,
								(tag, json, e) -> {
									JSONObject jsonObject = super.parseResult(json);
									if (jsonObject != null) {
										showShortToast(jsonObject.getString("tips"));
									}
									infoUpdated = true;
									getListAsync(0, false, true);
									dismissProgressDialog();
						});
					}else {
						showShortToast("取消操作");
					}
				}).show();
	}



	@Override
	public void onDialogItemClick(int currentPosition, int position, String content) {
		if (position < 0) {
			showShortToast("请选择正确的主机");
		}
		// currentPosition is the list row that opened the dialog; position is the chosen
		// operation.
		Host host = adapter.getItem(currentPosition);
		String address = host.getAddress();
		switch (position) {
			case 0:
				changeHost(host);
				break;
			case 1:
				modifyHost(host);
				break;
			case 2:
				deleteHost(host);
				break;
			case 3:
				toActivity(ShareHostActivity.createIntent(context, address), 0, true);
				break;
		}
	}

	/**
	 * Loading goes through the three-argument overload instead.
	 */
	@Override
	public void getListAsync(int page) {
	}
}
