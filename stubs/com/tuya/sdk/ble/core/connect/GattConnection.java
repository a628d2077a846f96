// Stand-in for the Tuya BLE SDK's GATT connection (the SDK is not served by any registry): no radio is used; frames
// are carried in memory between a controller and a device peer, and both ways arrive on the main Looper.
package com.tuya.sdk.ble.core.connect;

import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.ble.core.sender.XRequest;

import java.io.IOException;
import java.util.UUID;

public class GattConnection {

    /**The device side: takes each written value and says whether the write went through.
     */
    public interface Peer {
        boolean onWrite(GattConnection connection, UUID service, UUID characteristic, byte[] value);
    }

    public interface NotifyListener {
        void onNotify(UUID service, UUID characteristic, byte[] value);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Peer peer;
    private NotifyListener listener;
    private volatile boolean connected = true;

    public GattConnection(Peer peer) {
        this.peer = peer;
    }

    public void setNotifyListener(NotifyListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() {
        connected = false;
    }

    /**Writes in call order; the request's callback learns whether the peer took the value.
     */
    public void write(final XRequest request) {
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean ok = connected && peer.onWrite(GattConnection.this, request.getServiceUuid(),
                        request.getCharacteristicUuid(), request.getData());
                if (request.getCallback() == null) {
                    return;
                }
                if (ok) {
                    request.getCallback().onSuccess();
                } else {
                    request.getCallback().onError(new IOException(connected ? "write rejected" : "disconnected"));
                }
            }
        });
    }

    /**The device notifies a value; it reaches the listener unless the link is closed.
     */
    public void notifyValue(final UUID service, final UUID characteristic, final byte[] value) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (connected && listener != null) {
                    listener.onNotify(service, characteristic, value);
                }
            }
        });
    }
}
