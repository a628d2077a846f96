package yoni.smarthome.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketManager;
import com.zhangke.websocket.WebSocketSetting;

import java.util.HashMap;
import java.util.Map;

import yoni.smarthome.model.WsReq;
import yoni.smarthome.model.WsResp;
import yoni.smarthome.util.ws.YNResponseDispatcher;
import yoni.smarthome.util.ws.YNSecuritySocketListener;
import yoni.smarthome.util.ws.YnMessageListener;

import zuo.biao.library.util.Log;

/**
 * WebSocket 连接、请求打包与响应解包
 */
public class WebSocketUtils {
    private static final String TAG = "WebSocketUtils";

    // The socket sits on the API host; a system property can point it elsewhere (see WebSocketManager).
    private static final String WS_URL = "wss://api.vendor-cloud.example/websocket";

    private static SocketListener messageListener;
    private static SocketListener securityListener;

    /**
     * Opens the socket for the logged-in user and adds the app-wide listeners.
     * The server knows the user by the token in the url; every request carries it as well.
     */
    public static synchronized void connect(Context context) {
        Context app = context.getApplicationContext();
        WebSocketSetting setting = new WebSocketSetting();
        String token = CacheUtil.getToken();
        // Without a token the socket still connects, with an empty token parameter.
        setting.setConnectUrl(WS_URL + "?token=" + (token == null ? "" : token));
        setting.setConnectTimeout(CacheUtil.getWebSocketConnectTimeout());
        if (CacheUtil.isFastLink()) {
            // Fast link: reconnect sooner and keep trying longer after a lost connection.
            setting.setReconnectInterval(1000);
            setting.setReconnectFrequency(30);
        }
        setting.setResponseProcessDispatcher(new YNResponseDispatcher(app));
        WebSocketManager manager = WebSocketHandler.init(setting);
        // Listeners are added once per connect/disconnect cycle. The fields stay set until
        // disconnect, so a second connect does not add them twice.
        if (messageListener == null) {
            messageListener = new YnMessageListener(app);
            securityListener = new YNSecuritySocketListener(app);
            manager.addListener(messageListener);
            manager.addListener(securityListener);
        }
    }

    public static synchronized void disconnect() {
        WebSocketManager manager = WebSocketHandler.getDefault();
        // The listeners are removed before disConnect, so they do not receive the closing events.
        manager.removeListener(messageListener);
        manager.removeListener(securityListener);
        // Cleared so the next connect adds new listeners.
        messageListener = null;
        securityListener = null;
        manager.disConnect();
    }

    /**
     * Sends a command with the cached token.
     * @param msg a Map or JSONObject with the command's fields
     */
    public static void defaultWebSocketSend(Context context, Map msg, String cmd, String manufacturer) {
        String text = pack(msg, cmd, manufacturer);
        Log.d(TAG, "send: " + text);
        WebSocketHandler.getDefault().send(text);
    }

    /**
     * 门锁开锁
     */
    public static void defaultWebSocketSendLocketOpen(Context context, String deviceId, String deviceType, String manufacturer) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("id", deviceId);
        msg.put("device_type", deviceType);
        defaultWebSocketSend(context, msg, Dictionary.getInstance().getDeviceCmd("lockset", "0"), manufacturer);
    }

    /**
     * @param msg a Map, JSONObject or bean; it becomes the request's msg object
     * @return the request as JSON text
     */
    public static String pack(Object msg, String cmd, String manufacturer) {
        WsReq req = new WsReq();
        // The token is read at send time, so a new login applies to the next request.
        req.setToken(CacheUtil.getToken());
        req.setCmd(cmd);
        req.setManufacturer(manufacturer);
        Object json = JSON.toJSON(msg);
        // A msg that does not convert to a JSON object (null, a list or a plain string) is sent as
        // {}.
        req.setMsg(json instanceof JSONObject ? (JSONObject) json : new JSONObject());
        return req.toString();
    }

    /**
     * @return the message as a WsResp, or null when it is not a JSON object of that shape
     */
    public static WsResp unpack(String text) {
        try {
            JSONObject o = JSON.parseObject(text);
            // fastjson returns null for null or empty text.
            if (o == null) {
                return null;
            }
            WsResp resp = new WsResp();
            resp.setDataType(o.getString("DataType"));
            resp.setDeviceType(o.getInteger("DeviceType"));
            resp.setDeviceId(o.getInteger("DeviceId"));
            resp.setAddress(o.getString("Address"));
            resp.setEndPointId(o.getInteger("EndPointId"));
            Object data = o.get("Data");
            // Data is kept as text: a string as it is, and an object or array serialized again.
            resp.setData(data == null ? null : data instanceof String ? (String) data : JSON.toJSONString(data));
            // Either Msg or msg is accepted. Msg wins whenever the key is present, even when its
            // value is null.
            resp.setMsg(o.containsKey("Msg") ? o.getString("Msg") : o.getString("msg"));
            resp.setLevel(o.getString("Level"));
            Integer code = o.containsKey("Code") ? o.getInteger("Code") : o.getInteger("code");
            // With no code in the message, WsResp keeps its default code.
            if (code != null) {
                resp.setCode(code);
            }
            return resp;
        } catch (RuntimeException e) {
            Log.e(TAG, "unpack: " + e.getMessage());
            return null;
        }
    }
}
