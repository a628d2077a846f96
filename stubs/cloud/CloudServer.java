// Stand-in for the app's cloud (HTTP API): a plain in-memory server on loopback, for tests and local runs. Not the real service.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Transport, routing and shared state (users, tokens, SMS codes) of the cloud stand-in.
 * Paths are kept in a plain map; each area of the API registers its own handlers (see {@link AccountApi}).
 * Every handler runs while holding this object's lock, so the state needs no further locking.
 */
public class CloudServer {

    public static final int ERR_VALIDATION = 100001;
    public static final int ERR_LOGIN = 100010;
    public static final int ERR_NOT_LOGGED_IN = 100022;
    public static final int ERR_TOKEN_EXPIRED = 100023;

    /** Handles one request body and answers the success payload, or throws {@link ApiException}. */
    public interface Handler {
        JSONObject handle(JSONObject body);
    }

    /** A failure answer: {"errCode": code, "errDesc": text, "errMsg": text}. */
    public static class ApiException extends RuntimeException {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One registered user. */
    public static class User {
        public int userId;
        public String mobile;
        public String password;
        public String userName;
        public String nickName;
        public String phone;
        public String email;
        public int sex;
        public String avator;
        public String guid;
        public String currHostAddress;
        public String ruleText;

        public JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("userId", userId);
            o.put("userName", userName);
            o.put("nickName", nickName);
            o.put("phone", phone);
            o.put("email", email);
            o.put("sex", sex);
            o.put("avator", avator);
            o.put("guid", guid);
            o.put("currHostAddress", currHostAddress);
            o.put("ruleText", ruleText);
            return o;
        }
    }

    private final HttpServer http;
    final SocketServer socket;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Random random = new Random();

    final List<User> users = new ArrayList<>();
    final AccountApi account;
    final HomeApi home;
    final DeviceApi devices;
    final SceneApi scenes;
    final SecurityApi security;
    final Map<String, byte[]> files = new HashMap<>();    // uploaded resources by path
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    int publishedInsideVersion;          // 0 = nothing published
    String publishedVersionNumber;
    boolean publishedForce;

