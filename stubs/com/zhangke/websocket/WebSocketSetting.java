// Stand-in for the com.zhangke.websocket wrapper over Java-WebSocket (not served by any registry): written from the app's call sites.
package com.zhangke.websocket;

import com.zhangke.websocket.dispatcher.IResponseDispatcher;

/**How the socket connects: url, timeouts, reconnect policy and the dispatcher for its events.
 */
public class WebSocketSetting {

    private String connectUrl;
    private int connectTimeout = 10000;
    private int connectionLostTimeout = 60;
    private int reconnectFrequency = 5;
    private int reconnectInterval = 3000;
    private IResponseDispatcher responseDispatcher;

    public String getConnectUrl() {
        return connectUrl;
    }

    /**@param connectUrl ws:// or wss:// address; see WebSocketManager for the loopback setting
     */
    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**@param connectTimeout milliseconds to wait for the connection (0 waits forever)
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectionLostTimeout() {
        return connectionLostTimeout;
    }

    /**@param connectionLostTimeout seconds between heartbeat pings; a connection without a pong for
     * this long is closed. 0 turns the heartbeat off.
     */
    public void setConnectionLostTimeout(int connectionLostTimeout) {
        this.connectionLostTimeout = connectionLostTimeout;
    }

    public int getReconnectFrequency() {
        return reconnectFrequency;
    }

    /**@param reconnectFrequency attempts to reconnect after a failure or lost connection; 0 never
     */
    public void setReconnectFrequency(int reconnectFrequency) {
        this.reconnectFrequency = reconnectFrequency;
    }

    public int getReconnectInterval() {
        return reconnectInterval;
    }

    /**@param reconnectInterval milliseconds between reconnect attempts
     */
    public void setReconnectInterval(int reconnectInterval) {
        this.reconnectInterval = reconnectInterval;
    }

    public IResponseDispatcher getResponseDispatcher() {
        return responseDispatcher;
    }

    public void setResponseProcessDispatcher(IResponseDispatcher responseDispatcher) {
        this.responseDispatcher = responseDispatcher;
    }
}
