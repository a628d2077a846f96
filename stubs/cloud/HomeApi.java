// Stand-in for the app's cloud (HTTP API): hosts and the per-host lists the four tabs load. Not the real service.
package cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cloud.CloudServer.ERR_VALIDATION;
import static cloud.CloudServer.field;
import static cloud.CloudServer.intField;
import static cloud.CloudServer.tips;

/**
 * Hosts (gateways) with their members, and what belongs to a host: devices, rooms, scenes, triggers, security modes.
 * A user's current host is the one they bound or changed to last; device and room paths act on it unless the body
 * names a hostAddress.
 */
public class HomeApi {

    public static final int RULE_OWNER = 1;
    public static final int RULE_ADMIN = 2;
    public static final int RULE_ORDINARY = 3;

    /** One host and everything kept for it. */
    public static class Host {
        public String address;
        public String name;
        public String manufacturer = "yoni";
        public int pushRing = 1;
        public int hostStatus = 1;
        public final Map<Integer, Integer> members = new LinkedHashMap<>();   // userId -> ruleId
        public final List<JSONObject> devices = new ArrayList<>();
        public final List<JSONObject> rooms = new ArrayList<>();
        public final List<JSONObject> scenes = new ArrayList<>();
        public final List<JSONObject> triggers = new ArrayList<>();
        public final List<JSONObject> securityModes = new ArrayList<>();
        public final List<JSONObject> securityTimers = new ArrayList<>();
        public final List<JSONObject> securityLogs = new ArrayList<>();   // newest first
        public final List<JSONObject> deviceTimers = new ArrayList<>();
        public final Map<Integer, List<JSONObject>> deviceLogs = new LinkedHashMap<>();   // deviceId -> rows, newest first
        public final List<JSONObject> lockPasswords = new ArrayList<>();
        public final List<JSONObject> machines = new ArrayList<>();
        public final List<JSONObject> remoters = new ArrayList<>();
        public final Map<Integer, List<JSONObject>> studyCodes = new LinkedHashMap<>();   // DIY remoterId -> codes
        public boolean joinAllowed;
    }

    private final CloudServer server;
    final Map<String, Host> hosts = new LinkedHashMap<>();
    final Map<Integer, List<JSONObject>> messages = new LinkedHashMap<>();   // userId -> messages, newest first
    final Map<Integer, String[]> joinRequests = new LinkedHashMap<>();       // request id -> {userId, hostAddress}
    private int lastId;

    public HomeApi(CloudServer server) {
        this.server = server;
    }

    public void register() {
        server.route("/device/host_list", this::hostList);
        server.route("/device/add_host", this::addHost);
        server.route("/device/host_change", this::hostChange);
        server.route("/device/host_edit", this::hostEdit);
        server.route("/device/host_remove", this::hostRemove);
        server.route("/device/host_user_verify", this::verify);
        server.route("/user/user_list", this::userList);
        server.route("/user/rule", this::rule);
        server.route("/user/del", this::delUser);
        server.route("/user/admin_change", this::adminChange);
        server.route("/appcomm/weather_info", this::weather);
        server.route("/user/message_List", this::messageList);
        server.route("/user/message_read", this::messageRead);
    }

    /** A new id, unique over everything the stand-in keeps. */
    int nextId() {
        return ++lastId;
    }

    /** The host with this address; for the stand-in controls. */
    Host host(String address) {
        Host host = address == null ? null : hosts.get(address.toUpperCase());
        if (host == null) {
            throw new IllegalArgumentException("no host " + address);
        }
        return host;
    }

