/*
 * Loads, caches and changes the smart panel's room data by calling the server's /room endpoints
 * off the caller's thread. Results go to an Android Handler as Message objects with what codes 17,
 * 18 or 21. The show methods first post any cached copy from CacheUtil, then start a request whose
 * result is saved back to the cache and posted again, so a handler can receive the same what code
 * twice. Frequent and full room lists are also put into the shared ParameterTransfer store. Each
 * request builds a parameter map, parses the reply with fastjson and checks it with
 * checkResultErrorCode before reading fields, and errors go to alert on the handler.
 */
package yoni.smarthome.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.ParameterTransfer;

/**
 * 智能面板＞ 机器房间
 */
public class MainRoomAsyncTask extends Task {

	private static final String TAG = "MainRoomAsyncTask";
	/**
	 * Single shared instance, created lazily by getInstance; the constructor is private, so
	 * instances come only from there.
	 */
	private static MainRoomAsyncTask mainRoomAsyncTask = null;

	private MainRoomAsyncTask() {
	}

	/**
	 * Checks the field once without locking and again inside the synchronized block, so two
	 * threads arriving together create only one instance.
	 */
	public static MainRoomAsyncTask getInstance() {
		if (mainRoomAsyncTask == null) {
			synchronized (MainDeviceAsyncTask.class) {
				if (mainRoomAsyncTask == null) {
					mainRoomAsyncTask = new MainRoomAsyncTask();
				}
			}
		}
		return mainRoomAsyncTask;
	}

	/**
	 * 查询常用房间列表和所有房间列表
	 */
	public void showRoomList(Handler handler) {
		// 先取常用房间缓存并展示
		String jsonString = CacheUtil.getCacheValue("mainFrequentlyROOMData", true, false);
		// 先取房间数量展示
		String roomNumber = CacheUtil.getCacheValue("mainRoomNumber", false, false);
		// The cached message is posted only when a room count is cached, and the frequent-room
		// JSON in the map may still be null if that cache entry is absent. The network refresh
		// below runs whether or not a cache hit was posted.
		if (roomNumber != null && !"".equals(roomNumber)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("roomNumber", roomNumber);
			map.put("jsonString", jsonString);
			Message msg = handler.obtainMessage(17, map);
			handler.sendMessage(msg);
		}
		getRoomListAsync(handler);
	}

	/**
	 * 发送异步请求获取新的房间数量和常用房间列表
	 */
	private void getRoomListAsync(final Handler handler) {
		asyncTask(() -> {
			try {
				return getRoom(handler);
			} catch (Exception e) {
				// On failure both shared list entries are removed, so no list from an earlier load
				// remains after this one fails, and the error is rethrown with the method name
				// prefixed.
				ParameterTransfer.getInstance().remove("mainAddFrequentlyRoomItem");
				ParameterTransfer.getInstance().remove("mainRoomListItem");
				throw new Exception("MainRoomAsyncTaskgetRoomList .doInBackground  Exception : " + e.getMessage());
			}
		}, result -> {

			Map<String, String> map = new HashMap<String, String>();
			map.put("roomNumber", result[0]);
			map.put("jsonString", result[1]);
			// Both values are cached before posting so the next showRoomList call can display them
			// immediately.
			CacheUtil.saveCacheValue("mainRoomNumber", result[0], false, false);
			CacheUtil.saveCacheValue("mainFrequentlyROOMData", result[1], true, false);
			Message msg = handler.obtainMessage(17, map);
			handler.sendMessage(msg);
		}, ex -> alert(handler, ex));
	}

