// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.ezviz.sdk.configwifi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ezviz.sdk.configwifi.ap.ApConfigParam;
import com.ezviz.sdk.configwifi.common.EZConfigWifiCallback;
import com.ezviz.sdk.configwifi.mixedconfig.MixedConfigParam;
import com.ezviz.sdk.configwifi.soundwave.SoundWaveConfigParam;

import java.util.HashSet;
import java.util.Set;

/**
 * Wi-Fi setup of a camera: each flow posts its steps on the main Looper half a second apart. A router
 * key shorter than 8 characters (no WPA key) never lets the device join, so the flow then ends in
 * CONFIG_TIMEOUT after Config.mTimeoutSecond. A device that joined the router stays registered.
 * A stop removes the steps not yet delivered.
 */
public class EZWiFiConfigManager {
    private static final long STEP_MS = 500;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Object SOUND_WAVE = new Object(), MIXED = new Object(), AP = new Object();
    private static final Set<String> registered = new HashSet<>();

    public static void startSoundWaveConfig(Application application, SoundWaveConfigParam param, EZConfigWifiCallback callback) {
        if (param == null || !valid(param.deviceSerial, param.routerWifiSsid, param.routerWifiPwd)) {
            fail(SOUND_WAVE, callback);
            return;
        }
        AudioManager audio = application == null ? null : (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null && audio.getStreamVolume(AudioManager.STREAM_MUSIC) < audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            EZConfigWifiErrorEnum e = EZConfigWifiErrorEnum.PHONE_MEDIA_VALUE_NOT_MAX;
            main.postDelayed(() -> callback.onError(e.code, e.description), SOUND_WAVE, 0);
        }
        run(SOUND_WAVE, param.deviceSerial, param.routerWifiPwd, null, callback, EZConfigWifiInfoEnum.CONNECTING_TO_WIFI, EZConfigWifiInfoEnum.CONNECTED_TO_WIFI,
                EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM);
    }

    public static void startMixedConfig(Application application, MixedConfigParam param, EZConfigWifiCallback callback) {
        if (param == null || !valid(param.deviceSerial, param.routerWifiSsid, param.routerWifiPwd)) {
            fail(MIXED, callback);
            return;
        }
        run(MIXED, param.deviceSerial, param.routerWifiPwd, null, callback, EZConfigWifiInfoEnum.CONNECTING_TO_WIFI, EZConfigWifiInfoEnum.CONNECTED_TO_WIFI,
                EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM);
    }

    public static void startAPConfig(Application application, ApConfigParam param, EZConfigWifiCallback callback) {
        if (param == null || !valid(param.deviceSerial, param.routerWifiSsid, param.routerWifiPwd) || TextUtils.isEmpty(param.deviceHotspotSsid)) {
            fail(AP, callback);
            return;
        }
        // once the device has the settings the phone leaves its hotspot and is back on the router
        run(AP, param.deviceSerial, param.routerWifiPwd, application, callback,
                EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE, EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM);
    }

    public static void stopSoundWaveConfig() {
        main.removeCallbacksAndMessages(SOUND_WAVE);
    }

    public static void stopMixedConfig() {
        main.removeCallbacksAndMessages(MIXED);
    }

    public static void stopAPConfig() {
        main.removeCallbacksAndMessages(AP);
    }

    private static boolean valid(String serial, String ssid, String password) {
        return !TextUtils.isEmpty(serial) && !TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(password);
    }

    /**@return whether a device with this serial has reached the platform through a Wi-Fi setup
     */
    public static boolean isRegistered(String serial) {
        synchronized (registered) {
            return registered.contains(serial);
        }
    }

    private static void fail(Object flow, EZConfigWifiCallback callback) {
        EZConfigWifiErrorEnum e = EZConfigWifiErrorEnum.WRONG_CONFIG_PARAM;
        main.postDelayed(() -> callback.onError(e.code, e.description), flow, 0);
    }

    private static void run(Object flow, String serial, String password, Context back, EZConfigWifiCallback callback,
                            EZConfigWifiInfoEnum... steps) {
        main.removeCallbacksAndMessages(flow);
        if (password.length() < 8) {
            EZConfigWifiErrorEnum e = EZConfigWifiErrorEnum.CONFIG_TIMEOUT;
            main.postDelayed(() -> callback.onError(e.code, e.description), flow, Config.mTimeoutSecond * 1000L);
            return;
        }
        for (int i = 0; i < steps.length; i++) {
            EZConfigWifiInfoEnum step = steps[i];
            boolean first = i == 0;
            main.postDelayed(() -> {
                if (step == EZConfigWifiInfoEnum.CONNECTED_TO_WIFI || step == EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM) {
                    synchronized (registered) {
                        registered.add(serial);
                    }
                }
                callback.onInfo(step.code, step.description);
                if (first && back != null) {
                    back.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            }, flow, STEP_MS * (i + 1));
        }
    }
}
