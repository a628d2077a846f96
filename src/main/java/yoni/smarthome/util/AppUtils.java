package yoni.smarthome.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import yoni.smarthome.activity.main.LoginActivity;

import zuo.biao.library.util.Log;

/**
 * 应用工具类
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getAppVersionCode(Context context) {
        return (int) getPackageInfo(context).getLongVersionCode();
    }

    /**
     * 最近一次定位
     * @return {纬度, 经度}, 没有定位或权限时为空字符串
     */
    public static String[] getLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (location == null || l.getTime() > location.getTime())) {
                    location = l;
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "getLocation: " + e.getMessage());
        }
        if (location == null) {
            return new String[]{"", ""};
        }
        return new String[]{String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())};
    }

    /**
     * 网络类型
     * @return 0:无网络 1:WIFI 2:移动网络 3:其他
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (nc == null) {
            return 0;
        }
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 1;
        }
        return nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? 2 : 3;
    }

    /**
     * 用当前登录用户登录涂鸦SDK, 并保存其家庭ID
     * @param callback 可为 null
     */
    public static void loginTUYASDK(IUidLoginCallback callback) {
        String uid = CacheUtil.getUserGuid();
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", uid, uid, new IUidLoginCallback() {
            @Override
            public void onSuccess(User user, long homeId) {
                CacheUtil.saveTUYAHomeId(homeId);
                if (callback != null) {
                    callback.onSuccess(user, homeId);
                }
            }

            @Override
            public void onError(String code, String error) {
                Log.e(TAG, "loginTUYASDK: " + code + " " + error);
                CacheUtil.clearTUYAHomeId();
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    /**
     * 读取 assets 中的文件
     * @return 文件内容, 读取失败时为 null
     */
    public static String getJsonFromFile(String assetName, Context context) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "getJsonFromFile: " + e.getMessage());
            return null;
        }
    }

    /**
     * 退出并打开登录页
     */
    public static void toLoginActivity(Context context) {
        LoginActivity.createIntent(context, 0);
    }
}
