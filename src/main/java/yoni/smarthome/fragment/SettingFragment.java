/*
 * Builds the account and settings screen: the logged-in user's profile, counts of hosts and users,
 * unread messages, cache size and app version, plus rows that open other screens. onCreateView
 * runs initView, initData and initEvent in that order, because loading writes into the views found
 * first and event wiring registers the local broadcast receiver. initData(boolean) reads the
 * cached login user first, since the host-list and user-list requests read the userInfo field it
 * sets. Pull-to-refresh and any RESULT_OK return from a started screen re-run initData(false). A
 * local "ACTION_GO_TO_ADD_HOST" broadcast reporting no host reloads hosts and users.
 */
package yoni.smarthome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.activity.main.AboutActivity;
import yoni.smarthome.activity.main.CustomerServiceActivity;
import yoni.smarthome.activity.main.FeedbackActivity;
import yoni.smarthome.activity.main.MessageListActivity;
import yoni.smarthome.activity.main.MyHistoryActivity;
import yoni.smarthome.activity.main.MyHostListActivity;
import yoni.smarthome.activity.main.NetworkConfiguratorActivity;
import yoni.smarthome.activity.main.PrivacyActivity;
import yoni.smarthome.activity.main.QAndAActivity;
import yoni.smarthome.activity.main.SettingActivity;
import yoni.smarthome.activity.main.UserActivity;
import yoni.smarthome.activity.main.UserInfoListActivity;
import yoni.smarthome.interfaces.AppConfigListener;
import yoni.smarthome.model.AppConfig;
import yoni.smarthome.model.Host;
import yoni.smarthome.model.NewVersion;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.receiver.NoHostDataReceiver;
import yoni.smarthome.ui.CircleImageView;
import yoni.smarthome.util.AppUtils;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

