// Stand-in for the app's cloud (WebSocket side): device commands and pushes on the in-memory state, on loopback. Not the real service.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Takes WsReq frames {token, cmd, manufacturer, msg}, applies them to the cloud's state under its lock, answers the
 * sender with "correct" (or an error), and pushes device, security, host and device_join messages to every socket
 * of the host's members. A socket knows its user from ?token= in its URL or from the token of its last request.
 */
public class SocketServer extends WebSocketServer {

    private static final int ERR_SOCKET_TOKEN = 100032;
    /** Commands with fixed changes: "key=value ..." ($name: the msg field); other *Open/*On and *Close/*Off set State. */
    private static final Map<String, String> COMMANDS = new HashMap<>();
    private static final Map<String, String> CENTRAL_KEYS = new HashMap<>();
    private static final Map<String, String> CENTRAL_MODES = new HashMap<>();

    static {
        String[] table = {"lockSetOpen State=2", "lockSetClose State=0", "curtainOpen State=1 Level=100", "curtainClose State=0 Level=0",
                "curtainLevel Level=$level", "curtainStop", "curtainPositiveRotation", "curtainReverseRotation",
                "setLuminance State=1 Level=$luminance", "setColorTemperature ColorTemp=$colorTemp", "setColorByName color_name=$color_name",
                "setMode Mode=$mode", "sweeperClearOn State=1 mode=smart", "sweeperClearOff State=0 mode=standby",
                "sweeperMode mode=$mode", "sweeperDirection", "findSweeper", "heaterShakeOn shake=true", "heaterShakeOff shake=false",
                "heaterSetTemp temp_set=$temp", "airCleanerSetWind speed=$speed", "setTemperature TargetTemperature=$temperature",
                "workModelCold WorkMode=3", "workModelHeat WorkMode=4", "workModelWind WorkMode=7", "workModelDehumidification WorkMode=8",
                "freshAirSpeed FanMode=$speed", "freshAirAuto FanMode=5", "freshAirLow FanMode=1", "freshAirMiddle FanMode=2",
                "freshAirHigh FanMode=3", "clothesDryerDirectionUp control=up", "clothesDryerDirectionDown control=down",
                "clothesDryerDirectionStop control=stop"};
        for (String row : table) {
            COMMANDS.put(row.split(" ")[0], row.contains(" ") ? row.substring(row.indexOf(' ') + 1) : "");
        }
        String[][] flags = {{"Disinfection", "disinfection"}, {"HotDry", "hot_dry"}, {"WindDry", "wind_dry"}, {"Light", "light"}};
        for (String[] f : flags) {
            COMMANDS.put("clothesDryer" + f[0] + "On", f[1] + "=true");
            COMMANDS.put("clothesDryer" + f[0] + "Off", f[1] + "=false");
        }
        String[] keys = {"State", "power", "TargetTemperature", "temp", "FanMode", "wind", "WorkMode", "mode"};
        String[] modes = {"3", "0", "4", "1", "7", "3", "8", "4"};
        for (int i = 0; i < keys.length; i += 2) {
            CENTRAL_KEYS.put(keys[i], keys[i + 1]);
            CENTRAL_MODES.put(modes[i], modes[i + 1]);
        }
    }

    private final CloudServer server;
    private final Map<WebSocket, Integer> users = new ConcurrentHashMap<>();   // socket -> userId
    private final CountDownLatch started = new CountDownLatch(1);
    private final Random random = new Random();

    SocketServer(CloudServer server, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.server = server;
        setReuseAddr(true);
    }

