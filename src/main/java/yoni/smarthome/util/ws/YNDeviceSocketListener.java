/*
 * Socket listener that ignores connection, message, ping and pong events; its only work is
 * releasing each ErrorResponse passed to onSendDataError.
 */
package yoni.smarthome.util.ws;

import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;

import org.java_websocket.framing.Framedata;

public class YNDeviceSocketListener implements SocketListener {

    private static final String TAG = "YNDeviceSocketListener";

    public YNDeviceSocketListener() {
        super();
    }

    @Override
    public void onConnected() {

    }

    @Override
    public <T> void onMessage(String message, T data) {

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
        // Releases the error response once it has been handled here; error must not be null,
        // because it is used without a check.
        error.release();
    }

    @Override
    public void onPing(Framedata framedata) {

    }

    @Override
    public void onPong(Framedata framedata) {

    }
}
