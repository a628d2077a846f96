/*
 * Shows a short toast for server messages of a few known data types. Each text message is unpacked
 * again from its raw string. The message of an "error", "correct", "host", "device_join" or
 * "device_leave" type is logged with a label, and a non-empty one is toasted. Every other callback
 * is empty.
 */
package yoni.smarthome.util.ws;

import android.content.Context;

import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;

import org.java_websocket.framing.Framedata;

import yoni.smarthome.model.WsResp;
import yoni.smarthome.util.WebSocketUtils;

import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

public class YnMessageListener implements SocketListener {

    private static final String TAG = "YnMessageListener";

    private Context context;

    public YnMessageListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public <T> void onMessage(String message, T data) {
        // The data argument is not used; the message is parsed again from the string, so a null or
        // non-WsResp data value has no effect here.
        WsResp resp = WebSocketUtils.unpack(message);
        if (resp == null) {
            return;
        }
        String dataType = resp.getDataType();
        if (StringUtil.isEmpty(dataType)) {
            // Messages without a data type produce neither a log line nor a toast.
            return;
        }
        // Starting empty means that unknown data types, and known ones with an empty msg, produce
        // no toast.
        String respMsg = "";
        switch (dataType) {
            case "error":
                respMsg = resp.getMsg();
                Log.i(TAG, String.format("错误信息:%s", respMsg));
                break;
            case "correct":
                respMsg = resp.getMsg();
                Log.i(TAG, String.format("成功信息:%s", respMsg));
                break;
            case "host":
                respMsg = resp.getMsg();
                Log.i(TAG, String.format("主机状态:%s", respMsg));
                break;
            case "device_join":
                respMsg = resp.getMsg();
                Log.i(TAG, String.format("设备入网:%s", respMsg));
                break;
            case "device_leave":
                respMsg = resp.getMsg();
                Log.i(TAG, String.format("设备离网:%s", respMsg));
                break;
        }
        if (!StringUtil.isEmpty(respMsg)) {
            // Only the message text is shown; the type label goes to the log alone.
            CommonUtil.showShortToast(context, respMsg);
        }
    }

    @Override
    public <T> void onMessage(ByteBuffer message, T data) {

    }

    @Override
    public void onConnectFailed(Throwable t) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onSendDataError(ErrorResponse error) {

    }

    @Override
    public void onPing(Framedata framedata) {

    }

    @Override
    public void onPong(Framedata framedata) {

    }
}
