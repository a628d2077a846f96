// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorInfo;
import com.videogo.openapi.EZConstants.EZRealPlayConstants;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Plays no video: it keeps the play state and reports it to the Handler it was given. */
public class EZPlayer {
    private static final int IDLE = 0, REAL = 1, BACK = 2;
    private static final int[] WIDTHS = {480, 640, 1280, 1920};

    private final EZOpenSDK sdk;
    private final String serial;
    private final int cameraNo;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private CustomRect displayRect;
    private int mode = IDLE;
    private boolean released, sound, talking, talkSpeaking, paused;
    private Calendar[] liveRecord;
    private Calendar backStart, backStop;
    private long backOffset, backResumedAt;
    private FileOutputStream recordOut;
    private long recordStartedAt;
    private final Runnable playbackEnd = new Runnable() {
        @Override
        public void run() {
            stopPlayback();
        }
    };

    EZPlayer(EZOpenSDK sdk, String serial, int cameraNo) {
        this.sdk = sdk;
        this.serial = serial;
        this.cameraNo = cameraNo;
    }

    private void send(int what, Object obj) {
        Handler h = handler;
        if (h != null) {
            h.sendMessage(Message.obtain(h, what, obj));
        }
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The holder is only stored. This stub draws nothing on it, while the real player renders the
     * decoded stream onto this surface.
     */
    public synchronized boolean setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
        return true;
    }

    /**
     * This stub stores the code and never uses it. The real player needs it to decrypt an
     * encrypted stream.
     */
    public synchronized void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public synchronized boolean setDisplayRegion(boolean enable, CustomRect original, CustomRect current) {
        displayRect = enable ? current : null;
        return mode != IDLE;
    }

    /**
     * This stub opens no stream and reports success at once. It logs the session as a recording,
     * which the record search of EZOpenSDK later returns.
     */
    public synchronized boolean startRealPlay() {
        if (released) {
            send(EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL, new ErrorInfo(BaseException.PLAYER_RELEASED, "player released"));
            return false;
        }
        try {
            if (sdk.device(serial).getStatus() != 1) {
                send(EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL, new ErrorInfo(BaseException.DEVICE_NOT_EXIST, "device offline"));
                return false;
            }
            sdk.camera(serial, cameraNo);
        } catch (BaseException e) {
            send(EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL, e.getErrorInfo());
            return false;
        }
        if (mode == BACK) {
            stopPlayback();
        }
        if (mode == IDLE) {
            mode = REAL;
            liveRecord = sdk.openRecord(serial, cameraNo);
        }
        send(EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS, null);
        return true;
    }

    public synchronized boolean stopRealPlay() {
        if (mode != REAL) {
            return false;
        }
        stopLocalRecord();
        stopVoiceTalk();
        sdk.closeRecord(liveRecord);
        liveRecord = null;
        mode = IDLE;
        return true;
    }

    public boolean startPlayback(EZDeviceRecordFile file) {
        return file != null && startPlayback(file.getStartTime(), file.getStopTime());
    }

    public synchronized boolean startPlayback(Calendar start, Calendar stop) {
        if (released || start == null || stop == null || !stop.after(start)) {
            send(EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL, new ErrorInfo(BaseException.PARAM_ERROR, "no such record"));
            return false;
        }
        if (mode == REAL) {
            stopRealPlay();
        }
        main.removeCallbacks(playbackEnd);
        mode = BACK;
        backStart = (Calendar) start.clone();
        backStop = (Calendar) stop.clone();
        backOffset = 0;
        backResumedAt = System.currentTimeMillis();
        paused = false;
        main.postDelayed(playbackEnd, stop.getTimeInMillis() - start.getTimeInMillis());
        send(EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCESS, null);
        return true;
    }

    /** Ends playback (also when the record runs out) and reports MSG_REMOTEPLAYBACK_PLAY_FINISH. */
    public synchronized boolean stopPlayback() {
        if (mode != BACK) {
            return false;
        }
        stopLocalRecord();
        main.removeCallbacks(playbackEnd);
        mode = IDLE;
        paused = false;
        send(EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FINISH, null);
        return true;
    }

