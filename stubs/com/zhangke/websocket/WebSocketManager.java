// Stand-in for the com.zhangke.websocket wrapper over Java-WebSocket (not served by any registry): written from the app's call sites.
package com.zhangke.websocket;

import android.os.Handler;
import android.os.Looper;

import com.zhangke.websocket.dispatcher.IResponseDispatcher;
import com.zhangke.websocket.dispatcher.ResponseDelivery;
import com.zhangke.websocket.response.ErrorResponse;
import com.zhangke.websocket.response.Response;
import com.zhangke.websocket.response.ResponseFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**One socket: connects as its {@link WebSocketSetting} says, reconnects after failures, and passes every
 * event on the main thread through the setting's dispatcher to the listeners.
 * The system property {@value #CLOUD_WS_PROPERTY} (a ws:// address such as ws://127.0.0.1:8091/websocket),
 * when set, replaces the scheme, host and port of the url; the url's own path and query are kept.
 */
public class WebSocketManager {

    public static final String CLOUD_WS_PROPERTY = "yniot.cloud.ws";

    private final Set<SocketListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ResponseDelivery delivery = new Delivery();
    private final ScheduledExecutorService reconnector = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WebSocketReconnect");
        t.setDaemon(true);
        return t;
    });
    private WebSocketSetting setting;
    private Client client;
    private int generation;
    private int attempts;

    WebSocketManager() {
    }

    synchronized void start(WebSocketSetting setting) {
        disConnect();
        this.setting = setting;
        attempts = 0;
        connect(generation);
    }

    /**Closes the connection for good (listeners get onDisconnect); sends fail until the next init.
     */
    public void disConnect() {
        Client c;
        synchronized (this) {
            generation++;
            setting = null;
            c = client;
            client = null;
        }
        if (c != null) {
            c.close();
        }
    }

    public synchronized boolean isConnect() {
        return client != null && client.isOpen();
    }

    public void addListener(SocketListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    public void send(String text) {
        Client c;
        WebSocketSetting s;
        synchronized (this) {
            c = client;
            s = setting;
        }
        if (c != null && c.isOpen()) {
            try {
                c.send(text);
                return;
            } catch (WebsocketNotConnectedException e) {
                sendError(s, text, ErrorResponse.ERROR_NO_CONNECT, e);
                return;
            }
        }
        sendError(s, text, s == null ? ErrorResponse.ERROR_UN_INIT : ErrorResponse.ERROR_NO_CONNECT, null);
    }

    private void sendError(WebSocketSetting s, String text, int code, Throwable cause) {
        ErrorResponse error = ResponseFactory.createErrorResponse();
        Response<String> data = ResponseFactory.createTextResponse();
        data.setResponseData(text);
        error.setResponseData(data);
        error.setErrorCode(code);
        error.setCause(cause);
        dispatch(s, d -> d.onSendDataError(error, delivery));
    }

    private synchronized void connect(int gen) {
        if (gen != generation || setting == null) {
            return;
        }
        try {
            client = new Client(URI.create(redirect(setting.getConnectUrl())), setting, gen);
        } catch (RuntimeException e) {
            WebSocketSetting s = setting;
            dispatch(s, d -> d.onConnectFailed(e, delivery));
            return;
        }
        client.setConnectionLostTimeout(setting.getConnectionLostTimeout());
        client.connect();
    }

    private synchronized void lost(Client c) {
        if (c.gen != generation || setting == null) {
            return;
        }
        client = null;
        if (attempts < setting.getReconnectFrequency()) {
            attempts++;
            reconnector.schedule(() -> connect(c.gen), setting.getReconnectInterval(), TimeUnit.MILLISECONDS);
        }
    }

    private void dispatch(WebSocketSetting s, Consumer<IResponseDispatcher> call) {
        IResponseDispatcher d = s == null ? null : s.getResponseDispatcher();
        handler.post(() -> call.accept(d != null ? d : PassThrough.INSTANCE));
    }

    static String redirect(String url) {
        String cloud = System.getProperty(CLOUD_WS_PROPERTY);
        if (cloud == null || cloud.isEmpty()) {
            return url;
        }
        return authority(cloud) + url.substring(authority(url).length());
    }

    /**@return the scheme, host and port at the start of url
     */
    private static String authority(String url) {
        int end = url.indexOf("://") + 3;
        while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != '?') {
            end++;
        }
        return url.substring(0, end);
    }

    private class Client extends WebSocketClient {
        final WebSocketSetting setting;
        final int gen;
        boolean opened;
        Exception error;

        Client(URI uri, WebSocketSetting setting, int gen) {
            super(uri, new Draft_6455(), null, setting.getConnectTimeout());
            this.setting = setting;
            this.gen = gen;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened = true;
            synchronized (WebSocketManager.this) {
                attempts = 0;
            }
            dispatch(setting, d -> d.onConnected(delivery));
        }

        @Override
        public void onMessage(String message) {
            dispatch(setting, d -> d.onMessage(message, delivery));
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            dispatch(setting, d -> d.onMessage(bytes, delivery));
        }

        @Override
        public void onWebsocketPing(WebSocket conn, Framedata f) {
            super.onWebsocketPing(conn, f);
            dispatch(setting, d -> d.onPing(f, delivery));
        }

        @Override
        public void onWebsocketPong(WebSocket conn, Framedata f) {
            dispatch(setting, d -> d.onPong(f, delivery));
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (opened) {
                dispatch(setting, d -> d.onDisconnect(delivery));
            } else {
                Throwable cause = error != null ? error : new IOException("connect failed: " + code + " " + reason);
                dispatch(setting, d -> d.onConnectFailed(cause, delivery));
            }
            lost(this);
        }
    }

    /**Fans each event out to the listeners present at that moment (already on the main thread).
     */
    private class Delivery implements ResponseDelivery {
        @Override
        public void onConnected() {
            for (SocketListener l : listeners) l.onConnected();
        }

        @Override
        public void onConnectFailed(Throwable e) {
            for (SocketListener l : listeners) l.onConnectFailed(e);
        }

        @Override
        public void onDisconnect() {
            for (SocketListener l : listeners) l.onDisconnect();
        }

        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            for (SocketListener l : listeners) l.onSendDataError(errorResponse);
        }

        @Override
        public <T> void onMessage(String message, T data) {
            for (SocketListener l : listeners) l.onMessage(message, data);
        }

        @Override
        public <T> void onMessage(ByteBuffer bytes, T data) {
            for (SocketListener l : listeners) l.onMessage(bytes, data);
        }

        @Override
        public void onPing(Framedata framedata) {
            for (SocketListener l : listeners) l.onPing(framedata);
        }

        @Override
        public void onPong(Framedata framedata) {
            for (SocketListener l : listeners) l.onPong(framedata);
        }
    }

    /**Used without a dispatcher: every event goes straight on, messages with null data.
     */
    private static class PassThrough implements IResponseDispatcher {
        static final PassThrough INSTANCE = new PassThrough();

        public void onConnected(ResponseDelivery d) {
            d.onConnected();
        }

        public void onConnectFailed(Throwable cause, ResponseDelivery d) {
            d.onConnectFailed(cause);
        }

        public void onDisconnect(ResponseDelivery d) {
            d.onDisconnect();
        }

        public void onSendDataError(ErrorResponse error, ResponseDelivery d) {
            d.onSendDataError(error);
        }

        public void onMessage(String message, ResponseDelivery d) {
            d.onMessage(message, null);
        }

        public void onMessage(ByteBuffer byteBuffer, ResponseDelivery d) {
            d.onMessage(byteBuffer, null);
        }

        public void onPing(Framedata framedata, ResponseDelivery d) {
            d.onPing(framedata);
        }

        public void onPong(Framedata framedata, ResponseDelivery d) {
            d.onPong(framedata);
        }
    }
}
