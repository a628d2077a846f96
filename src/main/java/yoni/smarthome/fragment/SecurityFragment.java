/*
 * Shows the security screen for the logged-in user's current host: a grid of security mode
 * templates, an alarm-sound switch, a warning banner, and links to the alarm log, timer list and
 * timer creation pages. On creation it loads the user from CacheUtil, then requests host data and
 * the mode list twice each, once from cache and once from the network. Every request reads the
 * current host address from the shared userInfo field. Each mode list passes through setList,
 * which caches it per host and appends a trailing template marked as last before the adapter shows
 * it. Pull-to-refresh, a host-change local broadcast, and accepted returns from the edit or timer
 * pages all reload from the network.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.activity.main.CommonLogListActivity;
import yoni.smarthome.activity.main.SecurityAddTimerActivity;
import yoni.smarthome.activity.main.SecurityModeAddActivity;
import yoni.smarthome.activity.main.SecurityTimeListActivity;
import yoni.smarthome.adapter.SecurityModeAdapter;
import yoni.smarthome.model.Host;
import yoni.smarthome.model.SecurityMode;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.ui.SwitchView;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;
import yoni.smarthome.util.SoundHelper;

import zuo.biao.library.base.BaseListFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.ui.ItemDialog;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

/**
 * 安防Fragment
 *
 */