	/**
	 * Makes two requests: first the frequent rooms (roomType "Frequently"), then all rooms through
	 * getRoomAllTotal. Returns a two-element array of a "frequent/total" count text and the
	 * frequent-room JSON. It returns null when the reply fails the error check, lacks "list", or
	 * "list" is not an array.
	 */
	protected String[] getRoom(Handler handler) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("roomType", "Frequently");
		JSONObject root = JSONObject.parseObject(getData("/room/room_list", true, map, true));
		if (!checkResultErrorCode(handler, root)) {
			return null;
		}
		if (!root.containsKey("list")) {
			return null;
		}
		Object list = root.get("list");
		JSONArray array = null;
		if (list instanceof JSONArray) {
			array = (JSONArray) list;
			List<String> items = new ArrayList<String>(array.size());
			if (array == null || array.isEmpty()) {
			} else {
				// Items that are null or lack roomId are skipped, so the stored id list can be
				// shorter than the array; the count below uses the id list, not the array size.
				for (int i = 0, l = array.size(); i < l; i++) {
					JSONObject item = array.getJSONObject(i);
					if (item == null || !item.containsKey("roomId")) {
						continue;
					}
					items.add(item.getString("roomId"));
				}
			}
			ParameterTransfer.getInstance().put("mainAddFrequentlyRoomItem", items);//主页添加房间
			// Example: three frequent rooms with ids and twelve rooms in total give "3/12"; no
			// frequent rooms give "0/12".
			String count1 = getRoomAllTotal(handler);
			String count2 = null;
			if (!items.isEmpty()) {
				count2 = String.valueOf(items.size());
			} else {
				count2 = "0";
			}
			return new String[]{count2 + "/" + count1, array.toJSONString()};
		} else {
			return null;
		}
	}

	/**
	 * Returns the total number of rooms as text, or "0" when the reply fails the check or has no
	 * list array; as a side effect it stores the full list JSON under mainRoomListItem.
	 */
	private String getRoomAllTotal(Handler handler) throws Exception {
		JSONObject root = JSONObject.parseObject(getData("/room/room_list", true, null, true));
		if (!checkResultErrorCode(handler, root)) {
			return "0";
		}
		if (!root.containsKey("list")) {
			return "0";
		}
		Object list = root.get("list");
		String count = "0";
		JSONArray array = null;
		if (list instanceof JSONArray) {
			array = (JSONArray) list;
			if (array != null) {
				count = String.valueOf(array.size());
			}
			ParameterTransfer.getInstance().put("mainRoomListItem", array.toJSONString());
		}
		return count;
	}


	/**
	 * 显示全部房间列表
	 */
	public void showRoomAll(Handler handler) {
		// Posts the cached full room list (what 17, a plain String) if present, then refreshes it
		// from /room/room_all.
		String jsonString = CacheUtil.getCacheValue("mainRoomAllList", false, false);
		if (jsonString != null && !"".equals(jsonString)) {
			Message msg = handler.obtainMessage(17, jsonString);
			handler.sendMessage(msg);
		}
		getRoomAll(handler);
	}

	/**
	 * 全部房间
	 */
	private void getRoomAll(final Handler handler) {
		asyncTask(() -> {
			try {
				HashMap<String, Object> parameters = null;
				String data = getData("/room/room_all", true, parameters, true);
				// A bare "[]" reply is handled before JSON parsing, since it is an array and not
				// an object with an error code.
				if ("[]".equals(data)) {
					alert(handler, "没有房间数据");
					return null;
				}
				JSONObject obj = JSONObject.parseObject(data);
				if (!checkResultErrorCode(handler, obj)) {
					return null;
				}
				JSONArray jsonObject = obj.getJSONArray("list");
				String[] result = null;
				if (jsonObject != null) {
					result = new String[]{jsonObject.toJSONString()};
				} else {
					alert(handler, "没有获取到所有房间的数据");
					return null;
				}
				return result;
			} catch (Exception e) {
				throw new Exception("MainRoomAsyncTask showRoomAll .doInBackground  Exception : " + e.getMessage());
			}
		}, result -> {
			// The fresh list replaces the cache entry and is posted with the same what code as the
			// cached one.
			CacheUtil.saveCacheValue("mainRoomAllList", result[0], false, false);
			Message msg = handler.obtainMessage(17, result[0]);
			handler.sendMessage(msg);
		}, ex -> alert(handler, ex));
	}

	/**
	 * 提交选择的常用房间
	 */
	public void submitSelectFrequentlyRoom(Handler handler, final List<String> roomIdList) {
		asyncTask(() -> {
			try {
				Map<String, Object> map = new HashMap<>();
				map.put("roomIds", roomIdList);
				JSONObject jsonMsg = JSONObject.parseObject(getData("/room/room_set_frequently", true, map, true));
				String[] result = null;
				// Returns the server's "tips" text on success; on a failed check the result stays
				// null.
				if (checkResultErrorCode(handler, jsonMsg)) {
					result = new String[]{jsonMsg.getString("tips")};
				}
				return result;
			} catch (Exception e) {
				throw new Exception("MainRoomAsyncTasksubmitSelectFrequentlyRoom .doInBackground  Exception : " + e.getMessage());
			}
		}, result -> {
			// Only a one-element result counts as success; then the temporary room id list kept
			// under tempData is dropped before posting what 18.
			if (result.length != 1) {
				return;
			}
			Map<String, List<String>> tempData =  (Map<String, List<String>>)ParameterTransfer.getInstance().get("tempData");
			if (tempData != null) {
				tempData.remove("TEMP_ROOM_ID_LIST");
			}
			Message msg = handler.obtainMessage(18, result[0]);
			handler.sendMessage(msg);
		}, ex -> alert(handler, ex));
	}

	/**
	 * 展示房间详情（缓存展示，异步获取最新房间详情）
	 */
	public void showRoomDetail(Handler handler, Integer roomId) {
		// The cache key includes the room id, so each room's detail is cached separately; for
		// example, room 5 uses "mainRoomDetailList5". An empty array "[]" is not posted as a cache
		// hit.
		String jsonString = CacheUtil.getCacheValue("mainRoomDetailList" + roomId, false, false);
		if (jsonString != null && !"".equals(jsonString) && !"[]".equals(jsonString)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("data", jsonString);
			// isCache is "isCache" for the cached copy and "" for the fresh one below, letting the
			// handler tell the two posts apart.
			map.put("isCache", "isCache");
			Message msg = handler.obtainMessage(17, map);
			handler.sendMessage(msg);
		}
		getRoomDetail(handler, roomId);
	}

	/**
	 * 获取房间详情
	 */
	private void getRoomDetail(final Handler handler, final Integer roomId) {
		asyncTask(() -> {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("roomId", roomId);
				JSONObject data = JSONObject.parseObject(getData("/room/room_detail", true, map, true));
				String[] result = null;
				if (checkResultErrorCode(handler, data)) {
					JSONArray json = data.getJSONArray("deviceList");
					// A missing or empty deviceList is alerted and ends the request with null, so
					// the cache is not overwritten with an empty list.
					if (json == null || "".equals(json.toJSONString()) || "[]".equals(json.toJSONString())) {
						alert(handler, "没有获取房间详情的数据");
						return null;
					}
					result = new String[]{json.toJSONString()};
				}
				return result;
			} catch (Exception e) {
				throw new Exception("MainRoomAsyncTask getRoomDetail .doInBackground  Exception : " + e.getMessage());
			}
		}, result -> {
			Map<String, String> map = new HashMap<String, String>();
			map.put("data", result[0]);//返回房间详情
			map.put("isCache", "");
			Message msg = handler.obtainMessage(17, map);
			handler.sendMessage(msg);
			// Cached after posting; the posted map holds the same string.
			CacheUtil.saveCacheValue("mainRoomDetailList" + roomId, result[0], false, false);
		}, ex -> alert(handler, ex));
	}

	/**
	 * 新增房间
	 *
	 * @param isEditFlg  标识是否编辑了房间头像
	 */
	public void submitAddRoom(Handler handler, final String roomName, final String resourceId, final List<String> deviceList, final boolean isEditFlg) {
		asyncTask(() -> {
			try {
				// The device ids are converted by changeDeviceListFormat, and a null conversion
				// ends the request before anything is sent.
				List<Map<String, String>> addDeviceList = changeDeviceListFormat(deviceList);
				String[] result = null;
				if (addDeviceList == null) {
					return result;
				}
				HashMap<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("name", roomName);
				// With isEditFlg set, the resourceId is sent as given; otherwise it is treated as
				// a built-in image name, so "kitchen" becomes "/static/img/room/kitchen.jpg".
				if (isEditFlg) {
					parameters.put("resourceId", resourceId);
				} else {
					parameters.put("resourceId", "/static/img/room/" + resourceId + ".jpg");
				}
				parameters.put("device", addDeviceList);
				JSONObject msgData = JSONObject.parseObject(getData("/room/room_add", true, parameters, true));
				if (checkResultErrorCode(handler, msgData)) {
					result = new String[]{msgData.getString("tips")};
				}
				return result;
			} catch (Exception e) {
				throw new Exception("MainRoomAsyncTask submitAddRoom .doInBackground  Exception : " + e.getMessage());
			}
		}, result -> {
			// Posts only the server tips text with what 17.
			Message msg = handler.obtainMessage(17, result[0]);
			handler.sendMessage(msg);
		}, ex -> alert(handler, ex));
	}

	/**
	 * 修改房间（传入房间编号，房间名称，房间头像,添加或者删除的设备列表）
	 */
	public void updateRoom(Handler handler, final String roomId, final String roomName, final String resourceId, final List<String> deviceList, final boolean isEditFlg) {
		asyncTask(() -> {
			try {
				// Same conversion and early return as submitAddRoom; the request also carries
				// roomId so the server edits that room.
				List<Map<String, String>> updateDeviceList = changeDeviceListFormat(deviceList);
				String[] result = null;
				if (updateDeviceList == null) {
					return result;
				}
				HashMap<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("roomId", roomId);
				parameters.put("name", roomName);
				if (isEditFlg) {
					parameters.put("resourceId", resourceId);
				} else {
					parameters.put("resourceId", "/static/img/room/" + resourceId + ".jpg");
				}
				parameters.put("device", updateDeviceList);
				JSONObject msgData = JSONObject.parseObject(getData("/room/room_edit", true, parameters, true));
				if (checkResultErrorCode(handler, msgData)) {
					result = new String[]{msgData.getString("tips")};
				}
				return result;
			} catch (Exception e) {
				throw new Exception("MainRoomAsyncTask updateRoom .doInBackground  Exception : " + e.getMessage());
			}
		}, result -> {
			// The image path is rebuilt with the same rule as the request, so the handler gets the
			// name and image that were sent, along with the tips, under what 18.
			Map<String, String> map = new HashMap<String, String>();
			map.put("result", result[0]);
			map.put("roomName", roomName);
			if (isEditFlg) {
				map.put("roomImage", resourceId);
			} else {
				map.put("roomImage", "/static/img/room/" + resourceId + ".jpg");
			}
			Message msg = handler.obtainMessage(18, map);
			handler.sendMessage(msg);
		}, ex -> alert(handler, ex));
	}

	/**
	 * 删除房间（传入房间编号进行删除）
	 */
	public void deleteRoom(Handler handler, final Integer roomId) {
		asyncTask(() -> {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("roomId", roomId);
				JSONObject msgData = JSONObject.parseObject(getData("/room/room_del", true, map, true));
				String[] result = null;
				if (checkResultErrorCode(handler, msgData)) {
					result = new String[]{msgData.getString("tips")};
				}
				return result;
			} catch (Exception e) {
				throw new Exception("MainRoomAsyncTask deleteRoom .doInBackground  Exception : " + e.getMessage());
			}
		}, result -> {
			// The deleted roomId is posted with the tips so the handler knows which room to
			// remove.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("result", result[0]);
			map.put("roomId", roomId);
			Message msg = handler.obtainMessage(17, map);
			handler.sendMessage(msg);
		}, ex -> alert(handler, ex));
	}

	/**
	 * 刷新全部房间数据
	 */
	public void refreshRoomAllList(Handler handler) {
		asyncTask(() -> {
			try {
				// Calls /room/room_list without parameters, the same all-rooms request as
				// getRoomAllTotal, and stores the list under mainRoomListItem; the handler only
				// receives the text "success" with what 18.
				JSONObject root = JSONObject.parseObject(getData("/room/room_list", true, null, true));
				String[] result = null;
				if (checkResultErrorCode(handler, root)) {
					JSONArray list = root.getJSONArray("list");
					if (list != null) {
						ParameterTransfer.getInstance().put("mainRoomListItem", list.toJSONString());
						result = new String[]{"success"};
					}
				}
				return result;
			} catch (Exception e) {
				throw new Exception("MainRoomAsyncTask refreshRoomAllList .doInBackground  Exception : " + e.getMessage());
			}
		}, result -> {
			Message msg = handler.obtainMessage(18, result[0]);
			handler.sendMessage(msg);
		}, ex -> alert(handler, ex));
	}

	/**
	 * 删除常用房间
	 */
	public void deleteFrequentlyRoom(Handler handler, final Integer roomId) {
		// Removes one room from the frequent set on the server; on success the tips text is posted
		// with what 21, a code no other method here uses.
		asyncTask(() -> {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("roomId", roomId);
				JSONObject msgData = JSONObject.parseObject(getData("/room/room_del_frequently", true, map, true));
				String[] result = null;
				if (checkResultErrorCode(handler, msgData)) {
					result = new String[]{msgData.getString("tips")};
				}
				return result;
			} catch (Exception e) {
				throw new Exception("MainRoomAsyncTask deleteFrequentlyRoom .doInBackground  Exception : " + e.getMessage());
			}
		}, result -> {
			Message msg = handler.obtainMessage(21, result[0]);
			handler.sendMessage(msg);
		}, ex -> alert(handler, ex));
	}
}
