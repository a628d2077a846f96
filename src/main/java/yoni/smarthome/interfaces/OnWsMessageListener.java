/*
 * Callback that receives a parsed websocket response for the listener to handle.
 */
package yoni.smarthome.interfaces;

import yoni.smarthome.model.WsResp;

/**
 * websocket message
 */
public interface OnWsMessageListener {
    void handleMessage(WsResp resp);
}
