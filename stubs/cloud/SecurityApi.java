// Stand-in for the app's cloud (HTTP API): security modes, their timers and the alarm log. Not the real service.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static cloud.CloudServer.ERR_VALIDATION;
import static cloud.CloudServer.arrayField;
import static cloud.CloudServer.field;
import static cloud.CloudServer.intField;
import static cloud.CloudServer.objectField;
import static cloud.CloudServer.tips;
import static cloud.HomeApi.list;

/** Modes keep {securityId, name, icon, enabled, devices:[{deviceId, enabled}]}; an armed mode's sensors raise alarms. */
public class SecurityApi {

    private final CloudServer server;

    public SecurityApi(CloudServer server) {
        this.server = server;
    }

    public void register() {
        server.route("/security/security_list", this::modes);
        server.route("/security/security_detail", this::detail);
        server.route("/security/security_add", body -> save(body, null));
        server.route("/security/security_edit", body -> save(body, mode(server.home.current(body), intField(body, "securityId", 0))));
        server.route("/security/security_del", this::delete);
        server.route("/security/security_set_status", body -> {
            HomeApi.Host host = server.home.current(body);
            boolean on = intField(body, "enabled", 0) == 1;
            setEnabled(host, mode(host, intField(body, "securityId", 0)), on);
            return tips(on ? "布防成功" : "撤防成功");
        });
        server.route("/security/security_timer_list", this::timers);
        server.route("/security/security_timer_create", body -> saveTimer(body, null));
        server.route("/security/security_timer_edit", body -> saveTimer(body, timer(body)));
        server.route("/security/security_timer_detail", this::timer);
        server.route("/security/security_timer_del", body -> {
            server.home.current(body).securityTimers.remove(timer(body));
            return tips("删除成功");
        });
        server.route("/security/security_log", body -> DeviceApi.page(server.home.current(body).securityLogs, intField(body, "paged", 1)));
    }

    static JSONObject mode(HomeApi.Host host, int securityId) {
        for (JSONObject m : host.securityModes) {
            if (m.getIntValue("securityId") == securityId) {
                return m;
            }
        }
        throw new CloudServer.ApiException(ERR_VALIDATION, "安防模式不存在");
    }

    private static JSONObject info(JSONObject mode) {
        JSONObject o = (JSONObject) mode.clone();
        o.remove("devices");
        return o;
    }

    private JSONObject modes(JSONObject body) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : server.home.current(body).securityModes) {
            list.add(info(m));
        }
        return list(list);
    }

    private JSONObject detail(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        JSONObject mode = mode(host, intField(body, "securityId", 0));
        JSONArray devices = new JSONArray();
        for (Object o : mode.getJSONArray("devices")) {
            JSONObject entry = (JSONObject) o;
            JSONObject d = DeviceApi.byId(host, entry.getIntValue("deviceId"));
            if (d != null) {
                JSONObject copy = (JSONObject) d.clone();
                copy.put("enabled", entry.getIntValue("enabled"));
                devices.add(copy);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("securityInfo", info(mode));
        o.put("deviceList", devices);
        return o;
    }

    private JSONObject save(JSONObject body, JSONObject mode) {
        HomeApi.Host host = server.home.current(body);
        String name = field(body, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "请填写安防模式名称");
        }
        JSONArray devices = new JSONArray();
        for (Object o : arrayField(body, "device")) {
            JSONObject d = (JSONObject) JSON.toJSON(o);
            if (DeviceApi.byId(host, d.getIntValue("deviceId")) != null) {
                JSONObject entry = new JSONObject(true);
                entry.put("deviceId", d.getIntValue("deviceId"));
                entry.put("enabled", d.getIntValue("enabled"));
                devices.add(entry);
            }
        }
        boolean adding = mode == null;
        if (adding) {
            int id = server.home.nextId();
            mode = new JSONObject(true);
            mode.put("id", id);
            mode.put("securityId", id);
            mode.put("icon", "1");
            mode.put("enabled", 0);
            host.securityModes.add(mode);
        }
        mode.put("name", name.trim());
        mode.put("devices", devices);
        return tips(adding ? "添加成功" : "修改成功");
    }

    private JSONObject delete(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        JSONObject mode = mode(host, intField(body, "securityId", 0));
        if (mode.getIntValue("enabled") == 1) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "请先撤防再删除");
        }
        host.securityModes.remove(mode);
        host.securityTimers.removeIf(t -> t.getIntValue("securityId") == mode.getIntValue("securityId"));
        return tips("删除成功");
    }

    /** Arms or disarms the mode and tells the host's sockets. */
    void setEnabled(HomeApi.Host host, JSONObject mode, boolean on) {
        mode.put("enabled", on ? 1 : 0);
        server.socket.pushSecurity(host, (on ? "已布防: " : "已撤防: ") + mode.getString("name"), "info");
    }

    /** The sensor fires: each armed mode holding it (switched on) raises the alarm; answers whether one did. */
    boolean trip(HomeApi.Host host, int deviceId) {
        JSONObject d = DeviceApi.byId(host, deviceId);
        if (d == null) {
            throw new IllegalArgumentException("no device " + deviceId);
        }
        JSONObject changes = new JSONObject();
        changes.put("State", "1");
        server.devices.change(host, d, changes, "触发");
        boolean alarmed = false;
        for (JSONObject mode : host.securityModes) {
            for (Object o : mode.getJSONArray("devices")) {
                JSONObject entry = (JSONObject) o;
                if (mode.getIntValue("enabled") == 1 && entry.getIntValue("deviceId") == deviceId && entry.getIntValue("enabled") == 1) {
                    JSONObject row = new JSONObject(true);
                    row.put("deviceName", d.getString("name"));
                    row.put("executeName", mode.getString("name"));
                    row.put("timeCreated", HomeApi.now());
                    host.securityLogs.add(0, row);
                    server.socket.pushSecurity(host, mode.getString("name") + ": " + d.getString("name") + " 报警", "warn");
                    alarmed = true;
                }
            }
        }
        return alarmed;
    }

    private JSONObject timer(JSONObject body) {
        for (JSONObject t : server.home.current(body).securityTimers) {
            if (t.getIntValue("timerRowid") == intField(body, "timerRowid", 0)) {
                return t;
            }
        }
        throw new CloudServer.ApiException(ERR_VALIDATION, "定时不存在");
    }

    private JSONObject timers(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : host.securityTimers) {
            JSONObject mode = mode(host, t.getIntValue("securityId"));
            JSONObject o = (JSONObject) t.clone();
            o.put("name", mode.getString("name"));
            o.put("icon", mode.getString("icon"));
            list.add(o);
        }
        return list(list);
    }

    private JSONObject saveTimer(JSONObject body, JSONObject timer) {
        HomeApi.Host host = server.home.current(body);
        JSONObject mode = mode(host, intField(body, "securityId", 0));
        JSONObject in = objectField(body, "timer");
        if (in.getString("time") == null || in.getString("workMode") == null) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "请设置时间");
        }
        boolean adding = timer == null;
        if (adding) {
            int id = server.home.nextId();
            timer = new JSONObject(true);
            timer.put("id", id);
            timer.put("timerRowid", id);
            timer.put("hostAddress", host.address);
            host.securityTimers.add(timer);
        }
        timer.put("securityId", mode.getIntValue("securityId"));
        timer.put("executeTime", HomeApi.executeTime(in.getString("time")));
        timer.put("workMode", in.getString("workMode"));
        timer.put("workDay", HomeApi.workDay(in.get("workDay")));
        timer.put("executeStatus", intField(body, "executeStatus", 1));
        return tips(adding ? "添加成功" : "修改成功");
    }
}
