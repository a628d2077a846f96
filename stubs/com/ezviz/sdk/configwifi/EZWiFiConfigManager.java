// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.ezviz.sdk.configwifi;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ezviz.sdk.configwifi.ap.ApConfigParam;
import com.ezviz.sdk.configwifi.common.EZConfigWifiCallback;
import com.ezviz.sdk.configwifi.mixedconfig.MixedConfigParam;
import com.ezviz.sdk.configwifi.soundwave.SoundWaveConfigParam;

/**
 * Wi-Fi setup of a camera: the device here always takes the settings, so each flow posts its steps on
 * the main Looper half a second apart. A stop removes the steps not yet delivered.
 */
public class EZWiFiConfigManager {
    private static final long STEP_MS = 500;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Object SOUND_WAVE = new Object(), MIXED = new Object(), AP = new Object();

    public static void startSoundWaveConfig(Application application, SoundWaveConfigParam param, EZConfigWifiCallback callback) {
        if (param == null || !valid(param.deviceSerial, param.routerWifiSsid)) {
            fail(SOUND_WAVE, callback);
            return;
        }
        AudioManager audio = application == null ? null : (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null && audio.getStreamVolume(AudioManager.STREAM_MUSIC) < audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            EZConfigWifiErrorEnum e = EZConfigWifiErrorEnum.PHONE_MEDIA_VALUE_NOT_MAX;
            main.postDelayed(() -> callback.onError(e.code, e.description), SOUND_WAVE, 0);
        }
        run(SOUND_WAVE, callback, EZConfigWifiInfoEnum.CONNECTING_TO_WIFI, EZConfigWifiInfoEnum.CONNECTED_TO_WIFI,
                EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM);
    }

    public static void startMixedConfig(Application application, MixedConfigParam param, EZConfigWifiCallback callback) {
        if (param == null || !valid(param.deviceSerial, param.routerWifiSsid)) {
            fail(MIXED, callback);
            return;
        }
        run(MIXED, callback, EZConfigWifiInfoEnum.CONNECTING_TO_WIFI, EZConfigWifiInfoEnum.CONNECTED_TO_WIFI,
                EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM);
    }

    public static void startAPConfig(Application application, ApConfigParam param, EZConfigWifiCallback callback) {
        if (param == null || !valid(param.deviceSerial, param.routerWifiSsid) || TextUtils.isEmpty(param.deviceHotspotSsid)) {
            fail(AP, callback);
            return;
        }
        run(AP, callback, EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE, EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM);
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

    private static boolean valid(String serial, String ssid) {
        return !TextUtils.isEmpty(serial) && !TextUtils.isEmpty(ssid);
    }

    private static void fail(Object flow, EZConfigWifiCallback callback) {
        EZConfigWifiErrorEnum e = EZConfigWifiErrorEnum.WRONG_CONFIG_PARAM;
        main.postDelayed(() -> callback.onError(e.code, e.description), flow, 0);
    }

    private static void run(Object flow, EZConfigWifiCallback callback, EZConfigWifiInfoEnum... steps) {
        main.removeCallbacksAndMessages(flow);
        for (int i = 0; i < steps.length; i++) {
            EZConfigWifiInfoEnum step = steps[i];
            main.postDelayed(() -> callback.onInfo(step.code, step.description), flow, STEP_MS * (i + 1));
        }
    }
}
