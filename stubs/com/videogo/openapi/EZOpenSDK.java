// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.openapi;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.ezviz.sdk.configwifi.EZWiFiConfigManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory camera platform: every serial asked about is an online one-channel camera. Live sessions
 * played through an EZPlayer are kept as that camera's recordings, which the record searches answer from.
 */
public class EZOpenSDK {
    private static final String TAG = "EZOpenSDK";
    private static final EZOpenSDK instance = new EZOpenSDK();
    private static boolean showLog;
    private static boolean p2p;
    private static Application application;
    private static String appKey;
    private static final Map<String, int[]> models = new HashMap<>();

    private String accessToken;
    private final Map<String, EZDeviceInfo> devices = new HashMap<>();
    private final Map<String, List<Calendar[]>> records = new HashMap<>();
    /** pan, tilt, zoom per camera; moves[key] = {command ordinal, start millis, speed}. */
    private final Map<String, int[]> ptz = new HashMap<>();
    private final Map<String, long[]> moves = new HashMap<>();
    private final Set<String> flipped = new HashSet<>();

    public static void showSDKLog(boolean show) {
        showLog = show;
    }

    public static void enableP2P(boolean enable) {
        p2p = enable;
    }

    public static boolean initLib(Application app, String key) {
        application = app;
        appKey = key;
        log("initLib p2p=" + p2p);
        return app != null && !TextUtils.isEmpty(key);
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    static void log(String msg) {
        if (showLog) {
            Log.d(TAG, msg);
        }
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Any non-empty serial gives an online device with one camera, made on first request and kept.
     * This stub asks no server and never reads the access token, whereas the real SDK fetches the
     * device from the platform for the signed-in account and fails for unknown serials.
     */
    synchronized EZDeviceInfo device(String serial) throws BaseException {
        if (TextUtils.isEmpty(serial)) {
            throw new BaseException("device not exist", BaseException.DEVICE_NOT_EXIST);
        }
        EZDeviceInfo info = devices.get(serial);
        if (info == null) {
            info = new EZDeviceInfo();
            info.setDeviceSerial(serial);
            info.setDeviceName(serial);
            EZCameraInfo camera = new EZCameraInfo();
            camera.setDeviceSerial(serial);
            camera.setCameraNo(1);
            camera.setCameraName(serial + "-1");
            info.getCameraInfoList().add(camera);
            devices.put(serial, info);
        }
        return info;
    }

    synchronized EZCameraInfo camera(String serial, int cameraNo) throws BaseException {
        EZCameraInfo camera = device(serial).getCameraInfo(cameraNo);
        if (camera == null) {
            throw new BaseException("camera not exist", BaseException.DEVICE_NOT_EXIST);
        }
        return camera;
    }

    /** Serials of the devices the platform knows, that is every device asked about. */
    synchronized List<String> serials() {
        return new ArrayList<>(devices.keySet());
    }

    synchronized boolean isFlipped(String serial, int cameraNo) {
        return flipped.contains(serial + "#" + cameraNo);
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        return device(deviceSerial);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    public synchronized boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        if (videoLevel < 0 || videoLevel > 3) {
            throw new BaseException("video level out of range", BaseException.PARAM_ERROR);
        }
        camera(deviceSerial, cameraNo).setVideoLevel(videoLevel);
        return true;
    }

    public synchronized boolean controlVideoFlip(String deviceSerial, int cameraNo, EZConstants.EZPTZDisplayCommand command) throws BaseException {
        camera(deviceSerial, cameraNo);
        String key = deviceSerial + "#" + cameraNo;
        if (command == EZConstants.EZPTZDisplayCommand.EZPTZDisplayCommandFlip) {
            if (!flipped.remove(key)) {
                flipped.add(key);
            }
        } else {
            ptz.remove(key);
        }
        return true;
    }

    /**
     * This stub only moves a position kept in memory, bounded at ±180 pan, ±90 tilt and 0 to 100
     * zoom, and sends nothing to a camera, unlike the real SDK.
     */
    public synchronized boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                                           EZConstants.EZPTZAction action, int speed) throws BaseException {
        if (!device(deviceSerial).isSupportPTZ()) {
            throw new BaseException("ptz not supported", BaseException.PARAM_ERROR);
        }
        camera(deviceSerial, cameraNo);
        String key = deviceSerial + "#" + cameraNo;
        int[] pos = ptz.get(key);
        if (pos == null) {
            pos = new int[3];
            ptz.put(key, pos);
        }
        if (action == EZConstants.EZPTZAction.EZPTZActionSTART) {
            if (atLimit(pos, command)) {
                throw new BaseException("ptz reached its limit", BaseException.PTZ_LIMIT);
            }
            moves.put(key, new long[]{command.ordinal(), System.currentTimeMillis(), speed});
            return true;
        }
        long[] move = moves.remove(key);
        if (move != null) {
            // Degrees moved: 10, 20 or 30 a second for the slow, default and fast speeds, at least one step.
            int step = (int) Math.max(1, (System.currentTimeMillis() - move[1]) * (move[2] + 1) * 10 / 1000);
            switch (EZConstants.EZPTZCommand.values()[(int) move[0]]) {
                case EZPTZCommandLeft: pos[0] = Math.max(-180, pos[0] - step); break;
                case EZPTZCommandRight: pos[0] = Math.min(180, pos[0] + step); break;
                case EZPTZCommandUp: pos[1] = Math.min(90, pos[1] + step); break;
                case EZPTZCommandDown: pos[1] = Math.max(-90, pos[1] - step); break;
                case EZPTZCommandZoomIn: pos[2] = Math.min(100, pos[2] + step); break;
                default: pos[2] = Math.max(0, pos[2] - step); break;
            }
        }
        return true;
    }

    private static boolean atLimit(int[] pos, EZConstants.EZPTZCommand command) {
        switch (command) {
            case EZPTZCommandLeft: return pos[0] <= -180;
            case EZPTZCommandRight: return pos[0] >= 180;
            case EZPTZCommandUp: return pos[1] >= 90;
            case EZPTZCommandDown: return pos[1] <= -90;
            case EZPTZCommandZoomIn: return pos[2] >= 100;
            default: return pos[2] <= 0;
        }
    }

    /** A live session starts a recording of that camera; its stop stays null until the session ends. */
    synchronized Calendar[] openRecord(String serial, int cameraNo) {
        Calendar[] record = {Calendar.getInstance(), null};
        String key = serial + "#" + cameraNo;
        List<Calendar[]> list = records.get(key);
        if (list == null) {
            list = new ArrayList<>();
            records.put(key, list);
        }
        list.add(record);
        return record;
    }

    synchronized void closeRecord(Calendar[] record) {
        record[1] = Calendar.getInstance();
    }

    private synchronized List<Calendar[]> findRecords(String serial, int cameraNo, Calendar start, Calendar end) throws BaseException {
        camera(serial, cameraNo);
        if (start == null || end == null || !end.after(start)) {
            throw new BaseException("bad time range", BaseException.PARAM_ERROR);
        }
        List<Calendar[]> found = new ArrayList<>();
        List<Calendar[]> list = records.get(serial + "#" + cameraNo);
        if (list != null) {
            for (Calendar[] r : list) {
                Calendar stop = r[1] != null ? r[1] : Calendar.getInstance();
                if (r[0].before(end) && stop.after(start)) {
                    found.add(new Calendar[]{(Calendar) r[0].clone(), (Calendar) stop.clone()});
                }
            }
        }
        return found;
    }

    /**
     * This stub answers from the live sessions it logged in memory, not from the storage on the
     * camera that the real SDK searches.
     */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar start, Calendar end) throws BaseException {
        List<EZDeviceRecordFile> files = new ArrayList<>();
        for (Calendar[] r : findRecords(deviceSerial, cameraNo, start, end)) {
            files.add(new EZDeviceRecordFile(deviceSerial, cameraNo, r[0], r[1]));
        }
        return files;
    }

