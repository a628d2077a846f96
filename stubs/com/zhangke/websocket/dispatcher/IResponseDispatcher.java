// Stand-in for the com.zhangke.websocket wrapper over Java-WebSocket (not served by any registry): written from the app's call sites.
package com.zhangke.websocket.dispatcher;

import com.zhangke.websocket.response.ErrorResponse;

import org.java_websocket.framing.Framedata;

import java.nio.ByteBuffer;

/**Sits between the socket and its listeners: may parse, filter or turn messages into errors, and
 * forwards what it keeps to the delivery. Called on the main thread.
 */
public interface IResponseDispatcher {

    void onConnected(ResponseDelivery delivery);

    void onConnectFailed(Throwable cause, ResponseDelivery delivery);

    void onDisconnect(ResponseDelivery delivery);

    void onSendDataError(ErrorResponse error, ResponseDelivery delivery);

    void onMessage(String message, ResponseDelivery delivery);

    void onMessage(ByteBuffer byteBuffer, ResponseDelivery delivery);

    void onPing(Framedata framedata, ResponseDelivery delivery);

    void onPong(Framedata framedata, ResponseDelivery delivery);
}
