/*
 * Builds and sends the app's HTTP requests to the cloud API. Each public static method fills a
 * HashMap of fields and hands it to a post overload, which joins the path onto a fixed base URL
 * and passes it to the shared HttpManager. getParams adds the current token and, when a uuid is
 * given, nests the fields as data under that uuid. filter wraps the caller's listener so that
 * errCode values 100022, 100023 and 100032 call AppUtils.toLoginActivity before the caller sees
 * the reply. List calls take a zero-based page, send it as paged plus one and reuse the page as
 * the request code; getHostList also stores the default host through CacheUtil and may broadcast
 * the result locally.
 */
package yoni.smarthome.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.application.YniotApplication;
import yoni.smarthome.model.Host;
import yoni.smarthome.model.SecurityDevice;
import yoni.smarthome.model.SecurityTimer;
import yoni.smarthome.model.UserInfo;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StringUtil;

/**
 * 访问接口
 */
public class HttpRequestYniot {

	/**清空缓存
	 */
	public void cleanHttpCache() {
		// Delegates to the shared HttpManager; unlike the rest of the class this is an instance
		// method, so it needs an HttpRequestYniot object.
		HttpManager.getInstance().clearHttpCache();
	}
	
	/**
	 * Reads the token from CacheUtil on every call, so each request carries whatever token is
	 * cached at the moment it is built.
	 */
	public static String getTOKEN() {
		return CacheUtil.getToken();
	}

	/**
	 * Mutates the caller's map by adding token, then returns either that same map (empty uuid) or
	 * a new two-entry wrapper. Example: uuid "u" and params {userId=5} give {uuid="u",
	 * data={userId=5, token=T}}, while uuid "" gives {userId=5, token=T}.
	 */
	private static Map<String, Object> getParams(String uuid, String TOKEN, Map<String, Object> params) {
		// A null TOKEN is stored as a null value, which HashMap allows; sendSmsCode and
		// getBaseInfo pass null here.
		params.put("token", TOKEN);
		if (StringUtil.isEmpty(uuid)) {
			return params;
		}
		Map<String, Object> temp = new HashMap<>();
		temp.put("uuid", uuid);
		temp.put("data", params);
		return temp;
	}