    private CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        account = new AccountApi(this);
        account.register();
        home = new HomeApi(this);
        home.register();
        devices = new DeviceApi(this);
        devices.register();
        new RoomApi(this).register();
        scenes = new SceneApi(this);
        scenes.register();
        security = new SecurityApi(this);
        security.register();
        socket = new SocketServer(this, port == 0 ? 0 : port + 1);
    }

    /** Starts the HTTP server on port (0: any free one) and the WebSocket server on port + 1 (or any free one). */
    public static CloudServer start(int port) {
        try {
            CloudServer server = new CloudServer(port);
            server.http.start();
            server.socket.startAndWait();
            return server;
        } catch (IOException e) {
            throw new RuntimeException("cannot start cloud stand-in on port " + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The socket's address; any path is accepted, the token comes as ?token=... or in each request. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + socket.getPort() + "/websocket";
    }

    public void stop() {
        socket.shutdown();
        http.stop(0);
        executor.shutdownNow();
    }

    /** Adds (or replaces) the handler for a path. */
    public synchronized void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The last SMS code sent to this mobile (any type), or null. Stands in for the user's phone. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile + "/last");
    }

    /** Makes /appcomm/loading offer this version to clients whose insideVersion is lower. */
    public synchronized void publishVersion(int insideVersion, String versionNumber, boolean force) {
        publishedInsideVersion = insideVersion;
        publishedVersionNumber = versionNumber;
        publishedForce = force;
    }

    /** The feedback kept by /appcomm/suggest, oldest first. */
    public synchronized List<JSONObject> suggestions() {
        return new ArrayList<>(account.suggestions);
    }

    /** Stand-in control: a new device on the host; answers its JSON (deviceId assigned). category null: from the type. */
    public synchronized JSONObject addDevice(String hostAddress, String deviceType, String name, String category) {
        return (JSONObject) devices.add(home.host(hostAddress), deviceType, name, category).clone();
    }

    /** Stand-in control: as addDevice, made by the given manufacturer (e.g. "tuya" for a Tuya camera). */
    public synchronized JSONObject addDevice(String hostAddress, String deviceType, String name, String category, String manufacturer) {
        JSONObject d = devices.add(home.host(hostAddress), deviceType, name, category);
        d.put("manufacturer", manufacturer);
        return (JSONObject) d.clone();
    }

    /** Stand-in control: the device's sensor fires; an enabled security mode holding it sends the alarm. */
    public synchronized boolean tripSensor(String hostAddress, int deviceId) {
        return security.trip(home.host(hostAddress), deviceId);
    }

    /** Stand-in control: the device reports new values (e.g. a sensor's Temperature), pushed to the host's sockets. */
    public synchronized void report(String hostAddress, int deviceId, JSONObject changes) {
        HomeApi.Host host = home.host(hostAddress);
        devices.change(host, DeviceApi.byId(host, deviceId), changes, null);
    }

    /** Stand-in control: the network drops every open WebSocket connection. */
    public void dropSockets() {
        socket.dropAll();
    }

    /** Stand-in control: a device joins while the host allows joining (else null); it is pushed as device_join. */
    public synchronized JSONObject joinDevice(String hostAddress, String deviceType, String name) {
        HomeApi.Host host = home.host(hostAddress);
        if (!host.joinAllowed) {
            return null;
        }
        JSONObject device = devices.add(host, deviceType, name, null);
        socket.pushJoin(host, device);
        return (JSONObject) device.clone();
    }

    // ---- shared state helpers (called with the lock held) ----

    User findUser(String loginName) {
        if (loginName == null) {
            return null;
        }
        for (User u : users) {
            if (loginName.equals(u.mobile) || loginName.equals(u.userName)) {
                return u;
            }
        }
        return null;
    }

    User addUser(String mobile, String password) {
        User u = new User();
        u.userId = users.size() + 1;
        u.mobile = mobile;
        u.password = password;
        u.userName = mobile;
        u.nickName = mobile;
        u.phone = mobile;
        u.guid = UUID.randomUUID().toString().replace("-", "");
        users.add(u);
        return u;
    }

    String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.userId);
        return token;
    }

    void dropTokens(User user) {
        tokens.values().removeIf(id -> id == user.userId);
    }

    String issueSmsCode(String mobile, int smsType) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "/" + smsType, code);
        smsCodes.put(mobile + "/last", code);
        System.out.println("[cloud] SMS to " + mobile + ": " + code);
        return code;
    }

    /** The token's user; throws 100022 if the token is missing, 100023 if it is unknown. */
    User requireUser(JSONObject body) {
        String token = field(body, "token");
        if (token == null || token.isEmpty()) {
            throw new ApiException(ERR_NOT_LOGGED_IN, "请先登录");
        }
        Integer userId = tokens.get(token);
        if (userId == null) {
            throw new ApiException(ERR_TOKEN_EXPIRED, "登录已失效,请重新登录");
        }
        return users.get(userId - 1);
    }

    // ---- request fields ----

    /** A field as text, read from "data" first, then from the top level; null if absent. */
    static String field(JSONObject body, String name) {
        JSONObject data = body.getJSONObject("data");
        if (data != null && data.get(name) != null) {
            return data.getString(name);
        }
        return body.getString(name);
    }

    /** A field as sent (object, array, number or text), "data" first; null if absent. */
    static Object value(JSONObject body, String name) {
        JSONObject data = body.getJSONObject("data");
        return data != null && data.get(name) != null ? data.get(name) : body.get(name);
    }

    /** An array field, also when it came as JSON text; empty if absent. */
    static JSONArray arrayField(JSONObject body, String name) {
        Object v = value(body, name);
        return v instanceof JSONArray ? (JSONArray) v : v == null || v.toString().isEmpty() ? new JSONArray() : JSON.parseArray(v.toString());
    }

    /** An object field, also when it came as JSON text; empty if absent. */
    static JSONObject objectField(JSONObject body, String name) {
        Object v = value(body, name);
        return v instanceof JSONObject ? (JSONObject) v : v == null || v.toString().isEmpty() ? new JSONObject() : JSON.parseObject(v.toString());
    }

    static int intField(JSONObject body, String name, int def) {
        String s = field(body, name);
        try {
            return s == null || s.isEmpty() ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JSONObject tips(String text) {
        JSONObject o = new JSONObject(true);
        o.put("tips", text);
        return o;
    }

    static JSONObject error(int code, String text) {
        JSONObject o = new JSONObject(true);
        o.put("errCode", code);
        o.put("errDesc", text);
        o.put("errMsg", text);
        return o;
    }

    // ---- transport ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] in = exchange.getRequestBody().readAllBytes();
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] file;
            synchronized (this) {
                file = files.get(path);
            }
            exchange.getResponseHeaders().set("Content-Type", file == null ? "text/html;charset=utf-8" : "image/jpeg");
            byte[] out = file != null ? file : "<html><body>cloud stand-in</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(file == null && path.startsWith("/files/") ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JSONObject answer;
        try {
            JSONObject body;
            if (type != null && type.startsWith("multipart/form-data")) {
                body = multipart(in, type.substring(type.indexOf("boundary=") + 9));
                System.out.println("[cloud] " + path + " " + body);
            } else {
                String text = new String(in, StandardCharsets.UTF_8);
                System.out.println("[cloud] " + path + " " + text);
                Object parsed = JSON.parse(text);
                body = parsed instanceof JSONObject ? (JSONObject) parsed : null;
            }
            answer = body == null ? error(400, "body is not a JSON object") : dispatch(path, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = error(500, "server error: " + e);
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The form fields of a multipart body; a file part is stored and its URL put under "fileUrl". */
    private synchronized JSONObject multipart(byte[] in, String boundary) {
        Charset raw = StandardCharsets.ISO_8859_1;
        JSONObject body = new JSONObject(true);
        for (String part : new String(in, raw).split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (part.substring(0, split).contains("filename=")) {
                String stored = "/files/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
                files.put(stored, value.getBytes(raw));
                body.put("fileUrl", url() + stored);
            } else {
                body.put(name, new String(value.getBytes(raw), StandardCharsets.UTF_8));
            }
        }
        return body;
    }

    private synchronized JSONObject dispatch(String path, JSONObject body) {
        Handler handler = routes.get(path);
        if (handler == null) {
            return error(404, "unknown path " + path);
        }
        try {
            return handler.handle(body);
        } catch (ApiException e) {
            return error(e.code, e.getMessage());
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        CloudServer server = start(port);
        System.out.println("[cloud] listening on " + server.url() + " and " + server.wsUrl());
    }
}
