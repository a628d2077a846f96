package yoni.smarthome.task;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.model.SecurityTimer;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.util.StringUtil;

/**
 * Singleton request helper; asyncTask, getData, checkResultErrorCode, alert and
 * changeDeviceListFormat are not defined here and are reached through Task.
 */
public class MainDeviceAsyncTask extends Task {

    /**
     * Prefixes every rethrown background exception, giving messages such as "MainDeviceAsyncTask
     * getHostList .doInBackground Exception : timeout", so the caller's alert shows which request
     * failed.
     */
    private static final String TAG = "MainDeviceAsyncTask";

    /**
     * Holds the one shared instance once getInstance has created it; the private constructor below
     * leaves getInstance as the only way to obtain an object.
     */
    private static MainDeviceAsyncTask mainAsyncTask;
    private MainDeviceAsyncTask(){}

    /**
     * Checks for an instance, takes the class lock, then checks again, so two threads that both
     * saw null before locking do not each build their own instance.
     */
    public static MainDeviceAsyncTask getInstance() {
        if (mainAsyncTask == null) {
            synchronized (MainDeviceAsyncTask.class) {
                if (mainAsyncTask == null) {
                    mainAsyncTask = new MainDeviceAsyncTask();
                }
            }
        }
        return mainAsyncTask;
    }

    /*
	 * 显示设备列表（先显示缓存，再异步刷新）
	 */
    public void showDeviceList (Handler handler) {
        // Reads the "frequent/total" count text with the same two flags that getDeviceListAsync
        // uses when saving it; it may be null if nothing was ever saved.
        String numberOfEquipment = CacheUtil.getCacheValue("mainDeviceNumber", false, false);
        String jsonString = CacheUtil.getCacheValue("mainFrequentlyDeviceData", true, false);
        // The cached view is posted only when device JSON exists, so a first launch with an empty
        // cache posts nothing until the fetch completes.
        if (jsonString != null && !"".equals(jsonString)) {
            Map map = new HashMap();
            map.put("deviceNumber", numberOfEquipment); map.put("jsonString", jsonString);
            // Uses the same what value (17) and the same map keys as the fresh result, so the
            // handler can treat cached and live data alike.
            handler.sendMessage(handler.obtainMessage(17, map));
        }
        // The fetch always runs after the cache step, so the handler can receive two 17 messages
        // in a row, stale first and fresh second.
        getDeviceListAsync(handler);
    }