	/** 加密数据
	 */
	private static String encryptData(Object object) {
		// Looks up the key cached under "keyCode"; an absent or empty key leaves the JSON text
		// unencrypted.
		String key = CacheManager.getInstance().get(String.class, "keyCode");
		// Serializes with fastjson before any encryption, so the result is JSON text when no key
		// is set.
		String data = JSONObject.toJSONString(object);
		if (!StringUtil.isEmpty(key)) {
			try {
				// If EncryptUtils throws, the stack trace is printed and the plain JSON text is
				// returned instead of failing.
				data = EncryptUtils.encrypt(key, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	//------------------------------------------------------------------------------------------------------------------
	
	
	static void post(String uuid, String TOKEN, Map<String, Object> params, String url, int requestCode, OnHttpResponseListener listener){
		// Joins the path onto the fixed base URL, so url must start with a slash, as every literal
		// path in this class does.
		HttpManager.getInstance().post(getParams(uuid, TOKEN, params), "https://api.vendor-cloud.example"+url, true, requestCode, filter(listener));
	}

	/**
	 * Same as the overload above, but also forwards isShowLDialog to HttpManager's matching
	 * overload.
	 */
	static void post(String uuid, String TOKEN, Map<String, Object> params, String url, int requestCode, boolean isShowLDialog, OnHttpResponseListener listener){
		HttpManager.getInstance().post(getParams(uuid, TOKEN, params), "https://api.vendor-cloud.example"+url, true, requestCode, isShowLDialog, filter(listener));
	}
	
	/**
	 * Short form for calls without their own uuid or token: uses Constant.VAL_UUID_DEFAULT and the
	 * token cached at call time, as login and logout do.
	 */
	static void post(Map<String, Object> params, String url, int requestCode, OnHttpResponseListener listener){
		HttpManager.getInstance().post(getParams(Constant.VAL_UUID_DEFAULT,getTOKEN(), params), "https://api.vendor-cloud.example"+url, true, requestCode, filter(listener));
	}

	/**
	 * Returns a new listener per request. The wrapped listener must be non-null, since it is
	 * called unconditionally after the errCode check.
	 */
	private static OnHttpResponseListener filter(final OnHttpResponseListener listener) {
		return new OnHttpResponseListener() {
			@Override
			public void onHttpResponse(int requestCode, String resultJson, Exception e) {
				// A null resultJson gives a null object, which skips the errCode check. Text that
				// is not JSON is treated the same way, and the wrapped listener is still
				// called.
				JSONObject jsonObject = null;
				try {
					jsonObject = JSONObject.parseObject(resultJson);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// errCode is read through getString, so both a numeric 100022 and a string
				// "100022" in the reply match the cases below.
				if (jsonObject != null && jsonObject.containsKey("errCode")) {
					switch (jsonObject.getString("errCode")) {
						case "100022":
						case "100023":
						case "100032":
							// Runs with the application's base context. The break then leads on to
							// the listener call, so the caller still receives the same reply.
							AppUtils.toLoginActivity(YniotApplication.getInstance().getBaseContext());
							break;
						default:
							break;
					}
				}
				listener.onHttpResponse(requestCode, resultJson, e);
			}
		};
	}

	//公用-------------------------------------------------------


	/**获取key_code
	 * @param imei 设备的身份证
	 * @param appVersion  版本号
	 * @param channelId 渠道ID
	 * @param phoneModel 手机型号
	 * @param systemVersion 系统版本号
	 */
	public static void getEncryptCode(String imei, String appVersion, int channelId, String phoneModel, String systemVersion, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("platform", 2);
		params.put("appVersion", appVersion);
		params.put("imei", imei);
		params.put("channelId", channelId);
		params.put("phoneModel", phoneModel);
		params.put("systemVersion", systemVersion);
		params.put("uuid", Constant.VAL_UUID_DEFAULT);
		// Posts the flat map straight to HttpManager without getParams or filter. As a result, no
		// token is added, uuid sits beside the other fields, errCode replies are not checked, and
		// the request code is always 0.
		HttpManager.getInstance().post(params,"https://api.vendor-cloud.example/appcomm/app_key", 0, listener);
	}

	/**登陆
	 */
	public static void login(String loginName, String password, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("loginName", loginName);
		params.put("password", password);
		// login goes through the short post form, so the request carries whatever token is cached,
		// even if no login has stored one yet.
		post(params, "/user/login", requestCode, listener);
	}

	/**
	 * Posts only userId; the token comes from CacheUtil, as in every default-uuid call.
	 */
	public static void logout(int userId, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		post(params, "/user/logout", requestCode, listener);
	}

	public static void getUserInfo(int userId, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		// Sent as {uuid, data={userId, token}} because a uuid is given to getParams.
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/user/info", requestCode, listener);
	}

	public static void uploadPost(int userId, int resourceType, String filePath, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("resourceType", resourceType);
		params.put("userId", userId);
		params.put("uuid", Constant.VAL_UUID_DEFAULT);
		// Like getEncryptCode, this bypasses getParams and filter: no token field is sent, and the
		// listener gets the raw reply.
		HttpManager.getInstance().uploadPost(params, filePath, "fileName", "https://api.vendor-cloud.example/appcomm/resource_upload_post", requestCode, listener);
	}

	public static void updateUserInfo(UserInfo oldInfo, UserInfo newInfo, int requestCode, OnHttpResponseListener listener) {
		// userId is kept in the diff even when unchanged, so the request always names the user; a
		// size of 1 therefore means no field changed.
		JSONObject differentPros = HttpRequestYniot.getDifferentPros(oldInfo, newInfo, "userId");
		// When nothing but userId is left, no request is made and the listener is never called, so
		// callers waiting on it must not rely on a reply.
		if (differentPros.size() <= 1) {
			return;
		}
		// token is written into the diff map here, and getParams writes the same key again with
		// the value it reads from CacheUtil.
		differentPros.put("token", getTOKEN());
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), differentPros.getInnerMap(), "/user/edit", requestCode, listener);
	}

	public static void updatePassword(int userId, String oldPassword, String password, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		// Both password and rePassword carry the new password, so the caller supplies it only
		// once.
		params.put("password", password);
		params.put("rePassword", password);
		params.put("oldPassword", oldPassword);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/user/edit", requestCode, listener);
	}

	/**
	 * Returns newT's fields minus those whose value equals oldT's, keeping excludeKey even when it
	 * is equal. Example: old {userId=1, name=a, sex=0}, new {userId=1, name=b, sex=0} and
	 * excludeKey userId give {userId=1, name=b}.
	 */
	public static JSONObject getDifferentPros(Object oldT, Object newT, String excludeKey) {
		JSONObject oldJ = JSON.parseObject(oldT);
		JSONObject newJ = JSON.parseObject(newT);
		// Only keys present in oldJ are examined, so keys that exist only in newJ are always kept.
		// Removing from newJ while iterating oldJ's keys works because they are two separate
		// objects.
		for (String key : oldJ.keySet()) {
			// Objects.equals treats two nulls as equal, so a key that is null in both is dropped
			// like any unchanged value.
			if (java.util.Objects.equals(oldJ.get(key), newJ.get(key))) {
				// With a null or empty excludeKey, every unchanged key is removed.
				if (StringUtil.isEmpty(excludeKey) || !excludeKey.equals(key)) {
					newJ.remove(key);
				}
			}
		}
		return newJ;
	}
	public static void delUser(int delUserId, String hostAddress, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("delUserId", delUserId);
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/user/del", requestCode, listener);
	}

	public static void aboutUs(String hostAddress, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/appcomm/about", requestCode, listener);
	}

	/**
	 * The content argument is sent under the key suggest, not content.
	 */
	public static void suggest(String type, String content, String phone, String name, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("type", type);
		params.put("suggest", content);
		params.put("phone", phone);
		params.put("name", name);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/appcomm/suggest", requestCode, listener);
	}

	public static void readMessage(int messageId, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("messageId", messageId);
		// Uses its own fixed uuid literal instead of Constant.VAL_UUID_DEFAULT, as getMessageList
		// does, so these calls are wrapped under a different uuid.
		post("1f61wge3Jfwe650gwe5Pkw68", getTOKEN(), params, "/user/message_read", requestCode, listener);
	}

	/**
	 * Defaults isShowLoadingDialog to false.
	 */
	public static void getUserList(int userId, String hostAddress, int page, OnHttpResponseListener listener) {
		getUserList(userId, hostAddress, page, false, listener);
	}

	/**
	 * page is zero-based: paged sends page + 1, and page itself becomes the request code. For
	 * example, page 0 posts paged=1 with requestCode 0, so the listener can tell which page
	 * replied.
	 */
	public static void getUserList(int userId, String hostAddress, int page, boolean isShowLoadingDialog, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("hostAddress", hostAddress);
		params.put("paged", page + 1);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/user/user_list", page, isShowLoadingDialog, listener);
	}

	public static void userRegister(String mobile, String password, String rePassword, String smsCode, int smsType, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("rePassword", rePassword);
		params.put("smsCode", smsCode);
		params.put("smsType", smsType);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/user/register", requestCode, listener);
	}

	public static void getMessageList(Integer messageType, int page, OnHttpResponseListener listener) {
		getMessageList(messageType, page, false, listener);
	}

	/**
	 * A null messageType leaves the key out, so the request omits the field instead of sending
	 * null.
	 */
	public static void getMessageList(Integer messageType, int page, boolean isShowLoading, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		int paged = page + 1;
		if (messageType != null) {
			params.put("messageType", messageType);
		}
		params.put("paged", paged);
		// requestCode is the zero-based page, as in getUserList, with the same literal uuid as
		// readMessage.
		post("1f61wge3Jfwe650gwe5Pkw68", getTOKEN(), params, "/user/message_List", page, isShowLoading, listener);
	}

	public static void setUserRule(int userId, int ruleId, String hostAddress, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("ruleId", ruleId);
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/user/rule", requestCode, listener);
	}

	public static void changeAdmin(int targetUserId, String hostAddress, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		params.put("targetUserId", targetUserId);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/user/admin_change", requestCode, listener);
	}

	public static void resetPassword(String mobile, String password, String rePassword, String smsCode, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("rePassword", rePassword);
		params.put("smsCode", smsCode);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/user/rest_password", requestCode, listener);
	}

	/**
	 * Overload chain: this form defaults isLDialog to false, and the next one defaults isSend to
	 * true, so both short forms always broadcast.
	 */
	public static void getHostList(int userId, int page, OnHttpResponseListener listener) {
		getHostList(userId, page, false, listener);
	}

	public static void getHostList(int userId, int page, boolean isLDialog, OnHttpResponseListener listener) {
		getHostList(userId, page, isLDialog, true, listener);
	}

	public static void getHostList(int userId, int page, boolean isLDialog, boolean isSend, OnHttpResponseListener listener) {
		Map params = new HashMap<>();
		params.put("userId", userId);
		params.put("paged", page + 1);
		// The lambda passes through post, so filter's errCode check runs before it. The
		// requestCode seen here is the page.
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/device/host_list", page, isLDialog, (requestCode, resultJson, e) -> {
			Intent intent;
			// No try surrounds this parse, so a reply that is not JSON throws out of the callback.
			// A null reply gives null and goes straight to the listener call.
			JSONObject jsonObject = JSONObject.parseObject(resultJson);

			// Host caching and the broadcast happen only when the reply has a deviceList key;
			// otherwise only the listener is called.
			if (jsonObject != null && jsonObject.containsKey("deviceList")) {
				List<Host> deviceList = JSONObject.parseArray(jsonObject.getString("deviceList"), Host.class);
				boolean isNoDevice = false;
				String address = null;
				// An empty or missing list clears the current host (address is still null at this
				// point) and marks that there is no host.
				if (deviceList == null || deviceList.size() == 0) {
					CacheUtil.updateCurrentHost(address);
					isNoDevice = true;
				}
				if (deviceList != null) {
					// Only the first host flagged default is stored. If none is flagged, the
					// current host is left unchanged and address stays null in the broadcast.
					for (Host host : deviceList) {
						if (host.getIsDefault()) {
							address = host.getAddress();
							CacheUtil.updateCurrentHost(address);
							break;
						}
					}
				}
				// Written on every reply that has a deviceList, so a later non-empty list resets
				// the flag to false.
				CacheUtil.setNoHost(isNoDevice);

				// The intent carries the no-host flag and the default host address, which is null
				// when none was found. LocalBroadcastManager delivers it only within this app.
				if (isSend) {
					intent = new Intent("ACTION_GO_TO_ADD_HOST");
					intent.putExtra("KEY_NO_HOST_DATA", isNoDevice);
					intent.putExtra("currentHostAddress", address);
					LocalBroadcastManager.getInstance(YniotApplication.getInstance().getBaseContext()).sendBroadcast(intent);
				}
			}
			// This null check lets getHostList run without a listener just to refresh the cached
			// host; the other methods' filter calls their listener unconditionally.
			if (listener != null) {
				listener.onHttpResponse(requestCode, resultJson, e);
			}
		});
	}

	public static void sendSmsCode(String mobile, int smsType, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("smsType", smsType);
		// A null token is passed, so getParams stores token=null; the reply still goes through
		// filter.
		post(Constant.VAL_UUID_DEFAULT, null, params, "/appcomm/sms", requestCode, listener);
	}

	public static void getBaseInfo(String appVersion, String lat, String lng, String userAgent, String insideVersion, String hostAddress,
			int networkType, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("networkType", networkType);
		params.put("appVersion", appVersion);
		// lng and lat are sent only when non-empty and numeric per StringUtil.isNumber; otherwise
		// the keys are left out.
		if (!StringUtil.isEmpty(lng) && StringUtil.isNumber(lng))
			params.put("lng", lng);
		if (!StringUtil.isEmpty(lat) && StringUtil.isNumber(lat))
			params.put("lat", lat);
		params.put("userAgent", userAgent);
		params.put("platformId", "android");
		// Integer.parseInt throws NumberFormatException for a null or non-integer insideVersion
		// before any request is sent; "12" becomes 12.
		params.put("insideVersion", Integer.parseInt(insideVersion));
		params.put("hostAddress", hostAddress);
		// Like sendSmsCode, this posts with a null token.
		post(Constant.VAL_UUID_DEFAULT, null, params, "/appcomm/loading", requestCode, listener);
	}

	public static void changeHost(String address, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", address);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/device/host_change", requestCode, listener);
	}

