// Stand-in for the Tuya camera SDK's P2P camera (not served by any registry): no video. It keeps the
// session state, writes snapshots and recordings as real files where the app says, holds the recordings
// it made (per device) and plays them back as timestamps, one a second. Every answer is posted to the main Looper.
package com.tuya.smart.camera.ipccamerasdk.p2p;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.camera.camerasdk.bean.RecordInfoBean;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.bean.ConfigCameraBean;
import com.tuya.smart.camera.ipccamerasdk.bean.MonthDays;
import com.tuya.smart.camera.ipccamerasdk.monitor.Monitor;
import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;
import com.tuya.smart.sdk.api.ITuyaSmartRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ICameraP2P {

    public enum PLAYMODE {
        LIVE
    }

    public static final int ERR_PARAM = -2, ERR_NOT_CONNECTED = -3, ERR_STATE = -4, ERR_IO = -5, ERR_NO_RECORD = -6;

    /**Recordings made through any camera, by device id.
     */
    private static final Map<String, List<TimePieceBean>> RECORDINGS = new HashMap<>();
    private static final AtomicInteger SESSIONS = new AtomicInteger();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final int sessionId = SESSIONS.incrementAndGet();
    private int requestId;
    private OnP2PCameraListener listener;
    private Monitor monitor;
    private ConfigCameraBean config;
    private boolean connected, talking;
    private int mute = 1;
    private String monthKey, dayKey;
    private File recordFile;
    private int recordStart;
    private boolean playing, paused;
    private int playStart, playPosition, playEnd;
    private OperationDelegateCallBack playFinished;
    private final Runnable playTick = this::playTick;

    public void registorOnP2PCameraListener(OnP2PCameraListener listener) {
        this.listener = listener;
    }

    public void generateCameraView(Monitor monitor) {
        this.monitor = monitor;
    }

    public boolean isConnecting() {
        return connected;
    }

    /**Takes the settings only when they match the ones the cloud gives for the device.
     */
    public void createDevice(OperationDelegateCallBack cb, ConfigCameraBean bean) {
        if (bean == null || bean.getDevId() == null || bean.getDevId().isEmpty()) {
            fail(cb, ERR_PARAM);
            return;
        }
        JSONObject info = ITuyaSmartRequest.cameraConfig(bean.getDevId());
        String p2pId = bean.getP2pType() == 4 ? info.getString("id") : info.getString("p2pId").split(",")[0];
        if (!p2pId.equals(bean.getP2pId()) || !info.getString("password").equals(bean.getPassword())) {
            fail(cb, ERR_PARAM);
            return;
        }
        config = bean;
        succeed(cb, "");
    }

    /**
     * Only sets a flag, and no network session is opened, unlike the SDK, which opens a P2P
     * connection to the camera here.
     */
    public void connect(OperationDelegateCallBack cb) {
        if (config == null) {
            fail(cb, ERR_PARAM);
            return;
        }
        connected = true;
        succeed(cb, "");
    }

    public void disconnect(OperationDelegateCallBack cb) {
        connected = false;
        talking = false;
        endPlayBack();
        succeed(cb, "");
    }

    public void destroyP2P() {
        main.removeCallbacksAndMessages(null);
        if (recordFile != null) {
            try {
                finishRecording();
            } catch (IOException ignored) {
            }
        }
        connected = false;
        talking = false;
        endPlayBack();
        config = null;
        listener = null;
        monitor = null;
    }

    /**
     * Succeeds without starting any stream, so no live frames ever reach the listener, whereas the
     * SDK delivers the camera's frames after this call.
     */
    public void startPreview(OperationDelegateCallBack cb) {
        if (connected) {
            succeed(cb, "");
        } else {
            fail(cb, ERR_NOT_CONNECTED);
        }
    }

    public void stopPreview(OperationDelegateCallBack cb) {
        succeed(cb, "");
    }

    /**@param clarity 2 (smooth) or 4 (HD); the answer is the clarity now set
     */
    public void setVideoClarity(int clarity, OperationDelegateCallBack cb) {
        if (!connected) {
            fail(cb, ERR_NOT_CONNECTED);
        } else if (clarity != 2 && clarity != 4) {
            fail(cb, ERR_PARAM);
        } else {
            succeed(cb, String.valueOf(clarity));
        }
    }

    /**@param mute 1 muted, 0 sound on; the answer is the state now set
     */
    public void setMute(PLAYMODE mode, int mute, OperationDelegateCallBack cb) {
        if (mute != 0 && mute != 1) {
            fail(cb, ERR_PARAM);
            return;
        }
        // Only stores the value, because this stub plays no audio whether muted or not.
        this.mute = mute;
        succeed(cb, String.valueOf(mute));
    }

    public void startAudioTalk(OperationDelegateCallBack cb) {
        if (!connected) {
            fail(cb, ERR_NOT_CONNECTED);
            return;
        }
        // Only a flag: no microphone audio is captured or sent to a camera, unlike the SDK's
        // two-way talk.
        talking = true;
        succeed(cb, "");
    }

    public void stopAudioTalk(OperationDelegateCallBack cb) {
        if (!talking) {
            fail(cb, ERR_STATE);
            return;
        }
        talking = false;
        succeed(cb, "");
    }

    /**Writes a black JPEG the size of the view into dir; the answer is its path.
     */
    public void snapshot(String dir, Context context, PLAYMODE mode, OperationDelegateCallBack cb) {
        if (!connected) {
            fail(cb, ERR_NOT_CONNECTED);
            return;
        }
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, "snapshot_" + System.currentTimeMillis() + ".jpg");
        int w = monitor != null && monitor.getWidth() > 0 ? monitor.getWidth() : 640;
        int h = monitor != null && monitor.getHeight() > 0 ? monitor.getHeight() : 360;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("not encoded");
            }
            succeed(cb, file.getPath());
        } catch (IOException e) {
            fail(cb, ERR_IO);
        } finally {
            bitmap.recycle();
        }
    }

    public void startRecordLocalMp4(String dir, String name, Context context, OperationDelegateCallBack cb) {
        if (!connected) {
            fail(cb, ERR_NOT_CONNECTED);
            return;
        }
        if (recordFile != null) {
            fail(cb, ERR_STATE);
            return;
        }
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name + ".mp4");
        try {
            writeMp4(file);
        } catch (IOException e) {
            fail(cb, ERR_IO);
            return;
        }
        recordFile = file;
        recordStart = now();
        succeed(cb, file.getPath());
    }

    /**Closes the file and keeps the recording for playback; the answer is the file's path.
     */
    public void stopRecordLocalMp4(OperationDelegateCallBack cb) {
        if (recordFile == null) {
            fail(cb, ERR_STATE);
            return;
        }
        try {
            succeed(cb, finishRecording());
        } catch (IOException e) {
            fail(cb, ERR_IO);
        }
    }

    private String finishRecording() throws IOException {
        File file = recordFile;
        recordFile = null;
        writeMp4(file);
        TimePieceBean piece = new TimePieceBean();
        piece.setStartTime(recordStart);
        piece.setEndTime(Math.max(now(), recordStart + 1));
        synchronized (RECORDINGS) {
            RECORDINGS.computeIfAbsent(config == null ? "" : config.getDevId(), k -> new ArrayList<>()).add(piece);
        }
        return file.getPath();
    }

    /**An MP4 container with no samples: there is no video to put in it.
     */
    private static void writeMp4(File file) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(32);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8).put("mdat".getBytes(StandardCharsets.US_ASCII));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }

    /**Answers {"dataDays":["05",...]}: the days of the month that hold recordings of this device.
     */
    public void queryRecordDaysByMonth(int year, int month, OperationDelegateCallBack cb) {
        // Answers from the recordings this stub made and keeps in memory, where the SDK asks the
        // camera for what its storage holds.
        monthKey = String.format("%04d%02d", year, month);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        List<String> days = new ArrayList<>();
        for (int d = 1, max = c.getActualMaximum(Calendar.DAY_OF_MONTH); d <= max; d++) {
            if (!piecesOf(year, month, d).isEmpty()) {
                days.add(String.format("%02d", d));
            }
        }
        MonthDays result = new MonthDays();
        result.setDataDays(days);
        succeed(cb, JSON.toJSONString(result));
    }

    /**Answers {"count":n,"items":[{"startTime":s,"endTime":e},...]} with times in seconds.
     */
    public void queryRecordTimeSliceByDay(int year, int month, int day, OperationDelegateCallBack cb) {
        dayKey = String.format("%04d%02d%02d", year, month, day);
        RecordInfoBean result = new RecordInfoBean();
        result.setItems(piecesOf(year, month, day));
        result.setCount(result.getItems().size());
        succeed(cb, JSON.toJSONString(result));
    }

    public String getMonthKey() {
        return monthKey;
    }

    public String getDayKey() {
        return dayKey;
    }

    /**@return the held recordings of this device (of every device before createDevice) that overlap the day
     */
    private List<TimePieceBean> piecesOf(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        long from = c.getTimeInMillis() / 1000;
        c.add(Calendar.DAY_OF_MONTH, 1);
        long to = c.getTimeInMillis() / 1000;
        List<TimePieceBean> pieces = new ArrayList<>();
        synchronized (RECORDINGS) {
            for (Map.Entry<String, List<TimePieceBean>> e : RECORDINGS.entrySet()) {
                if (config != null && !config.getDevId().equals(e.getKey())) {
                    continue;
                }
                for (TimePieceBean p : e.getValue()) {
                    if (p.getStartTime() < to && p.getEndTime() > from) {
                        pieces.add(p);
                    }
                }
            }
        }
        Collections.sort(pieces, Comparator.comparingInt(TimePieceBean::getStartTime));
        return pieces;
    }

    /**Plays [start, end] from play on, a frame timestamp (seconds) a second; finished is answered at the end.
     */
    public void startPlayBack(int start, int end, int play, OperationDelegateCallBack started, OperationDelegateCallBack finished) {
        if (!connected) {
            fail(started, ERR_NOT_CONNECTED);
            return;
        }
        if (start >= end || play < start || play > end) {
            fail(started, ERR_PARAM);
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start * 1000L);
        boolean held = false;
        for (TimePieceBean p : piecesOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))) {
            held |= p.getStartTime() < end && p.getEndTime() > start;
        }
        if (!held) {
            fail(started, ERR_NO_RECORD);
            return;
        }
        endPlayBack();
        playing = true;
        playStart = start;
        playPosition = play;
        playEnd = end;
        playFinished = finished;
        succeed(started, "");
        main.post(playTick);
    }

    private void playTick() {
        if (!playing || paused) {
            return;
        }
        if (listener != null) {
            ByteBuffer none = ByteBuffer.allocate(0);
            int w = monitor != null && monitor.getWidth() > 0 ? monitor.getWidth() : 640;
            int h = monitor != null && monitor.getHeight() > 0 ? monitor.getHeight() : 360;
            // Each tick hands the listener three empty buffers with a frame rate of 1 in place of
            // decoded video, so the only things that change are the timestamp and the progress
            // values.
            listener.onReceiveFrameYUVData(sessionId, none, none, none, w, h, 1, 1, playPosition,
                    (playPosition - playStart) * 1000L, (playEnd - playStart) * 1000L, this);
        }
        if (playPosition >= playEnd) {
            OperationDelegateCallBack finished = playFinished;
            endPlayBack();
            if (finished != null) {
                finished.onSuccess(sessionId, ++requestId, "");
            }
            return;
        }
        playPosition++;
        main.postDelayed(playTick, 1000);
    }

    private void endPlayBack() {
        main.removeCallbacks(playTick);
        playing = false;
        paused = false;
        playFinished = null;
    }

    public void pausePlayBack(OperationDelegateCallBack cb) {
        if (!playing || paused) {
            fail(cb, ERR_STATE);
            return;
        }
        paused = true;
        main.removeCallbacks(playTick);
        succeed(cb, "");
    }

    public void resumePlayBack(OperationDelegateCallBack cb) {
        if (!playing || !paused) {
            fail(cb, ERR_STATE);
            return;
        }
        paused = false;
        succeed(cb, "");
        main.post(playTick);
    }

    public void stopPlayBack(OperationDelegateCallBack cb) {
        endPlayBack();
        succeed(cb, "");
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private void succeed(OperationDelegateCallBack cb, String data) {
        int request = ++requestId;
        main.post(() -> cb.onSuccess(sessionId, request, data));
    }

    private void fail(OperationDelegateCallBack cb, int errCode) {
        int request = ++requestId;
        main.post(() -> cb.onFailure(sessionId, request, errCode));
    }
}
