package yoni.smarthome.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import yoni.smarthome.application.YniotApplication;
import yoni.smarthome.interfaces.AsyncTaskBody;
import yoni.smarthome.interfaces.AsyncTaskException;
import yoni.smarthome.interfaces.AsyncTaskHandle;
import yoni.smarthome.util.AppUtils;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.Constant;

import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

/**
 * 异步任务基类: 后台请求接口, 结果以 Handler 消息交给界面, 16 为错误提示
 */
public abstract class Task {
	private static final String TAG = "Task";

	protected static final String API_HOST = "https://api.vendor-cloud.example";
	protected static final int WHAT_ERROR = 16;

	/**
	 * Threads are created as needed, because every getData call blocks its thread until the reply
	 * arrives.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Runs body off the main thread. A non-null result goes to ok on the main thread; whatever
	 * body throws goes to err, also on the main thread.
	 */
	protected void asyncTask(AsyncTaskBody body, AsyncTaskHandle ok, AsyncTaskException err) {
		executor.execute(() -> {
			try {
				String[] result = body.execute();
				// A body returns null after it has already sent 16 itself, so ok is skipped.
				if (result != null) {
					mainHandler.post(() -> ok.handle(result));
				}
			} catch (Exception e) {
				Log.e(TAG, "asyncTask: " + e.getMessage());
				mainHandler.post(() -> err.alertException(e));
			}
		});
	}

	/**
	 * A synchronous POST to the API host, shaped like the requests of HttpRequestYniot: the
	 * fields (and the token) under "data" next to the default uuid.
	 * @param withToken adds the cached token
	 * @param withHost adds the current host address, unless params name one
	 * @param params may be null; values may be beans
	 * @return the response body
	 */
	protected String getData(String path, boolean withToken, Map params, boolean withHost) throws Exception {
		// The reply is delivered on the main thread, so waiting for it there would block forever.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("getData must not run on the main thread");
		}
		Map<String, Object> data = new HashMap<>();
		if (params != null) {
			// Params are copied, so the caller's map is never changed. A "token" in params is
			// replaced by the cached one.
			data.putAll(params);
		}
		if (withToken) {
			data.put("token", CacheUtil.getToken());
		}
		// A hostAddress given by the caller wins over the current host.
		if (withHost && !data.containsKey("hostAddress")) {
			data.put("hostAddress", CacheUtil.getCurrentHostAddress());
		}
		Map<String, Object> request = data;
		// When no default uuid is set, the fields are sent at top level without the "data"
		// wrapper.
		if (!StringUtil.isEmpty(Constant.VAL_UUID_DEFAULT)) {
			request = new HashMap<>();
			request.put("uuid", Constant.VAL_UUID_DEFAULT);
			request.put("data", data);
		}

		// HttpManager answers on the main thread; this thread waits for it.
		final String[] body = new String[1];
		final Exception[] error = new Exception[1];
		CountDownLatch done = new CountDownLatch(1);
		HttpManager.getInstance().post(request, API_HOST + path, false, 0, (requestCode, resultJson, e) -> {
			body[0] = resultJson;
			error[0] = e;
			done.countDown();
		});
		// There is no timeout: this thread waits as long as HttpManager takes to call back.
		done.await();
		if (error[0] != null) {
			throw error[0];
		}
		return body[0];
	}

	/**
	 * @return true for a reply without errCode; otherwise sends 16 with its errDesc and returns false
	 */
	protected boolean checkResultErrorCode(Handler handler, JSONObject result) {
		// parseObject gives null for a null or empty body, which is reported as a network error.
		if (result == null) {
			alert(handler, "网络异常,请稍后重试");
			return false;
		}
		// Any errCode, whatever its value, counts as a failure.
		if (!result.containsKey("errCode")) {
			return true;
		}
		String errCode = result.getString("errCode");
		if ("100022".equals(errCode) || "100023".equals(errCode) || "100032".equals(errCode)) {
			// The login has expired, as in HttpRequestYniot's filter.
			mainHandler.post(() -> AppUtils.toLoginActivity(YniotApplication.getInstance().getBaseContext()));
		}
		alert(handler, result.getString("errDesc"));
		return false;
	}

	protected void alert(Handler handler, Exception e) {
		Log.e(TAG, "alert: " + e.getMessage());
		alert(handler, "网络异常,请稍后重试");
	}

	protected void alert(Handler handler, String message) {
		handler.sendMessage(handler.obtainMessage(WHAT_ERROR, message));
	}

	/**
	 * @param items "deviceId-deviceType" keys
	 * @return {id, deviceType} maps, or null when there are none
	 */
	protected List<Map<String, String>> changeDeviceListFormat(List items) {
		if (items == null || items.isEmpty()) {
			return null;
		}
		List<Map<String, String>> devices = new ArrayList<>(items.size());
		for (Object item : items) {
			String key = String.valueOf(item);
			// Splits at the first dash. "12-light" gives id "12" and deviceType "light"; "12"
			// gives an empty type; "12-a-b" gives type "a-b".
			int split = key.indexOf('-');
			Map<String, String> device = new HashMap<>();
			device.put("id", split < 0 ? key : key.substring(0, split));
			device.put("deviceType", split < 0 ? "" : key.substring(split + 1));
			devices.add(device);
		}
		return devices;
	}

	/**
	 * Uploads a picture, then sends what with extras plus "url" (the uploaded resource).
	 * @param withToken adds the cached token to the form fields
	 */
	public void uploadFile(Handler handler, String filePath, int what, Map<String, Object> extras, boolean withToken) {
		Map<String, Object> params = new HashMap<>();
		// 2: a room picture (1 is a user avatar)
		params.put("resourceType", 2);
		params.put("uuid", Constant.VAL_UUID_DEFAULT);
		if (CacheUtil.getLoginUser() != null) {
			params.put("userId", CacheUtil.getLoginUser().getUserId());
		}
		if (withToken) {
			params.put("token", CacheUtil.getToken());
		}
		HttpManager.getInstance().uploadPost(params, filePath, "fileName", API_HOST + "/appcomm/resource_upload_post", what,
				(requestCode, resultJson, e) -> {
					if (e != null) {
						alert(handler, e);
						return;
					}
					JSONObject result;
					try {
						result = JSONObject.parseObject(resultJson);
					} catch (RuntimeException ex) {
						alert(handler, ex);
						return;
					}
					if (!checkResultErrorCode(handler, result)) {
						return;
					}
					// The url goes into the caller's extras map itself, not into a copy.
					Map<String, Object> map = extras == null ? new HashMap<>() : extras;
					map.put("url", result.getString("resourceId"));
					handler.sendMessage(handler.obtainMessage(what, map));
				});
	}
}