	/**
	 * hostAddress is always sent. hostName is sent only when non-empty, and the two Integers only
	 * when non-null, so passing null leaves that key out of the request.
	 */
	public static void changeHostInfo(String hostName, Integer hostStatus, Integer pushRing, String hostAddress, int requestCode, OnHttpResponseListener listener) {
		Map params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		if (!StringUtil.isEmpty(hostName))
			params.put("hostName", hostName);
		if (hostStatus != null)
			params.put("hostStatus", hostStatus);
		if (pushRing != null)
			params.put("pushRing", pushRing);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/device/host_edit", requestCode, listener);
	}

	/**
	 * Sends the same single hostAddress field as changeHost; only the path differs.
	 */
	public static void deleteHost(String address, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", address);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/device/host_remove", requestCode, listener);
	}

	public static void addHost(int userId, String hostAddress, String hostName, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		params.put("hostName", hostName);
		params.put("userId", userId);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/device/add_host", requestCode, listener);
	}

	public static void deleteSecurity(int securityId, String hostAddress, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("securityId", securityId);
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_del", requestCode, listener);
	}

	/**
	 * Sends the same fields as addSecurity plus securityId, posted to the edit path.
	 */
	public static void editSecurity(String hostAddress, int securityId, String name, List<SecurityDevice> devices, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("securityId", securityId);
		params.put("name", name);
		params.put("device", devices);
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_edit", requestCode, listener);
	}

	public static void addSecurity(String hostAddress, String name, List<SecurityDevice> devices, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("name", name);
		params.put("hostAddress", hostAddress);
		params.put("device", devices);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_add", requestCode, listener);
	}

	/**
	 * isEdit picks the path; securityId is used only when editing and is ignored when adding.
	 */
	public static void addOrEditSecurity(boolean isEdit, String hostAddress, int securityId, String name, List<SecurityDevice> devices, int requestCode, OnHttpResponseListener listener) {
		if (isEdit) {
			editSecurity(hostAddress, securityId, name, devices, requestCode, listener);
		} else {
			addSecurity(hostAddress, name, devices, requestCode, listener);
		}
	}

	/**
	 * enabled is sent under executeStatus, and the SecurityTimer goes in as the timer value.
	 */
	public static void addTimerSecurity(int securityId, String hostAddress, int enabled, SecurityTimer securityTimerRequest, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("securityId", securityId);
		params.put("hostAddress", hostAddress);
		params.put("timer", securityTimerRequest);
		params.put("executeStatus", enabled);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_timer_create", requestCode, listener);
	}

	/**
	 * timerRowId is passed on only for edits; adds ignore it.
	 */
	public static void addOrEditTimerSecurity(boolean isEdit, int securityId, String mHostAddress, int enabled, SecurityTimer securityTimerRequest, int timerRowId,
			int requestCode, OnHttpResponseListener listener) {
		if (isEdit) {
			editTimerSecurity(securityId, mHostAddress, enabled, securityTimerRequest, timerRowId, requestCode, listener);
		} else {
			addTimerSecurity(securityId, mHostAddress, enabled, securityTimerRequest, requestCode, listener);
		}
	}

	/**
	 * The request key is timerRowid, with a lower-case id, in every timer call here.
	 */
	public static void deleteTimerSecurity(int timerRowid, String hostAddress, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("timerRowid", timerRowid);
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_timer_del", requestCode, listener);
	}

	public static void editTimerSecurity(int securityId, String hostAddress, int enabled, SecurityTimer securityTimerRequest, int timerRowId, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("securityId", securityId);
		params.put("hostAddress", hostAddress);
		params.put("timer", securityTimerRequest);
		params.put("executeStatus", enabled);
		params.put("timerRowid", timerRowId);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_timer_edit", requestCode, listener);
	}

	/**
	 * Zero-based page, sent as page + 1 and reused as requestCode. This overload passes no dialog
	 * flag to HttpManager.
	 */
	public static void getSecurityList(String hostAddress, int page, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("paged", page + 1);
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_list", page, listener);
	}

	public static void getSecurityList(String hostAddress, int page, boolean isLoading, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("paged", page + 1);
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_list", page, isLoading, listener);
	}

	/**
	 * Follows the same paging rule as getSecurityList.
	 */
	public static void getSecurityLog(String hostAddress, int page, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("paged", page + 1);
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_log", page, listener);
	}

	/**
	 * Adds paged (page + 1) and token into the caller's own map. A map reused for the next page
	 * therefore already carries these keys, and each call overwrites them.
	 */
	public static void getCommonListData(String url, Map<String, Object> params, int page, OnHttpResponseListener listener) {
		params.put("paged", page + 1);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, url, page, listener);
	}

	public static void getSecurityDetail(String hostAddress, int securityId, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("securityId", securityId);
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_detail", requestCode, listener);
	}

	public static void getTimerSecurityDetail(String hostAddress, int timerRowId, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("timerRowid", timerRowId);
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_timer_detail", requestCode, listener);
	}

	/**
	 * Defaults the dialog flag to false.
	 */
	public static void getTimerSecurityList(String hostAddress, int requestCode, OnHttpResponseListener listener) {
		getTimerSecurityList(hostAddress, requestCode, false, listener);
	}

	public static void getTimerSecurityList(String hostAddress, int requestCode, boolean isShowLoadingDialog, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_timer_list", requestCode, isShowLoadingDialog, listener);
	}

	/**
	 * enabled is sent under that key here, not as executeStatus as in the timer calls.
	 */
	public static void setSecurityStatus(String hostAddress, int enabled, int securityId, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		params.put("securityId", securityId);
		params.put("enabled", enabled);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/security/security_set_status", requestCode, listener);
	}

	public static void getSecurityDeviceList(String hostAddress, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		// Delegates with category and situation both set to security; getDeviceList builds and
		// posts its own map.
		getDeviceList(hostAddress, "security", "security", requestCode, listener);
	}

	public static void getDeviceList(String hostAddress, String category, String situation, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		params.put("category", category);
		// situation is optional: null or empty omits it, leaving only hostAddress and category.
		if (!StringUtil.isEmpty(situation)) {
			params.put("situation", situation);
		}
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/device/device_list", requestCode, listener);
	}

	/**
	 * Parameter order differs from the other list calls: isLoading comes before page. Paging
	 * follows the page + 1 rule, with page as requestCode.
	 */
	public static void getTriggerList(String hostAddress, boolean isLoading, int page, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("paged", page + 1);
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/trigger/trigger_list", page, isLoading, listener);
	}

	public static void getTriggerList(String hostAddress, int page, OnHttpResponseListener listener) {
		getTriggerList(hostAddress, false, page, listener);
	}

	public static void setTriggerStatus(String hostAddress, int triggerId, int status, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		params.put("triggerId", triggerId);
		params.put("status", status);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/trigger/trigger_set_status", requestCode, listener);
	}

	public static void deleteTrigger(String hostAddress, int triggerId, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		params.put("triggerId", triggerId);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/trigger/trigger_del", requestCode, listener);
	}

	public static void getTriggerDetail(String hostAddress, int triggerId, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		params.put("triggerId", triggerId);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/trigger/trigger_detail", requestCode, listener);
	}

	/**
	 * Sends the three JSONArrays unchanged along with triggerId; addTrigger sends the same fields
	 * without it.
	 */
	public static void editTrigger(String hostAddress, int triggerId, String icon, String name, JSONArray execute, JSONArray condition,
			JSONArray conditionOr, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		params.put("icon", icon);
		params.put("condition", condition);
		params.put("conditionOr", conditionOr);
		params.put("triggerId", triggerId);
		params.put("execute", execute);
		params.put("name", name);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/trigger/trigger_edit", requestCode, listener);
	}

	public static void addTrigger(String hostAddress, String icon, String name, JSONArray execute, JSONArray condition, JSONArray conditionOr, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		params.put("icon", icon);
		params.put("condition", condition);
		params.put("conditionOr", conditionOr);
		params.put("execute", execute);
		params.put("name", name);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/trigger/trigger_add", requestCode, listener);
	}

	public static void editOrAddTrigger(String hostAddress, int triggerId, String icon, String name, JSONArray execute, JSONArray condition, JSONArray conditionOr, int requestCode, OnHttpResponseListener listener) {
		// Any triggerId above zero means edit; zero or a negative id adds a new trigger, so
		// callers pass 0 for a new one.
		if (triggerId > 0) {
			editTrigger(hostAddress, triggerId, icon, name, execute, condition, conditionOr, requestCode, listener);
		} else {
			addTrigger(hostAddress, icon, name, execute, condition, conditionOr, requestCode, listener);
		}

	}

	public static void getSceneList(String hostAddress, int requestCode, OnHttpResponseListener listener) {
		getSceneList(hostAddress, requestCode, false, listener);
	}

	public static void getSceneList(String hostAddress, int requestCode, boolean isLDialog, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/scene/scene_list", requestCode, isLDialog, listener);
	}


	public static void getRemoterList(String hostAddress, int transponderId, int requestCode, boolean isLDialog, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		// A positive transponderId sends it as id. Zero or below sends listType=all instead, and
		// never both.
		if (transponderId > 0) {
			params.put("id", transponderId);
		} else {
			params.put("listType", "all");
		}
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/device/device_transponder_remoter/remoterlist", requestCode, isLDialog, listener);
	}

	public static void getRemoterList(String hostAddress, int transponderId, int requestCode, OnHttpResponseListener listener) {
		getRemoterList(hostAddress, transponderId, requestCode, false, listener);
	}

	public static void addCamera(String hostAddress, String deviceSerial, String name, String validateCode, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("hostAddress", hostAddress);
		params.put("deviceSerial", deviceSerial);
		params.put("validateCode", validateCode);
		params.put("name", name);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/device/device_camera/addcamera", requestCode, listener);
	}

	/**
	 * verify is sent as a boolean, not as 0 or 1 like the status fields elsewhere.
	 */
	public static void verifyApplication(boolean verify, int targetId, int requestCode, OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("verify", verify);
		params.put("targetId", targetId);
		post(Constant.VAL_UUID_DEFAULT, getTOKEN(), params, "/device/host_user_verify", requestCode, listener);
	}

	/**
	 * requestCode is always 0, and the reply goes through filter like the API calls.
	 */
	public static void checkUpdateBeta(OnHttpResponseListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("targetId", "");
		// An empty uuid makes getParams return the flat map, with an empty token added. This URL is
		// on a different host from the other calls.
		HttpManager.getInstance().post(getParams("", "", params), "https://update.vendor-site.example/smart_home_android_version.json", true, 0, filter(listener));
	}

}
