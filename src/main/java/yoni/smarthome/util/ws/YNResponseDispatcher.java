/*
 * Sits between the websocket library and its listeners. Connection, ping and pong events are
 * forwarded to the ResponseDelivery and logged. Text messages are inspected first: an errCode of
 * 100032 sends the user to the login screen and is reported as a send error rather than a message.
 * Other text is unpacked into a WsResp and delivered with that object as data, or reported as
 * error 101 when unpacking gives null. getErrorResp builds the error objects for both failure
 * paths, and onSendDataError gives them a description before passing them on.
 */
package yoni.smarthome.util.ws;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zhangke.websocket.dispatcher.IResponseDispatcher;
import com.zhangke.websocket.dispatcher.ResponseDelivery;
import com.zhangke.websocket.response.ErrorResponse;
import com.zhangke.websocket.response.Response;
import com.zhangke.websocket.response.ResponseFactory;

import java.nio.ByteBuffer;

import org.java_websocket.framing.Framedata;

import yoni.smarthome.model.WsResp;
import yoni.smarthome.util.AppUtils;
import yoni.smarthome.util.Constant;
import yoni.smarthome.util.WebSocketUtils;

import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

public class YNResponseDispatcher implements IResponseDispatcher {

    private static final String TAG = "YNResponseDispatcher";
    /**
     * Used only by onMessage, to open the login screen through AppUtils.toLoginActivity.
     */
    private Context context;

    public YNResponseDispatcher(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onConnected(ResponseDelivery responseDelivery) {
        responseDelivery.onConnected();
        Log.i(TAG, "*已建立连接");
    }

    @Override
    public void onConnectFailed(Throwable cause, ResponseDelivery responseDelivery) {
        responseDelivery.onConnectFailed(cause);
        Log.i(TAG, "*连接错误" + cause.getLocalizedMessage());
    }

    @Override
    public void onDisconnect(ResponseDelivery responseDelivery) {
        responseDelivery.onDisconnect();
        Log.i(TAG, "*断开连接");
    }

    @Override
    public void onSendDataError(ErrorResponse errorResponse, ResponseDelivery responseDelivery) {
        // If either argument is missing there is nothing to describe or nowhere to send it, so the
        // error is dropped.
        if (errorResponse == null || responseDelivery == null) {
            return;
        }
        // Only codes 0, 1 and 2 get a description here; any other code, such as 101 from
        // getErrorResp, keeps whatever description it already had.
        switch (errorResponse.getErrorCode()) {
            case 0:
                // DEBUG_MODE picks between a plainer and a friendlier wording for the same code.
                errorResponse.setDescription(Constant.DEBUG_MODE ? "网络错误" : "网络开小差了");
                break;
            case 2:
                errorResponse.setDescription("连接未初始化");
                break;
            case 1:
                errorResponse.setDescription("未知错误");
                break;
        }
        if (!StringUtil.isEmpty(errorResponse.getDescription())) {
            Log.i(TAG, errorResponse.getDescription());
        }
        responseDelivery.onSendDataError(errorResponse);
    }


    @Override
    public void onPing(Framedata framedata, ResponseDelivery responseDelivery) {
        responseDelivery.onPing(framedata);
        Log.i(TAG, "*ping");
    }

    @Override
    public void onPong(Framedata framedata, ResponseDelivery responseDelivery) {
        responseDelivery.onPong(framedata);
        Log.i(TAG, "*pong");
    }

    @Override
    public void onMessage(String text, ResponseDelivery responseDelivery) {
        // 判断异常
        if (!StringUtil.isEmpty(text) && text.contains("errCode")) {
            JSONObject errResp = null;
            Integer errCode = null;
            try {
                errResp = JSONObject.parseObject(text);
                errCode = errResp == null ? null : errResp.getInteger("errCode");
            } catch (RuntimeException e) {
                // Not JSON, or an errCode that is not a number: not the token error.
            }
            // getInteger returns an Integer, so it is checked for null before unboxing.
            if (errCode != null && errCode == 100032) {
                // Order matters here: the delivery is told of a disconnect before the login screen
                // opens. The return below keeps this text from also reaching unpack and onMessage.
                String errMsg = errResp.getString("errMsg");
                Log.i(TAG, errMsg);
                responseDelivery.onDisconnect();
                AppUtils.toLoginActivity(context, errMsg);
                // The raw text travels as the error's response data with code 101, which the
                // switch in onSendDataError leaves without a new description.
                onSendDataError(getErrorResp(101, null, text), responseDelivery);
                return;
            }
        }

        // A null result from WebSocketUtils.unpack means the text is not a usable WsResp.
        WsResp resp = WebSocketUtils.unpack(text);
        if (resp != null) {
            // 处理消息日志
            String dataType = resp.getDataType();
            String respMsg = resp.getMsg();
            if (!StringUtil.isEmpty(dataType)) {
                switch (dataType) {
                    case "errorMsg":
                        Log.i(TAG, String.format("错误信息:%s", respMsg));
                        break;
                    case "correct":
                        Log.i(TAG, String.format("成功信息:%s", respMsg));
                        break;
                }
            }
            // Listeners get the raw text plus the parsed WsResp as their data argument;
            // YNSecuritySocketListener casts that argument back to WsResp.
            responseDelivery.onMessage(text, resp);
        } else {
            onSendDataError(getErrorResp(101, null, text), responseDelivery);
        }
    }

    /**
     * Builds an ErrorResponse whose response data is a text Response holding msgData, so receivers
     * can recover the message that failed; the cause is set only when one is given.
     */
    private ErrorResponse getErrorResp(int code, Throwable throwable, String msgData) {
        ErrorResponse errorResponse = ResponseFactory.createErrorResponse();
        Response<String> response = ResponseFactory.createTextResponse();
        response.setResponseData(msgData);
        errorResponse.setResponseData(response);
        errorResponse.setErrorCode(code);
        if (throwable != null) {
            errorResponse.setCause(throwable);
        }
        return errorResponse;
    }

    @Override
    public void onMessage(ByteBuffer bytes, ResponseDelivery responseDelivery) {
        // Binary frames are passed through unparsed, with null as their data.
        responseDelivery.onMessage(bytes, null);
    }
}
