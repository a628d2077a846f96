// Stand-in for the app's cloud (HTTP API): devices, their frequent list, timers, logs, lock passwords and AC units. Not the real service.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static cloud.CloudServer.ERR_VALIDATION;
import static cloud.CloudServer.arrayField;
import static cloud.CloudServer.field;
import static cloud.CloudServer.intField;
import static cloud.CloudServer.objectField;
import static cloud.CloudServer.tips;
import static cloud.HomeApi.list;

/**
 * The devices of a host, kept as the JSON the app reads (deviceId, name, address, deviceType, deviceStatus text, ...)
 * plus the stand-in's own keys "category" and "frequently". State changes go through {@link #change}, which logs them
 * and pushes them to the host's sockets.
 */
public class DeviceApi {

    /** Product code -> kind, as the app's dictionary has it. */
    static final Map<String, String> KINDS = new HashMap<>();
    private static final Map<String, String> GROUP_NAMES = new HashMap<>();

    static {
        String[] kinds = {"1001-1004 socket", "1101-1104 light", "1105-1108 light_luminance", "1109 light_temperature",
                "1110-1111 light_belt", "1112-1119 switch", "1313 switch", "1318 switch", "1201 alarm", "1202 sos", "1203 lockset",
                "1204 door", "1205 move", "1206 smoke", "1207 water", "1209 shock", "1301-1302 temp", "1304 curtains",
                "1305 freshAir", "1307 oneWayAirConditioner", "1314 pm25", "1315 co", "1316-1317 gas", "1319 windowPusher",
                "8001 airbox", "8002 bgmusic", "8003 centralair", "8004 camera", "8005 sweeper", "8006 heater",
                "8007 dehumidifier", "8008 cleaning", "9001 transponder", "9002 clothesdryer"};
        for (String k : kinds) {
            String[] range = k.split(" ")[0].split("-");
            for (int code = Integer.parseInt(range[0]); code <= Integer.parseInt(range[range.length - 1]); code++) {
                KINDS.put(String.valueOf(code), k.split(" ")[1]);
            }
        }
        KINDS.put("yingshi", "camera");
        String[] names = {"light 灯光", "socket 插座开关", "windowCurtains 窗帘", "transponder 万能遥控", "security 安防",
                "environment 环境", "other 其他"};
        for (String n : names) {
            GROUP_NAMES.put(n.split(" ")[0], n.split(" ")[1]);
        }
    }

    private final CloudServer server;
    final RemoterApi remoters;

    public DeviceApi(CloudServer server) {
        this.server = server;
        remoters = new RemoterApi(server);
    }

    public void register() {
        server.route("/device/device_get_frequently", body -> list(frequent(server.home.current(body).devices)));
        server.route("/device/device_list", this::deviceList);
        server.route("/device/device_set_frequently", this::setFrequently);
        server.route("/device/device_del_frequently", this::delFrequently);
        server.route("/device/frequently_sort", this::sort);
        server.route("/device/device_detail", body -> find(server.home.current(body), body));
        server.route("/device/device_del", this::delete);
        server.route("/device/device_edit", this::edit);
        server.route("/device/device_timer_create", this::timerCreate);
        server.route("/device/device_timer_list", this::timerList);
        server.route("/device/device_timer_del", this::timerDel);
        server.route("/device/device_log", this::log);
        server.route("/device/device_attribute/getlist", this::attributes);
        server.route("/device/device_attribute/operate", this::operate);
        server.route("/device/device_fresh_air_machine/machinelist", this::machines);
        server.route("/device/device_fresh_air_machine/machineedit", this::machineEdit);
        server.route("/device/device_camera/addcamera", this::addCamera);
        server.route("/device/device_camera/access_token", body -> {
            CloudServer.User user = server.requireUser(body);
            JSONObject o = new JSONObject(true);
            o.put("accessToken", String.format("at.%08x%08x", user.userId, user.mobile.hashCode()));
            return o;
        });
        remoters.register();
    }

    static String kind(String deviceType) {
        String kind = KINDS.get(deviceType);
        return kind == null ? "other" : kind;
    }

    /** The device list group of a kind. */
    static String group(String kind) {
        switch (kind) {
            case "light": case "light_luminance": case "light_temperature": case "light_belt":
                return "light";
            case "socket": case "switch":
                return "socket";
            case "curtains": case "windowPusher":
                return "windowCurtains";
            case "transponder":
                return "transponder";
            case "alarm": case "sos": case "lockset": case "door": case "move": case "smoke": case "water": case "shock":
            case "co": case "gas":
                return "security";
            case "temp": case "pm25": case "airbox":
                return "environment";
            default:
                return "other";
        }
    }

