/*
 * Signs the user in with username and password and stores the session locally. createIntent is
 * also the way to force a return to this screen: it logs out any current session, clears login
 * data and starts this activity in a fresh task. onCreate reads the login type and an optional
 * toast message, runs initView, initData and initEvent in that order, and then opens the privacy
 * window if it was never confirmed. login sends the credentials. On success it caches token, user
 * and credentials, opens the main tab screen, binds the push account and finishes.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import yoni.smarthome.R;
import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.ui.PrivacyConfirmWindow;
import yoni.smarthome.ui.component.CleanableEditText;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.MD5Util;
import zuo.biao.library.util.StringUtil;

/**
 * 通过用户名+密码,认证登陆,并记录用户信息
 */
public class LoginActivity extends YNBaseActivity implements View.OnClickListener, OnBottomDragListener {
    private static final String TAG = "LoginActivity";
    private static final String LOGIN_TYPE = "loginType";
    private static final String TOAST_MESSAGE = "TOAST_MESSAGE";

    /**
     * Read from the LOGIN_TYPE extra in onCreate. Any value other than 1 waits for the user to
     * press the login button.
     */
    private int loginType = 0;// 1:启动后自动登陆

    /**
     * Optional text from the TOAST_MESSAGE extra, shown as a short toast when the screen is
     * created.
     */
    private String message = null;

    private CleanableEditText usernameText;
    private CleanableEditText passwordText;

    /**
     * Its text is saved as the WebSocket connect timeout at the start of every login attempt.
     */
    private CleanableEditText wsConnectTimeout;

    public static Intent createIntent(Context context, int loginType) {
        // Delegates with no toast message, so this overload also starts the activity as well as
        // returning the intent.
        return createIntent(context, loginType, null);
    }

    /**
     * Starts LoginActivity itself as well as building the intent, so callers must not launch the
     * returned intent a second time. When a token is cached, the logout request goes out
     * asynchronously, while local login data is cleared at once without waiting for the reply.
     */
    public static Intent createIntent(Context context, int loginType, String message) {
        // 已登录时先注销当前账号
        if (!StringUtil.isEmpty(CacheUtil.getToken()))
            HttpRequestYniot.logout(CacheUtil.getLoginUser().getUserId(), 0, (requestCode, resultJson, exception) -> {
                if (!StringUtil.isEmpty(resultJson))
                    Log.i(TAG, resultJson);
            });
        CacheUtil.cleanLoginData();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK plus CLEAR_TASK removes every other activity in the task, so Back cannot return
        // to screens of the logged-out session. NEW_TASK also lets this start from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(LOGIN_TYPE, loginType);
        intent.putExtra(TOAST_MESSAGE, message);
        context.startActivity(intent);
        return intent;
    }

    /* (non-Javadoc)
     * @see zuo.biao.library.base.BaseActivity#initView()
     */
    @Override
    public void initView() {//必须调用
        usernameText = (CleanableEditText) findView(R.id.login_username);
        passwordText = (CleanableEditText) findView(R.id.login_password);
        wsConnectTimeout = findView(R.id.wsConnectTimeout);
    }

    /* (non-Javadoc)
     * @see zuo.biao.library.base.BaseActivity#initData()
     */
    @Override
    public void initData() {//必须调用
        // Pre-fills the last saved username, which the auto-login in initEvent relies on.
        usernameText.setText(CacheUtil.getSavedUsername());
    }

    /* (non-Javadoc)
     * @see zuo.biao.library.base.BaseActivity#initEvent()
     */
    @Override
    public void initEvent() {//必须调用
        findView(R.id.login_button).setOnClickListener(this);
        findView(R.id.login_register)
                .setOnClickListener(this);
        findView(R.id.login_forget_password).setOnClickListener(this);

        sendNeedCloseCallActivity();
        // loginType 1 logs in straight away with the saved password and the saved username, which
        // initData fills in, so initData must run before this.
        if (loginType == 1) {
            passwordText.setText(CacheUtil.getSavedPassword());
            login();
        }
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login, this);
        intent = getIntent();
        loginType = intent.getIntExtra(LOGIN_TYPE, 0);
        message = intent.getStringExtra(TOAST_MESSAGE);
        if (!StringUtil.isEmpty(message)) {
            showShortToast(message);
        }

