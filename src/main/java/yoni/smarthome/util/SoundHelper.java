/*
 * Plays short sounds through one shared SoundPool and a looping alarm through a static
 * MediaPlayer. A sound is loaded on its first request, which records the wanted loop count in
 * pending. The load listener then plays the sound and clears that entry, and later requests play
 * the loaded sample at once. The request method and the listener lock the same helper, so samples
 * and pending change together.
 */
package yoni.smarthome.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import yoni.smarthome.R;

/**
 * 提示音 (SoundPool) 与安防报警铃声 (MediaPlayer, 循环)
 */
public class SoundHelper {

    private static SoundHelper instance;
    /**
     * Static and separate from the SoundPool; non-null from a successful start until
     * stopSecurityAlert.
     */
    private static MediaPlayer alertPlayer;

    private final Context context;
    private final SoundPool soundPool;
    // raw resource id -> loaded sample id
    private final SparseIntArray samples = new SparseIntArray();
    // sample id -> loop count wanted once loading is done
    private final SparseIntArray pending = new SparseIntArray();

    private SoundHelper(Context context) {
        this.context = context.getApplicationContext();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            synchronized (this) {
                int index = pending.indexOfKey(sampleId);
                if (index >= 0) {
                    int loop = pending.valueAt(index);
                    pending.removeAt(index);
                    // Status 0 means the load succeeded; a failed load leaves pending without
                    // playing.
                    if (status == 0) {
                        pool.play(sampleId, 1, 1, 1, loop, 1);
                    }
                }
            }
        });
    }

    public static synchronized SoundHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SoundHelper(context);
        }
        return instance;
    }

    /**
     * @param rawRes R.raw 中的声音
     * @param loop 重复次数, 0 播放一次, -1 一直循环
     */
    public synchronized void playSoundWithRedId(int rawRes, int loop) {
        // 0 stands for a resource not yet loaded.
        int sampleId = samples.get(rawRes, 0);
        if (sampleId == 0) {
            sampleId = soundPool.load(context, rawRes, 1);
            samples.put(rawRes, sampleId);
            pending.put(sampleId, loop);
        } else if (pending.indexOfKey(sampleId) < 0) {
            soundPool.play(sampleId, 1, 1, 1, loop, 1);
        }
    }

    /**
     * 循环播放报警铃声, 已在播放时不重复
     */
    public static synchronized void playSecurityAlert(Context context) {
        if (alertPlayer != null) {
            return;
        }
        // create returns null on failure; alertPlayer then stays null and the next call tries
        // again.
        alertPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.security_alarm);
        if (alertPlayer != null) {
            alertPlayer.setLooping(true);
            alertPlayer.start();
        }
    }

    public static synchronized void stopSecurityAlert(Context context) {
        if (alertPlayer != null) {
            alertPlayer.stop();
            alertPlayer.release();
            // Clearing the field lets playSecurityAlert start a new player.
            alertPlayer = null;
        }
    }
}