    public synchronized boolean pausePlayback() {
        if (mode != BACK || paused) {
            return false;
        }
        backOffset += System.currentTimeMillis() - backResumedAt;
        paused = true;
        main.removeCallbacks(playbackEnd);
        return true;
    }

    public synchronized boolean resumePlayback() {
        if (mode != BACK || !paused) {
            return false;
        }
        paused = false;
        backResumedAt = System.currentTimeMillis();
        main.postDelayed(playbackEnd, Math.max(0, backStop.getTimeInMillis() - backStart.getTimeInMillis() - backOffset));
        return true;
    }

    /** The time of the picture being shown: now when live, the position in the record on playback. */
    public synchronized Calendar getOSDTime() {
        if (mode == REAL) {
            return Calendar.getInstance();
        }
        if (mode != BACK) {
            return null;
        }
        Calendar osd = (Calendar) backStart.clone();
        long played = backOffset + (paused ? 0 : System.currentTimeMillis() - backResumedAt);
        osd.setTimeInMillis(Math.min(backStop.getTimeInMillis(), backStart.getTimeInMillis() + played));
        return osd;
    }

    /**
     * This stub only keeps a flag and plays no audio.
     */
    public synchronized boolean openSound() {
        sound = true;
        return true;
    }

    public synchronized boolean closeSound() {
        sound = false;
        return true;
    }

    /** A frame of the size the camera's video level gives, stamped with serial and picture time. */
    public synchronized Bitmap capturePicture() {
        if (mode == IDLE || released) {
            return null;
        }
        int level = 1;
        try {
            level = sdk.camera(serial, cameraNo).getVideoLevel().getVideoLevel();
        } catch (BaseException ignored) {
        }
        int width = WIDTHS[level];
        int height = width * 9 / 16;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        if (sdk.isFlipped(serial, cameraNo)) {
            canvas.rotate(180, width / 2f, height / 2f);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 12f);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(getOSDTime().getTime());
        canvas.drawText(serial + "  " + time, height / 12f, height / 6f, paint);
        return bitmap;
    }

    /** Writes a record file at path while playing; stopLocalRecord finishes it. */
    public synchronized boolean startLocalRecordWithFile(String path) {
        if (mode == IDLE || released || recordOut != null || path == null) {
            return false;
        }
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            recordOut = new FileOutputStream(file);
            recordStartedAt = System.currentTimeMillis();
            recordOut.write(("EZREC " + serial + " " + cameraNo + " start=" + getOSDTime().getTimeInMillis() + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            recordOut = null;
            return false;
        }
    }

    public synchronized boolean stopLocalRecord() {
        if (recordOut == null) {
            return false;
        }
        try {
            recordOut.write(("duration=" + (System.currentTimeMillis() - recordStartedAt) + "\n").getBytes(StandardCharsets.UTF_8));
            recordOut.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            recordOut = null;
        }
    }

    /**
     * This stub only keeps a flag and sends the messages. It captures and sends no audio.
     */
    public synchronized boolean startVoiceTalk() {
        int capability = 0;
        try {
            capability = sdk.device(serial).isSupportTalk().getCapability();
        } catch (BaseException ignored) {
        }
        if (mode != REAL || capability == 0) {
            send(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL, new ErrorInfo(BaseException.PARAM_ERROR, "talk not available"));
            return false;
        }
        talking = true;
        talkSpeaking = false;
        send(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS, null);
        return true;
    }

    public synchronized boolean stopVoiceTalk() {
        if (!talking) {
            return false;
        }
        talking = false;
        send(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP, null);
        return true;
    }

    /** Half duplex: true while the phone speaks, false while it listens. */
    public synchronized boolean setVoiceTalkStatus(boolean speaking) {
        if (!talking) {
            return false;
        }
        talkSpeaking = speaking;
        return true;
    }

    public synchronized void release() {
        handler = null;
        stopRealPlay();
        stopPlayback();
        surfaceHolder = null;
        released = true;
    }
}