    /** The token user's host, who must be its owner or an admin. */
    Host managed(JSONObject body, CloudServer.User user) {
        Host host = member(user, field(body, "hostAddress") != null ? field(body, "hostAddress") : user.currHostAddress);
        if (host.members.get(user.userId) == RULE_ORDINARY) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "没有权限");
        }
        return host;
    }

    void message(int userId, int type, String content, int targetId) {
        JSONObject m = new JSONObject(true);
        m.put("messageId", nextId());
        m.put("messageType", type);
        m.put("content", content);
        m.put("targetId", targetId);
        m.put("isRead", 0);
        m.put("time", System.currentTimeMillis());
        messages.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, m);
    }

    /** The host named by the body's hostAddress, else the token user's current host; 100001 when there is none. */
    Host current(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        String address = field(body, "hostAddress");
        Host host = hosts.get(address != null && !address.isEmpty() ? address.toUpperCase() : user.currHostAddress);
        if (host == null) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "请先绑定主机");
        }
        return host;
    }

    private JSONObject hostList(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        JSONArray list = new JSONArray();
        for (Host h : hosts.values()) {
            Integer rule = h.members.get(user.userId);
            if (rule == null) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("id", list.size() + 1);
            o.put("clientId", h.address);
            o.put("name", h.name);
            o.put("manufacturer", h.manufacturer);
            o.put("address", h.address);
            o.put("pushRing", h.pushRing);
            o.put("ruleId", rule);
            o.put("ruleText", ruleText(rule));
            o.put("isDefault", h.address.equals(user.currHostAddress));
            o.put("default", h.address.equals(user.currHostAddress) ? 1 : 0);
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("deviceList", list);
        o.put("customerService", "400-000-0000");
        return o;
    }

    private JSONObject addHost(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        String address = field(body, "hostAddress");
        String name = field(body, "hostName");
        if (address == null || !address.matches("[0-9A-Za-z]+") || name == null || name.trim().isEmpty()) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "主机编号或名称不正确");
        }
        address = address.toUpperCase();
        Host host = hosts.get(address);
        if (host == null) {
            host = new Host();
            host.address = address;
            host.name = name;
            host.members.put(user.userId, RULE_OWNER);
            hosts.put(address, host);
        } else if (host.members.containsKey(user.userId)) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "已绑定该主机");
        } else {
            // A join request: the owner and admins get a type-1 message and answer it with host_user_verify.
            int request = nextId();
            joinRequests.put(request, new String[]{String.valueOf(user.userId), address});
            for (Map.Entry<Integer, Integer> e : host.members.entrySet()) {
                if (e.getValue() != RULE_ORDINARY) {
                    message(e.getKey(), 1, "用户" + user.nickName + "申请加入主机" + host.name, request);
                }
            }
            return tips("已发送申请,请等待管理员审核");
        }
        if (user.currHostAddress == null) {
            user.currHostAddress = address;
        }
        return tips("绑定成功");
    }

    private JSONObject verify(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        String[] request = joinRequests.get(intField(body, "targetId", 0));
        if (request == null) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "申请不存在或已处理");
        }
        Host host = hosts.get(request[1]);
        Integer rule = host == null ? null : host.members.get(user.userId);
        if (rule == null || rule == RULE_ORDINARY) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "没有权限");
        }
        joinRequests.remove(intField(body, "targetId", 0));
        CloudServer.User applicant = server.users.get(Integer.parseInt(request[0]) - 1);
        boolean accepted = "true".equals(field(body, "verify"));
        if (accepted) {
            host.members.put(applicant.userId, RULE_ORDINARY);
            if (applicant.currHostAddress == null) {
                applicant.currHostAddress = host.address;
            }
        }
        message(applicant.userId, 2, (accepted ? "已同意" : "已拒绝") + "您加入主机" + host.name + "的申请", 0);
        return tips(accepted ? "已同意" : "已拒绝");
    }

    private JSONObject rule(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        Host host = managed(body, user);
        int target = intField(body, "userId", 0);
        int ruleId = intField(body, "ruleId", 0);
        Integer old = host.members.get(target);
        if (old == null || old == RULE_OWNER || (ruleId != RULE_ADMIN && ruleId != RULE_ORDINARY)) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "不能修改该用户的权限");
        }
        host.members.put(target, ruleId);
        return tips("设置成功");
    }

    private JSONObject delUser(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        Host host = managed(body, user);
        int target = intField(body, "delUserId", 0);
        Integer rule = host.members.get(target);
        if (rule == null || rule == RULE_OWNER || target == user.userId) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "不能删除该用户");
        }
        host.members.remove(target);
        CloudServer.User removed = server.users.get(target - 1);
        if (host.address.equals(removed.currHostAddress)) {
            removed.currHostAddress = null;
        }
        return tips("删除成功");
    }

    private JSONObject adminChange(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        Host host = managed(body, user);
        int target = intField(body, "targetUserId", 0);
        if (host.members.get(user.userId) != RULE_OWNER || !host.members.containsKey(target) || target == user.userId) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "只有超级管理员可以转让");
        }
        host.members.put(target, RULE_OWNER);
        host.members.put(user.userId, RULE_ADMIN);
        return tips("转让成功");
    }

    private JSONObject hostChange(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        Host host = member(user, field(body, "hostAddress"));
        user.currHostAddress = host.address;
        return tips("切换成功");
    }

    private JSONObject hostEdit(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        Host host = member(user, field(body, "hostAddress"));
        String name = field(body, "hostName");
        if (name != null) {
            host.name = name;
        }
        host.hostStatus = intField(body, "hostStatus", host.hostStatus);
        host.pushRing = intField(body, "pushRing", host.pushRing);
        return tips("修改成功");
    }

    private JSONObject hostRemove(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        Host host = member(user, field(body, "hostAddress"));
        host.members.remove(user.userId);
        if (host.members.isEmpty()) {
            hosts.remove(host.address);
        }
        if (host.address.equals(user.currHostAddress)) {
            user.currHostAddress = null;
        }
        return tips("删除成功");
    }

    private JSONObject userList(JSONObject body) {
        Host host = current(body);
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Integer> e : host.members.entrySet()) {
            JSONObject u = server.users.get(e.getKey() - 1).toJson();
            u.put("ruleId", e.getValue());
            u.put("ruleText", ruleText(e.getValue()));
            list.add(u);
        }
        JSONObject o = new JSONObject(true);
        o.put("userInfo", list);
        return o;
    }

    private JSONObject weather(JSONObject body) {
        double lat = Double.parseDouble(field(body, "lat") == null || field(body, "lat").isEmpty() ? "0" : field(body, "lat"));
        JSONObject o = new JSONObject(true);
        o.put("temperature", Math.round(30 - Math.abs(lat) / 3));
        o.put("humidity", 60);
        o.put("winddirection", "东南");
        o.put("windpower", "≤3");
        return o;
    }

    private JSONObject messageList(JSONObject body) {
        List<JSONObject> all = messages.getOrDefault(server.requireUser(body).userId, new ArrayList<>());
        int unread = 0;
        for (JSONObject m : all) {
            unread += m.getIntValue("isRead") == 0 ? 1 : 0;
        }
        JSONObject o = DeviceApi.page(all, intField(body, "paged", 1));
        o.put("totalRecord", all.size());
        o.put("unReadMsgTotal", unread);
        return o;
    }

    private JSONObject messageRead(JSONObject body) {
        int id = intField(body, "messageId", 0);
        for (JSONObject m : messages.getOrDefault(server.requireUser(body).userId, new ArrayList<>())) {
            if (m.getIntValue("messageId") == id) {
                m.put("isRead", 1);
                return tips("已读");
            }
        }
        throw new CloudServer.ApiException(ERR_VALIDATION, "消息不存在");
    }

    private Host member(CloudServer.User user, String address) {
        Host host = address == null ? null : hosts.get(address.toUpperCase());
        if (host == null || !host.members.containsKey(user.userId)) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "主机不存在");
        }
        return host;
    }

    /** "yyyy-MM-dd HH:mm:ss" of now. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A timer's time ("HHmmss", "yyyyMMddHHmmss" or with separators) as {year?,month?,day?,hour,min,second} JSON text. */
    static String executeTime(String time) {
        String d = time == null ? "" : time.replaceAll("\\D", "");
        JSONObject o = new JSONObject(true);
        if (d.length() >= 14) {
            o.put("year", d.substring(0, 4));
            o.put("month", d.substring(4, 6));
            o.put("day", d.substring(6, 8));
            d = d.substring(8);
        }
        d = (d + "000000").substring(0, 6);
        o.put("hour", d.substring(0, 2));
        o.put("min", d.substring(2, 4));
        o.put("second", d.substring(4, 6));
        return o.toJSONString();
    }

    /** [1,3,5] (array or its JSON text) as "1-3-5". */
    static String workDay(Object days) {
        StringBuilder sb = new StringBuilder();
        JSONArray array = days instanceof JSONArray ? (JSONArray) days
                : days == null || days.toString().isEmpty() ? new JSONArray() : JSONArray.parseArray(days.toString());
        for (Object day : array) {
            sb.append(sb.length() > 0 ? "-" : "").append(day);
        }
        return sb.toString();
    }

    static String ruleText(int rule) {
        return rule == RULE_OWNER ? "超级管理员" : rule == RULE_ADMIN ? "管理员" : "普通用户";
    }

    static JSONObject list(List<?> list) {
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        return o;
    }
}
