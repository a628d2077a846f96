// Stand-in for the com.zhangke.websocket wrapper over Java-WebSocket (not served by any registry): written from the app's call sites.
package com.zhangke.websocket;

/**Holds the app's one socket.
 */
public class WebSocketHandler {

    private static final WebSocketManager DEFAULT = new WebSocketManager();

    /**The socket, available (without a connection) before {@link #init} so screens can add listeners early.
     */
    public static WebSocketManager getDefault() {
        return DEFAULT;
    }

    /**Applies the setting and (re)connects the default socket; a previous connection is closed first.
     */
    public static WebSocketManager init(WebSocketSetting setting) {
        DEFAULT.start(setting);
        return DEFAULT;
    }
}
