// Stand-in for the com.zhangke.websocket wrapper over Java-WebSocket (not served by any registry): written from the app's call sites.
package com.zhangke.websocket.dispatcher;

import com.zhangke.websocket.SocketListener;

/**Hands each event on to every listener of the socket.
 */
public interface ResponseDelivery extends SocketListener {
}