    /** Stores a new device with the first state its kind has. */
    JSONObject add(HomeApi.Host host, String deviceType, String name, String category) {
        int id = server.home.nextId();
        String kind = kind(deviceType);
        JSONObject status = new JSONObject(true);
        status.put("State", "0");
        switch (kind) {
            case "lockset": status.put("isSetPwd", "0"); break;
            case "curtains": case "windowPusher": case "light_luminance": case "light_temperature":
                status.put("Level", kind.startsWith("light") ? "100" : "0"); break;
            case "light_belt": status.put("Level", "100"); status.put("HUE", "0"); status.put("Saturation", "100"); break;
            case "oneWayAirConditioner": status.put("WorkMode", "0"); status.put("TargetTemperature", "26"); status.put("FanMode", "1"); break;
            case "sweeper": status.put("electricity_left", "100"); status.put("mode", "standby"); break;
            case "heater": status.put("shake", "false"); status.put("temp_set", "24"); break;
            case "cleaning": status.put("speed", "1"); break;
            case "clothesdryer":
                for (String k : new String[]{"disinfection", "wind_dry", "hot_dry", "light"}) {
                    status.put(k, "false");
                }
                status.put("control", "stop");
                break;
            default:
        }
        JSONObject d = new JSONObject(true);
        d.put("id", id);
        d.put("deviceId", id);
        d.put("name", name);
        d.put("address", String.format("00124B00%08X", id));
        d.put("deviceType", deviceType);
        d.put("deviceDesc", "");
        d.put("deviceStatus", status.toJSONString());
        d.put("manufacturer", host.manufacturer);
        d.put("modelId", deviceType);
        d.put("sort", "0");
        d.put("enabled", 1);
        d.put("category", category != null ? category : group(kind));
        d.put("frequently", false);
        host.devices.add(d);
        if ("centralair".equals(kind) || "freshAir".equals(kind)) {
            for (int num = 1; num <= 4; num++) {
                JSONObject m = new JSONObject(true);
                m.put("machineId", server.home.nextId());
                m.put("name", name + num);
                m.put("deviceId", id);
                m.put("deviceType", deviceType);
                m.put("deviceAddress", d.getString("address"));
                m.put("num", num);
                m.put("status", "centralair".equals(kind) ? "{\"temp\":\"26\",\"mode\":\"0\",\"wind\":\"1\",\"power\":\"0\"}"
                        : "{\"TargetTemperature\":\"26\",\"WorkMode\":\"3\",\"FanMode\":\"1\",\"State\":\"0\"}");
                host.machines.add(m);
            }
        }
        log(host, d, "设备入网");
        return d;
    }