public class SettingFragment extends YNBaseFragment implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Returns a fresh instance; no arguments bundle is set.
     */
    public static SettingFragment createInstance(){
        return new SettingFragment();
    }

    /**
     * Same value as the literal 30 that onClick passes as request code for the profile, user list
     * and host list screens; onActivityResult refreshes on any RESULT_OK without checking the
     * code.
     */
    public static final int REQUEST_TO_UPDATE = 30;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvUserViewNickname;
    private TextView tvUserRuleText;
    private TextView tvUserNickname;
    private TextView tvUsername;
    private TextView tvPhone;
    private CircleImageView civUserAvatar;
    private ImageView ivEditUserInfoBtn;
    private TextView tvNewAppVersion;
    private TextView tvAppVersion;
    private TextView tvCacheLength;
    private TextView tvUserNum;
    private TextView tvDeviceNum;
    /**
     * When the callback reports hasHost false, it re-requests the host list with neither cache nor
     * customer-service data, and the user list without cache; a report that a host exists does
     * nothing. It is registered in initEvent and unregistered in onDestroy.
     */
    private NoHostDataReceiver noHostDataReceiver = new NoHostDataReceiver(((hasHost, message) -> {
        if(!hasHost) {
            initHostData(false, false);
            initUserList(false);
        }
    }));

    /**
     * Switch value sent on the next llSwitch tap, starting at false; it flips only inside the
     * success callback.
     */
    private boolean trigger = false;

    /**
     * Login user set by setUser during initData; the host and user requests and several click
     * handlers read its id, so it must be set before they run.
     */
    private UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be set here before initView, whose lookups depend on it; initData then
        // fills those views and initEvent attaches listeners to them.
        setContentView(R.layout.setting_fragment);
        initView();
        initData();
        initEvent();
        return view;
    }


    @Override
    public void initView() {
        // Caches view references that every later method writes through, so this must run before
        // any data loading.
        tvCacheLength = (TextView) findView(R.id.tvCacheLength);
        tvAppVersion = (TextView) findView(R.id.tvAppVersion);
        tvNewAppVersion = (TextView) findView(R.id.tvNewAppVersion);

        tvPhone = (TextView) findView(R.id.tvUserViewPhone);
        tvUsername = (TextView) findView(R.id.tvUserViewUsername);
        civUserAvatar = (CircleImageView) findView(R.id.civUserAvatar);
        tvUserViewNickname = (TextView) findView(R.id.tvUserViewNickname);
        tvUserNickname = (TextView) findView(R.id.tvUserViewNickname);
        tvUserRuleText = (TextView) findView(R.id.tvUserRuleText);
        tvUserNum = (TextView) findView(R.id.tvUserNumberText);
        tvDeviceNum = (TextView) findView(R.id.MyDeviceNumberText);
        swipeRefreshLayout = (SwipeRefreshLayout)findView(R.id.settingRefreshLayout);
        ivEditUserInfoBtn = (ImageView) findView(R.id.ivEditUserInfoBtn);
        tvUserRuleText =(TextView) findViewById(R.id.tvUserRuleText);
    }

    @Override
    public void initData() {
        // Used by onCreateView and allows cached responses; the refresh paths call initData(false)
        // instead.
        initData(true);
    }

    private void initCacheText() {
        // The value is printed as returned, with two decimals and an MB suffix and no unit
        // conversion, e.g. 3.456 becomes "3.46MB".
        float length = CacheUtil.getCacheLength();
        tvCacheLength.setText(String.format("%.2f", length) + "MB");
    }

    public void initData(boolean getCache) {
        // initUserData goes first because the host and user requests read the userInfo it stores.
        // The version row uses only the cached NewVersion, so no update check runs here.
        initUserData(getCache);
        initHostData(getCache);
        initUserList(getCache);
        initMessageData();
        initCacheText();
        setNewVersion(CacheUtil.getNewVersion());
    }

    private void initNoHostDataReceiver() {
        // This action string must match what the sender broadcasts; the same receiver instance is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_GO_TO_ADD_HOST");
        LocalBroadcastManager.getInstance(context).registerReceiver(noHostDataReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initEvent; the context check skips it when the fragment
        // has no context.
        if (noHostDataReceiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(noHostDataReceiver);
        }
        super.onDestroy();
    }

    private void setNewVersion(NewVersion newVersion) {
        // The current version label is rewritten on every call; the second label shows the cached
        // newer version's inside version, or is cleared and hidden when nothing is cached.
        String version = AppUtils.getAppVersionName(context);
        tvAppVersion.setText(getString(R.string.yn_setting_app_version_text) + "v" + version);
        if (newVersion != null) {
            tvNewAppVersion.setText(newVersion.getInsideVersion());
            tvNewAppVersion.setVisibility(View.VISIBLE);
        } else {
            tvNewAppVersion.setText("");
            tvNewAppVersion.setVisibility(View.GONE);
        }
    }

    private void initHostData(boolean getCache) {
        // Default form that also asks for customer-service data.
        initHostData(getCache, true);
    }

    private void initHostData(boolean getCache, boolean getCustomerService) {
        // Requests page 0 of hosts for the current user. Only a parsed reply with a deviceList key
        // changes anything: a non-empty customerService string is cached, and a non-empty list is
        // cached and counted (five hosts show "5"). An empty or null list shows "0" and leaves the
        // cached host list as it was.
        HttpRequestYniot.getHostList(userInfo.getUserId(), 0, getCache, getCustomerService, ((code, result, e) -> {
            JSONObject info = parseResult(result);
            if (info != null && info.containsKey("deviceList")) {
                List<Host> hostList = JSONObject.parseArray(info.getString("deviceList"), Host.class);
                String customerService = info.getString("customerService");
                if (!StringUtil.isEmpty(customerService)) {
                    CacheUtil.saveCustomerService(customerService);
                }
                if (hostList != null && hostList.size() != 0) {
                    tvDeviceNum.setText("" + hostList.size());
                    CacheUtil.saveHostList(hostList);
                } else {
                    tvDeviceNum.setText("0");
                }
            }
        }));
    }

    private void initMessageData() {
        // This parses the raw result without parseResult. A null result, from a failed request,
        // leaves the count as it is.
        HttpRequestYniot.getMessageList(0, 0, (code, result, exception) -> {
            JSONObject resultInfo = JSONObject.parseObject(result);
            if (resultInfo != null && !resultInfo.containsKey("errCode")) {
                int totalUnread = resultInfo.getInteger("unReadMsgTotal");
                // The count is applied on the UI thread. The badge shows only above zero, e.g. 3
                // shows "3" and 0 hides it.
                runUiThread(() -> {
                    TextView unreadText = (TextView) findView(R.id.tvUnreadMessageCntText);
                    unreadText.setText("" + totalUnread);
                    unreadText.setVisibility(totalUnread > 0 ? View.VISIBLE : View.GONE);
                });
            }
        });
    }

    private void initUserList(boolean getCache) {
        // The login user is read once before the request, so the callback matches roles against
        // that id; the request itself uses the id and host address from the userInfo field.
        UserInfo loginUserInfo = CacheUtil.getLoginUser();
        HttpRequestYniot.getUserList(userInfo.getUserId(), userInfo.getCurrHostAddress(), 0, getCache, ((code, result, e) -> {
            JSONObject resultInfo = JSONObject.parseObject(result);
            // Replies without a userInfo key change nothing, so the role text and user count keep
            // their previous values.
            if (resultInfo != null && resultInfo.containsKey("userInfo")) {
                List<UserInfo> userList = JSONObject.parseArray(resultInfo.getString("userInfo"), UserInfo.class);
                setUserList(loginUserInfo.getUserId(), userList);
            }
        }));
    }

    /**
     * Sets the login user's role text and the total user count from one user list.
     */
    private void setUserList(int loginUserId, List<UserInfo> userInfoList) {
        // Only the entry for the logged-in user sets the role text. If none matches, or the list is
        // null, the previous text stays. INVISIBLE keeps the layout space reserved.
        for (UserInfo user : userInfoList == null ? new ArrayList<UserInfo>() : userInfoList) {
            if (user.getUserId() != loginUserId) continue;
            String ruleText = user.getRuleText();
            if (StringUtil.isEmpty(ruleText)) {
                tvUserRuleText.setVisibility(View.INVISIBLE);
            } else {
                tvUserRuleText.setText(ruleText);
                tvUserRuleText.setVisibility(View.VISIBLE);
            }
            break;
        }
        // The count covers every entry, not only the login user, e.g. three users show "3"; a null
        // list shows "0".
        tvUserNum.setText(userInfoList == null ? "0" : "" + userInfoList.size());
    }

    private void initUserData(boolean getCache) {
        // The profile always comes from the cached login record, not from a network request.
        UserInfo info = CacheUtil.getLoginUser();
        setUser(info);
    }

    private void setUser(UserInfo userInfo) {
        // The field is stored before any view is touched, since later requests and click handlers
        // read it. An empty nickname leaves the label's previous text.
        this.userInfo = userInfo;

        tvUsername.setText(this.userInfo.getUserName());
        tvPhone.setText(userInfo.getPhone());
        if (!StringUtil.isEmpty(this.userInfo.getNickName())) {
            tvUserNickname.setText(this.userInfo.getNickName());
        }
        // Glide decodes the avatar into a bitmap target, so the image view is set only when a
        // bitmap is ready; until then it keeps whatever it showed before.
        Glide.with(context)
                .asBitmap()
                .load(this.userInfo.getAvator())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        civUserAvatar.setImageBitmap(resource);
                    }
                });
    }

    private void logout() {
        // Closes the host activity; its only caller is the positive button of a dialog with
        // request code 0.
        context.finish();
    }

    @Override
    public void initEvent() {
        // All rows share this fragment as their click listener, and onClick tells them apart by
        // view id.
        civUserAvatar.setOnClickListener(this);
        ivEditUserInfoBtn.setOnClickListener(this);
        tvUserViewNickname.setOnClickListener(this);

        findView(R.id.llSettingMessage).setOnClickListener(this);
        findView(R.id.llSettingSetting).setOnClickListener(this);
        findView(R.id.llSettingAppVersion).setOnClickListener(this);
        findView(R.id.llSettingFeedBack).setOnClickListener(this);
        findView(R.id.llSettingQAndA).setOnClickListener(this);
        findView(R.id.llSettingPrivacy).setOnClickListener(this);
        findView(R.id.llSettingAboutYNIOT).setOnClickListener(this);
        findView(R.id.llSettingCustomerService).setOnClickListener(this);
        findView(R.id.llSettingConfigNetwork).setOnClickListener(this);
        findView(R.id.llSettingRealPlay).setOnClickListener(this);
        findView(R.id.llCallingActivity).setOnClickListener(this);
        findView(R.id.llUserNumber).setOnClickListener(this);
        findView(R.id.llMyDevice).setOnClickListener(this);
        findView(R.id.llMyHistory).setOnClickListener(this);
        findView(R.id.llCacheLength).setOnClickListener(this);
        findView(R.id.llSwitch).setOnClickListener(this);
        findView(R.id.llForTest).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Registered last, once the views and userInfo exist, because its callback reloads data
        // into them.
        initNoHostDataReceiver();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Negative buttons are ignored; request code 0 is the only code handled, and it leads to
        // logout.
        if (isPositive == false) {
            return;
        }
        switch (requestCode) {
            case 0:
                logout();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civUserAvatar:
            case R.id.ivEditUserInfoBtn:
            case R.id.tvUserViewNickname:
                // Request code 30 is shared by the profile, user list and host list screens; a
                // RESULT_OK return from any of them triggers onRefresh.
                toActivity(UserActivity.createIntent(context, userInfo.getUserId()), 30);
                break;
            case R.id.llSettingSetting: //Setting
                toActivity(SettingActivity.createIntent(context));
                break;
            case R.id.llSettingMessage: //Message
                // Request code 1 for the message list; onActivityResult treats it like any other
                // code, so reading messages and returning RESULT_OK updates the unread badge.
                toActivity(MessageListActivity.createIntent(context, 0), 1);
                break;
            case R.id.llSettingConfigNetwork:
                toActivity(NetworkConfiguratorActivity.createIntent(context, 1));
                break;
            case R.id.llSettingAppVersion:
                checkUpdate();
                break;
            case R.id.llSettingCustomerService:
                toActivity(CustomerServiceActivity.createIntent(context));
                break;
            case R.id.llUserNumber:
                toActivity(UserInfoListActivity.createIntent(context, userInfo.getUserId()), 30);
                break;
            case R.id.llSettingFeedBack:
                toActivity(FeedbackActivity.createIntent(context));
                break;
            case R.id.llSettingQAndA:
                toActivity(QAndAActivity.createIntent(context));
                break;
            case R.id.llSettingPrivacy:
                toActivity(PrivacyActivity.createIntent(context));
                break;
            case R.id.llSettingAboutYNIOT:
                toActivity(AboutActivity.createIntent(context));
                break;
            case R.id.llMyDevice:
                toActivity(MyHostListActivity.createIntent(context, userInfo.getUserId()), 30);
                break;
            case R.id.llMyHistory:
                toActivity(MyHistoryActivity.createIntent(context, userInfo.getUserId()));
                break;
            case R.id.llCacheLength:
                // Only the cache is cleared; tvCacheLength keeps the old size until initData runs
                // again.
                CacheUtil.clearCache();
                break;
            case R.id.llSwitch:
                // 通过涂鸦云切换除湿器开关
                TuyaHomeSdk.newDeviceInstance("16520638b4e62d5dd1a1").publishDps("{\"switch\":" + (trigger ? "true" : "false") + "}", TYDevicePublishModeEnum.TYDevicePublishModeInternet, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Log.e("除湿器开关", "操作失败,错误代码[" + code + "],内容:" + error);
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("除湿器开关", "操作成功");
                        // The toast reads trigger before it flips, so it names the state just
                        // sent. A failed publish only logs, so the next tap resends the same
                        // value.
                        showShortToast((trigger ? "打开" : "关闭") + "操作成功");
                        trigger = !trigger;
                    }
                });
                break;
        }
    }

    private void checkUpdate() {
        // A newer version goes to the download dialog, an up-to-date app gets a toast, and errors
        // show the server's description or a generic message when it is empty. onGotAppConfig is
        // left empty because initAppConfig has already cached the config.
        initAppConfig(new AppConfigListener() {
            @Override
            public void onGotNewVersion(NewVersion newVersion) {
                downloadNewVersion(newVersion);
            }

            @Override
            public void onIsLatest() {
                showShortToast("已是最新版本!");
            }

            @Override
            public void onError(String errCode, String errDesc) {
                showShortToast(StringUtil.isEmpty(errDesc) ? "未知错误" : errDesc);
            }

            @Override
            public void onGotAppConfig(AppConfig appConfig) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code refreshes on RESULT_OK; cancelled returns leave the screen as it is.
        if (resultCode != Activity.RESULT_OK) return;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Bypasses cached responses. The spinner stops at once, before the asynchronous requests
        // return.
        initData(false);
        ((SwipeRefreshLayout)findViewById(R.id.settingRefreshLayout)).setRefreshing(false);
    }
}
