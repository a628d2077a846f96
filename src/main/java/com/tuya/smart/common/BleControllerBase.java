/*
 * Drives one BLE session. connect stores the device config, routes the connection's notifications
 * to the subclass's onCharacteristicChanged, and then calls onStart. Messages posted to
 * baseHandler are handled by handleMessage on the main Looper, which turns them into the next
 * pairing step (login key, device query) or into results for the connect callback and the upgrade
 * listener. Frames go out through sendRequest on the stored GattConnection. Upgrade state is the
 * upgrading flag, which startOta sets and the first end message clears.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.business.BleBusiness;
import com.tuya.sdk.ble.core.connect.GattConnection;
import com.tuya.sdk.ble.core.sender.XRequest;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.api.IResultCallback;

import java.io.IOException;
import java.util.UUID;

/**
 * The protocol-independent part of a BLE controller: the connection, the device config, the
 * message loop on the main Looper (pairing and OTA steps), and the listeners.
 */
public abstract class BleControllerBase implements Handler.Callback {

    private static final String TAG = "tyble_ControllerBase";

    final BleDeviceConfig deviceConfig = new BleDeviceConfig();
    /**
     * The controller itself is the callback, so every message posted here runs handleMessage on
     * the main thread.
     */
    final Handler baseHandler = new Handler(Looper.getMainLooper(), this);
    final BleBusiness businessHelper = new BleBusiness();
    /**
     * The default is a no-op, so DP reports that arrive before setDpCallback are discarded rather
     * than failing on null.
     */
    BleDpCallback dpCallbacks = new BleDpCallback() {
        @Override
        public void onDpReceived(int dpTime, BLEDpResponseBean bean) {
        }
    };
    private GattConnection connection;
    private IResultCallback connectCallback;
    private OnBleUpgradeListener upgradeListener;
    /**
     * Volatile because startOta reads and writes it on its caller's thread while handleMessage
     * changes it on the main Looper.
     */
    private volatile boolean upgrading;

    abstract void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value);

    abstract void onStart();

    abstract void sendLoginKey();

    abstract void sendQueryDevice();

    abstract void requestOta();

    abstract int getUpgradePercent();

    /**
     * Starts the session with a device over connection: devId is empty for a device not yet
     * configured. The callback hears whether pairing succeeded.
     */
    public void connect(GattConnection connection, String uuid, String address, String devId, String loginKey,
                        IResultCallback callback) {
        // The config is filled in before the notify listener and onStart are set up, so the first
        // notification and the subclass's start already see uuid, address, devId and loginKey.
        deviceConfig.uuid = uuid;
        deviceConfig.address = address;
        deviceConfig.devId = devId;
        deviceConfig.loginKey = loginKey;
        this.connection = connection;
        this.connectCallback = callback;
        connection.setNotifyListener(new GattConnection.NotifyListener() {
            @Override
            public void onNotify(UUID service, UUID characteristic, byte[] value) {
                onCharacteristicChanged(service, characteristic, value);
            }
        });
        onStart();
    }

    public void setDpCallback(BleDpCallback callback) {
        dpCallbacks = callback;
    }

    void log(String msg) {
        L.d(TAG, "[" + deviceConfig.address + "] " + msg);
    }

    void logOta(String msg) {
        log("[ota] " + msg);
    }

    /** Writes to the command characteristic unless the request names another. */
    void sendRequest(XRequest request) {
        // Both UUIDs are set only when the service is null. A request that names a service keeps
        // its own characteristic, even if that characteristic is null.
        if (request.getServiceUuid() == null) {
            request.setServiceUuid(BleUuids.SERVICE);
            request.setCharacteristicUuid(BleUuids.WRITE_CHARACTERISTIC);
        }
        // Only a missing connection is checked here. The request then fails through its callback
        // with an IOException, or is dropped if it has no callback.
        if (connection == null) {
            if (request.getCallback() != null) {
                request.getCallback().onError(new IOException("not connected"));
            }
            return;
        }
        connection.write(request);
    }

    boolean isUpgrading() {
        return upgrading;
    }

    /** During an upgrade a new call only takes over the listener; otherwise it asks the device for OTA. */
    void startOta(int mode, final OnBleUpgradeListener listener) {
        // The listener is replaced before the upgrading check, so a second call during an upgrade
        // sends the remaining progress and the result to the new listener.
        upgradeListener = listener;
        if (upgrading) {
            return;
        }
        if (connection == null || !connection.isConnected()) {
            // The failure is posted rather than called directly, so it arrives on the main thread
            // after startOta returns. upgrading stays false, so a later call can try again.
            baseHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFail("not_connected", "device not connected");
                }
            });
            return;
        }
        // Set before requestOta, so a call that arrives in the meantime only swaps the listener.
        upgrading = true;
        logOta("start, mode " + mode);
        requestOta();
    }

    void notifyResult(boolean ok, String msg) {
        log("[reset] " + (ok ? "sent" : msg));
    }

    /** After a reset the device restarts unpaired: the link is closed. */
    void finishReset() {
        deviceConfig.isPaired = false;
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
            case 117:
                sendLoginKey();
                break;
            case 108:
                sendQueryDevice();
                // Success is reported as soon as the query is sent, without waiting for the
                // device's reply.
                finishConnect(null);
                break;
            case 107:
                finishConnect("pair failed");
                break;
            case 110:
                finishConnect("auth key not available");
                break;
            case 115:
                finishConnect("login key not set");
                break;
            case 112:
                log("[reset] device answered");
                break;
            case 304:
            case 305:
                // 305 ends the upgrade with success and 304 with failure. The upgrading guard
                // ignores a repeated end message or one that arrives outside an upgrade.
                boolean ok = msg.what == 305;
                // only the first end of an upgrade is reported
                if (upgrading) {
                    upgrading = false;
                    if (upgradeListener != null) {
                        if (ok) {
                            upgradeListener.onSuccess();
                        } else {
                            upgradeListener.onFail("ota_failed", "upgrade failed");
                        }
                    }
                }
                break;
            case 306:
                if (upgrading && upgradeListener != null) {
                    // The percent comes from the subclass, and progress is forwarded only while an
                    // upgrade is running.
                    upgradeListener.onUpgrade(getUpgradePercent());
                }
                break;
            default:
                // Returning false lets the Handler handle any other message code itself.
                return false;
        }
        return true;
    }

    private void finishConnect(String error) {
        // The callback is cleared before it is called, so only the first outcome of a pairing
        // reaches it. Later outcome messages, or ones that arrive when connect was never called,
        // do nothing.
        IResultCallback callback = connectCallback;
        connectCallback = null;
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onError("pair_failed", error);
        }
    }
}