    void startAndWait() {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("WebSocket stand-in did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Cuts every connection as a failed network would (no closing handshake). */
    void dropAll() {
        for (WebSocket conn : getConnections()) {
            conn.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped");
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String uri = handshake.getResourceDescriptor();
        int at = uri.indexOf("token=");
        if (at < 0) {
            return;
        }
        String token = uri.substring(at + 6).split("&")[0];
        synchronized (server) {
            Integer userId = server.tokens.get(token);
            if (userId != null) {
                users.put(conn, userId);
            } else if (!token.isEmpty()) {
                conn.send(tokenError());
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        users.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[cloud] socket error: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        System.out.println("[cloud] ws " + text);
        synchronized (server) {
            try {
                handle(conn, JSON.parseObject(text));
            } catch (CloudServer.ApiException | IllegalArgumentException | ClassCastException | com.alibaba.fastjson.JSONException e) {
                conn.send(message("error", null, new JSONObject(), e.getMessage(), -1).toJSONString());
            }
        }
    }

    private static String tokenError() {
        JSONObject o = new JSONObject(true);
        o.put("errCode", ERR_SOCKET_TOKEN);
        o.put("errMsg", "登录已失效,请重新登录");
        return o.toJSONString();
    }

    private void handle(WebSocket conn, JSONObject req) {
        String token = req.getString("token");
        Integer userId = token == null ? users.get(conn) : server.tokens.get(token);
        if (userId == null) {
            conn.send(tokenError());
            return;
        }
        users.put(conn, userId);
        CloudServer.User user = server.users.get(userId - 1);
        HomeApi.Host host = user.currHostAddress == null ? null : server.home.hosts.get(user.currHostAddress);
        if (host == null) {
            throw new IllegalArgumentException("请先绑定主机");
        }
        String cmd = req.getString("cmd");
        JSONObject msg = req.getJSONObject("msg") == null ? new JSONObject() : req.getJSONObject("msg");
        JSONObject data = new JSONObject(true);
        JSONObject device = null;
        String text = "操作成功";
        switch (cmd) {
            case "allowJoin":
            case "denyJoin":
                host.joinAllowed = "allowJoin".equals(cmd);
                push(host, message("host", null, new JSONObject(), host.joinAllowed ? "主机已开启入网" : "主机已关闭入网", 0));
                break;
            case "executeScene":
                if (!server.scenes.execute(host, msg.getIntValue("id"))) {
                    throw new IllegalArgumentException("场景不存在");
                }
                text = "场景已执行";
                break;
            case "startUpSecurity":
            case "cancelSecurity":
                server.security.setEnabled(host, SecurityApi.mode(host, msg.getIntValue("id")), "startUpSecurity".equals(cmd));
                break;
            case "deviceAdd":
                device = server.devices.add(host, msg.getString("device_type") != null ? msg.getString("device_type") : "1001",
                        msg.getString("name") != null ? msg.getString("name") : "新设备", null);
                pushJoin(host, device);
                break;
            case "transponderStudy":
                data.put("method", msg.getBooleanValue("is_restudy") ? "restudy" : "study");
                data.put("code", String.format("%016X", random.nextLong()));
                text = "学习成功";
                break;
            case "transponderStudySave":
                device = device(host, msg);
                JSONObject remoter = server.devices.remoters.add(host, device.getIntValue("deviceId"), RemoterApi.DIY, 0, "", "");
                server.devices.remoters.setStudyCodes(host, remoter, msg.getJSONArray("codes"));
                data.put("method", "save");
                text = "保存成功";
                break;
            case "transponderStudyUpdate":
                server.devices.remoters.setStudyCodes(host, RemoterApi.remoter(host, msg.getIntValue("remoter_id")), msg.getJSONArray("codes"));
                data.put("method", "update");
                text = "更新成功";
                break;
            case "transponderStudyDelete":
                for (List<JSONObject> codes : host.studyCodes.values()) {
                    codes.removeIf(c -> c.getString("id").equals(msg.getString("code_id")));
                }
                data.put("method", "delete");
                text = "删除成功";
                break;
            case "transponderTest":
            case "transponderAction":
            case "transponderStudyAction":
                device = device(host, msg);
                server.devices.log(host, device, "发送遥控指令 " + msg.getString("action"));
                data.put("method", "action");
                text = "指令已发送";
                break;
            case "getDeviceStatus":
                for (JSONObject d : host.devices) {
                    if (d.getString("address").equals(msg.getString("device_address"))) {
                        device = d;
                        pushDevice(host, d, JSON.parseObject(d.getString("deviceStatus")));
                    }
                }
                break;
            default:
                device = device(host, msg);
                command(host, device, cmd, msg);
        }
        JSONObject reply = message("correct", device, data, text, 0);
        conn.send(reply.toJSONString());
    }

    private static JSONObject device(HomeApi.Host host, JSONObject msg) {
        JSONObject d = DeviceApi.byId(host, msg.getIntValue("id"));
        if (d == null) {
            throw new IllegalArgumentException("设备不存在");
        }
        return d;
    }

    /** A device command: its state changes, applied to the AC unit named by a "num" above 0, else to the device. */
    private void command(HomeApi.Host host, JSONObject device, String cmd, JSONObject msg) {
        JSONObject c = new JSONObject(true);
        String table = COMMANDS.get(cmd);
        if (table != null) {
            for (String pair : table.split(" ")) {
                String[] kv = pair.split("=");
                if (kv.length == 2) {
                    c.put(kv[0], kv[1].startsWith("$") ? msg.getString(kv[1].substring(1)) : kv[1]);
                }
            }
            if ("curtainLevel".equals(cmd)) {
                c.put("State", msg.getIntValue("level") > 0 ? "1" : "0");
            } else if ("sweeperMode".equals(cmd)) {
                c.put("State", "standby".equals(msg.getString("mode")) ? "0" : "1");
            }
        } else if (cmd.endsWith("Open") || cmd.endsWith("On") || cmd.equals("workModelDiy")) {
            c.put("State", "1");
        } else if (cmd.endsWith("Close") || cmd.endsWith("Off") || cmd.equals("workModelClose")) {
            c.put("State", "0");
        } else {
            throw new IllegalArgumentException("未知指令 " + cmd);
        }
        if ("oneWayAirConditioner".equals(DeviceApi.kind(device.getString("deviceType"))) && c.containsKey("State")) {
            c.put("WorkMode", "1".equals(c.getString("State")) ? "3" : "0");
        }
        String state = c.getString("State");
        String text = state == null ? cmd : "2".equals(state) ? "开锁" : "1".equals(state) ? "开启" : "关闭";
        if (msg.getIntValue("num") > 0) {
            machine(host, device, msg.getIntValue("num"), c, text);
        } else {
            server.devices.change(host, device, c, text);
        }
    }

    /** A central AC / fresh air unit; central units keep temp, mode (0 cold, 1 heat, 3 wind, 4 dry), wind and power. */
    private void machine(HomeApi.Host host, JSONObject device, int num, JSONObject c, String text) {
        for (JSONObject m : host.machines) {
            if (m.getIntValue("deviceId") == device.getIntValue("deviceId") && m.getIntValue("num") == num) {
                JSONObject status = JSON.parseObject(m.getString("status"));
                boolean central = "centralair".equals(DeviceApi.kind(device.getString("deviceType")));
                for (Map.Entry<String, Object> e : c.entrySet()) {
                    String key = central ? CENTRAL_KEYS.getOrDefault(e.getKey(), e.getKey()) : e.getKey();
                    String value = String.valueOf(e.getValue());
                    status.put(key, central && key.equals("mode") ? CENTRAL_MODES.getOrDefault(value, value) : value);
                }
                m.put("status", status.toJSONString());
                server.devices.log(host, device, m.getString("name") + " " + text);
                status.put("num", String.valueOf(num));
                pushDevice(host, device, status);
                return;
            }
        }
        throw new IllegalArgumentException("空调内机不存在");
    }

    private static JSONObject message(String type, JSONObject device, JSONObject data, String text, int code) {
        JSONObject o = new JSONObject(true);
        o.put("DataType", type);
        if (device != null) {
            o.put("DeviceId", device.getIntValue("deviceId"));
            o.put("DeviceType", typeCode(device));
            o.put("Address", device.getString("address"));
            o.put("EndPointId", 1);
        }
        o.put("Data", data);
        o.put("Msg", text);
        o.put("msg", text);
        o.put("Code", code);
        o.put("code", code);
        return o;
    }

    private static int typeCode(JSONObject device) {
        String type = device.getString("deviceType");
        return type != null && type.matches("\\d+") ? Integer.parseInt(type) : 0;
    }

    /** Sends to every socket of the host's members. */
    private void push(HomeApi.Host host, JSONObject message) {
        String text = message.toJSONString();
        for (Map.Entry<WebSocket, Integer> e : users.entrySet()) {
            if (host.members.containsKey(e.getValue()) && e.getKey().isOpen()) {
                e.getKey().send(text);
            }
        }
    }

    void pushDevice(HomeApi.Host host, JSONObject device, JSONObject status) {
        push(host, message("device", device, status, device.getString("name"), 0));
    }

    void pushSecurity(HomeApi.Host host, String text, String level) {
        JSONObject o = message("security", null, new JSONObject(), text, 0);
        o.put("Level", level);
        push(host, o);
    }

    void pushJoin(HomeApi.Host host, JSONObject device) {
        JSONObject data = new JSONObject(true);
        data.put("DeviceName", device.getString("name"));
        data.put("DeviceType", typeCode(device));
        data.put("DeviceId", device.getIntValue("deviceId"));
        push(host, message("device_join", device, data, "发现新设备: " + device.getString("name"), 0));
    }
}
