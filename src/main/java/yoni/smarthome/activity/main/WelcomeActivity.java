/*
 * Decides at startup whether the app opens the login page, the main tabs or an update prompt.
 * onCreate sets the shared default UUID and requests a set of runtime permissions. init runs once
 * they are available, either straight from initPermission or from onPermissionsGranted. init asks
 * the server for a key code and caches it, then checks the cached token and user and refreshes the
 * user from the server. It then loads the remote app configuration, whose outcome reaches
 * appConfigListener; toMainTab and toLoginActivity both finish this activity.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.R;
import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.interfaces.AppConfigListener;
import yoni.smarthome.model.AppConfig;
import yoni.smarthome.model.NewVersion;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.util.AppUtils;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.Constant;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

/**欢迎页面
 *
 */
public class WelcomeActivity extends YNBaseActivity implements View.OnClickListener, OnBottomDragListener {

    public static Intent createIntent(Context context, int loginType) {
        return new Intent(context, WelcomeActivity.class).putExtra(LOGIN_TYPE, loginType);
    }
    private static final String LOGIN_TYPE = "loginType";
    private static final String TAG = "WelcomeActivity";
    /**
     * Read from the launching intent; 0 applies when the extra is absent.
     */
    private int loginType = 0;

    /**
     * Request code handed to checkPermission; the onPermissions callbacks receive it back and only
     * log it.
     */
    protected final int PERMISSION_REQUEST_CODE = 666;

