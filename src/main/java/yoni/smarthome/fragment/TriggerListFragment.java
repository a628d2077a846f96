/*
 * Shows the current host's triggers in a list backed by TriggerAdapter, built on the library's
 * list fragment. getListAsync fetches a page for the cached login user's current host and passes
 * the parsed list to the base class's onLoadSucceed. setList tells the base class how to create
 * and refresh the adapter. Pull-to-refresh, a local host-change broadcast, and a RESULT_OK return
 * from the edit screen with a positive refresh flag all reload page 0. Tapping a row opens
 * AddTriggerActivity with request code 19.
 */
package yoni.smarthome.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.activity.scene.AddTriggerActivity;
import yoni.smarthome.adapter.TriggerAdapter;
import yoni.smarthome.model.TriggerVO;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseListFragment;
import zuo.biao.library.interfaces.AdapterCallBack;

public class TriggerListFragment extends BaseListFragment<TriggerVO, ListView, TriggerAdapter> implements SwipeRefreshLayout.OnRefreshListener {
    public static TriggerListFragment createInstance(){
        return new TriggerListFragment();
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.trigger_tab_list_fragment);

        initView();
        initData();
        initEvent();

        // The first page is requested right after setup, apart from the base class's initData.
        getListAsync(0);
        return view;
    }

    @Override
    public void initView() {
        super.initView();

        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
    }

    @Override
    public void setList(List<TriggerVO> list) {
        // Passes callbacks rather than data: createAdapter binds TriggerAdapter to tvTriggerName,
        // and refreshAdapter pushes the given list into the existing adapter.
        super.setList(new AdapterCallBack<TriggerAdapter>() {
            @Override
            public void refreshAdapter() {
                ((TriggerAdapter)adapter).refresh(list);
            }

            @Override
            public TriggerAdapter createAdapter() {
                return new TriggerAdapter(context, R.id.tvTriggerName);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Always reloads page 0. The spinner stops at once, since getListAsync shows its own
        // progress dialog while loading.
        getListAsync(0);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(int page) {
        // The dialog is dismissed first in the callback, so every reply closes it. A reply without
        // a "list" key returns before onLoadSucceed and leaves the shown list unchanged.
        showProgressDialog(R.string.loading);
        HttpRequestYniot.getTriggerList(CacheUtil.getLoginUser().getCurrHostAddress(), page, (code, result, e) -> {
            dismissProgressDialog();
            JSONObject data = parseResult(result);
            if(data == null || !data.containsKey("list"))return;

            onLoadSucceed(page, JSONObject.parseArray(data.getString("list"), TriggerVO.class));
        });
    }


    @Override
    public void initEvent() {
        super.initEvent();
        swipeRefreshLayout.setOnRefreshListener(this);
        // The same receiver instance is unregistered in onDestroy, so each registration here is
        // paired with a removal there.
        IntentFilter filter = new IntentFilter();
        filter.addAction("yoni.smarthome.fragment.MainFragment.CHANGE_CONTENT");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the extra value "hostChange" triggers a reload; other values sent with the same
            // action are ignored.
            String action = intent.getStringExtra("INTENT_ITEMS_TO_DO");
            if ("hostChange".equals(action)) {
                onRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;

        // Reloads only for request code 19 with KEY_REFRESH_FLAG above 0; a missing flag defaults
        // to 0 and skips the reload.
        if(requestCode == 19 && data.getIntExtra("KEY_REFRESH_FLAG", 0) > 0){
            onRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row id is narrowed to int and passed to AddTriggerActivity.createIntent; 19 matches
        // the check in onActivityResult.
        toActivity(AddTriggerActivity.createIntent(context, (int)l), 19);
    }
}
