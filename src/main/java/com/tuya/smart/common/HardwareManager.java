/*
 * Serves as the single entry point that wraps the device core and the gateway-bean store behind
 * HardwareManagerApi, and registers itself with the core for events, device responses,
 * notifications and lifecycle callbacks. Outgoing data points are encoded by a request builder,
 * pushed to the core through sendRaw, and recorded through the tracker service when one is
 * registered. Incoming frames arrive in onDevResponse, are tracked, decoded by protocol version
 * (AES-decrypted with the device's local key on the 3.3 path) and handed to the single dp, frame
 * or update listener, or to the find and status listener lists. init must run before the core can
 * call back; release undoes it. The two listener lists are guarded by a read-write lock.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.sdk.hardware.bean.HResponse;
import com.tuya.sdk.hardware.enums.FrameTypeEnum;
import com.tuya.sdk.hardwareprotocol.bean.HDpResponse;
import com.tuya.sdk.hardwareprotocol.bean.HRequest;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.TuyaNetworkApi;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.constant.ServiceNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HardwareManager implements DeviceLifecycleListener,
        DevResponseListener, CoreEventListener,
        CoreDeviceListener, DeviceNotifyListener,
        HardwareManagerApi {

    private static final String TAG = "TuyaHardwareManager";

    private HardwareManager() {
    }

    /**
     * The JVM initializes this nested class only on the first getInstance call, and class
     * initialization runs once even across threads, so exactly one instance is ever created.
     */
    static class Holder {
        private static final HardwareManager INSTANCE = new HardwareManager();

    }

    /**
     * Returns the shared instance typed as the API interface; onEvent also reads beans back
     * through this same instance.
     */
    public static HardwareManagerApi getInstance() {
        return HardwareManager.Holder.INSTANCE;
    }

    /**
     * Set by registerListeners and cleared by teardown, so repeated init calls add the listeners
     * to the core only once until release runs; volatile makes the change visible across threads.
     */
    private volatile boolean initialized = false;

    @Override
    public void init(Context context) {
        // A second init without release still restarts the core and resets the notification, but
        // the initialized flag stops the listeners from being added twice.
        setup(context);
    }

    @Override
    public void release(Context context) {
        teardown(context);
    }

    @Override
    public void putHgwBean(String devId, HgwBean hgwBean) {
        HgwManager.getInstance()
                .putHgwBean(devId, hgwBean);
    }

    @Override
    public void removeHgwBean(String devId) {
        HgwManager.getInstance()
                .removeHgwBean(devId);
    }

    @Override
    public void clearHgwBeans() {
        HgwManager.getInstance()
                .clear();
    }

    @Override
    public void addDevice(HgwBean hgwBean) {
        DeviceCoreManager.getInstance().addDevice(hgwBean);
    }

    @Override
    public void updateDevice(HgwBean hgwBean, String name) {
       DeviceCoreManager.getInstance().updateDevice(hgwBean,name);
    }

    @Override
    public void dropDevice(String devId) {
        DeviceCoreManager.getInstance().dropDevice(devId);
    }

    @Override
    public void removeDevice(String devId) {
        // A null or empty id is logged and dropped, so the core never receives it; the other
        // pass-through methods here forward ids without this check.
        if (TextUtils.isEmpty(devId)) {
            L.e(TAG, "devId: ==null");
            return;
        }
        DeviceCoreManager.getInstance().removeDevice(devId);
    }

    @Override
    public HgwBean getHgwBean(String devId) {
        return HgwManager.getInstance()
                .getHgwBean(devId);
    }

    @Override
    public List<HgwBean> getAllHgwBeans() {
        // This list comes from the device core, not from the HgwManager store that getHgwBean
        // reads.
        return DeviceCoreManager.getInstance().getDevices();
    }

    @Override
    public void setDpDataListener(DpDataListener dpDataListener) {
        // Each of these setters holds exactly one listener: a new call replaces the previous one,
        // and passing null clears it.
        this.dpListener = dpDataListener;
    }

    @Override
    public void setDeviceUpdateListener(DeviceUpdateListener deviceUpdateListener) {
        this.updateListener = deviceUpdateListener;
    }

    @Override
    public void setFrameListener(DeviceFrameListener frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    public void resume(Context context) {
        DeviceCoreManager.getInstance().resume(context);
    }

    @Override
    public void pause(Context context) {
        DeviceCoreManager.getInstance().pause(context);
    }

    @Override
    public void sendDp(DpSendParams dpSendParams, IResultCallback iResultCallback) {
        // The builder turns the params into an encoded request asynchronously; only on success are
        // its bytes sent through sendRaw. A builder error goes straight to the caller's callback,
        // which may be null.
        new DpRequestBuilder()
                .setDps(dpSendParams.getDps())
                .setDevId(dpSendParams.getDevId())
                .setType(dpSendParams.getType())
                .setLocalKey(dpSendParams.getLocalKey())
                .setCid(dpSendParams.getCid())
                .setVersion(dpSendParams.getVersion())
                .setCtype(dpSendParams.getCtype())
                .setTimestamp(dpSendParams.getTimestamp())
                .setMbid(dpSendParams.getMbid())
                .build()
                .execute(new RequestCallback2<HRequest>() {
                    @Override
                    public void onError(String code, String error) {
                        if (iResultCallback != null) {
                            iResultCallback.onError(code, error);
                        }
                    }

                    @Override
                    public void onSuccess(HRequest result) {
                        // The frame bytes are turned into a String for the log only when logging
                        // is on, so nothing is built otherwise.
                        if (L.getLogStatus()) {
                            L.d(TAG, new String(result.getData()));
                        }
                        sendRaw(dpSendParams.getDevId(), dpSendParams.getType(), result.getData(), iResultCallback);
                        // trackSent runs once sendRaw returns and does not look at the send's
                        // outcome, so a record is written even when the send later fails.
                        trackSent(dpSendParams.getDevId(), dpSendParams.getType(), dpSendParams.getVersion());
                    }
                });
    }

    @Override
    @Deprecated
    public void sendLegacy(LegacySendParams legacySendParams, final IResultCallback callback) {
        // WriteMapNullValue keeps map entries whose value is null in the JSON instead of dropping
        // them.
        String data = JSONObject.toJSONString(legacySendParams.getDps(), SerializerFeature.WriteMapNullValue);
        L.d(TAG, data);
        // Only protocol 3.3 payloads are AES-encrypted with the local key; 3.4 and older go out as plain JSON
        byte[] requestData;
        // The 3.4 check runs first, so a version that would pass both checks is sent as plain
        // bytes.
        if (TuyaUtil.checkHgwVersion(legacySendParams.getVersion(), 3.4f)) {
            requestData = data.getBytes();
        } else if (TuyaUtil.checkHgwVersion(legacySendParams.getVersion(), 3.3f)) {
            requestData = TuyaNetworkApi.encryptAesData(data, legacySendParams.getLocalKey());
        } else {
            requestData = data.getBytes();
        }
        // Unlike sendDp, the payload is already serialized and, on the 3.3 path, encrypted before
        // the builder sees it; only the device id and frame type go along with it.
        new LegacyRequestBuilder()
                .setData(requestData)
                .setDevId(legacySendParams.getDevId())
                .setType(legacySendParams.getType())
                .build()
                .execute(new RequestCallback2<HRequest>() {
                    @Override
                    public void onError(String code, String error) {
                        if (callback != null) {
                            callback.onError(code, error);
                        }
                    }

                    @Override
                    public void onSuccess(HRequest result) {
                        sendRaw(legacySendParams.getDevId(), legacySendParams.getType(), result.getData(), callback);
                        trackSent(legacySendParams.getDevId(), legacySendParams.getType(), legacySendParams.getVersion());
                    }
                });
    }


    @Override
    public void sendRaw(String devId, int type, byte[] data, final IResultCallback callback) {
        // Adapts the core's OperationCallback to the caller's IResultCallback; with a null
        // callback the result is silently dropped.
        DeviceCoreManager.getInstance().send(devId, type, data, new OperationCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    /**
     * The notification is handed over before the core starts, so it is already in place when start
     * runs; listeners are registered last.
     */
    private void setup(Context context) {
        NotificationManager2.getInstance()
                .setNotification(ServiceNotification.getInstance().getNotificationId(),
                        ServiceNotification.getInstance().getNotification());
        DeviceCoreManager.getInstance().start(context);
        registerListeners();
    }

    /**
     * Undoes setup: clears the bean store, stops the core and removes the core-event, response and
     * notify registrations.
     */
    private void teardown(Context context) {
        HgwManager.getInstance().clear();
        DeviceCoreManager.getInstance().stop(context);
        DeviceCoreManager.getInstance().removeCoreEventListener((CoreEventListener) this);
        DeviceCoreManager.getInstance().removeDevResponseListener((DevResponseListener) this);
        DeviceCoreManager.getInstance().removeDeviceNotifyListener((DeviceNotifyListener) this);
        // Clearing the flag lets the next init register the listeners with the core again.
        initialized = false;

        // The write lock makes the clear wait until any onFind or notifyDeviceRemoved loop holding
        // the read lock has finished.
        if (!findListeners.isEmpty()) {
            try {
                lock.writeLock().lock();
                findListeners.clear();
            } finally {
                lock.writeLock().unlock();
            }

        }

        if (!deviceListeners.isEmpty()) {
            try {
                lock.writeLock().lock();
                deviceListeners.clear();
            } finally {
                lock.writeLock().unlock();
            }
        }

        // Only the dp and frame listeners are dropped here; updateListener stays as it was.
        dpListener = null;
        frameListener = null;
    }

    /**
     * Adds this object to the core under all five listener roles, at most once per init/release
     * cycle.
     */
    private void registerListeners() {
        if (initialized) {
            return;
        }
        DeviceCoreManager.getInstance().addCoreEventListener((CoreEventListener) this);
        DeviceCoreManager.getInstance().addCoreDeviceListener((CoreDeviceListener) this);
        DeviceCoreManager.getInstance().addDevResponseListener((DevResponseListener) this);
        DeviceCoreManager.getInstance().addDeviceNotifyListener((DeviceNotifyListener) this);
        DeviceCoreManager.getInstance().addLifecycleListener((DeviceLifecycleListener) this);
        initialized = true;
    }

    @Override
    public void addFindListener(DeviceFindListener listener) {
        if (listener == null) {
            return;
        }
        // An existing entry is skipped, so each listener object is called at most once per event.
        if (!findListeners.contains(listener)) {
            try {
                lock.writeLock().lock();
                findListeners.add(listener);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    public void addDeviceStatusListener(DeviceStatusListener deviceStatusListener) {
        if (deviceStatusListener == null) {
            return;
        }
        // Same duplicate rule as for find listeners.
        if (!deviceListeners.contains(deviceStatusListener)) {
            try {
                lock.writeLock().lock();
                deviceListeners.add(deviceStatusListener);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    public void removeDeviceStatusListener(DeviceStatusListener deviceStatusListener) {
        if (deviceStatusListener == null) {
            return;
        }
        // A listener that is not in the list is ignored, as is null.
        if (deviceListeners.contains(deviceStatusListener)) {
            try {
                lock.writeLock().lock();
                deviceListeners.remove(deviceStatusListener);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    public void removeFindListener(DeviceFindListener listener) {
        if (listener == null) {
            return;
        }
        if (findListeners.contains(listener)) {
            try {
                lock.writeLock().lock();
                findListeners.remove(listener);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    public void onDevUpdate(HgwBean hgwBean, boolean isEffective) {
        // The field is read into a local once, so the null check and the call use the same
        // listener even if the setter runs meanwhile.
        DeviceUpdateListener listener = updateListener;
        if (listener != null) {
            listener.onDevUpdate(hgwBean, isEffective);
        }
    }

    @Override
    public void onFind(List<HgwBean> list) {
        // The empty check skips taking the lock when no one listens. Dispatches share the read
        // lock and block adds and removes until the loop ends; a listener must not add or remove
        // listeners from inside onFind, because a read lock held by the same thread cannot be
        // upgraded to the write lock.
        if (!this.findListeners.isEmpty()) {
            try {
                lock.readLock().lock();
                for (DeviceFindListener findListener : this.findListeners) {
                    findListener.onFind(list);
                }
            } finally {
                lock.readLock().unlock();
            }
        }
    }

    @Override
    public void notifyDeviceRemoved(String devId) {
        // Same read-lock dispatch and the same rule as onFind.
        if (!this.deviceListeners.isEmpty()) {
            try {
                lock.readLock().lock();
                for (DeviceStatusListener listener : deviceListeners) {
                    listener.onDeviceRemoved(devId);
                }
            } finally {
                lock.readLock().unlock();
            }
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onDevResponse(HResponse hResponse) {
        // The whole body sits in a try block, so any parse failure or listener exception is
        // printed and dropped instead of reaching the core.
        try {
            // Every frame is tracked first, including frame types that are ignored below.
            trackReceived(hResponse);
            FrameTypeEnum typeEnum = FrameTypeEnum.to(hResponse.getType());
            // Frame types the enum does not map come back as null and are dropped after tracking.
            if (typeEnum == null) {
                return;
            }
            switch (typeEnum) {
                case DP_QUERY_NEW:
                case DP_QUERY:
                    // A nonzero frame code reports a fixed error code "11005" to the dp listener,
                    // and no dps are parsed.
                    if (hResponse.getCode() != 0) {
                        if (dpListener != null) {
                            dpListener.onDpError(hResponse.getDevId(),
                                    "11005", "hResponse return code != 0");
                        }
                    } else if (dpListener != null) {
                        // On this path the version is looked up per device through the dp
                        // listener, not read from the frame.
                        String version = dpListener.getVersion(hResponse.getDevId());
                        // On the 3.4 path the payload is parsed as plain JSON without decryption.
                        if (TuyaUtil.checkHgwVersion(version, 3.4f)) {
                            if (typeEnum == FrameTypeEnum.DP_QUERY_NEW) {
                                HDpResponse response = JSONObject.parseObject(hResponse.getDataBinary(), HDpResponse.class);
                                if (response != null) {
                                    // The cid decides who owns the dps: for gateway "gw1", a cid
                                    // of null, "" or "gw1" goes to onDps("gw1", dps), while a cid
                                    // of "sub7" goes to onSubDeviceDps("gw1", "sub7", ctype, dps).
                                    if (TextUtils.equals(response.getCid(), hResponse.getDevId()) || TextUtils.isEmpty(response.getCid())) {
                                        L.d(TAG, "code: 0: " + response.getDps());
                                        dpListener.onDps(hResponse.getDevId(), response.getDps());
                                    } else {
                                        L.d(TAG, "code: 0: " + response.getDps());
                                        dpListener.onSubDeviceDps(hResponse.getDevId(), response.getCid(),
                                                response.getCtype(), response.getDps());
                                    }
                                }
                            } else {
                                // A plain DP_QUERY frame is always reported as the gateway's own
                                // dps; its cid is ignored.
                                HDpResponse response = JSONObject.parseObject(hResponse.getDataBinary(), HDpResponse.class);
                                if (response != null) {
                                    L.d(TAG, "code: 0: " + response.getDps());
                                    dpListener.onDps(hResponse.getDevId(), response.getDps());
                                }
                            }
                        } else if (TuyaUtil.checkHgwVersion(version, 3.3f)) {
                            // 3.3 payloads are AES-encrypted with the device's local key
                            String localKey = dpListener.getLocalKey(hResponse.getDevId());
                            // The payload must be decrypted before parsing; a wrong local key
                            // makes the parse fail and the catch below swallows it.
                            byte[] data = TuyaNetworkApi.parseAesData(hResponse.getDataBinary(), localKey);
                            if (typeEnum == FrameTypeEnum.DP_QUERY_NEW) {
                                HDpResponse hDpResponse = JSONObject.parseObject(data, HDpResponse.class);
                                if (hDpResponse != null) {
                                    if (TextUtils.equals(hDpResponse.getCid(), hResponse.getDevId()) || TextUtils.isEmpty(hDpResponse.getCid())) {
                                        L.d(TAG, "code: 0: " + hDpResponse.getDps());
                                        dpListener.onDps(hResponse.getDevId(), hDpResponse.getDps());
                                    } else {
                                        L.d(TAG, "code: 0: " + hDpResponse.getDps());
                                        dpListener.onSubDeviceDps(hResponse.getDevId(), hDpResponse.getCid(), hDpResponse.getCtype(), hDpResponse.getDps());
                                    }
                                }
                            } else {
                                HDpResponse response = JSONObject.parseObject(data, HDpResponse.class);
                                if (response != null) {
                                    L.d(TAG, "code: 0: " + response.getDps());
                                    dpListener.onDps(hResponse.getDevId(), response.getDps());
                                }
                            }
                        } else {
                            // For versions outside both checks the payload is plain JSON, and cid
                            // routing applies to both frame types.
                            HDpResponse resp = JSONObject.parseObject(hResponse.getDataBinary(), HDpResponse.class);
                            if (resp != null) {
                                L.d(TAG, "code: 0: " + resp.getDps());
                                if (TextUtils.equals(resp.getCid(), hResponse.getDevId()) || TextUtils.isEmpty(resp.getCid())) {
                                    dpListener.onDps(hResponse.getDevId(), resp.getDps());
                                } else {
                                    dpListener.onSubDeviceDps(hResponse.getDevId(), resp.getCid(), resp.getCtype(), resp.getDps());
                                }
                            }
                        }
                    }
                    break;
                case STATUS:
                    handleStatus(hResponse);
                    break;

                case HEART_BEAT:
                    // Heartbeats are only tracked; nothing is forwarded.
                    break;
                default:
                    // Any other frame type goes to the frame listener with a success flag of code
                    // == 0. Here the 3.3 check uses the frame's own version, and the payload is
                    // decrypted with the local key supplied by the dp listener.
                    if (frameListener != null) {
                        if (TuyaUtil.checkHgwVersion(hResponse.getVersion(), 3.3f)) {
                            String localKey = dpListener.getLocalKey(hResponse.getDevId());
                            byte[] data = TuyaNetworkApi.parseAesData(hResponse.getDataBinary(), localKey);
                            frameListener.onFrame(hResponse.getDevId(), hResponse.getType(), hResponse.getCode() == 0, data);

                        } else {
                            frameListener.onFrame(hResponse.getDevId(),
                                    hResponse.getType(), hResponse.getCode() == 0, hResponse.getDataBinary());
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Single-slot listeners set through the public setters and read without the lock.
     */
    private DeviceFrameListener frameListener;
    private DpDataListener dpListener;
    private DeviceUpdateListener updateListener;
    /**
     * A fair lock hands access to waiting threads roughly in arrival order.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
    /**
     * Both lists are changed only under the write lock and iterated only under the read lock.
     */
    private List<DeviceFindListener> findListeners = new ArrayList<>();
    private List<DeviceStatusListener> deviceListeners = new ArrayList<>();


    /**
     * Records each received frame as type 8 with the frame's type, code, sequence number and
     * version nested under "msg"; nothing is recorded when no tracker service is registered.
     */
    private void trackReceived(HResponse hResponse) {
        TrackerService trackerService = ServiceRegistry.getService(TrackerService.class);
        if (trackerService != null) {
            // The same fixed key string is used by trackReceived, trackSent and trackEvent.
            final String productKey = "567a5a39550a619d0014fbc862d93f74";
            Map<String, Object> data = new HashMap<>();
            data.put("devId", hResponse.getDevId());
            data.put("type", 8);
            data.put("time", System.currentTimeMillis());
            data.put("code", 0);
            data.put("des", "received message");
            Map<String, Object> msgMap = new HashMap<>();
            // msgMap goes into data before it is filled; the map is stored by reference, so the
            // puts that follow still appear in the record.
            data.put("msg", msgMap);
            msgMap.put("type", hResponse.getType());
            msgMap.put("code", hResponse.getCode());
            msgMap.put("index", hResponse.getSeq());
            msgMap.put("lpv", hResponse.getVersion());
            trackerService.track(productKey, data);
        }
    }

    /**
     * Records each send as type 6 with the frame type and version nested under "msg".
     */
    private void trackSent(String devId, int type, String version) {
        TrackerService trackerService = ServiceRegistry.getService(TrackerService.class);
        if (trackerService != null) {
            final String productKey = "567a5a39550a619d0014fbc862d93f74";
            Map<String, Object> data = new HashMap<>();
            data.put("devId", devId);
            data.put("type", 6);
            data.put("time", System.currentTimeMillis());
            data.put("code", 0);
            data.put("des", "send message");
            Map<String, Object> msgMap = new HashMap<>();
            data.put("msg", msgMap);
            msgMap.put("type", type);
            msgMap.put("lpv", version);
            trackerService.track(productKey, data);
        }
    }


    @Override
    public void onEvent(int type, String devId, int code, int msgType) {

        // Event types 11 and 9 each get an extra record under their own key, with the code stored
        // as "error" or "t" and the device version added only when a bean is known for the id.
        if (type == 11) {
            TrackerService trackerService = ServiceRegistry.getService(TrackerService.class);
            if (trackerService != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("devId", devId);
                data.put("error", code);
                HgwBean bean = HardwareManager.getInstance().getHgwBean(devId);
                if (bean != null) {
                    data.put("v", bean.getVersion());
                }
                trackerService.track("8dc9d76ba329fcf8f474487fa4e3286c", data);
            }
        } else if (type == 9) {
            TrackerService trackerService = ServiceRegistry.getService(TrackerService.class);
            if (trackerService != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("devId", devId);
                data.put("t", code);
                HgwBean bean = HardwareManager.getInstance().getHgwBean(devId);
                if (bean != null) {
                    data.put("v", bean.getVersion());
                }
                trackerService.track("71cc4def3e0d6cb2acb1a4d8358c2e38", data);
            }
        }
        // The generic event record is written for every event type, including 11 and 9.
        trackEvent(type, devId, code, msgType);
    }


    /**
     * Writes the event with its code both as a number and as the text in "des", and the message
     * type nested under "msg".
     */
    private void trackEvent(int type, String devId, int code, int msgType) {
        TrackerService trackerService = ServiceRegistry.getService(TrackerService.class);
        if (trackerService != null) {
            final String productKey = "567a5a39550a619d0014fbc862d93f74";
            Map<String, Object> data = new HashMap<>();
            data.put("devId", devId);
            data.put("type", type);
            data.put("time", System.currentTimeMillis());
            data.put("code", code);
            data.put("des", "" + code);
            Map<String, Object> msgMap = new HashMap<>();
            data.put("msg", msgMap);
            msgMap.put("type", msgType);
            trackerService.track(productKey, data);
        }
    }

    private void handleStatus(HResponse hResponse) {
        // Taking a local copy keeps one listener for the whole parse and every callback, even if
        // setDpDataListener or teardown changes the field meanwhile.
        final DpDataListener innerDpDataListener = this.dpListener;
        if (innerDpDataListener == null) {
            return;
        }
        // A nonzero code is reported as error "11005" before any parsing happens.
        if (hResponse.getCode() != 0) {
            innerDpDataListener.onDpError(hResponse.getDevId(),
                    "11005", "hResponse return code != 0");
            return;
        }
        // The parser receives the frame's own version and the device's local key and decides how
        // to decode the payload from them.
        new DpResponseParser()
                .setData(hResponse.getDataBinary())
                .setDevId(hResponse.getDevId())
                .setVersion(hResponse.getVersion())
                .setLocalKey(innerDpDataListener.getLocalKey(hResponse.getDevId()))
                .setFilter(new DpResponseFilter() {
                    @Override
                    public boolean accept(String devId, int type, int code) {
                        return innerDpDataListener.accept(devId, type, code);
                    }

                    @Override
                    public boolean accept(String type, int code) {
                        return innerDpDataListener.accept(type, code);
                    }
                })
                .build()
                .parse(new DpResponseCallback() {
                    @Override
                    public void onDps(HDpResponse hDpResponse) {
                        // A ctype of 2 is routed by mbid rather than by device id; when the mbid
                        // is empty the dps are dropped.
                        if (hDpResponse.getCtype() == 2) {
                            String cid = hDpResponse.getMbid();
                            if (!TextUtils.isEmpty(cid)) {
                                innerDpDataListener.onDpsByMbid(cid, hDpResponse.getDps());
                            }
                        } else {
                            // Otherwise the same cid routing as in onDevResponse applies: an empty
                            // cid or the frame's own id means the gateway itself.
                            if (TextUtils.equals(hDpResponse.getCid(), hResponse.getDevId()) || TextUtils.isEmpty(hDpResponse.getCid())) {
                                innerDpDataListener.onDps(hResponse.getDevId(), hDpResponse.getDps());
                            } else {
                                innerDpDataListener.onSubDeviceDps(hResponse.getDevId(), hDpResponse.getCid(), hDpResponse.getCtype(), hDpResponse.getDps());
                            }
                        }
                    }

                    @Override
                    public void onRawResponse(String id, int code, JSONObject data) {
                        innerDpDataListener.onRawResponse(id, code, data);
                    }

                    @Override
                    public void onError(String code, String error) {
                        // Parser errors are reported against the frame's device id.
                        innerDpDataListener.onDpError(hResponse.getDevId(), code, error);
                    }
                });
    }

}