    /*
	 * 获取设备列表
	 */
    private void getDeviceListAsync(Handler handler) {
        asyncTask(
                () -> {
                    try {
                        // Shares getDeviceList with mainRefresh and getDeviceAllListAsync, so this
                        // call also refreshes the frequent-id list in ParameterTransfer and the
                        // cached full device list.
                        return getDeviceList(handler);
                    } catch (Exception e) {
                        // Only the message text of the original exception is carried into the new
                        // one; its type and stack trace are dropped.
                        throw new Exception(TAG + " getDeviceList .doInBackground " + "Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // strings[0] is the count text such as "3/10" and strings[1] is the JSON array
                    // of frequent devices, as built by getDeviceList.
                    Map map = new HashMap(); map.put("deviceNumber", strings[0]); map.put("jsonString", strings[1]);
                    // Saves both values with the same flag pairs that showDeviceList uses to read
                    // them back, so the next showDeviceList shows this result first.
                    CacheUtil.saveCacheValue("mainDeviceNumber", strings[0], false, false);
                    CacheUtil.saveCacheValue("mainFrequentlyDeviceData", strings[1], true, false);
                    handler.sendMessage(handler.obtainMessage(17, map));
                }, (e) -> { alert(handler, e);
                });
    }

    //获取设备列表，返回 { "常用数/总数", 常用设备JSON }
    private String[] getDeviceList(Handler handler) throws Exception{
        // Stays null on every early return below, so callers get null when the server reports an
        // error or the reply has no usable "list" array.
        String[] signalDeviceArray = null;

        // Asks for the frequently used devices first; the total count is requested only after this
        // reply passes its checks.
        String result = getData("/device/device_get_frequently", true, null, true);
        JSONObject json = JSONObject.parseObject(result);
        // 检查执行是否成功
        if (!checkResultErrorCode(handler, json)) { return signalDeviceArray; }

        // 参数判断/保护
        if (!json.containsKey("list")) { return signalDeviceArray; }
        // The presence check, the instanceof check and the null check together keep a missing key,
        // a non-array value or a null array from reaching the loop.
        Object listObject = json.get("list");
        if (!(listObject instanceof JSONArray)) { return signalDeviceArray; }
        JSONArray array = json.getJSONArray("list");
        if (array == null) { return signalDeviceArray; }
        // Collects one "deviceId-deviceType" key per frequent device so other screens can tell
        // which devices are already frequent.
        List<String> frequentlyDeviceItem = new ArrayList<>(array.size());
        if (!array.isEmpty()) {
            for (int a = 0; a < array.size(); a++) {
                Object object = array.get(a);
                // Elements that are not JSON objects are skipped, while the count returned below
                // still uses array.size(), which includes them.
                if (object instanceof JSONObject) {
                    JSONObject jsonObject1 = (JSONObject) object;
                    // deviceId 5 with deviceType "light" gives "5-light"; a missing field is
                    // concatenated as the text null.
                    String frequentlyDeviceId = jsonObject1.get("deviceId") + "-" + jsonObject1.getString("deviceType");
                    frequentlyDeviceItem.add(frequentlyDeviceId);
                }
            }
        }
        // Replaces any earlier list under this key on every successful pass, including with an
        // empty list when there are no frequent devices.
        ParameterTransfer.getInstance().put("mainAddFrequentlyDeviceItem", frequentlyDeviceItem);

        // Makes a second request for all devices; it also caches the full list and returns "0" if
        // that reply fails its checks.
        String allNumbers = getDeviceAllTotal(handler);

        if (array != null && !array.isEmpty()) {
            // With 3 frequent devices and a total of "10" this yields {"3/10", "[...]"}.
            signalDeviceArray = new String[]{ array.size() + "/" + allNumbers, array.toJSONString() };
        } else {
            // With an empty list the count reads "0/10" and the JSON part is "[]", so the handler
            // still gets a well-formed pair.
            signalDeviceArray = new String[]{ 0 + "/" + allNumbers, array.toJSONString() };
        }
        return signalDeviceArray;
    }

    // 获取全部设备数量，并缓存全部设备列表
    private String getDeviceAllTotal(Handler handler) throws Exception{
        JSONObject jsonObject;
        // The reply is an object keyed by house or area, each value holding its own "deviceList"
        // array.
        String result = getData("/device/device_list", true, null, true);
        // 指定fastjson解析后的字段自然顺序(OrderedField)
        jsonObject = JSONObject.parseObject(result, JSONObject.class, Feature.OrderedField);
        // 检查执行是否成功
        if (!checkResultErrorCode(handler, jsonObject)) { return "0"; }

        // With OrderedField the key order follows the reply, so the cached areas below are
        // appended in the order the server sent them.
        Object[] houseListObject = jsonObject.keySet().toArray();
        StringBuilder areaListData = new StringBuilder();
        int totalDeviceNumber = 0;

        if (houseListObject.length > 0) {
            for (int i = 0; i < houseListObject.length; i++) {
                // Keys whose value is missing or null are skipped and add nothing to the count or
                // the cache.
                JSONObject deviceJsonObject = jsonObject.getJSONObject(houseListObject[i].toString());
                if (deviceJsonObject == null) { continue; }
                // 参数判断/保护
                if (!deviceJsonObject.containsKey("deviceList")) {
                    // An entry that lacks "deviceList" ends the whole method with "0" at once, so
                    // areas appended before it are neither counted nor cached.
                    return "0";
                }
                Object deviceListObject = deviceJsonObject.get("deviceList");
                if (!(deviceListObject instanceof JSONArray)) { continue; }
                JSONArray deviceArray = deviceJsonObject.getJSONArray("deviceList");
                if (deviceArray == null) { continue;}
                if (deviceArray == null) {continue; }
                // Each area object is appended whole, followed by a comma; the list is wrapped in
                // brackets later when it is read.
                areaListData.append(deviceJsonObject.toJSONString()).append(",");
                // Two areas with 4 and 6 devices give a total of 10.
                totalDeviceNumber += deviceArray.size();
            }
        }
        // Removes the single trailing comma, turning "{a},{b}," into "{a},{b}", which
        // showSelectDeviceList later wraps as "[{a},{b}]".
        if (areaListData.length() > 0) {
            areaListData.delete(areaListData.length() - 1, areaListData.length());
        }
        // When no area qualified, the cache is left as it was rather than overwritten with an
        // empty value.
        if (StringUtil.isNotEmpty(areaListData.toString(), true)) {
            CacheUtil.saveCacheValue("mainDeviceAllList", areaListData.toString(),
                    false, false);
        }

        // The total is returned as text because getDeviceList joins it into the "frequent/total"
        // string.
        return String.valueOf(totalDeviceNumber);
    }

    /*
	 * 提交设置常用设备
	 */
    public void submitSelectFrequentlyDevice (Handler handler, List frequentingApplianceItem) {
        asyncTask(
                () -> {
                    try {
                        // The conversion of the caller's selection happens off the calling thread;
                        // if it yields null no request is sent and the background step returns
                        // null.
                        List deviceIdList = changeDeviceListFormat(frequentingApplianceItem);
                        String[] strings = null;
                        if (deviceIdList == null) { return strings; }

                        Map map = new HashMap();
                        // The whole converted list is sent under one "device" key.
                        map.put("device", deviceIdList);
                        String result = getData("/device/device_set_frequently", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (!checkResultErrorCode(handler, jsonObject)) { return strings; }
                        // Returns the server's "tips" text as the only element, which the length
                        // check in the success step relies on.
                        return new String[]{ jsonObject.getString("tips") };
                    } catch (Exception e) {
                        throw new Exception(TAG + " submitSelectFrequentlyDevice .doInBackground " + "Exception : " + e.getMessage());
                    }
                }, strings -> {
                    // Posts nothing unless exactly one element, the tips text, came back.
                    if (strings.length != 1) { return; }
                    // Clears the pending id list kept in the shared "tempData" map, so it is
                    // dropped once the server accepts the selection; a missing map is ignored.
                    Map tempData = (Map) ParameterTransfer.getInstance().get("tempData");
                    if (tempData != null) { tempData.remove("TEMP_DEVICE_ID_LIST"); }

                    // Posts the tips text with what=18.
                    handler.sendMessage(handler.obtainMessage(18, strings[0]));
                }, (e) -> { alert(handler, e);
                });
    }

    /*
	 * 主房间/设备刷新
	 */
    public void mainRefresh(Handler handler, Handler houseInformationHandler) {
        // Refreshes rooms and devices in one background job and reports them to two different
        // handlers.
        asyncTask(
                () -> {
                    try {
                        // Rooms are fetched first and devices second; an exception from either
                        // call skips the rest and goes to the catch below.
                        String[] roomSet = MainRoomAsyncTask.getInstance().getRoom(houseInformationHandler);
                        String[] deviceSet = getDeviceList(handler);
                        String[] strings = null;
                        List largeList = null;
                        List rawArray;
                        List deviceRawArray;
                        // 末尾追加标记，表示结果中包含的数据类型
                        if (roomSet != null && deviceSet != null) {
                            // Arrays.asList returns a fixed-size list, so each result is copied
                            // into an ArrayList before addAll and add grow it.
                            rawArray = new ArrayList(Arrays.asList(roomSet));
                            deviceRawArray = new ArrayList(Arrays.asList(deviceSet));
                            largeList = rawArray;
                            largeList.addAll(deviceRawArray);
                            // Rooms {"2/5", "[...]"} and devices {"3/10", "[...]"} become {"2/5",
                            // "[rooms]", "3/10", "[devices]", "room&device"}.
                            largeList.add("room&device");
                            // The cast is needed because largeList is a raw List, whose
                            // toArray(T[]) returns Object[] at compile time.
                            strings = (String[]) largeList.toArray(new String[largeList.size()]);
                        } else if (roomSet != null && deviceSet == null) {
                            rawArray = new ArrayList(Arrays.asList(roomSet));
                            largeList = rawArray;
                            largeList.add("room");
                            strings = (String[]) largeList.toArray(new String[largeList.size()]);
                        } else if (roomSet == null && deviceSet != null) {
                            deviceRawArray = new ArrayList(Arrays.asList(deviceSet));
                            largeList = deviceRawArray;
                            largeList.add("device");
                            strings = (String[]) largeList.toArray(new String[largeList.size()]);
                        }
                        // Stays null when both sources returned null, since no branch above
                        // matches that case.
                        return strings;
                    } catch (Exception e) {
                        // Sends 19 to the house handler before rethrowing, so it gets that message
                        // on failure as well as after a successful pass.
                        houseInformationHandler.sendMessage(houseInformationHandler.obtainMessage(19));
                        throw new Exception(TAG + " mainRefresh .doInBackground " + "Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    if (strings.length == 0) { return; }
                    // The last element is the marker appended in the background step and tells
                    // which sources the array holds.
                    String specialParameter = strings[strings.length - 1];
                    if ("room".equals(specialParameter)) {
                        // A room-only result keeps the room count at index 0 and its JSON at index
                        // 1.
                        Map map = new HashMap(); map.put("roomNumber", strings[0]); map.put("jsonString", strings[1]);
                        CacheUtil.saveCacheValue("mainRoomNumber", strings[0], false, false);
                        CacheUtil.saveCacheValue("mainFrequentlyROOMData", strings[1], true, false);
                        houseInformationHandler.sendMessage(houseInformationHandler.obtainMessage(17 , map));
                    } else if ("device".equals(specialParameter)) {
                        // A device-only result uses indices 0 and 1 for the device pair, the same
                        // keys and cache entries as getDeviceListAsync.
                        Map map = new HashMap(); map.put("deviceNumber", strings[0]); map.put("jsonString", strings[1]);
                        CacheUtil.saveCacheValue("mainDeviceNumber", strings[0], false, false);
                        CacheUtil.saveCacheValue("mainFrequentlyDeviceData", strings[1], true, false);
                        handler.sendMessage(handler.obtainMessage(17, map));
                    } else if ("room&device".equals(specialParameter)) {
                        // In the combined case the room pair sits at indices 0 and 1 and the
                        // device pair at 2 and 3, as laid out by the concatenation above.
                        Map houseMap = new HashMap(); houseMap.put("roomNumber", strings[0]); houseMap.put("jsonString", strings[1]);
                        CacheUtil.saveCacheValue("mainRoomNumber", strings[0], false, false);
                        CacheUtil.saveCacheValue("mainFrequentlyROOMData", strings[1], true, false); houseInformationHandler.sendMessage(houseInformationHandler.obtainMessage(17 , houseMap));

                        Map deviceMap = new HashMap(); deviceMap.put("deviceNumber", strings[2]); deviceMap.put("jsonString", strings[3]);
                        CacheUtil.saveCacheValue("mainDeviceNumber", strings[2], false, false);
                        CacheUtil.saveCacheValue("mainFrequentlyDeviceData", strings[3], true, false); handler.sendMessage(handler.obtainMessage(17, deviceMap));
                    }
                    // Sent after whichever branch ran, including when the marker matches none; an
                    // empty array returns before reaching it.
                    houseInformationHandler.sendMessage(houseInformationHandler.obtainMessage(19));
                }, (e) -> { alert(handler, e);
                });
    }

    /*
	 * 显示设备全部列表
	 */
    public void showSelectDeviceList(Handler handler) {
        // Reads the comma-joined area objects written by getDeviceAllTotal, using the same flags.
        String jsonString = CacheUtil.getCacheValue("mainDeviceAllList", false, false);
        // Wrapping in brackets turns "{a},{b}" into the JSON array "[{a},{b}]" that the handler
        // receives with what=17.
        if (jsonString != null && !"".equals(jsonString) && !"[]".equals(jsonString)) { handler.sendMessage(handler.obtainMessage(17, "[" + jsonString + "]")); }
        // The refresh always follows, so a cached list can be posted first and the refreshed one
        // afterwards.
        getDeviceAllListAsync(handler);
    }

    /*
	 * 获取设备全部列表
	 */
    private void getDeviceAllListAsync(Handler handler) {
        asyncTask(
                () -> {
                    try {
                        // Called for its side effects: it refreshes the cached full device list
                        // and the frequent-id list; the returned pair is not used.
                        return getDeviceList(handler);
                    } catch (Exception e) {
                        // Removes the frequent-id list on failure, so other screens find no list
                        // instead of one from an earlier pass.
                        ParameterTransfer.getInstance().remove("mainAddFrequentlyDeviceItem");
                        throw new Exception(TAG + " getDeviceAllListAsync .doInBackground " + "Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Re-reads the cache rather than using the returned pair; if getDeviceAllTotal
                    // did not save anything, the previously cached list is posted again.
                    String jsonString = CacheUtil.getCacheValue("mainDeviceAllList", false, false);
                    if (jsonString != null && !"".equals(jsonString) && !"[]".equals(jsonString)) { handler.sendMessage(handler.obtainMessage(17, "[" + jsonString + "]")); }
                }, (e) -> { alert(handler, e);
                });
    }

    /*
	 * 获取设备详细信息
	 */
    public void getDeviceDetailAsync(Handler handler, Integer id, String deviceType) {
        asyncTask(
                () -> {
                    try {
                        // The device is identified by both id and type in this request.
                        Map map = new HashMap(); map.put("id", id); map.put("deviceType", deviceType);
                        String result = getData("/device/device_detail", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (!checkResultErrorCode(handler, jsonObject)) { return null; }
                        // The whole checked reply is re-serialised and posted as one string with
                        // what=17.
                        return new String[]{ jsonObject.toJSONString() };
                    } catch (Exception e) {
                        throw new Exception(TAG + " getDeviceDetailAsync .doInBackground " + "Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    handler.sendMessage(handler.obtainMessage(17 , strings[0]));
                }, (e) -> { alert(handler, e);
                });
    }

    /*
	 * 删除常用设备
	 */
    public void deleteFrequentlyDevice(Handler handler, Integer id, String deviceType) {
        asyncTask(
                () -> {
                    try {
                        // Uses the same id and type pair that identifies the device in the detail
                        // request.
                        Map map = new HashMap(); map.put("id", id); map.put("deviceType", deviceType);
                        String result = getData("/device/device_del_frequently", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (!checkResultErrorCode(handler, jsonObject)) { return null; }
                        return new String[]{ jsonObject.getString("tips") };
                    } catch (Exception e) {
                        throw new Exception(TAG + " deleteFrequentlyDevice .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Echoes id and type next to the tips text, so the handler can tell which
                    // frequent device was removed; posted with what=22.
                    Map map = new HashMap(); map.put("result", strings[0]); map.put("deviceId", id); map.put("deviceType", deviceType);
                    handler.sendMessage(handler.obtainMessage(22, map));
                }, (e) -> { alert(handler, e);
                });
    }

    /*
	 * 删除设备
	 */
    public void deleteDevice(Handler handler, Integer id, String deviceType, String deviceAddress) {
        asyncTask(
                () -> {
                    try {
                        // Also sends the device address, which the frequent-device removal does
                        // not.
                        Map map = new HashMap(); map.put("id", id); map.put("deviceType", deviceType); map.put("deviceAddress", deviceAddress);
                        String result = getData("/device/device_del", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (!checkResultErrorCode(handler, jsonObject)) { return null; }
                        return new String[]{ jsonObject.getString("tips") };
                    } catch (Exception e) {
                        throw new Exception(TAG + " deleteDevice .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Echoes only id and type, not the address, with what=24.
                    Map map = new HashMap(); map.put("result", strings[0]); map.put("deviceId", id); map.put("deviceType", deviceType);
                    handler.sendMessage(handler.obtainMessage(24, map));
                }, (e) -> { alert(handler, e);
                });
    }

    /*
	 * 修改设备名字
	 */
    public void updateDeviceName(Handler handler, Integer id, String deviceType, String deviceName) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        // Sends the new name together with the id and type pair that identifies
                        // the device.
                        map.put("id", id); map.put("deviceType", deviceType); map.put("deviceName", deviceName);

                        String result = getData("/device/device_edit", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (!checkResultErrorCode(handler, jsonObject)) { return null; }
                        return new String[]{ jsonObject.getString("tips") };
                    } catch (Exception e) {
                        throw new Exception(TAG + " updateDeviceName .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Echoes the new name as well, so the handler can update its entry without
                    // fetching again; posted with what=23.
                    Map map = new HashMap(); map.put("result", strings[0]); map.put("deviceId", id); map.put("deviceType", deviceType); map.put("deviceName", deviceName);
                    handler.sendMessage(handler.obtainMessage(23, map));
                }, (e) -> { alert(handler, e);
                });
    }

    /*
	 * 获取设备定时列表
	 */
    public void getDeviceTimerList(Handler handler, Integer id, String deviceType) {
        asyncTask(
                () -> {
                    try {
                        // A blank or null list text leads to a null result, the same as a failed
                        // check in deviceTimerList.
                        String jsonString = deviceTimerList(handler, id, deviceType);
                        if (StringUtil.isNotEmpty(jsonString, true)) {
                            return new String[]{ jsonString };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " getDeviceTimerList .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Posts the timer list JSON with what=17.
                    handler.sendMessage(handler.obtainMessage(17, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 设置设备定时，成功后重新获取定时列表
	 */
    public void setDeviceTimer(Handler handler, SecurityTimer timer, Integer executeStatus, Integer id, String deviceType) {
        asyncTask(
                () -> {
                    try {
                        // The timer object is put into the map as is; how it is serialised is left
                        // to getData.
                        Map map = new HashMap(); map.put("timer", timer); map.put("id", id); map.put("deviceType", deviceType); map.put("executeStatus", executeStatus);
                        String result = getData("/device/device_timer_create", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (!checkResultErrorCode(handler, jsonObject)) { return null; }

                        // The list is fetched again only when the create reply carries "tips", so
                        // the handler receives the updated list rather than the tips text.
                        if (jsonObject.containsKey("tips")) {
                            String jsonString = deviceTimerList(handler, id, deviceType);
                            if (StringUtil.isNotEmpty(jsonString, true)) {
                                return new String[]{ jsonString };
                            }
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " setDeviceTimer .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    handler.sendMessage(handler.obtainMessage(17, strings[0]));
                }, (e) -> { alert(handler, e);
                });
    }

    /**
     * Shared by the list and create flows; returns the "list" array as JSON text, or null when the
     * check fails or the key is absent.
     */
    private String deviceTimerList(Handler handler, Integer id, String deviceType) throws Exception {
        Map map = new HashMap();
        map.put("id", id); map.put("deviceType", deviceType);

        String result = getData("/device/device_timer_list", true, map, true);
        JSONObject jsonObject = JSONObject.parseObject(result);
        // 检查执行是否成功
        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("list")) {
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            return jsonArray.toJSONString();
        }
        return null;
    }

    /*
	 * 删除设备定时
	 */
    public void deleteDeviceTimer(Handler handler, String timerRowid) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap(); map.put("timerRowid", timerRowid);
                        String result = getData("/device/device_timer_del", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (!checkResultErrorCode(handler, jsonObject)) { return null; }
                        // Returns the deleted row id rather than the tips text, so the handler can
                        // drop that timer from its list.
                        if (jsonObject.containsKey("tips")) { return new String[]{ timerRowid }; }

                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " deleteDeviceTimer .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Posts the row id with what=18.
                    handler.sendMessage(handler.obtainMessage(18, strings[0]));
                }, (e) -> { alert(handler, e);
                });
    }

    /*
	 * 显示主机列表（先显示缓存，再异步刷新）
	 */
    public void showHostList(int invokeType, Handler handler) {
        // Reads with flags (false, true), unlike the device caches; getHostList saves with the
        // same pair.
        String jsonString = CacheUtil.getCacheValue("mainHostList", false, true);
        // The caller picks invokeType, which is used for both the cached and the fresh message.
        if (StringUtil.isNotEmpty(jsonString, true)) { handler.sendMessage(handler.obtainMessage(invokeType, jsonString)); }
        getHostList(invokeType, handler);
    }

    /*
	 * 获取主机列表
	 */
    public void getHostList(int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        // No request is made when no userId is cached, and the background step
                        // then returns null.
                        Integer userId = CacheManager.getInstance().get(Integer.class, "userId");
                        if (userId != null) {
                            Map map = new HashMap();
                            map.put("userId", userId);
                            // Passes false as the last getData argument, as changeHost does, while
                            // the device requests pass true.
                            String result = getData("/device/host_list", true, map, false);
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            // 检查执行是否成功
                            if (!checkResultErrorCode(handler, jsonObject)) { return null; }
                            // The "deviceList" value is returned as its raw JSON text.
                            if (jsonObject.containsKey("deviceList")) { return new String[]{ jsonObject.getString("deviceList") }; }
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " getHostList .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Saves under the same key and flags that showHostList reads.
                    CacheUtil.saveCacheValue("mainHostList", strings[0], false, true);
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 切换主机
	 */
    public void changeHost(int invokeType, Handler handler, String hostAddress, String hostName) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        map.put("hostAddress", hostAddress);
                        // Only the host address is sent; the name is kept locally for the result.
                        String result = getData("/device/host_change", true, map, false);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("tips")) { return new String[]{ hostAddress, hostName }; }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " changeHost .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Posts the whole two-element array {hostAddress, hostName} as the message
                    // object; the cached host list is not changed here.
                    handler.sendMessage(handler.obtainMessage(invokeType, strings));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 获取遥控器发码
	 * remoterInformation 为 "遥控器id" 或 "种类id-品牌id-编码下标"
	 */
    public void getRemoterCode(int invokeType, Handler handler, String remoterInformation) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        // "12" splits into one part and is sent as remoterId=12; "3-7-2" splits
                        // into three and is sent as categoryId 3, brandId 7 and remoterIndex 2;
                        // any other part count sends an empty map.
                        String[] split = remoterInformation.split("-");
                        if (split.length == 1) {
                            map.put("remoterId", split[0]);
                        } else if (split.length == 3) {
                            map.put("categoryId", split[0]); map.put("brandId", split[1]); map.put("remoterIndex", split[2]);
                        }
                        String result = getData("/device/device_transponder_remoter/remotercode", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("list")) {
                            if (split.length == 1) {
                                // For a single id the codes are cached under a key such as
                                // "sceneRemoterCode-12" and only "success" is posted, so the
                                // receiver must read the cache for the data.
                                CacheUtil.saveCacheValue("sceneRemoterCode-" + split[0],
                                        jsonObject.getString("list"), false, false);
                                return new String[]{ "success" };
                            } else {
                                // The three-part form posts the code list itself and caches
                                // nothing.
                                return new String[]{ jsonObject.getString("list") };
                            }
                        }

                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " getRemoterCode .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 获取遥控器列表（通过设备id）
	 */
    public void getRemoterListByDeviceId(int deviceId, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        // The transponder device id selects which remoters are listed.
                        map.put("id", deviceId);
                        String result = getData("/device/device_transponder_remoter/remoterlist", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("list")) {
                            return new String[]{ jsonObject.getString("list") };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " getRemoterListByDeviceId .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // The key joins the prefix and id with no separator, e.g.
                    // "sceneRemoterList42"; nothing in this class reads it back.
                    CacheUtil.saveCacheValue("sceneRemoterList" + deviceId, strings[0], false, false);
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 显示遥控器种类信息
	 */
    public void showRemoterCategory(String manufacturer, int invokeType, Handler handler) {
        // The category cache is kept per manufacturer.
        String jsonString = CacheUtil.getCacheValue("mainRemoterCategory" + manufacturer, false, false);
        if (StringUtil.isNotEmpty(jsonString, true)) { handler.sendMessage(handler.obtainMessage(invokeType, jsonString)); }
        getRemoterCategoryByManufacturer(manufacturer, invokeType, handler);
    }

    /*
	 * 获取遥控器种类信息（通过制造商）
	 */
    private void getRemoterCategoryByManufacturer(String manufacturer, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        // The manufacturer is the only filter sent for categories.
                        Map map = new HashMap(); map.put("manufacturer", manufacturer);
                        String result = getData("/device/device_transponder_remoter/category", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("list")) {
                            return new String[]{ jsonObject.getString("list") };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " getRemoterCategoryByManufacturer .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Saves under the same per-manufacturer key that showRemoterCategory reads.
                    CacheUtil.saveCacheValue("mainRemoterCategory" + manufacturer, strings[0], false, false);
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 显示遥控器品牌
	 */
    public void showRemoterBrand(int categoryId, String brandName, int invokeType, Handler handler) {
        // The key uses only the category id, so a brand-name search first shows the unfiltered
        // cached brands.
        String jsonString = CacheUtil.getCacheValue("mainRemoterBrand" + categoryId, false, false);
        if (StringUtil.isNotEmpty(jsonString, true)) { handler.sendMessage(handler.obtainMessage(invokeType, jsonString)); }
        getRemoterBrandByCategoryId(categoryId, brandName, invokeType, handler);
    }

    /*
	 * 获取遥控器品牌（通过种类id），按品牌名搜索时不缓存
	 */
    private void getRemoterBrandByCategoryId(int categoryId, String brandName, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap(); map.put("categoryId", categoryId);
                        // brandName is sent only when not blank, so a plain listing asks for every
                        // brand in the category.
                        if (StringUtil.isNotEmpty(brandName, true)) { map.put("brandName", brandName); }
                        String result = getData("/device/device_transponder_remoter/brand", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("list")) {
                            return new String[]{ jsonObject.getString("list") };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " getRemoterBrandByCategory .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // The cache key has no brand name, so caching a filtered result would replace
                    // the full list for that category.
                    if (StringUtil.isEmpty(brandName, true)) { CacheUtil.saveCacheValue("mainRemoterBrand" + categoryId, strings[0], false, false); }
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 显示遥控器编码下标
	 */
    public void showRemoterIndex(int categoryId, int brandId, int invokeType, Handler handler) {
        // The key combines both ids, e.g. "mainRemoterIndex-3-7".
        String jsonString = CacheUtil.getCacheValue("mainRemoterIndex-" + categoryId + "-" + brandId, false, false);
        if (StringUtil.isNotEmpty(jsonString, true)) { handler.sendMessage(handler.obtainMessage(invokeType, jsonString)); }
        getRemoterIndex(categoryId, brandId, invokeType, handler);
    }

    /*
	 * 获取遥控器编码下标
	 */
    private void getRemoterIndex(int categoryId, int brandId, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        // Both brand and category ids are sent for the index list.
                        Map map = new HashMap(); map.put("brandId", brandId); map.put("categoryId", categoryId);
                        String result = getData("/device/device_transponder_remoter/remoterindex", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("list")) {
                            return new String[]{ jsonObject.getString("list") };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " getRemoterIndex .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Saves under the same combined key that showRemoterIndex reads.
                    CacheUtil.saveCacheValue("mainRemoterIndex-" + categoryId + "-" + brandId, strings[0], false, false);
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 添加发射器遥控器
	 */
    public void addTransponderRemoter(int id, String deviceType, int categoryId, String categoryName, String brandId, String brandName, String remoteIndex, String remoterType, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        // categoryId is sent as an int while brandId and remoteIndex are passed on
                        // as strings.
                        map.put("id", id); map.put("deviceType", deviceType); map.put("categoryId", categoryId); map.put("categoryName", categoryName); map.put("brandId", brandId); map.put("brandName", brandName);
                        map.put("remoteIndex", remoteIndex); map.put("remoterType", remoterType);

                        String result = getData("/device/device_transponder_remoter/remotercreate", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("tips")) {
                            // Returns the tips text, posted with the caller's invokeType.
                            return new String[]{ jsonObject.getString("tips") };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " addTransponderRemoter .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 修改遥控器名字
	 */
    public void updateRemoterName(int remoterId, String remoteName, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        // The new name is sent under the key "remoteName" together with the
                        // remoter id.
                        map.put("remoterId", remoterId); map.put("remoteName", remoteName);
                        String result = getData("/device/device_transponder_remoter/remoteredit", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("tips")) {
                            return new String[]{ jsonObject.getString("tips") };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " updateRemoterName .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Posts the tips text with the caller's invokeType.
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 删除遥控器
	 */
    public void deleteRemoter(int remoterId, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        // Only the remoter id is needed to delete it.
                        Map map = new HashMap(); map.put("remoterId", remoterId);
                        String result = getData("/device/device_transponder_remoter/remoterdel", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("tips")) {
                            return new String[]{ jsonObject.getString("tips") };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " deleteRemoter .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Posts the tips text; no remoter cache is cleared here.
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 修改学习类型的遥控器码名字
	 */
    public void modifyStudyCode(String studyCodeMark, String studyCodeName, int studyCodeId, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        // studyCodeMark is not sent to the server; only the code id and new name
                        // are.
                        map.put("codeName", studyCodeName); map.put("codeId", studyCodeId);
                        String result = getData("/device/device_transponder_remoter/modifystudycode", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("tips")) {
                            // Returns the caller's mark and the new name, so the handler can find
                            // and rename the matching entry.
                            return new String[]{ studyCodeMark, studyCodeName };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " modifyStudyCode .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Posts the whole two-element array {studyCodeMark, studyCodeName} as the
                    // message object.
                    handler.sendMessage(handler.obtainMessage(invokeType, strings));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 获取天气数据
	 */
    public void getWeatherInfo(double longitude, double latitude, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        // Longitude goes under "lng" and latitude under "lat".
                        map.put("lng", longitude); map.put("lat", latitude);
                        String result = getData("/appcomm/weather_info", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && result != null) {
                            // The whole checked reply is re-serialised and posted as one string.
                            return new String[]{ jsonObject.toJSONString() };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " getWeatherInfo .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 显示中央空调列表
	 */
    public void showCentralAirConditioningList(String deviceType, String deviceAddress, int invokeType, Handler handler) {
        // The key joins type and address, e.g. "centralAirConditioning-ac-01", so each controller
        // keeps its own cached unit list.
        String jsonString = CacheUtil.getCacheValue("centralAirConditioning" + "-" + deviceType + "-"
                + deviceAddress, false, false);
        if (StringUtil.isNotEmpty(jsonString, true)) { handler.sendMessage(handler.obtainMessage(invokeType, jsonString)); }
        getCentralAirConditioningList(deviceType, deviceAddress, invokeType, handler);
    }

    /*
	 * 获取中央空调列表
	 */
    private void getCentralAirConditioningList(String deviceType, String deviceAddress, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        map.put("deviceType", deviceType); map.put("deviceAddress", deviceAddress);
                        // The unit list is requested by the controller's type and address.
                        String result = getData("/device/device_fresh_air_machine/machinelist", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("list")) {
                            return new String[]{ jsonObject.getString("list") };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " getCentralAirConditioningList .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Saves under the same type-and-address key that
                    // showCentralAirConditioningList reads.
                    CacheUtil.saveCacheValue("centralAirConditioning" + "-" + deviceType + "-" + deviceAddress, strings[0], false, false);
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 更新中央空调的名字
	 */
    public void updateCentralAirConditioningChildName(int machineId, String deviceType, String machineName, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        // The unit name is sent under the key "name" together with the unit id and
                        // type.
                        map.put("machineId", machineId); map.put("deviceType", deviceType); map.put("name", machineName);
                        String result = getData("/device/device_fresh_air_machine/machineedit", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("tips")) {
                            return new String[]{ jsonObject.getString("tips") };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " updateCentralAirConditioningChildName .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Posts the tips text with the caller's invokeType.
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 获取设备属性
	 */
    public void getDeviceAttribute(String id, String deviceType, String attribute, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        // The id is taken as a String here, unlike the Integer ids of the device
                        // requests above.
                        map.put("id", id); map.put("deviceType", deviceType); map.put("attribute", attribute);
                        String result = getData("/device/device_attribute/getlist", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("list")) {
                            return new String[]{ jsonObject.getString("list") };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " getDeviceAttribute .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 设置设备属性
	 */
    public void setDeviceAttribute(String id, String deviceType, String operate, String attribute, String value, String valueId, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        map.put("id", id); map.put("deviceType", deviceType); map.put("operate", operate); map.put("attribute", attribute);
                        // value and valueId are added only when StringUtil.isNotEmpty accepts
                        // them, so an absent value is left out rather than sent empty.
                        if (StringUtil.isNotEmpty(value, true)) { map.put("value", value); }
                        if (StringUtil.isNotEmpty(valueId, true)) { map.put("valueId", valueId); }

                        String result = getData("/device/device_attribute/operate", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject) && jsonObject.containsKey("tips")) {
                            return new String[]{ jsonObject.getString("tips") };
                        }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " setDeviceAttribute .doInBackground " + " Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }

    /*
	 * 提交常用设备排序
	 */
    public void submitFrequentlyDeviceSort(List frequentlyItems, int currentPageCode, int invokeType, Handler handler) {
        asyncTask(
                () -> {
                    try {
                        Map map = new HashMap();
                        // The caller's page code is sent as "frequentlyType" beside the ordered
                        // items.
                        map.put("frequentlyType", currentPageCode); map.put("frequently", frequentlyItems);
                        String result = getData("/device/frequently_sort", true, map, true);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 检查执行是否成功
                        if (checkResultErrorCode(handler, jsonObject)) { return new String[]{ jsonObject.getString("tips") }; }
                        return null;
                    } catch (Exception e) {
                        throw new Exception(TAG + " submitFrequentlyDeviceSort .doInBackground " + "Exception : " + e.getMessage());
                    }
                }, (strings) -> {
                    // Posts the tips text with the caller's invokeType.
                    handler.sendMessage(handler.obtainMessage(invokeType, strings[0]));
                }, (e) -> {
                    alert(handler, e);
                });
    }
}
