/*
 * Shared base for the main activities, adding two steps used after login: loading the remote app
 * configuration and offering an app update. initAppConfig gathers app and device details, calls
 * getBaseInfo, caches the returned config and version, and reports through an AppConfigListener.
 * downloadNewVersion shows the update dialog and then either ends the process for a forced update
 * or opens the main tabs. The init hooks stay empty for subclasses.
 */
package yoni.smarthome.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.interfaces.AppConfigListener;
import yoni.smarthome.model.AppConfig;
import yoni.smarthome.model.NewVersion;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.util.AppUtils;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;

/**YN基类
 *
 */
public class YNBaseActivity extends BaseActivity {

    /**获取远程服务加载配置
     */
    protected void initAppConfig(AppConfigListener appConfigListener) {
        // Requires a cached login user, since its host address is read below; WelcomeActivity
        // calls this only after saving one.
        UserInfo userInfo = CacheUtil.getLoginUser();
        String appVersionName = AppUtils.getAppVersionName(context);
        // loc[0] and loc[1] are passed as separate arguments, so getLocation must return at least
        // two entries.
        String[] loc = AppUtils.getLocation(context);
        String osVersion = Build.VERSION.RELEASE;
        String appVersionCode = AppUtils.getAppVersionCode(context) + "";
        String hostAddr = userInfo.getCurrHostAddress();
        int networkState = AppUtils.getNetworkState(context);
        HttpRequestYniot.getBaseInfo(appVersionName, loc[0], loc[1], osVersion, appVersionCode, hostAddr, networkState, 0, (id, result, error) -> {
            JSONObject res = parseResult(result);
            if (res == null) {
                if (appConfigListener != null) {
                    // Both arguments null means there is no server error text; WelcomeActivity
                    // then shows its fallback message.
                    appConfigListener.onError(null, null);
                }
                return;
            }
            // An error reply triggers onError and stops processing, so onIsLatest or
            // onGotNewVersion do not fire.
            if(res.containsKey("errCode") && appConfigListener!=null){
                appConfigListener.onError(res.getString("errCode"), res.getString("errDesc"));
                return;
            }
            AppConfig appConfig = res.getObject(AppConfig.KEY, AppConfig.class);
            NewVersion newVersion = res.getObject(NewVersion.KEY, NewVersion.class);
            // Both values are passed to the cache even when the reply lacks them, in which case
            // they are null.
            CacheUtil.saveAppConfig(appConfig);
            CacheUtil.saveNewVersion(newVersion);
            if (appConfigListener != null) {
                appConfigListener.onGotAppConfig(appConfig);
                // A missing NewVersion object is what marks the app as up to date; onGotAppConfig
                // fires first in either case.
                if (newVersion == null) {
                    appConfigListener.onIsLatest();
                } else {
                    appConfigListener.onGotNewVersion(newVersion);
                }
            }
        });
    }

    /**升级新版本
     * @param version
     */
    protected void downloadNewVersion(NewVersion version) {
        if (version == null)
            return;
        showShortToast("发现可更新版本");
        new AlertDialog(context, version.getTitle(), version.getDescription(), true, 0,
                (which, isOk) -> {
                    if (isOk) {
                        // With OK pressed but no URL the callback returns early, so neither the
                        // exit nor the jump to the main tab happens.
                        if (StringUtil.isEmpty(version.getUrl()))
                            return;
                        showShortToast("开始下载...");
                        Uri uri = Uri.parse(version.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    // Reached after OK with a URL or after cancel: isForce 1 ends the process so a
                    // forced update cannot be skipped, and any other value opens the main tabs.
                    if (version.getIsForce() == 1) {
                        System.exit(0);//强制升级的关闭应用，另一个跳转到主页
                    } else {
                        toActivity(MainTabActivity.createIntent(context),0);
                    }
                }).show();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {

    }
}