public class SecurityFragment extends BaseListFragment<SecurityMode, GridView, SecurityModeAdapter>
        implements View.OnClickListener, SwitchView.OnStateChangedListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "SecurityFragment";

    public static SecurityFragment createInstance() {
        SecurityFragment fragment = new SecurityFragment();
        return fragment;
    }

    /**
     * 当前登录用户信息
     */
    private UserInfo userInfo;

    /**
     * 页面控件
     */
    private TextView tvWarningContentText;
    private LinearLayout llSecurityWarningContent;
    private LinearLayout llSecurityWarningHistory;
    private TextView tvWarningHistoryText;
    private ImageButton ibAddTimerSecurity;
    private SwitchView swChangeSecurityRingOnOrOff;
    private TextView tvSecurityTimerText;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 渲染
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.security_tab_fragment);

        // initView must run before initEvent, because initEvent attaches listeners to the views it
        // finds; initData sits between them, and its callbacks may toggle the switch that initView
        // found.
        initView();
        initData();
        initEvent();

        // This calls the base class onRefresh, not this class's override, so the user is not
        // reread and no extra host or list request is sent; initData has already sent both.
        super.onRefresh();

        return view;
    }

    @Override
    public void initView() {
        super.initView();
        tvWarningContentText = findView(R.id.tvWarningContentText);
        llSecurityWarningContent = findView(R.id.llSecurityWarningContent);
        llSecurityWarningHistory = findView(R.id.llSecurityWarningHistory);
        tvWarningHistoryText = findViewById(R.id.tvWarningHistoryText);
        ibAddTimerSecurity = findViewById(R.id.ibAddTimerSecurity);
        swChangeSecurityRingOnOrOff = findViewById(R.id.swChangeSecurityRingOnOrOff);
        tvSecurityTimerText = findViewById(R.id.tvSecurityTimerText);
        // The refresh layout is kept so initEvent can attach this fragment as its listener;
        // onRefresh later looks it up again by the same id.
        swipeRefreshLayout = findViewById(R.id.settingSecurityLayout);
    }

    /**
     * Toggles between the warning banner and the alarm-log link: null or empty content hides the
     * banner and shows the link, while any other text fills the banner and hides the link. The
     * null checks make it a no-op before initView has found the views.
     */
    private void switchWarning(String content) {
        if (llSecurityWarningContent != null && llSecurityWarningHistory != null && tvWarningContentText != null) {
            if (StringUtil.isEmpty(content)) {
                llSecurityWarningContent.setVisibility(View.GONE);
                llSecurityWarningHistory.setVisibility(View.VISIBLE);
            } else {
                tvWarningContentText.setText(content);
                llSecurityWarningContent.setVisibility(View.VISIBLE);
                llSecurityWarningHistory.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setList(List<SecurityMode> list) {
        // Caches the list under the current host address, so cached lists are kept per host;
        // userInfo must already be set, which initData and onRefresh do before any request.
        CacheUtil.saveSecurityModeList(userInfo.getCurrHostAddress(), list);
        setList(new AdapterCallBack<SecurityModeAdapter>() {
            @Override
            public void refreshAdapter() {
                // 末尾追加一个标记为最后一项的模板
                SecurityMode mode = new SecurityMode();
                mode.setLastOne(true);
                // The extra item is added to the passed list itself, so the adapter gets n+1
                // items: three modes from the server give four grid cells, and an empty reply
                // gives the template alone.
                list.add(mode);
                adapter.refresh(list);
            }

            @Override
            public SecurityModeAdapter createAdapter() {
                return new SecurityModeAdapter(context, (position, t) -> {
                    // Clicks without a mode object are ignored. Otherwise the mode's securityId is
                    // passed as the dialog id and comes back as id in onDialogItemClick, where the
                    // delete request uses it.
                    if (t != null) {
                        int securityId = t.getSecurityId();
                        String[] itemDatas = new String[]{"编辑", "删除"};
                        new ItemDialog(context, itemDatas, null, securityId,
                                new ItemDialog.OnDialogItemClickListener() {
                                    @Override
                                    public void onDialogItemClick(int id, int position, String tag) {
                                        switch (position) {
                                            case 0:
                                                // Request code 1: a save returns to onActivityResult,
                                                // which reloads.
                                                toActivity(SecurityModeAddActivity.createIntent(context, t), 1);
                                                break;
                                            case 1:
                                                // The delete goes to the network with the host from
                                                // CacheUtil. An errCode reply toasts its errDesc or
                                                // a fallback text; a tips reply toasts the tips and
                                                // reloads the list from the network; any other reply
                                                // is ignored.
                                                HttpRequestYniot.deleteSecurity(id, CacheUtil.getCurrentHostAddress(),
                                                        0, (code, response, error) -> {
                                                    JSONObject responseObj = JSONObject.parseObject(response);
                                                    if (responseObj != null && responseObj.containsKey("errCode")) {
                                                        showShortToast(responseObj.containsKey("errDesc") ? responseObj.getString("errDesc") : "未知错误!");
                                                    } else if (responseObj != null && responseObj.containsKey("tips")) {
                                                            showShortToast(responseObj.getString("tips"));
                                                            getSecurityList(0, false);
                                                    }
                                                        });
                                                break;
                                        }
                                    }
                                }).show();
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        userInfo = CacheUtil.getLoginUser();
        /*获取安防开关状态 */
        initHostData(true);
        getSecurityList(0, true);

        initHostData(false);
        getSecurityList(0, false);
    }

    private void initHostData(boolean fromCache) {
        // 获取主机列表
        HttpRequestYniot.getHostList(userInfo.getUserId(), 0, fromCache, (code, response, error) -> {
            JSONObject responseObj = JSONObject.parseObject(response);
            if (responseObj != null && responseObj.containsKey("deviceList")) {
                // 设置主机信息
                List<Host> hostList = JSONObject.parseArray(responseObj.getString("deviceList"), Host.class);
                // A present but empty deviceList toasts that there is no host; a reply without
                // deviceList does nothing at all.
                if (hostList != null && hostList.size() != 0) {
                    for (Host host : hostList) {
                        // Only the host matching the user's current address is applied, and the
                        // loop stops at the first match. A pushRing of 1 turns the ring on; any
                        // other value, such as 0 or 2, turns it off.
                        if (host.getAddress().equals(userInfo.getCurrHostAddress())) {
                            // 配置当前主机信息
                            boolean pushRing = host.getPushRing() == 1 ? true : false;
                            CacheUtil.setIsPlayWarningSound(pushRing);
                            // 开关警报声音
                            swChangeSecurityRingOnOrOff.toggleSwitch(pushRing);
                            break;
                        }
                    }
                }else {
                    showShortToast("没有主机数据!");
                }
            }
        });
    }

    @Override
    public void getListAsync(int page) {
        /*获取安防模板内容 */
        getSecurityList(page, false);
    }

    /**
     * 获取安防模板内容
     *
     * @param fromCache 从缓存中获取
     */
    private void getSecurityList(int page, boolean fromCache) {
        // Requires a bound host: with an empty address the user is prompted and no request is
        // made, so neither the cache nor the grid is touched.
        if (StringUtil.isEmpty(userInfo.getCurrHostAddress())) {
            showShortToast("请先绑定主机!");
            return;
        }
        HttpRequestYniot.getSecurityList(userInfo.getCurrHostAddress(), page, fromCache, (code, response, error) -> {
            List<SecurityMode> smList;
            JSONObject obj = JSONObject.parseObject(response);
            // A reply without list, including an unparsable or empty one, becomes an empty list
            // and closes any progress dialog, so the grid still refreshes to show only the
            // template item.
            if (obj != null && obj.containsKey("list")) {
                smList = obj.getJSONArray("list").toJavaList(SecurityMode.class);
            } else {
                // 获取失败或者无模板
                smList = new ArrayList<>();
                dismissProgressDialog();
            }
            setList(smList);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return from the timer page, or the edit page's save code, reloads the mode
        // list from the network. Cancelled returns change nothing.
        if (resultCode != Activity.RESULT_OK && resultCode != SecurityModeAddActivity.RESULT_CODE_SECURITY_ADD) {
            return;
        }
        /* 编辑安防模板之后的返回结果 */
        getSecurityList(0, false);
    }

    /**
     * 绑定事件
     */
    @Override
    public void initEvent() {
        llSecurityWarningContent.setOnClickListener(this);
        ibAddTimerSecurity.setOnClickListener(this);
        swChangeSecurityRingOnOrOff.setOnStateChangedListener(this);
        tvWarningHistoryText.setOnClickListener(this);
        tvSecurityTimerText.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Listens for the main screen's content-change action through the local broadcast manager;
        // this registration is paired with the unregister call in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("yoni.smarthome.fragment.MainFragment.CHANGE_CONTENT");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the hostChange instruction matters. It reruns onRefresh, which rereads the user
            // so that later requests use the new current host address.
            String action = intent.getStringExtra("INTENT_ITEMS_TO_DO");
            if (! "hostChange".equals(action)) {
                return;
            }
            SecurityFragment.this.onRefresh();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the banner dismisses the warning by passing null, which hides the banner and
            // shows the log link again.
            case R.id.llSecurityWarningContent:
                switchWarning(null);
                break;
            // Opens the timer creation page with request code 200; a RESULT_OK return reloads the
            // mode list in onActivityResult.
            case R.id.ibAddTimerSecurity:
                /*进入添加计划安防页面，输入计划安防的详情，选择执行的安防模板*/
                toActivity(SecurityAddTimerActivity.createIntent(context), 200);
                break;
            case R.id.tvWarningHistoryText:
                // 警报日志
                HashMap<String, Object> param = new HashMap<>();
                // The log page gets the current host address as a request parameter, along with
                // the endpoint path and field names passed to CommonLogListActivity.createIntent.
                param.put("hostAddress", userInfo.getCurrHostAddress());
                toActivity(CommonLogListActivity.createIntent(context, "报警日志", "/security/security_log",
                        "deviceName", "executeName", "-", "timeCreated", param));
                break;
            case R.id.tvSecurityTimerText:
                toActivity(SecurityTimeListActivity.createIntent(context));
                break;
        }
    }

    /**
     * 打开开关时
     */
    @Override
    public void toggleToOn(SwitchView v) {
        // The server request is sent first, then the switch is set to the new state at once,
        // without waiting for the reply; toggleToOff mirrors this with false.
        onCheckedChanged(v, true);
        v.toggleSwitch(true);
    }

    @Override
    public void toggleToOff(SwitchView v) {
        onCheckedChanged(v, false);
        v.toggleSwitch(false);
    }

    /**
     * 开关状态改变时
     */
    public void onCheckedChanged(SwitchView v, boolean isChecked) {
        // Only the alarm-ring switch is handled here; other SwitchView ids fall through with no
        // effect.
        switch (v.getId()) {
            case R.id.swChangeSecurityRingOnOrOff:
                /* 打开警报通知*/
                if (StringUtil.isEmpty(userInfo.getCurrHostAddress())) {
                    showShortToast("请先绑定主机!");
                    return;
                }
                // Sends pushRing as 1 or 0 for the current host. A tips reply stores the new flag
                // in CacheUtil and toasts the tips; any other non-null reply logs errCode and
                // toasts errDesc.
                HttpRequestYniot.changeHostInfo(null, null, isChecked ? 1 : 0, userInfo.getCurrHostAddress(), 0,
                        (code_1, response_1, error_1) -> {
                    // 更新host信息
                    JSONObject responseObj_1 = JSONObject.parseObject(response_1);
                    if (responseObj_1 != null && responseObj_1.containsKey("tips")) {
                        CacheUtil.setIsPlayWarningSound(isChecked);
                        showShortToast(responseObj_1.getString("tips"));
                    } else if (responseObj_1 != null) {
                        Log.i(TAG, responseObj_1.getString("errCode"));
                        showShortToast(responseObj_1.getString("errDesc"));
                    }
                });
                // 关闭警报通知，立刻取消声音播放
                if (!isChecked) {
                    SoundHelper.stopSecurityAlert(context);
                }
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The user is reread first because a host-change broadcast lands here, and every later
        // request reads the current host address from userInfo.
        userInfo = CacheUtil.getLoginUser();
        super.onRefresh();
        // Both requests go to the network, and the spinner is stopped right after they are issued
        // rather than when their replies arrive.
        initHostData(false);
        getSecurityList(0, false);
        // 结束刷新
        ((SwipeRefreshLayout) findViewById(R.id.settingSecurityLayout)).setRefreshing(false);
    }
}
