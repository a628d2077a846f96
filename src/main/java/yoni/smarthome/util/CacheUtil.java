/*
 * Wraps the shared CacheManager singleton in typed get, save and remove calls under fixed string
 * keys, so the app reads and writes login state, gateway (Host) lists, settings and cached server
 * data in one place. Some values are scoped: the fast-link flag by the logged-in user's id,
 * security mode lists by MAC address, and the getCacheValue/saveCacheValue pair by user id,
 * current host address, or both. The saved login user is the hub: getCurrentHostAddress, getMyHost
 * and updateCurrentHost read it, and cleanLoginData removes it along with the token, server
 * caches, the stored home id and the device setting. The fast-link methods and getMyHost call
 * methods on getLoginUser() directly, so a login user must be saved before they run.
 */
package yoni.smarthome.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import yoni.smarthome.model.AppConfig;
import yoni.smarthome.model.Device;
import yoni.smarthome.model.Host;
import yoni.smarthome.model.Message;
import yoni.smarthome.model.NewDevice;
import yoni.smarthome.model.NewVersion;
import yoni.smarthome.model.SecurityMode;
import yoni.smarthome.model.UserInfo;

import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.MD5Util;
import zuo.biao.library.util.StringUtil;

public class CacheUtil {
    /**
     * Key for the device setting JSON string, shared by the save, get and delete methods further
     * down.
     */
    private static String KEY_CACHE_DEVICE_SETTING = "KEY_CACHE_DEVICE_SETTING";

    /**获取保存的登录的用户
     */
    public static UserInfo getLoginUser() {
        return CacheManager.getInstance().get(UserInfo.class, "userInfo");
    }

    /**获取保存的请求用的请求标识
     */
    public static String getToken() {
        return CacheManager.getInstance().get(String.class, "token");
    }

    /**
     * A flag that was never saved reads as false, so by default a host is treated as present.
     */
    public static boolean isNoHost() {
        Boolean noHost = CacheManager.getInstance().get(Boolean.class, "KEY_NO_HOST");
        if (noHost == null) {
            return false;
        }
        return noHost;
    }

    public static void setNoHost(boolean isReceive) {
        CacheManager.getInstance().save(Boolean.class, isReceive, "KEY_NO_HOST");
    }

    /**
     * The key is the prefix plus the user id, so user 42 writes "KEY_WS_FAST_LINK_42" and each
     * account on the device keeps its own flag.
     */
    public static void setIsFastLink(boolean isFastLink) {
        CacheManager.getInstance().save(Boolean.class, isFastLink, KEY_WS_FAST_LINK + getLoginUser().getUserId());
    }

    // 设置默认使用快速模式，如果改变过则不处理
    public static void setIsFastLinkDefault() {
        CacheManager cacheManager = CacheManager.getInstance();
        // Only a null read counts as unset, so a stored false is never overwritten by this
        // default.
        Boolean isFastLink = cacheManager.get(Boolean.class, KEY_WS_FAST_LINK + getLoginUser().getUserId());
        if (isFastLink == null) {
            setIsFastLink(true);
        }
    }

    public static boolean isFastLink() {
        CacheManager cacheManager = CacheManager.getInstance();
        Boolean isFastLink = cacheManager.get(Boolean.class, KEY_WS_FAST_LINK + getLoginUser().getUserId());
        // With nothing stored this returns false, so fast link reads as off until
        // setIsFastLinkDefault or setIsFastLink has run.
        if (isFastLink == null) {
            return false;
        }
        return isFastLink;
    }

    public synchronized static void saveLoginUser(UserInfo user) {
        // Passing a null token skips the token write, so the token saved at login is kept.
        saveLoginUser(user, null);
    }

    /**
     * Synchronized so two concurrent saves cannot interleave their writes. The host address is
     * stored under two keys, "hostAddress" with the extra "user" argument and
     * "currentHostAddress", and the user id is stored separately; getCacheValue and saveCacheValue
     * read that id.
     */
    public synchronized static void saveLoginUser(UserInfo user, String token) {
        CacheManager.getInstance().save(String.class, user.getCurrHostAddress(), "hostAddress", "user");
        CacheManager.getInstance().save(String.class, user.getCurrHostAddress(), "currentHostAddress");
        CacheManager.getInstance().save(UserInfo.class, user, "userInfo");
        CacheManager.getInstance().save(Integer.class, user.getUserId(), "userId", "user");

        // The token is written only when non-empty, so a refresh without a token leaves the
        // earlier one in place.
        if (!StringUtil.isEmpty(token)) {
            CacheManager.getInstance().save(String.class, token, "token", "user");
        }
    }