    @Override
    public void initView() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
    }

    /**
     * Receives the outcome of initAppConfig, started from the login callback. An error still leads
     * to the main tab after a toast, a new version opens the update dialog from YNBaseActivity,
     * and an up-to-date app goes straight to the main tab.
     */
    private AppConfigListener appConfigListener = new AppConfigListener() {
        @Override
        public void onError(String errCode, String errDesc) {
            // errDesc is null when the config reply could not be parsed, so the fallback text is
            // shown in that case.
            showShortToast(StringUtil.isEmpty(errDesc)?"未知错误":errDesc);
            toMainTab();
        }

        @Override
        public void onGotAppConfig(AppConfig appConfig) {
        }

        @Override
        public void onGotNewVersion(NewVersion version) {
            downloadNewVersion(version);
        }

        @Override
        public void onIsLatest() {
            toMainTab();
        }
    };

    //--------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity, this);

        intent = getIntent();

        loginType = intent.getIntExtra(LOGIN_TYPE, 0);

        // 获取UUID
        initUUID();

        // 初始化View
        initView();

        // 初始化数据
        initData();

        // 初始化Event
        initEvent();

        // 初始化权限
        initPermission();

    }

    /**
     * 获取UUID
     */
    public void initUUID() {
        // Overwrites the static default in Constant with a fixed value each time this activity is
        // created.
        Constant.VAL_UUID_DEFAULT = "99ce29670acc6781b02c4708ed75094c";
    }

    /**获取验证信息
     */
    private void initEncryptCode() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        // android 8.0 获取IMEI
        try {
            // getImei exists only from API 26, so older releases use getDeviceId. A
            // SecurityException is caught below and leaves imei null, and the request is still
            // sent with that null.
            imei = (android.os.Build.VERSION.SDK_INT >= 26)?tm.getImei():tm.getDeviceId();
        } catch (SecurityException e){
            showShortToast("获取权限失败,请确保已授予所需权限!");
            Log.e(TAG, e.getLocalizedMessage());
        }
        String osVersion = android.os.Build.VERSION.RELEASE;
        // Runs from init, after the required permissions have been granted.
        HttpRequestYniot.getEncryptCode(imei, AppUtils.getAppVersionName(context), 1, Build.MODEL, osVersion, (id, result, error) -> {
            // The raw reply is parsed directly; a missing or empty keyCode leaves any key cached
            // earlier in place.
            JSONObject res = JSONObject.parseObject(result);
            if(res == null) {
                return;
            }
            String key = res.getString("keyCode");
            if(!StringUtil.isEmpty(key)) {
                CacheManager.getInstance().save(String.class,key,"keyCode");
            }
        });
    }

    /**初始化权限
     */
    public void initPermission(){
    	// 判断是否需要动态添加权限
        String[] needPermissions = new String[]{
                "android.permission.INTERNET",
                "android.permission.CAMERA",
                "android.permission.READ_PHONE_STATE",
                "android.permission.RECORD_AUDIO",
                "android.permission.CHANGE_WIFI_MULTICAST_STATE",
                "android.permission.CHANGE_WIFI_STATE",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.CHANGE_NETWORK_STATE",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.VIBRATE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };

        // init runs here only when checkPermission returns true; onPermissionsGranted also calls
        // init once the user grants the request.
        if(super.checkPermission(PERMISSION_REQUEST_CODE, "android.permission.CAMERA",needPermissions)){
            init();
        }
    }

    /**
     * Both calls are started back to back, so login does not wait for the key code callback.
     */
    private void init(){
        // 获取验证信息
        initEncryptCode();
        login();    // 登录
    }

    /**
     * 登录验证操作,先判断用户token和cookie信息是否存在,不存在则去登录页面进行操作,存在则更新cookie并进入主页
     */
    private void login() {
        // Cached device settings are cleared on every launch, before the login check.
        CacheUtil.delDeviceSetting();

        showProgressDialog("正在验证...");
        String token = HttpRequestYniot.getTOKEN();
        UserInfo userInfo = CacheUtil.getLoginUser();
        // No server call is made unless there are both a token and a cached user; the login page
        // opens instead.
        if (StringUtil.isEmpty(token) || userInfo == null) {
            showShortToast("请先登录");
            toLoginActivity(0);
            dismissProgressDialog();
            return;
        }
        HttpRequestYniot.getUserInfo(userInfo.getUserId(), 0,(id, result, error) -> {
            dismissProgressDialog();
            // An unparseable reply also sends the user to the login page.
            JSONObject res = super.parseResult(result);
            if (res == null) {
                toLoginActivity(0);
                return;
            }
            UserInfo user = res.getObject("userInfo",UserInfo.class);
            // A reply without "userInfo" sends the user to the login page.
            if (user != null) {
                // The fresh user is cached before initAppConfig, which reads the host address from
                // the cached login user.
                CacheUtil.saveLoginUser(user);
                AppUtils.loginTUYASDK(null);
                initAppConfig(appConfigListener);
            } else {
                toLoginActivity(0);
            }
        });
        dismissProgressDialog();

    }

    private void toMainTab() {

        // Finishing removes the welcome screen, so Back from the main tabs does not return here.
        toActivity(MainTabActivity.createIntent(context),0);
        finish();
    }

    /**登录页
     * @param loginType
     */
    private void toLoginActivity(int loginType){
        toActivity(LoginActivity.createIntent(context,loginType),0);
        finish();
    }

    /**权限管理相关
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {

        // Each requested permission is checked again; a single one still missing ends with
        // finishWithError, and init never runs.
        for (String permission : permissions) {
            // 判断是否授予所需权限
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                finishWithError("没有指定权限无法运行!");
                return;
            }
        }

        showShortToast("已授权");
        init();
        zuo.biao.library.util.Log.e(TAG, "onPermissionsGranted --> requestCode:" + requestCode);
    }

    @Override
    public void onPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
        // Any refusal ends the activity through finishWithError.
        finishWithError("没有指定权限无法运行!");
        zuo.biao.library.util.Log.e(TAG, "onPermissionsRefused --> requestCode:" + requestCode);
    }

    @Override
    public void onPermissionsRefusedNever(int requestCode, String[] permissions, int[] grantResults) {
        // 判断是否授予所需权限
        for (String permission : permissions) {
            // Same check as in onPermissionsGranted, but init is not called from this path.
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                finishWithError("没有指定权限无法运行!");
                return;
            }
        }

        zuo.biao.library.util.Log.e(TAG, "onPermissionsRefusedNever --> requestCode:" + requestCode);
    }

}
