/*
 * Static helpers for app-wide tasks: version info, last location, network type, signing into the
 * home SDK with the cached user guid, asset reading, date reformatting, resource lookup and
 * notifications. Most calls read system services from the passed context and turn failures into
 * plain fallback values; the SDK login writes its home id into CacheUtil, and showNotification
 * routes alarm taps and every dismissal to NotificationActionReceiver.
 */
package yoni.smarthome.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.activity.main.LoginActivity;
import yoni.smarthome.receiver.NotificationActionReceiver;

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
            // The lookup is for this app's own package; the checked exception is rethrown
            // unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getAppVersionCode(Context context) {
        // The long version code is cast to int, keeping its low 32 bits.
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
            // Keeps the newest fix across enabled providers by time; a SecurityException ends the
            // scan, keeping any fix found before it.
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
        // No capabilities for the active network counts as no network.
        if (nc == null) {
            return 0;
        }
        // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transport reports 1.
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
        // The cached guid is passed as both the uid and the password.
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", uid, uid, new IUidLoginCallback() {
            @Override
            public void onSuccess(User user, long homeId) {
                // The home id is cached before the caller's callback runs, so the callback can
                // read it.
                CacheUtil.saveTUYAHomeId(homeId);
                if (callback != null) {
                    callback.onSuccess(user, homeId);
                }
            }

            @Override
            public void onError(String code, String error) {
                Log.e(TAG, "loginTUYASDK: " + code + " " + error);
                // Clearing on failure keeps no home id from an earlier login.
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
            // Decoded as UTF-8; a missing asset or read error returns null.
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

    /**
     * 退出并打开登录页, 显示 message
     */
    public static void toLoginActivity(Context context, String message) {
        LoginActivity.createIntent(context, 0, message);
    }

    /**
     * 日期字符串换格式, 如 "20190102030405" 由 yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss
     * @return 无法解析时原样返回
     */
    public static String getDateStringByPattern(String value, String fromPattern, String toPattern) {
        if (value == null) {
            return null;
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.getDefault());
            // Strict parsing: "20191302000000" fails on month 13 and is returned unchanged, as is
            // any value when a pattern is invalid.
            from.setLenient(false);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(from.parse(value));
        } catch (ParseException | IllegalArgumentException e) {
            return value;
        }
    }

    public static float dp2px(int dp) {
        // Uses the system density, so no context is needed; 8 dp at density 3 gives 24.0,
        // unrounded.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * @return drawable 资源 id, 没有时为 0
     */
    public static int getDrawableResIdByName(Context context, String name) {
        // Looks up by name without extension in this app's package.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 让滚动视图中的列表显示全部行
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListViewUtil.fixListViewHeight(listView);
    }

    /**
     * 显示通知. The channel is created when missing, named by the title.
     * @param autoCancel 点击后移除
     * @param intent 点击时打开的页面的附加数据 (没有指定页面时打开主页)
     * @param isAlarm 报警: 点击和删除都通知 NotificationActionReceiver, 由它停止铃声并切到安防页
     */
    public static void showNotification(Context context, boolean autoCancel, String title, String text, int id,
                                        String channelId, int smallIcon, Intent intent, boolean isAlarm) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only once, so later title or isAlarm values don't change an
        // existing channel's name or importance.
        if (manager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, title,
                    isAlarm ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(isAlarm);
            manager.createNotificationChannel(channel);
        }
        // UPDATE_CURRENT makes a repeat call for the same id replace the old intent's extras.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent contentIntent;
        if (isAlarm) {
            // Alarm taps go to the receiver as a broadcast, not to an activity.
            contentIntent = PendingIntent.getBroadcast(context, id, receiverIntent(context, "notification_clicked"), flags);
        } else {
            // A copy keeps the caller's intent unchanged; with no component set it opens
            // MainTabActivity.
            Intent open = intent == null ? new Intent() : new Intent(intent);
            if (open.getComponent() == null) {
                open.setClass(context, MainTabActivity.class);
            }
            // NEW_TASK allows starting from a non-activity context; CLEAR_TOP with SINGLE_TOP
            // reuses a running instance instead of stacking another.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(context, id, open, flags);
        }
        Notification notification = new Notification.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(autoCancel)
                .setContentIntent(contentIntent)
                .setDeleteIntent(PendingIntent.getBroadcast(context, ~id, receiverIntent(context, "notification_cancelled"), flags))
                .build();
        // Notifying with an id already shown replaces that notification.
        manager.notify(id, notification);
    }

    private static Intent receiverIntent(Context context, String action) {
        return new Intent(context, NotificationActionReceiver.class).setAction(action);
    }
}
