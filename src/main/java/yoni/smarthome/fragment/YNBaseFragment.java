/*
 * Gives app fragments empty lifecycle hooks and two shared helpers: fetching app config with
 * version info, and prompting for a newer version. initAppConfig collects client details from the
 * cached login user and the device, sends them, caches both results and reports through callbacks.
 * downloadNewVersion usually follows a found version: it opens the update URL in a browser and
 * ends the process when the update is forced.
 */
package yoni.smarthome.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.interfaces.AppConfigListener;
import yoni.smarthome.model.AppConfig;
import yoni.smarthome.model.NewVersion;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.util.AppUtils;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;

public class YNBaseFragment extends BaseFragment {
    /**
     * No-op defaults, so subclasses override only the hooks they need.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    /**
     * 获取应用配置与新版本信息，结果通过listener回调
     * @param listener
     */
    protected void initAppConfig(AppConfigListener listener) {
        UserInfo info = CacheUtil.getLoginUser();
        String appVersionName = AppUtils.getAppVersionName(context);
        // The two location values are read at indexes 0 and 1, and the login user must already be
        // cached, since its host address is read above.
        String[] location = AppUtils.getLocation(context);
        String osVersion = Build.VERSION.RELEASE;
        String appVersionCode = "" + AppUtils.getAppVersionCode(context);
        String hostMac = info.getCurrHostAddress();
        int networkState = AppUtils.getNetworkState(context);

        HttpRequestYniot.getBaseInfo(appVersionName, location[0], location[1], osVersion, appVersionCode, hostMac, networkState, 0, (code, result, e) -> {
            JSONObject jObject = parseResult(result);
            // An unparsable or empty reply is reported as onError with null code and description,
            // which callers can replace with a generic message.
            if(jObject == null){
                listener.onError(null, null);
                return;
            }

            // An error reply triggers onError and stops processing, so no version callback fires.
            if(jObject.containsKey("errCode")){
                listener.onError(jObject.getString("errCode"), jObject.getString("errDesc"));
                return;
            }

            AppConfig appConfig = jObject.getObject(AppConfig.KEY, AppConfig.class);
            NewVersion newVersion = jObject.getObject(NewVersion.KEY, NewVersion.class);
            // Both values are cached before any listener runs; a null NewVersion is passed to the
            // cache too, and SettingFragment later reads that cache.
            CacheUtil.saveAppConfig(appConfig);
            CacheUtil.saveNewVersion(newVersion);

            // onGotAppConfig always comes first, then exactly one of onGotNewVersion or
            // onIsLatest.
            listener.onGotAppConfig(appConfig);
            if (newVersion != null) {
                listener.onGotNewVersion(newVersion);
            } else {
                listener.onIsLatest();
            }
        });
    }

    protected void downloadNewVersion(NewVersion newVersion){
        if(newVersion == null){
            return;
        }

        showShortToast("发现可更新版本");
        // Request code 0 here is handled by this lambda, not by the fragment's own dialog
        // listener. The positive button opens the URL in a browser, and an empty URL returns
        // early.
        new AlertDialog(context, newVersion.getTitle()
                , newVersion.getDescription(), true, 0, (requestCode, isPositive) -> {
            if (isPositive) {
                //打开更新页面，下载更新文件
                if (StringUtil.isEmpty(newVersion.getUrl())) return;
                Uri uri = Uri.parse(newVersion.getUrl());
                // 跳转到浏览器下载
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }

            // 强制更新则退出程序
            if(newVersion.getIsForce() == 1){
                // A forced update (isForce 1) exits after either button, even after the browser
                // was opened. With an empty URL, the positive button's early return skips this
                // exit.
                System.exit(0);
            }
        }).show();
    }
}
