/*
 * Scene requests for the current host, each run through Task.asyncTask: a background body calls
 * getData with the token and host, checkResultErrorCode screens the reply, and the main thread
 * gets a Handler message with a fixed or passed-in what code. A failed check or a thrown error
 * ends in message 16 only, with no success message. One lazily created instance is shared, and
 * getRemoterCode also caches each code set through CacheUtil.
 */
package yoni.smarthome.task;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.util.CacheUtil;

/**
 * 情景: 列表、增删改、详情、可选设备与遥控器编码
 */
public class SceneAsyncTask extends Task {

	private static SceneAsyncTask sceneAsyncTask = null;

	private SceneAsyncTask() {
	}

	public static synchronized SceneAsyncTask getInstance() {
		if (sceneAsyncTask == null) {
			sceneAsyncTask = new SceneAsyncTask();
		}
		return sceneAsyncTask;
	}

	/**
	 * 17: the scenes of the current host as a JSON array
	 */
	public void showSceneList(Handler handler) {
		asyncTask(() -> {
			JSONObject root = JSONObject.parseObject(getData("/scene/scene_list", true, null, true));
			// A null reply or one with errCode has already sent message 16 here; returning null
			// makes asyncTask post nothing to the success callback.
			if (!checkResultErrorCode(handler, root)) {
				return null;
			}
			JSONArray list = root.getJSONArray("list");
			// A reply without list still yields "[]", so the receiver can always parse an array.
			return new String[]{list == null ? "[]" : list.toJSONString()};
		}, result -> handler.sendMessage(handler.obtainMessage(17, result[0])), ex -> alert(handler, ex));
	}

	/**
	 * 18: the success text
	 */
	public void deleteScene(int sceneId, Handler handler) {
		Map<String, Object> map = new HashMap<>();
		map.put("sceneId", sceneId);
		submit("/scene/scene_del", map, 18, handler);
	}

	/**
	 * 17: the success text
	 * @param devices the scene's devices, {deviceId, deviceType, executeStatus, executeParams, delayed}
	 */
	public void addScene(String name, String icon, List devices, Handler handler) {
		Map<String, Object> map = new HashMap<>();
		map.put("name", name);
		map.put("icon", icon);
		map.put("list", devices);
		submit("/scene/scene_add", map, 17, handler);
	}

	/**
	 * what: the success text
	 */
	public void updateScene(int sceneId, String name, String icon, List devices, int what, Handler handler) {
		Map<String, Object> map = new HashMap<>();
		map.put("sceneId", sceneId);
		map.put("name", name);
		map.put("icon", icon);
		map.put("list", devices);
		submit("/scene/scene_edit", map, what, handler);
	}

	/**
	 * Common path for delete, add and edit: the reply's tips text is sent as the message object
	 * under what.
	 */
	private void submit(String path, Map<String, Object> map, int what, Handler handler) {
		asyncTask(() -> {
			JSONObject root = JSONObject.parseObject(getData(path, true, map, true));
			if (!checkResultErrorCode(handler, root)) {
				return null;
			}
			return new String[]{root.getString("tips")};
		}, result -> handler.sendMessage(handler.obtainMessage(what, result[0])), ex -> alert(handler, ex));
	}

	/**
	 * what: a Map with "sceneDetail" (JSON text with sceneInfo and deviceList) and
	 * "remoterAllList" (JSON array text of every remoter of the host)
	 */
	public void sceneDetail(int sceneId, int what, Handler handler) {
		asyncTask(() -> {
			Map<String, Object> map = new HashMap<>();
			map.put("sceneId", sceneId);
			JSONObject detail = JSONObject.parseObject(getData("/scene/scene_detail", true, map, true));
			// The two requests run one after the other; a failed detail reply stops before the
			// remoter list is asked for.
			if (!checkResultErrorCode(handler, detail)) {
				return null;
			}
			Map<String, Object> remoterMap = new HashMap<>();
			remoterMap.put("listType", "all");
			JSONObject remoters = JSONObject.parseObject(
					getData("/device/device_transponder_remoter/remoterlist", true, remoterMap, true));
			if (!checkResultErrorCode(handler, remoters)) {
				return null;
			}
			String list = remoters.getString("list");
			return new String[]{detail.toJSONString(), list == null ? "[]" : list};
		}, result -> {
			Map<String, String> map = new HashMap<>();
			map.put("sceneDetail", result[0]);
			map.put("remoterAllList", result[1]);
			handler.sendMessage(handler.obtainMessage(what, map));
		}, ex -> alert(handler, ex));
	}

	/**
	 * 17: the device groups {name, deviceList} of the given categories (all when null),
	 * as JSON objects joined by commas without brackets
	 */
	public void showSelectDevice(Handler handler, String[] categoryArray) {
		asyncTask(() -> {
			Map<String, Object> map = new HashMap<>();
			// A null or empty array sends no category field at all.
			if (categoryArray != null && categoryArray.length > 0) {
				// e.g. {"light","socket"} gives "light,socket,"
				StringBuilder category = new StringBuilder();
				for (String c : categoryArray) {
					category.append(c).append(",");
				}
				map.put("category", category.toString());
			}
			// OrderedField keeps the reply's key order, so the groups below come out in the order
			// the server wrote them.
			JSONObject root = JSONObject.parseObject(getData("/device/device_list", true, map, true),
					JSONObject.class, Feature.OrderedField);
			if (!checkResultErrorCode(handler, root)) {
				return null;
			}
			StringBuilder groups = new StringBuilder();
			// Only values that are objects holding a deviceList array count as groups; e.g. in
			// {"light":{...,"deviceList":[]},"total":3} the number is skipped.
			for (Object value : root.values()) {
				if (value instanceof JSONObject && ((JSONObject) value).get("deviceList") instanceof JSONArray) {
					// Commas go only between groups, so no groups gives an empty string and the
					// receiver must add brackets to parse the result.
					if (groups.length() > 0) {
						groups.append(",");
					}
					groups.append(((JSONObject) value).toJSONString());
				}
			}
			return new String[]{groups.toString()};
		}, result -> handler.sendMessage(handler.obtainMessage(17, result[0])), ex -> alert(handler, ex));
	}

	/**
	 * Fetches the code sets and caches each under "sceneRemoterCode-" + key; what: "success".
	 * @param keys a remoter id (category 100) or "categoryId-brandId-remoterIndex"
	 */
	public void getRemoterCode(int what, Handler handler, List<String> keys) {
		asyncTask(() -> {
			// Keys are fetched one request at a time; the first failure returns at once, leaving
			// earlier keys cached and sending no success message.
			for (String key : keys) {
				Map<String, Object> map = new HashMap<>();
				// "3-12-5" splits into three parts and is sent as category, brand and index; "42",
				// or any key with another part count, is sent whole as remoterId.
				String[] split = key.split("-");
				if (split.length == 3) {
					map.put("categoryId", split[0]);
					map.put("brandId", split[1]);
					map.put("remoterIndex", split[2]);
				} else {
					map.put("remoterId", key);
				}
				JSONObject root = JSONObject.parseObject(
						getData("/device/device_transponder_remoter/remotercode", true, map, true));
				if (!checkResultErrorCode(handler, root)) {
					return null;
				}
				CacheUtil.saveCacheValue("sceneRemoterCode-" + key, root.getString("list"), false, false);
			}
			return new String[]{"success"};
		}, result -> handler.sendMessage(handler.obtainMessage(what, result[0])), ex -> alert(handler, ex));
	}
}