    /**
     * Does nothing when no user is logged in; otherwise re-saves the whole user object with the
     * new address through the one-argument overload.
     */
    public static void updateCurrentHost(String hostAddress) {
        UserInfo loginUser = getLoginUser();
        if (loginUser != null) {
            loginUser.setCurrHostAddress(hostAddress);
            saveLoginUser(loginUser);
        }
    }

    /**获取保存的Host(网关)列表
     */
    public static List<Host> getHostList() {
        return CacheManager.getInstance().getAllList(Host.class);
    }

    /**获取保存的当前Host地址
     */
    public static String getCurrentHostAddress() {
        UserInfo user = getLoginUser();
        if (user == null) {
            // Returns an empty string rather than null when nobody is logged in, so callers can
            // build keys from it directly.
            return "";
        }
        return user.getCurrHostAddress();
    }

    public static boolean isPlayWarningSound() {
        int isNotifySound = CacheManager.getInstance().get(Integer.class, "KEY_IS_NOTIFY_SECURITY_WARNING");
        // setIsPlayWarningSound stores 1 or 0, and any value of 1 or more counts as on.
        return isNotifySound >= 1;
    }

    public static void setIsPlayWarningSound(boolean isOpen) {
        CacheManager.getInstance().save(Integer.class, isOpen ? 1 : 0, "KEY_IS_NOTIFY_SECURITY_WARNING");
    }

    /**清空登录有关的保存数据
     */
    public static void cleanLoginData() {
        // Removes the user object and token, then server data, the home id and the device setting;
        // saved username, password, display and push settings are left untouched.
        CacheManager cm = CacheManager.getInstance();
        cm.clear(UserInfo.class);
        cm.remove(String.class, "token");
        clearCache();
        clearTUYAHomeId();
        delDeviceSetting();
    }

    public static float getCacheLength() {
        return CacheManager.getInstance().getCacheSize();
    }

    /**保存Host列表
     */
    public static void saveHostList(List<Host> hostList) {
        CacheManager cm = CacheManager.getInstance();
        for (Host h : hostList) {
            // Each host is keyed by its own address with the true flag, matching the lookups in
            // getMyTargetHost and getMyHost. An empty list saves nothing, and hosts already stored
            // are not removed here.
            cm.save(Host.class, h, h.getAddress(), true);
        }
    }

    public static void saveCustomerService(String str) {
        CacheManager.getInstance().save(String.class, str, "customerService");
    }

    public static String getCustomerService() {
        return CacheManager.getInstance().get(String.class, "customerService");
    }

    public static void saveAppConfig(AppConfig appConfig) {
        CacheManager.getInstance().save(AppConfig.class, appConfig, "KEY_APP_CONFIG");
    }

    public static AppConfig getAppConfig() {
        return CacheManager.getInstance().get(AppConfig.class, "KEY_APP_CONFIG");
    }


    public static Host getMyTargetHost(String address) {
        return CacheManager.getInstance().get(Host.class,address, true);
    }

    public static Host getMyHost() {
        CacheManager cm = CacheManager.getInstance();
        String address = getLoginUser().getCurrHostAddress();
        // Returns null when the logged-in user has no current host address.
        if (!StringUtil.isEmpty(address)) {
            return cm.get(Host.class, address, true);
        }
        return null;
    }

    public static void saveUsername(String username, String password) {
        CacheManager cm = CacheManager.getInstance();
        cm.save(String.class, username, "savedLoginUsername");
        cm.save(String.class, password, "savedLoginPassword");
    }

    public static void saveUsername(String username) {
        CacheManager cm = CacheManager.getInstance();
        cm.save(String.class, username, "savedLoginUsername");
    }

    public static void savePassword(String password) {
        CacheManager cm = CacheManager.getInstance();
        cm.save(String.class, password, "savedLoginPassword");
    }

    public static String getSavedPassword() {
        CacheManager cm = CacheManager.getInstance();
        return cm.get(String.class, "savedLoginPassword");
    }

    public static String getSavedUsername() {
        CacheManager cm = CacheManager.getInstance();
        return cm.get(String.class, "savedLoginUsername");
    }