        initView();
        initData();
        initEvent();

        // Runs after initEvent, so with loginType 1 the login request may already be in flight
        // when the privacy window opens.
        privacyConfirm();
    }

    private void privacyConfirm() {
        // Any cached value under mainPrivacy counts as confirmed; only a missing entry opens the
        // privacy window.
        Object mainPrivacy = CacheManager.getInstance().get(String.class, "mainPrivacy");
        if (mainPrivacy == null) {
            toActivity(PrivacyConfirmWindow.createIntent(context));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                login();
                break;
            case R.id.login_register:
                toActivity(UserRegisterActivity.createIntent(context, 1));
                break;
            case R.id.login_forget_password:
                toActivity(RestPasswordActivity.createIntent(context));
                break;
            default:
                break;
        }
    }

    /**
     * 登陆
     */
    private void login() {
        // Saved before the request, so the timeout entered here is stored even if the login then
        // fails.
        CacheUtil.saveWebSocketConnectTimeout(wsConnectTimeout.getText().toString());
        showProgressDialog("正在登陆");


        EditText usernameET = (EditText) findView(R.id.login_username);
        EditText passwordET = (EditText) findView(R.id.login_password);
        final String username = usernameET.getText().toString();
        final String password = passwordET.getText().toString();

        // The callback has three outcomes. A reply that does not parse as JSON ends the screen
        // with an error. A reply holding errCode shows errDesc, or a generic message, and leaves
        // the user here to retry. Any other reply is taken as success.
        HttpRequestYniot.login(username, password, 0, (requestCode, resultJson, exception) -> {
            JSONObject o = null;
            try {
                o = JSONObject.parseObject(resultJson);
            } catch (JSONException e) {
                Log.i(TAG, "login reply is not JSON");
            }

            if (o == null) {
                // Returns at once; finishWithError ends the screen.
                finishWithError("登陆出错,请稍后重试!");
                return;
            } else if (o.containsKey("errCode")) {
                String errDesc = o.containsKey("errDesc") ? o.getString("errDesc") : "未知错误!";
                showShortToast(errDesc);
            } else {
                UserInfo user = o.getObject("userInfo", UserInfo.class);
                String token = o.getString("token");
                // Cached before MainTabActivity starts, so the next screen finds the token and the
                // user.
                saveLoginData(token, username, password, user);
                toActivity(MainTabActivity.createIntent(context));

                // Registers with the push service an alias derived from the user id.
                bindAliUserAccount(user.getUserId());
                initAppConfig(null);
                finish();
            }

            // Reached after an errCode reply or after a success; the unparseable-reply branch
            // returns before this line.
            dismissProgressDialog();
        });
    }


    private String generateUmengUserAlias(int userId) {
        return MD5Util.MD5("umeng_alias_user_id_" + userId);
    }

    /**
     * Hashes a fixed prefix plus the id. For example, user 42 gives the MD5 of
     * ali_account_user_id_42, so each user always gets the same alias.
     */
    private String generateAliUserAlias(int userId) {
        return MD5Util.MD5("ali_account_user_id_" + userId);
    }


    /**
     * 保存用户信息等到本地缓存
     *
     * @param token:登陆返回的令牌
     * @param username:用户账号
     * @param password:用户密码
     * @param userInfo:用户
     */
    private void saveLoginData(String token, String username,
                               String password, UserInfo userInfo) {
        /// 保存登陆数据到本地
        CacheUtil.saveLoginUser(userInfo, token);
        /// 启用声音报警
        CacheUtil.setIsPlayWarningSound(true);
        /// 设置默认设备连接方式
        CacheUtil.setIsFastLinkDefault();

        /// 保存账号密码到本地
        CacheUtil.saveUsername(username, password);

    }

    private void bindAliUserAccount(int userId) {
        // Both outcomes are only logged, and onFailed logs just its first argument. A failed bind
        // does not undo the login that already succeeded.
        PushServiceFactory.getCloudPushService().bindAccount(generateAliUserAlias(userId), new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, s);
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.i(TAG, s);
            }
        });
    }


    private void sendNeedCloseCallActivity() {
    }


}
