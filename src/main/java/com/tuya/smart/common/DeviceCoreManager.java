/*
 * Keeps a single shared registry of LAN devices keyed by devId, with one HgwConnection per device
 * in a parallel map. Both maps are guarded by the manager's lock. A started flag gates sending:
 * start and resume set it, while pause and stop clear it, and stop also empties both maps. Every
 * listener call is posted to the main Looper, so listeners run on the main thread in the order the
 * changes were made. send looks up the link under the lock, sends outside it, and then reports
 * either an error code or success followed by the device's answers.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.hardware.HgwConnection;
import com.tuya.sdk.hardware.bean.HResponse;
import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The LAN core: holds the devices on the LAN and a connection to each, sends frames, and hands the
 * devices' answers and the device changes to its listeners on the main Looper.
 */
public class DeviceCoreManager {

    private static final DeviceCoreManager INSTANCE = new DeviceCoreManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * LinkedHashMap keeps first-insertion order, and putting an existing devId again keeps its
     * place, so getDevices lists devices in the order they were first added.
     */
    private final Map<String, HgwBean> devices = new LinkedHashMap<>();
    private final Map<String, HgwConnection> links = new LinkedHashMap<>();
    /**
     * Listener calls iterate over a snapshot, so a listener may unregister itself during a
     * callback. addIfAbsent ignores a second registration of the same listener.
     */
    private final CopyOnWriteArrayList<CoreEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DevResponseListener> responseListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DeviceNotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<CoreDeviceListener> deviceListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DeviceLifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because send's posted runnable and resume read it without the lock.
     */
    private volatile boolean started;

    public static DeviceCoreManager getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        started = true;
        // onReady is posted on every start call, including those made through resume, even when
        // the core was already started.
        main.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceLifecycleListener l : lifecycleListeners) {
                    l.onReady();
                }
            }
        });
    }

    public void resume(Context context) {
        if (!started) {
            start(context);
        }
    }

    /** Pauses the core: nothing is sent until resume starts it again; the devices stay. */
    public void pause(Context context) {
        // The maps are left alone, so after resume the same devices can be sent to again. Until
        // then send fails with 11002.
        started = false;
    }

    /** Stops the core; the devices and their connections are dropped. */
    public synchronized void stop(Context context) {
        // No listener is told that devices were dropped here.
        started = false;
        devices.clear();
        links.clear();
    }

    public synchronized void addDevice(HgwBean hgwBean) {
        // hgwBean must be non-null, because getDevId is called before updateDevice's null check.
        updateDevice(hgwBean, hgwBean.getDevId());
    }

    /** Stores the device under devId and connects to it again with its version. */
    public synchronized void updateDevice(final HgwBean hgwBean, String devId) {
        if (hgwBean == null || devId == null) {
            return;
        }
        devices.put(devId, hgwBean);
        // The connection is rebuilt from the bean's version on every update, replacing any earlier
        // link for that devId.
        links.put(devId, new HgwConnection(devId, hgwBean.getVersion()));
        // The list is copied while the lock is held, so listeners get the devices as of this
        // update even if more changes happen before the post runs.
        final List<HgwBean> all = getDevices();
        main.post(new Runnable() {
            @Override
            public void run() {
                for (CoreDeviceListener l : deviceListeners) {
                    // For each listener, onDevUpdate comes before onFind.
                    l.onDevUpdate(hgwBean, true);
                    l.onFind(all);
                }
            }
        });
    }

    /** The device left the LAN: it is no longer reachable, and is reported as not effective. */
    public synchronized void dropDevice(final String devId) {
        final HgwBean bean = devices.remove(devId);
        links.remove(devId);
        // An unknown devId posts nothing, so a device dropped twice is reported once.
        if (bean == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (CoreDeviceListener l : deviceListeners) {
                    l.onDevUpdate(bean, false);
                }
                for (CoreEventListener l : eventListeners) {
                    l.onEvent(9, devId, 0, 0);
                }
            }
        });
    }

    /**
     * Unlike dropDevice, this tells only the DeviceNotifyListeners, and it does so even when devId
     * was not stored.
     */
    public synchronized void removeDevice(final String devId) {
        devices.remove(devId);
        links.remove(devId);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceNotifyListener l : notifyListeners) {
                    l.notifyDeviceRemoved(devId);
                }
            }
        });
    }

    public synchronized List<HgwBean> getDevices() {
        // A copy, so callers can iterate it without holding the lock and cannot change the map.
        return new ArrayList<>(devices.values());
    }

    /**
     * Sends one frame. The callback hears whether it went out (11002: core not started, 11001:
     * device not on the LAN); the device's answers then go to the response listeners.
     */
    public void send(final String devId, final int type, final byte[] data, final OperationCallback callback) {
        final HgwConnection link;
        synchronized (this) {
            // Only the lookup holds the lock. link.send runs on the caller's thread outside it.
            // link is null both when the core is stopped and when devId is unknown.
            link = started ? links.get(devId) : null;
        }
        final List<HResponse> answers = link == null ? null : link.send(type, data);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (answers == null) {
                    // The code is chosen from started as it is when the runnable runs. Started
                    // with no link for devId gives 11001, and paused gives 11002.
                    int code = started ? 11001 : 11002;
                    callback.onError(String.valueOf(code), started ? "device " + devId + " is not on the LAN"
                            : "device core is not started");
                    for (CoreEventListener l : eventListeners) {
                        // Event listeners hear type 11, the error code, and the frame type as
                        // msgType.
                        l.onEvent(11, devId, code, type);
                    }
                    return;
                }
                // callback must be non-null. It hears success before any answer goes out, and each
                // answer is then passed to every response listener in turn.
                callback.onSuccess();
                for (HResponse answer : answers) {
                    for (DevResponseListener l : responseListeners) {
                        l.onDevResponse(answer);
                    }
                }
            }
        });
    }

    public void addCoreEventListener(CoreEventListener l) {
        eventListeners.addIfAbsent(l);
    }

    public void removeCoreEventListener(CoreEventListener l) {
        eventListeners.remove(l);
    }

    public void addDevResponseListener(DevResponseListener l) {
        responseListeners.addIfAbsent(l);
    }

    public void removeDevResponseListener(DevResponseListener l) {
        responseListeners.remove(l);
    }

    public void addDeviceNotifyListener(DeviceNotifyListener l) {
        notifyListeners.addIfAbsent(l);
    }

    public void removeDeviceNotifyListener(DeviceNotifyListener l) {
        notifyListeners.remove(l);
    }

    public void addCoreDeviceListener(CoreDeviceListener l) {
        deviceListeners.addIfAbsent(l);
    }

    public void addLifecycleListener(DeviceLifecycleListener l) {
        lifecycleListeners.addIfAbsent(l);
    }
}