    public static String getUserGuid() {
        UserInfo loginUser = getLoginUser();
        if (loginUser == null) {
            return null;
        }
        // Callers get the MD5 hash of the guid, not the raw value, or null when no user is logged
        // in.
        return MD5Util.MD5(loginUser.getGuid());
    }

    public static Long getTUYAHomeId() {
        Long homeId = CacheManager.getInstance().get(Long.class, "KEY_SDK_TUYA_HOME_ID");
        if (homeId == null) {
            // -1 marks that no home id has been stored yet.
            homeId = -1L;
        }
        return homeId;
    }

    public static void saveTUYAHomeId(Long homeId) {
        CacheManager.getInstance().save(Long.class, homeId, "KEY_SDK_TUYA_HOME_ID");
    }

    public static void clearTUYAHomeId() {
        CacheManager.getInstance().remove(Long.class, "KEY_SDK_TUYA_HOME_ID");
    }

    /**清空缓存的服务器数据; the login and the settings stay
     */
    public static void clearCache() {
        CacheManager cm = CacheManager.getInstance();
        // Clears every cached instance of these model classes plus the HTTP cache; login data and
        // settings are kept.
        cm.clear(Message.class);
        cm.clear(Host.class);
        cm.clear(NewDevice.class);
        cm.clear(NewVersion.class);
        cm.clear(Device.class);
        HttpManager.getInstance().clearHttpCache();
    }

    public static void saveSecurityModeList(String macAddress, List<SecurityMode> securityModes) {
        CacheManager cm = CacheManager.getInstance();
        // The list is stored as one fastjson string under "security_modes_" plus the MAC address,
        // so each gateway keeps its own list.
        String securityModeStr = JSONObject.toJSONString(securityModes);
        cm.save(String.class, securityModeStr, "security_modes_" + macAddress);
    }

    public static List<SecurityMode> getSecurityModeList(String macAddress) {
        CacheManager cm = CacheManager.getInstance();
        String securityModeStr = cm.get(String.class, "security_modes_" + macAddress);
        // Parses the stored JSON back into SecurityMode objects with fastjson.
        return JSONObject.parseArray(securityModeStr, SecurityMode.class);

    }

    public static NewVersion getNewVersion() {
        return CacheManager.getInstance().get(NewVersion.class, "KEY_APP_NEW_VERSION");
    }



    public static void saveNewVersion(NewVersion newVersion) {
        CacheManager.getInstance().save(NewVersion.class, newVersion, "KEY_APP_NEW_VERSION");
    }


    public static void saveDeviceShowType(int type) {
        CacheManager.getInstance().save(Integer.class, type, "KEY_DEVICE_SHOW_TYPE");
    }

    public static int getDeviceShowType() {
        // Passes 0 as the default argument for a missing value.
        return CacheManager.getInstance().get(Integer.class, 0, "KEY_DEVICE_SHOW_TYPE");
    }

    public static void saveRoomShowType(int type) {
        CacheManager.getInstance().save(Integer.class, type, "KEY_ROOM_SHOW_TYPE");
    }

    public static int getRoomShowType() {
        return CacheManager.getInstance().get(Integer.class, 0, "KEY_ROOM_SHOW_TYPE");
    }

    public static void savePushNotification(boolean isShow) {
        CacheManager.getInstance().save(Boolean.class, isShow, "KEY_PUSH_NOTIFICATION");
    }

    public static boolean getPushNotification() {
        // Passes true as the default argument, so push notifications count as on until the user
        // turns them off.
        return CacheManager.getInstance().get(Boolean.class, true, "KEY_PUSH_NOTIFICATION");
    }

    public static void saveDeviceSetting(String deviceSetting) {
        CacheManager.getInstance().save(String.class, deviceSetting, KEY_CACHE_DEVICE_SETTING);
    }

    public static String getDeviceSetting() {
        return CacheManager.getInstance().get(String.class, KEY_CACHE_DEVICE_SETTING);
    }

    public static String getDeviceSetting(Context context) {

        String deviceSetting = CacheManager.getInstance().get(String.class, KEY_CACHE_DEVICE_SETTING);
        // When the cache is empty, the bundled deviceSetting.json is loaded through AppUtils and
        // cached, so later calls to the no-context overload find it too.
        if (StringUtil.isEmpty(deviceSetting)) {
            deviceSetting = AppUtils.getJsonFromFile("deviceSetting.json", context);
            saveDeviceSetting(deviceSetting);
        }
        return deviceSetting;
    }

