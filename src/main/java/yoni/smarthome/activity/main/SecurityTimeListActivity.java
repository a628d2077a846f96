/*
 * Shows the security timers of the currently bound host in a pull-to-refresh list and lets the
 * user add, edit or delete them. initData asks getTimerList for the list twice, first from cache
 * and then from the network. Each reply goes through parseArray into setList, which creates or
 * refreshes the adapter. The add button and the edit choice both open SecurityAddTimerActivity
 * with request code 200, and onActivityResult then reloads the list. A delete refreshes the list
 * only when the reply carries "tips". swipeRefreshLayout is shared by every load path, so initView
 * must run before any load.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.SecurityTimerModeAdapter;
import yoni.smarthome.model.SecurityTimerMode;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.ItemDialog;
import zuo.biao.library.util.StringUtil;

/**
 * 安防定时设置
 **/

public class SecurityTimeListActivity extends BaseListActivity<SecurityTimerMode, ListView, SecurityTimerModeAdapter>
        implements OnBottomDragListener, ItemDialog.OnDialogItemClickListener, SwipeRefreshLayout.OnRefreshListener{

    public static final String TAG = "SecurityTimeListActivity";
    /**
     * Assigned in initView and stopped by every outcome of getTimerList, so it must be non-null
     * before initData runs.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    public static Intent createIntent(Context context) {
        return new Intent(context, SecurityTimeListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_timer_list, this);
        intent = getIntent();
        // initView comes first because initData's getTimerList calls
        // swipeRefreshLayout.setRefreshing and would hit a null field otherwise.
        initView();
        initData();
        initEvent();
    }
    /**
     * Index 0 is edit and index 1 is delete; onDialogItemClick switches on the same indices, so
     * reordering this array means changing that switch too.
     */
    private String[] itemOperations = {"编辑","删除"};

    @Override
    public void initView() {
        super.initView();
        swipeRefreshLayout = findViewById(R.id.srlSecurityTimer);
    }

    @Override
    public void setList(List<SecurityTimerMode> list) {
        // createAdapter is used to build the adapter when one is needed, and refreshAdapter hands
        // the new list to it.
        setList(new AdapterCallBack<SecurityTimerModeAdapter>() {

            @Override
            public SecurityTimerModeAdapter createAdapter() {
                return new SecurityTimerModeAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void getListAsync(int page) {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always goes to the network (isCache false) and always asks for page 0.
        getTimerList(0,false);
    }

    @Override
    public void initData() {
        super.initData();
        //从缓存读取，提升操作速度
        getTimerList(0,true);
        //再从网络读取最新数据
        getTimerList(0,false);
    }
    /**
     * 从yoni机器读取安防定时列表并显示
     * @param page
     */
    private void getTimerList(int page,boolean isCache) {
        // With no bound host, no request is sent; the spinner is stopped here because no callback
        // would stop it.
        if (StringUtil.isEmpty(CacheUtil.getCurrentHostAddress())) {
            showShortToast("请先绑定主机!");
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        String address = CacheUtil.getCurrentHostAddress();
        // An empty result keeps the current list, but the spinner is stopped in every case.
        HttpRequestYniot.getTimerSecurityList(address, page, isCache, (code, result, e) -> {
           if (!StringUtil.isEmpty(result)) {
               setList(parseArray(result));
           }
           swipeRefreshLayout.setRefreshing(false);
        });
    }
    /**
     * A reply with an "errCode" key shows "errDesc" (or a generic message) and returns null.
     * Otherwise the "list" array is mapped to SecurityTimerMode objects, e.g.
     * {"list":[{...},{...}]} gives two items.
     */
    public List<SecurityTimerMode> parseArray(String result){
        JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
        if (jsonObject.containsKey("errCode")) {
            showShortToast(jsonObject.containsKey("errDesc") ? jsonObject.getString("errDesc") : "未知错误!");
            return null;
        }
        return jsonObject.getJSONArray("list").toJavaList(SecurityTimerMode.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so returning with any request code except 17 reloads the
        // list, even if the other screen was cancelled.
        switch (requestCode) {
            case 17:
                break;
            case 200:
                onRefresh();
                break;
            default:
                onRefresh();
                break;
        }
    }


    @Override
    public void initEvent() {
        super.initEvent();
        // Request code 200 makes onActivityResult reload the list once the add screen closes.
        findViewById(R.id.ivOpenAddSecurityDeviceWindow, v -> toActivity(SecurityAddTimerActivity.createIntent(context),200));
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag closes the screen.
        if(rightToLeft){
            return ;
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }



    private void showItemDialog(int position) {
        // The row position is passed into the dialog and comes back as the position argument of
        // onDialogItemClick, which uses it to find the timer.
        new ItemDialog(context, itemOperations, null, position,this).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showItemDialog(position);
    }

    @Override
    public void onDialogItemClick(int position, int which, String item) {
        final SecurityTimerMode securityTimerMode = adapter.getItem(position);
        switch (which) {
            case 0: //编辑
                toActivity(SecurityAddTimerActivity.createIntent(context,securityTimerMode),200,true);
                break;
            case 1: //删除安防定时
                // The timer is identified by its row id and its own host address. The list reloads
                // only when the parsed reply contains "tips"; any other reply changes nothing on
                // screen.
                HttpRequestYniot.deleteTimerSecurity(securityTimerMode.getTimerRowid(), securityTimerMode.getHostAddress(),0, (code, result, e) -> {
                    JSONObject jsonObject = parseResult(result);
                    if (jsonObject != null && jsonObject.containsKey("tips")){
                        showShortToast(jsonObject.getString("tips"));
                        onRefresh();
                    }
                });
                break;
        }
    }
}
