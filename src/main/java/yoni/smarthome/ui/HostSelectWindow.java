/*
 * Shows a list of hosts as a window placed at a vertical offset given by the caller, and lets the
 * user switch the current host or go to the add-host screen. The list is requested from the shared
 * MainDeviceAsyncTask with code 17; the handler's case 17 parses the JSON reply into MainHostVO
 * items and hands them to the adapter. Tapping a non-default row calls changeHost with code 18,
 * and case 18 caches the new address, sends a local "hostChange" broadcast with the host name,
 * then closes the window. The codes passed to the task must match the handler's cases.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.activity.main.AddHostActivity;
import yoni.smarthome.adapter.MainHostAdapter;
import yoni.smarthome.model.MainHostVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.ListViewUtil;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.util.StringUtil;

public class HostSelectWindow extends BaseListActivity<MainHostVO, ListView, MainHostAdapter> implements AdapterView.OnItemClickListener, View.OnClickListener {


	/**
	 * Set true in onCreate and false in onDestroy; finish() does nothing once it is false, so a
	 * late handler reply or tap after destruction cannot finish again.
	 */
	private boolean isAlive ;

	// 布局 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	private View llTopMenuWindowBg;
	private LinearLayout llMainHostListArea;
	private TextView tvMainHostAdd;

	// 布局end >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>


	private MainDeviceAsyncTask task;
	/**
	 * Pixel offset used as the list area's top margin; 0 when the extra is missing.
	 */
	private int bottom;


	/**
	 * The caller passes the bottom edge the list should start below.
	 */
	public static Intent createIntent(Context context, int bottom) {
		return new Intent(context, HostSelectWindow.class).putExtra("INTENT_ITEM_BOTTOM", bottom);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setStatusBarColor(R.color.yn_main_color);
		setContentView(R.layout.yoni_main_host_list_window);
		isAlive = true;
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {//必须调用
		super.initView();
		llTopMenuWindowBg = findView(R.id.llTopMenuWindowBg, this);
		llMainHostListArea = (LinearLayout)findView(R.id.ll_main_host_list_area);
		tvMainHostAdd = (TextView) findView(R.id.tv_main_host_add,this);
	}
	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		bottom = intent.getIntExtra("INTENT_ITEM_BOTTOM", 0);



		//data
		task = MainDeviceAsyncTask.getInstance();
		// The reply arrives later through the handler, so the list is filled after initData
		// returns, not here.
		task.showHostList(17, handler);
		// 列表区域从传入的位置开始显示
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)llMainHostListArea.getLayoutParams();
		params.topMargin = bottom;
		llMainHostListArea.setLayoutParams(params);
	}

	/**
	 * Left empty because the list comes from the task and handler, not from paging.
	 */
	@Override
	public void getListAsync(int page) {}

	@Override
	public void initEvent() {
		super.initEvent();


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the background dismisses the window with RESULT_OK.
			case R.id.llTopMenuWindowBg://dismiss
				setResult(RESULT_OK);
				finish();
				break;

			case R.id.tv_main_host_add:
				toActivity(AddHostActivity.createIntent(context, 1L), 0, true);
				finish();
				break;
			default:
				break;
		}
	}



	/**
	 * Each case matches a code passed to the task: 16 shows a message, 17 fills the list, 18
	 * finishes a host switch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				// Shows the reply text only when it is not blank; the progress dialog is closed
				// either way.
				case 16:
					String response = (String) msg.obj;
					if (StringUtil.isNotEmpty(response , true)) {
						showShortToast(response);
					} 
					dismissProgressDialog();
					break;

				case 17:
					response = (String)msg.obj;
					// A null or blank reply hides the list and stops without building items.
					if (StringUtil.isEmpty(response, true)) {
						lvBaseList.setVisibility(View.GONE);
						return;
					} else {
						// Expects an array of objects with "address", "name" and "default" keys;
						// for example [{"address":"a","name":"n","default":"1"}] gives one item
						// whose default flag is "1".
						JSONArray json = JSONArray.parseArray(response);

						List<MainHostVO> list = new ArrayList<MainHostVO>(json.size());
						for ( int i = 0 ; i< json.size(); i++) {
							JSONObject obj = json.getJSONObject(i);
							MainHostVO item = new MainHostVO();
							item.setAddress(obj.getString("address"));
							item.setName(obj.getString("name"));
							item.setDefaul(obj.getString("default"));
							list.add(item);
						}
						setList(list);
						break;
					}

				// msg.obj must be a two-element String[] of address then name; any other shape, or
				// a blank address, returns quietly after closing the dialog.
				case 18:
					dismissProgressDialog();
					String[] host= (String[])msg.obj;
					if (host==null || host.length != 2) {
						return;
					}
					String address = host[0];
					if (StringUtil.isEmpty(address, true)) {
						return;
					}

					// The cache is updated before the broadcast is sent, and the window closes
					// only after both.
					CacheUtil.updateCurrentHost(address);
					Intent intent = new Intent("yoni.smarthome.fragment.MainFragment.CHANGE_CONTENT");
					intent.putExtra("INTENT_ITEMS_TO_DO", "hostChange");
					intent.putExtra("mainHostName", host[1]);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					showShortToast("切换主机成功");
					finish();
					break;

				default:
					break;
			}
		}
	};


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the row's tv_main_host view carrying its MainHostVO as its tag.
		TextView name = (TextView)view.findViewById(R.id.tv_main_host);
		MainHostVO host = (MainHostVO)name.getTag();
		// Tapping the host whose default flag is "1" does nothing; any other host starts a switch
		// that is answered by case 18.
		if ("1".equals(host.getDefaul())) {
			return;
		}
		showProgressDialog("正在切换主机");
		task.changeHost(18, handler, host.getAddress(), host.getName());
	}



	@Override
	public void setList(final List<MainHostVO> list) {
		// The callback tells the base class how to build a MainHostAdapter and how to refresh it
		// with this list.
		setList(new AdapterCallBack<MainHostAdapter>() {

			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}

			@Override
			public MainHostAdapter createAdapter() {
				return new MainHostAdapter(context);
			}
		});
		// The adapter is used right after setList, so the click listener is attached again each
		// time a list is set.
		adapter.setOnItemClickListener(this);
		ListViewUtil.setListViewHeightBaseOnChildren(lvBaseList, 7);
	}

	
	@Override
	public void onReturnClick(View v) {
		setResult(RESULT_OK);
		super.onReturnClick(v);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	
	@Override
	public void finish() {
		if (!isAlive) {
			return;
		}
		// Disabling the background stops a second tap from starting another dismiss while the
		// window closes; null_anim is used for both directions.
		llTopMenuWindowBg.setEnabled(false);
		overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		isAlive = false;
		super.onDestroy();

	}
}