    public static void delDeviceSetting() {
        CacheManager.getInstance().remove(String.class, KEY_CACHE_DEVICE_SETTING);
    }

    private static final String KEY_LAST_WIFI_PASSWORD = "KEY_LAST_WIFI_PASSWORD";

    public static String getLastInputWifiPassword() {
        String psd = CacheManager.getInstance().get(String.class, KEY_LAST_WIFI_PASSWORD);
        // Never returns null; a missing or empty password becomes "".
        return StringUtil.isEmpty(psd) ? "" : psd;
    }

    public static void saveLastInputWifiPassword(String psd) {
        CacheManager.getInstance().save(String.class, psd, KEY_LAST_WIFI_PASSWORD);
    }

    private static final String KEY_WS_CONNECT_TIMEOUT = "KEY_WS_CONNECT_TIMEOUT";

    public static void saveWebSocketConnectTimeout(String timeout) {
        CacheManager.getInstance().save(String.class, timeout, KEY_WS_CONNECT_TIMEOUT);
    }

    public static int getWebSocketConnectTimeout() {
        String result = CacheManager.getInstance().get(String.class, KEY_WS_CONNECT_TIMEOUT);
        // Falls back to 200 when the value is missing or not a positive integer. The pattern
        // accepts only digits with no leading zero: "350" gives 350, while "0", "05", "-5" and
        // "3.5" give 200. A digit string beyond int range makes Integer.valueOf throw
        // NumberFormatException.
        if (StringUtil.isEmpty(result)) {
            return 200;
        } else {
            if (result.matches("^[1-9][0-9]*$")) {
                return Integer.valueOf(result);
            } else {
                return 200;
            }
        }
    }

    private static final String KEY_WS_FAST_LINK = "KEY_WS_FAST_LINK_";

    /**
     * 根据传入的参数的不同，获取按用户或当前Host地址区分的缓存数据
     *
     * @param key
     * @param withHostAddress
     * @param isGetByIndex
     */
    public static String getCacheValue(String key, boolean withHostAddress, boolean isGetByIndex) {
        // A null key or one that is blank after trimming returns null.
        if (StringUtil.isEmpty(key, true)) {
            return null;
        }

        // With no stored user id, 0 is used, so values saved before login all share the "0-"
        // prefix.
        Integer userId = CacheManager.getInstance().get(Integer.class,  "userId");
        if (userId == null) {
            userId = new Integer("0");
        }

        // isGetByIndex takes priority over withHostAddress. For user 7, host "h1" and key "scene":
        // by index reads "7-scene", with host address "7-h1-scene", otherwise "h1-scene". With no
        // user logged in the address is "", so the last form becomes "-scene".
        if (isGetByIndex) {
            return CacheManager.getInstance().get(String.class, userId + "-" + key);
        } else {
            String address = getCurrentHostAddress();
            if (withHostAddress) {
                return CacheManager.getInstance().get(String.class, userId + "-" + address + "-" + key);
            } else {
                return CacheManager.getInstance().get(String.class, address + "-" + key);
            }
        }
    }

    /**
     * 根据传入的参数的不同，保存按用户或当前Host地址区分的缓存数据
     *
     * @param key
     * @param value
     * @param withHostAddress
     * @param isSaveByIndex
     */
    public static void saveCacheValue(String key, String value, boolean withHostAddress, boolean isSaveByIndex) {
        // Blank values are not saved, so this method cannot clear an entry; the previous value
        // stays.
        if (StringUtil.isEmpty(value, true)) {
            return;
        }

        Integer userId = CacheManager.getInstance().get(Integer.class, "userId");
        if (userId == null) {
            userId = new Integer("0");
        }

        // These key layouts must stay identical to those in getCacheValue, or saved values can no
        // longer be read. The last argument is the user id or the host address as a string.
        if (isSaveByIndex) {
            CacheManager.getInstance().save(String.class, value, userId + "-" + key, userId + "");
        } else {
            String address = getCurrentHostAddress();
            if (withHostAddress) {
                CacheManager.getInstance().save(String.class, value, userId + "-" + address + "-" + key, userId + "");
            } else {
                CacheManager.getInstance().save(String.class, value, address + "-" + key, address);
            }
        }
    }
}