    /** Stand-in control: the Wi-Fi setups a device type takes (sound wave 1, hotspot 2); others take only the mixed one. */
    public static synchronized void setModelAbilities(String deviceType, int supportSoundWave, int supportAP) {
        models.put(deviceType, new int[]{supportSoundWave, supportAP});
    }

    /** A device that has already reached the platform through a Wi-Fi setup is answered with an error. */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        if (TextUtils.isEmpty(deviceSerial)) {
            return new EZProbeDeviceInfoResult(null, new BaseException("device serial empty", BaseException.PARAM_ERROR));
        }
        try {
            device(deviceSerial);
        } catch (BaseException e) {
            return new EZProbeDeviceInfoResult(null, e);
        }
        if (EZWiFiConfigManager.isRegistered(deviceSerial)) {
            return new EZProbeDeviceInfoResult(null, new BaseException("device already added", BaseException.PARAM_ERROR));
        }
        int[] abilities;
        synchronized (EZOpenSDK.class) {
            abilities = models.containsKey(deviceType) ? models.get(deviceType) : new int[2];
        }
        return new EZProbeDeviceInfoResult(new EZProbeDeviceInfo(abilities[0], abilities[1]), null);
    }

    public void stopConfigWiFi() {
        EZWiFiConfigManager.stopMixedConfig();
        EZWiFiConfigManager.stopSoundWaveConfig();
    }

    public void stopAPConfigWifiWithSsid() {
        EZWiFiConfigManager.stopAPConfig();
    }
}