    /** The device named by the body's "id" (or "deviceId"); 100001 if the host has none. */
    JSONObject find(HomeApi.Host host, JSONObject body) {
        int id = intField(body, "id", intField(body, "deviceId", 0));
        JSONObject d = byId(host, id);
        if (d == null) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "设备不存在");
        }
        return d;
    }

    static JSONObject byId(HomeApi.Host host, int id) {
        for (JSONObject d : host.devices) {
            if (d.getIntValue("deviceId") == id) {
                return d;
            }
        }
        return null;
    }

    /** Merges changes into the device's status, logs text (if any) and pushes the new state to the host's sockets. */
    void change(HomeApi.Host host, JSONObject device, JSONObject changes, String text) {
        JSONObject status = JSON.parseObject(device.getString("deviceStatus"));
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            status.put(e.getKey(), String.valueOf(e.getValue()));
        }
        device.put("deviceStatus", status.toJSONString());
        if (text != null) {
            log(host, device, text);
        }
        server.socket.pushDevice(host, device, status);
    }

    void log(HomeApi.Host host, JSONObject device, String text) {
        JSONObject row = new JSONObject(true);
        row.put("desc", device.getString("name") + " " + text);
        row.put("add_time", HomeApi.now());
        host.deviceLogs.computeIfAbsent(device.getIntValue("deviceId"), k -> new ArrayList<>()).add(0, row);
    }

    private JSONObject deviceList(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        String categories = field(body, "category");
        JSONObject groups = new JSONObject(true);
        for (JSONObject device : host.devices) {
            String category = device.getString("category");
            if (categories != null && !categories.isEmpty() && !("," + categories + ",").contains("," + category + ",")) {
                continue;
            }
            JSONObject group = groups.getJSONObject(category);
            if (group == null) {
                group = new JSONObject(true);
                group.put("id", groups.size() + 1);
                group.put("name", GROUP_NAMES.getOrDefault(category, category));
                group.put("deviceList", new JSONArray());
                groups.put(category, group);
            }
            JSONArray members = group.getJSONArray("deviceList");
            members.add(device);
            // A transponder's remoters follow it as entries of their own (device fields plus remoter fields).
            for (JSONObject r : host.remoters) {
                if (r.getIntValue("deviceId") == device.getIntValue("deviceId")) {
                    JSONObject entry = (JSONObject) device.clone();
                    entry.putAll(r);
                    entry.put("name", r.getString("remoterName"));
                    members.add(entry);
                }
            }
        }
        return groups;
    }

    private static List<JSONObject> frequent(List<JSONObject> devices) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : devices) {
            if (d.getBooleanValue("frequently")) {
                list.add(d);
            }
        }
        list.sort(Comparator.comparingInt(d -> d.getIntValue("sort")));
        return list;
    }

    private JSONObject setFrequently(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        List<Integer> ids = new ArrayList<>();
        for (Object o : arrayField(body, "device")) {
            ids.add(o instanceof JSONObject ? ((JSONObject) o).getIntValue("id") : Integer.parseInt(o.toString().split("-")[0]));
        }
        int sort = 0;
        for (JSONObject d : frequent(host.devices)) {
            sort = Math.max(sort, d.getIntValue("sort"));
        }
        for (JSONObject d : host.devices) {
            boolean picked = ids.contains(d.getIntValue("deviceId"));
            if (picked && !d.getBooleanValue("frequently")) {
                d.put("frequentlyId", server.home.nextId());
                d.put("sort", String.valueOf(++sort));
            }
            d.put("frequently", picked);
        }
        return tips("设置成功");
    }

    private JSONObject delFrequently(JSONObject body) {
        find(server.home.current(body), body).put("frequently", false);
        return tips("已从常用中删除");
    }

    private JSONObject sort(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        List<JSONObject> items = new ArrayList<>(host.devices);
        items.addAll(host.rooms);
        for (Object o : arrayField(body, "frequently")) {
            JSONObject entry = (JSONObject) o;
            for (JSONObject item : items) {
                if (item.getString("frequentlyId") != null && item.getString("frequentlyId").equals(entry.getString("frequentlyId"))) {
                    item.put("sort", entry.getString("sort"));
                }
            }
        }
        return tips("排序成功");
    }

    private JSONObject delete(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        JSONObject d = find(host, body);
        int id = d.getIntValue("deviceId");
        host.devices.remove(d);
        host.deviceLogs.remove(id);
        host.deviceTimers.removeIf(t -> t.getIntValue("targetId") == id);
        host.lockPasswords.removeIf(p -> p.getIntValue("deviceId") == id);
        host.machines.removeIf(m -> m.getIntValue("deviceId") == id);
        host.remoters.removeIf(r -> r.getIntValue("deviceId") == id);
        return tips("删除成功");
    }

    private JSONObject edit(JSONObject body) {
        String name = field(body, "deviceName");
        if (name == null || name.trim().isEmpty()) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "请输入设备名称");
        }
        find(server.home.current(body), body).put("name", name.trim());
        return tips("修改成功");
    }

    private JSONObject timerCreate(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        JSONObject d = find(host, body);
        JSONObject timer = objectField(body, "timer");
        JSONObject t = new JSONObject(true);
        int id = server.home.nextId();
        t.put("id", id);
        t.put("timerRowid", String.valueOf(id));
        t.put("timerId", String.valueOf(id));
        t.put("executeTime", HomeApi.executeTime(timer.getString("time")));
        t.put("workMode", timer.getString("workMode"));
        t.put("workDay", HomeApi.workDay(timer.get("workDay")));
        t.put("targetId", d.getString("deviceId"));
        t.put("targetType", "device");
        t.put("deviceAddress", d.getString("address"));
        t.put("deviceType", d.getString("deviceType"));
        t.put("executeStatus", field(body, "executeStatus"));
        t.put("executeParams", "");
        t.put("isEnabled", "1");
        t.put("timeCreated", HomeApi.now());
        host.deviceTimers.add(t);
        return tips("添加成功");
    }

    private JSONObject timerList(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        String id = find(host, body).getString("deviceId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : host.deviceTimers) {
            if (id.equals(t.getString("targetId"))) {
                list.add(t);
            }
        }
        return list(list);
    }

    private JSONObject timerDel(JSONObject body) {
        String id = field(body, "timerRowid");
        if (!server.home.current(body).deviceTimers.removeIf(t -> t.getString("timerRowid").equals(id))) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "定时不存在");
        }
        return tips("删除成功");
    }

    private JSONObject log(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        return page(host.deviceLogs.getOrDefault(find(host, body).getIntValue("deviceId"), new ArrayList<>()), intField(body, "paged", 1));
    }

    /** One page of 10 rows with totalPage. */
    static JSONObject page(List<JSONObject> rows, int page) {
        JSONObject o = list(rows.subList(Math.min(rows.size(), (page - 1) * 10), Math.min(rows.size(), page * 10)));
        o.put("totalPage", Math.max(1, (rows.size() + 9) / 10));
        return o;
    }

    private JSONObject attributes(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        int id = find(host, body).getIntValue("deviceId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : host.lockPasswords) {
            if (p.getIntValue("deviceId") == id && p.getString("attributeId").equals(field(body, "attribute"))) {
                list.add(p);
            }
        }
        return list(list);
    }

    private JSONObject operate(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        HomeApi.Host host = server.home.current(body);
        JSONObject d = find(host, body);
        String operate = field(body, "operate");
        String value = field(body, "value");
        String valueId = field(body, "valueId");
        if ("set".equals(operate)) {
            if (value == null || value.isEmpty()) {
                throw new CloudServer.ApiException(ERR_VALIDATION, "请输入密码");
            }
            host.lockPasswords.removeIf(p -> p.getIntValue("deviceId") == d.getIntValue("deviceId") && p.getIntValue("userId") == user.userId);
            JSONObject p = new JSONObject(true);
            p.put("valueId", String.valueOf(server.home.nextId()));
            p.put("keyValue", value);
            p.put("userId", user.userId);
            p.put("userName", user.userName);
            p.put("nickName", user.nickName);
            p.put("keyName", field(body, "attribute"));
            p.put("desc", "开锁密码");
            p.put("deviceId", d.getString("deviceId"));
            p.put("deviceType", d.getString("deviceType"));
            p.put("attributeId", field(body, "attribute"));
            p.put("setTime", HomeApi.now());
            p.put("isUnique", 1);
            host.lockPasswords.add(p);
        } else {
            JSONObject found = null;
            // The lock window's "modify" names no valueId: it means the caller's own password on this lock.
            for (JSONObject p : host.lockPasswords) {
                boolean own = valueId == null && p.getIntValue("deviceId") == d.getIntValue("deviceId") && p.getIntValue("userId") == user.userId;
                found = own || p.getString("valueId").equals(valueId) ? p : found;
            }
            if (found == null) {
                throw new CloudServer.ApiException(ERR_VALIDATION, "密码不存在");
            }
            if ("delete".equals(operate)) {
                host.lockPasswords.remove(found);
            } else {
                found.put("keyValue", value);
                found.put("setTime", HomeApi.now());
            }
        }
        boolean any = false;
        for (JSONObject p : host.lockPasswords) {
            any |= p.getIntValue("deviceId") == d.getIntValue("deviceId");
        }
        JSONObject changes = new JSONObject();
        changes.put("isSetPwd", any ? "1" : "0");
        change(host, d, changes, "delete".equals(operate) ? "删除密码" : "设置密码");
        return tips("操作成功");
    }

    private JSONObject machines(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : host.machines) {
            if (m.getString("deviceAddress").equals(field(body, "deviceAddress"))) {
                list.add(m);
            }
        }
        return list(list);
    }

    private JSONObject machineEdit(JSONObject body) {
        for (JSONObject m : server.home.current(body).machines) {
            if (m.getIntValue("machineId") == intField(body, "machineId", 0)) {
                m.put("name", field(body, "name"));
                return tips("修改成功");
            }
        }
        throw new CloudServer.ApiException(ERR_VALIDATION, "设备不存在");
    }

    private JSONObject addCamera(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        String serial = field(body, "deviceSerial");
        String name = field(body, "name");
        if (serial == null || serial.isEmpty() || name == null || name.isEmpty()) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "请输入序列号和名称");
        }
        for (JSONObject d : host.devices) {
            if (serial.equals(d.getString("address"))) {
                throw new CloudServer.ApiException(ERR_VALIDATION, "该摄像头已添加");
            }
        }
        JSONObject d = add(host, "8004", name, null);
        d.put("address", serial);
        d.put("validateCode", field(body, "validateCode"));
        d.put("channelNo", "1");
        d.put("manufacturer", "yingshi");
        return tips("添加成功");
    }
}
