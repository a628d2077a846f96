/*
 * Runs live view of one device's first camera. initVideo asks EZCameraTask for the device info,
 * which comes back as MSG_DEVICE_INFO on the main-looper handler; handleDeviceInfo then builds an
 * EZPlayer tied to the surface and to that same handler, so the SDK's play and talk results come
 * back through it too. The handler keeps isPlaying and the sound state in step and forwards errors
 * and capabilities to the activity's handler. Quality and PTZ calls run on new threads; quality
 * results are posted back to the handler. release marks the manager released so a late device
 * reply is dropped, and stops recording and talk before freeing the player; a later startRealPlay
 * rebuilds everything through initVideo.
 */
package yoni.smarthome.util.EZCamera;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorInfo;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZConstants.EZRealPlayConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.RingView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import yoni.smarthome.R;
import yoni.smarthome.util.TYCamera.Constants;

import zuo.biao.library.util.CommonUtil;

/**
 * Live view of an EZ camera on a SurfaceView: play, sound, quality, PTZ, zoom, snapshot, local record
 * and talk. Tells the screen through its Handler: 16 error text, 18 capability map, 19 sound button.
 */
public class EZCameraManager {
    private static final String TAG = "EZCameraManager";

    /**
     * Private codes for the internal handler, handled in the same switch as the SDK's
     * EZRealPlayConstants codes.
     */
    private static final int MSG_DEVICE_INFO = 2001;
    private static final int MSG_RECORD_TICK = 2002;

    private Context context;
    private SurfaceView surfaceView;
    private String deviceSerial;
    private Handler activityHandler;

    private EZDeviceInfo deviceInfo;
    private EZCameraInfo cameraInfo;
    private EZPlayer player;
    /**
     * Starts true so a device-info reply that arrives before initVideo or after release is ignored
     * by handleDeviceInfo.
     */
    private boolean released = true;
    private boolean isPlaying = false;
    /**
     * The user's sound choice; applied whenever play succeeds or a talk stops, and kept even while
     * no player exists.
     */
    private boolean isSoundOpen = true;
    /**
     * 1 means the picture is not zoomed; drag-to-turn is allowed only at 1.
     */
    private float playScale = 1;

    private boolean isRecording = false;
    /**
     * Seconds counted by MSG_RECORD_TICK since recording began; the record views below are held
     * only while recording and cleared in stopRealPlayRecord.
     */
    private int recordSecond = 0;
    private String recordPath;
    private LinearLayout recordLy;
    private ImageView recordIv;
    private TextView recordTv;

    private PopupWindow qualityPopupWindow;
    /**
     * The TextView that opened the quality popup; showVideoLevel relabels it after a change.
     */
    private TextView qualityView;
    private PopupWindow talkPopupWindow;
    private RingView talkRingView;

    /**
     * The application argument is not kept; nothing plays until initVideo or startRealPlay is
     * called.
     */
    public EZCameraManager(Application application, Context context, SurfaceView surfaceView, String deviceSerial, Handler activityHandler) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.deviceSerial = deviceSerial;
        this.activityHandler = activityHandler;
    }

    /**
     * Bound to the main looper so SDK callbacks, device replies and record ticks all touch views
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEVICE_INFO:
                    handleDeviceInfo((EZDeviceInfo) msg.obj);
                    break;
                case MSG_RECORD_TICK:
                    updateRecordTime();
                    break;
                case EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS:
                    // Applies the saved sound choice to the new stream, then sends capabilities as
                    // code 18; getSupportMap relies on deviceInfo, which handleDeviceInfo sets
                    // before creating the player.
                    isPlaying = true;
                    applySound();
                    sendToActivity(18, getSupportMap());
                    break;
                case EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL:
                    isPlaying = false;
                    sendError("播放失败", msg.obj);
                    break;
                case EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS:
                    // Live sound is closed while talk runs; VOICETALK_STOP restores the user's
                    // choice through applySound.
                    if (player != null) {
                        player.closeSound();
                    }
                    break;
                case EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL:
                    // Closing the popup also calls stopVoiceTalk on the player.
                    closeTalkPopupWindow();
                    sendError("开启对讲失败", msg.obj);
                    break;
                case EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP:
                    applySound();
                    break;
                default:
                    break;
            }
        }
    };

    private void sendToActivity(int what, Object obj) {
        // With no activity handler every report is silently dropped.
        if (activityHandler != null) {
            activityHandler.sendMessage(activityHandler.obtainMessage(what, obj));
        }
    }

    private void sendError(String text, Object errorInfo) {
        // For example "播放失败" with an ErrorInfo whose description is D becomes "播放失败：D"; a null or
        // other object leaves the text as is. Always sent as code 16.
        if (errorInfo instanceof ErrorInfo) {
            text = text + "：" + ((ErrorInfo) errorInfo).getDescription();
        }
        sendToActivity(16, text);
    }

    /**
     * Reads the device (EZCameraTask.getDeviceInfo), then plays its first camera on the surface.
     */
    public void initVideo() {
        // Cleared before the request so handleDeviceInfo accepts the reply, which arrives later as
        // MSG_DEVICE_INFO.
        released = false;
        EZCameraTask.getInstance().getDeviceInfo(deviceSerial, MSG_DEVICE_INFO, handler);
    }

    private void handleDeviceInfo(EZDeviceInfo info) {
        // Drops the reply if release ran while it was pending or no info came back.
        if (released || info == null) {
            return;
        }
        if (info.getCameraInfoList() == null || info.getCameraInfoList().isEmpty()) {
            sendToActivity(16, "摄像头没有可用的通道");
            return;
        }
        deviceInfo = info;
        cameraInfo = info.getCameraInfoList().get(0);
        // Any old player is freed first, so a repeated initVideo replaces rather than adds to the
        // player drawing on this surface.
        releasePlayer();
        player = EZOpenSDK.getInstance().createPlayer(deviceSerial, cameraInfo.getCameraNo());
        // The player reports play and talk results to the internal handler, not to the activity.
        player.setHandler(handler);
        player.setSurfaceHold(surfaceView.getHolder());
        player.startRealPlay();
    }

    private Map<String, Object> getSupportMap() {
        // Capability flags keyed by name; sent as code 18 on each play success so the screen can
        // show or hide controls.
        Map<String, Object> map = new HashMap<>();
        map.put("isSupportZoom", deviceInfo.isSupportZoom());
        map.put("isSupportDefence", deviceInfo.isSupportDefence());
        map.put("isSupportDefencePlan", deviceInfo.isSupportDefencePlan());
        map.put("isSupportMirrorCenter", deviceInfo.isSupportMirrorCenter());
        map.put("isSupportPTZ", deviceInfo.isSupportPTZ());
        map.put("isSupportTalk", deviceInfo.isSupportTalk());
        return map;
    }

    /**
     * Plays again; after release (or before the device is known) the player is built first.
     */
    public void startRealPlay() {
        // player is null before the first device reply and after release; then play starts
        // asynchronously through the full initVideo chain.
        if (player == null) {
            initVideo();
            return;
        }
        player.startRealPlay();
    }

    public void stopRealPlay() {
        // Recording and talk are ended while the player still exists; the player itself is kept so
        // startRealPlay can resume it.
        if (isRecording) {
            stopRealPlayRecord();
        }
        closeTalkPopupWindow();
        if (player != null) {
            player.stopRealPlay();
        }
        isPlaying = false;
    }

    public void release() {
        // Set first so a device reply still in flight is ignored; removeMessages also drops one
        // already queued. stopRealPlay must run before releasePlayer because it uses the player.
        released = true;
        stopRealPlay();
        closeQualityPopupWindow();
        releasePlayer();
        handler.removeMessages(MSG_DEVICE_INFO);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        isPlaying = false;
    }

    public void setRealPlaySound(boolean open) {
        isSoundOpen = open;
        applySound();
    }

    private void applySound() {
        // Without a player the choice is only stored; the next play success applies it.
        if (player == null) {
            return;
        }
        if (isSoundOpen) {
            player.openSound();
        } else {
            player.closeSound();
        }
    }

    public EZCameraInfo getCameraInfo() {
        return cameraInfo;
    }

    private int getCameraNo() {
        // Falls back to camera 1 before the device info has arrived.
        return cameraInfo == null ? 1 : cameraInfo.getCameraNo();
    }

    // ---------- quality ----------

    public void openQualityPopupWindow(View parent) {
        // cameraInfo is needed because each button is compared with the current video level.
        if (player == null || cameraInfo == null) {
            return;
        }
        // parent must be a TextView; the cast fails otherwise.
        qualityView = (TextView) parent;
        // Any earlier popup is dismissed before a new one is built.
        closeQualityPopupWindow();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.realplay_quality_items, null, true);
        setQualityButton(viewGroup, R.id.quality_super_hd_btn, EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR);
        setQualityButton(viewGroup, R.id.quality_hd_btn, EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
        setQualityButton(viewGroup, R.id.quality_balanced_btn, EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
        setQualityButton(viewGroup, R.id.quality_flunet_btn, EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);

        qualityPopupWindow = new PopupWindow(viewGroup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        qualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Clearing the field on dismiss keeps closeQualityPopupWindow from acting on a window
        // already gone.
        qualityPopupWindow.setOnDismissListener(() -> qualityPopupWindow = null);
        // The popup is measured before it is shown to learn its height for the offset.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewGroup.measure(spec, spec);
        // Places the popup above the anchor: for a 100×40 anchor and a 200 px tall popup the
        // offsets are x = -(50 - 4) = -46 and y = -(40 + 200) = -240.
        qualityPopupWindow.showAsDropDown(parent, -(parent.getWidth() / 2 - 4), -(parent.getHeight() + viewGroup.getMeasuredHeight()));
    }

    private void setQualityButton(ViewGroup viewGroup, int id, EZConstants.EZVideoLevel level) {
        Button button = (Button) viewGroup.findViewById(id);
        // The button for the level in use is hidden, so only the other levels are offered.
        button.setVisibility(level == cameraInfo.getVideoLevel() ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> setQualityMode(level));
    }

    private void closeQualityPopupWindow() {
        if (qualityPopupWindow != null) {
            qualityPopupWindow.dismiss();
            qualityPopupWindow = null;
        }
    }

    private void setQualityMode(EZConstants.EZVideoLevel level) {
        closeQualityPopupWindow();
        // Serial and camera number are read on the UI thread before the worker starts.
        final String serial = deviceSerial;
        final int cameraNo = getCameraNo();
        new Thread(() -> {
            try {
                // setVideoLevel runs on a new thread; on success the rest is posted back to the
                // main handler.
                EZOpenSDK.getInstance().setVideoLevel(serial, cameraNo, level.getVideoLevel());
                handler.post(() -> {
                    cameraInfo.setVideoLevel(level.getVideoLevel());
                    showVideoLevel();
                    // The stream is restarted only if it was playing, so the new level takes
                    // effect on screen.
                    if (player != null && isPlaying) {
                        player.stopRealPlay();
                        player.startRealPlay();
                    }
                });
            } catch (BaseException e) {
                // Failure is reported as code 16, sent from the worker thread.
                sendError("设置画面质量失败", e.getErrorInfo());
            }
        }).start();
    }

    private void showVideoLevel() {
        if (qualityView == null) {
            return;
        }
        switch (cameraInfo.getVideoLevel()) {
            case VIDEO_LEVEL_FLUNET:
                qualityView.setText("流畅");
                break;
            case VIDEO_LEVEL_BALANCED:
                qualityView.setText("均衡");
                break;
            case VIDEO_LEVEL_HD:
                qualityView.setText("高清");
                break;
            // Super clear and any level not listed above show as "超清".
            default:
                qualityView.setText("超清");
                break;
        }
    }

    // ---------- buttons: sound, turn, clip ----------

    private final View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.ctb_main_device_detail_video_sound:
                // Sound is not toggled here; code 19 goes to the activity instead.
                sendToActivity(19, null);
                break;
            case R.id.tv_main_device_detail_camera_turn:
                // The mirror request's reply goes straight to the activity's handler, not to the
                // internal one.
                EZCameraTask.getInstance().setMirror(deviceSerial, getCameraNo(), 0, 0, activityHandler);
                break;
            case R.id.tv_main_device_detail_camera_clip:
                capturePicture();
                break;
            default:
                break;
        }
    };

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Storage permission (asked for when missing) and 10 MB free on the card; the playback screen
     * shares it.
     * @param error told why not
     */
    public static boolean checkStorage(Context context, Consumer<String> error) {
        // With permission missing it asks for it and returns false without calling error, so the
        // action must be retried after the grant.
        if (!Constants.hasStoragePermission()) {
            Constants.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, "open_storage");
            return false;
        }
        // Needs at least 10 × 1024 × 1024 = 10,485,760 bytes free; the L keeps the product a long.
        if (!SDCardUtil.isSDCardUseable() || SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024L) {
            error.accept("存储卡不可用或空间不足");
            return false;
        }
        return true;
    }

    public static String newFilePath(String folder, String suffix) {
        // The file name is the current time in milliseconds plus the suffix, under the named
        // folder of external storage.
        return Environment.getExternalStorageDirectory().getPath() + "/0_AcmeCamera/" + folder + "/"
                + System.currentTimeMillis() + suffix;
    }

    private void capturePicture() {
        // Does nothing unless a stream is playing; errors go out as code 16.
        if (player != null && isPlaying) {
            capturePicture(context, player, text -> sendToActivity(16, text));
        }
    }

    /**
     * Saves the player's picture as a JPEG under Pictures off the UI thread and toasts its path.
     * @param error told why not
     */
    public static void capturePicture(Context context, EZPlayer player, Consumer<String> error) {
        // Storage is checked before the frame is grabbed.
        if (!checkStorage(context, error)) {
            return;
        }
        // The frame is grabbed on the caller's thread; encoding and writing happen on a new
        // thread.
        final Bitmap bitmap = player.capturePicture();
        if (bitmap == null) {
            error.accept("截图失败");
            return;
        }
        final String path = newFilePath("Pictures", ".jpg");
        new Thread(() -> {
            File file = new File(path);
            // Creates the folder on first use.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                CommonUtil.showShortToast(context, "截图成功：" + path);
            } catch (Exception e) {
                error.accept("截图失败：" + e.getMessage());
            } finally {
                // The bitmap is recycled whether or not the write succeeded; error may be called
                // from the worker thread.
                bitmap.recycle();
            }
        }).start();
    }

    // ---------- zoom ----------

    private EZConstants.EZPTZCommand dragCommand;

    /** Pinch zooms the picture; with no zoom, a drag turns the camera until the finger lifts. */
    private final CustomTouchListener customTouchListener = new CustomTouchListener() {
        @Override
        public boolean canZoom() {
            // Zoom needs a playing stream and a device that reports zoom support.
            return isPlaying && deviceInfo != null && deviceInfo.isSupportZoom();
        }

        @Override
        public boolean canDrag(int direction) {
            // Only at scale 1, so a drag on a zoomed picture never turns the camera.
            return isPlaying && playScale == 1 && deviceInfo != null && deviceInfo.isSupportPTZ();
        }

        @Override
        public void onSingleClick() {
        }

        @Override
        public void onDoubleClick(View v, MotionEvent e) {
        }

        @Override
        public void onZoom(float scale) {
        }

        @Override
        public void onDrag(int direction, float distance, float rate) {
            // Only the first drag of a gesture starts a move; later calls are ignored until onEnd,
            // so the first direction holds.
            if (dragCommand != null) {
                return;
            }
            switch (direction) {
                case DRAG_LEFT:
                    dragCommand = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                    break;
                case DRAG_RIGHT:
                    dragCommand = EZConstants.EZPTZCommand.EZPTZCommandRight;
                    break;
                case DRAG_UP:
                    dragCommand = EZConstants.EZPTZCommand.EZPTZCommandUp;
                    break;
                default:
                    // DRAG_DOWN and any other direction map to Down.
                    dragCommand = EZConstants.EZPTZCommand.EZPTZCommandDown;
                    break;
            }
            controlPTZ(dragCommand, EZConstants.EZPTZAction.EZPTZActionSTART);
        }

        @Override
        public void onEnd(int mode) {
            // The stop carries the same command that started the move, then the gesture state is
            // cleared.
            if (dragCommand != null) {
                controlPTZ(dragCommand, EZConstants.EZPTZAction.EZPTZActionSTOP);
                dragCommand = null;
            }
        }

        @Override
        public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {
            setPlayScaleUI(scale, oRect, curRect);
        }
    };

    public CustomTouchListener getCustomTouchListener() {
        return customTouchListener;
    }

    public void setPlayScaleUI(float scale, CustomRect oRect, CustomRect curRect) {
        // Stored even with no player, so canDrag sees the scale.
        playScale = scale;
        if (player == null) {
            return;
        }
        if (scale == 1) {
            // Scale 1 restores the full picture; any other scale shows the given region.
            player.setDisplayRegion(false, null, null);
        } else {
            player.setDisplayRegion(true, oRect, curRect);
        }
    }

    // ---------- PTZ ----------

    private final View.OnTouchListener ptzTouchListener = (v, event) -> {
        EZConstants.EZPTZCommand command;
        switch (v.getId()) {
            case R.id.ib_main_device_detail_camera_top:
                command = EZConstants.EZPTZCommand.EZPTZCommandUp;
                break;
            case R.id.ib_main_device_detail_camera_bottom:
                command = EZConstants.EZPTZCommand.EZPTZCommandDown;
                break;
            case R.id.ib_main_device_detail_camera_left:
                command = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                break;
            case R.id.ib_main_device_detail_camera_right:
                command = EZConstants.EZPTZCommand.EZPTZCommandRight;
                break;
            // Views other than the four arrows get no PTZ action.
            default:
                return false;
        }
        int action = event.getAction();
        // START on press and STOP on release or cancel; moves in between send nothing.
        if (action == MotionEvent.ACTION_DOWN) {
            controlPTZ(command, EZConstants.EZPTZAction.EZPTZActionSTART);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            controlPTZ(command, EZConstants.EZPTZAction.EZPTZActionSTOP);
        }
        // Returning false lets the button's own touch handling carry on.
        return false;
    };

    public View.OnTouchListener getPtzButtonTouchListener() {
        return ptzTouchListener;
    }

    private void controlPTZ(EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action) {
        // The camera number is read on the caller's thread; each call gets its own thread.
        final int cameraNo = getCameraNo();
        new Thread(() -> {
            try {
                EZOpenSDK.getInstance().controlPTZ(deviceSerial, cameraNo, command, action, EZConstants.PTZ_SPEED_DEFAULT);
            } catch (BaseException e) {
                // A PTZ_LIMIT error gets its own edge message; any other error reports the
                // exception text. Both are sent as code 16 from the worker thread.
                sendToActivity(16, e.getErrorCode() == BaseException.PTZ_LIMIT ? "云台已转到边界" : "云台控制失败：" + e.getMessage());
            }
        }).start();
    }

    // ---------- talk ----------

    public void startVoiceTalk() {
        if (player == null) {
            return;
        }
        // Without record-audio permission it asks for it and returns, so talk starts only on a
        // later call.
        if (!Constants.hasRecordPermission()) {
            Constants.requestPermission(context, Manifest.permission.RECORD_AUDIO, 11, "open_recording");
            return;
        }
        // The result arrives on the internal handler: success closes live sound, failure closes
        // the talk popup.
        player.startVoiceTalk();
    }

    public void showPopupWindow(int height, View parent, LayoutInflater layoutInflater) {
        // Uses dismiss rather than close so replacing the popup does not stop a talk in progress.
        dismissTalkPopupWindow();
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.device_ez_realplay_talk, null, true);
        ImageButton talkCloseBtn = (ImageButton) viewGroup.findViewById(R.id.talkback_close_btn);
        talkCloseBtn.setOnClickListener(v -> closeTalkPopupWindow());
        talkRingView = (RingView) viewGroup.findViewById(R.id.talkback_rv);
        Button talkControlBtn = (Button) viewGroup.findViewById(R.id.talkback_control_btn);
        talkControlBtn.setOnTouchListener((v, event) -> {
            // Half duplex: the phone speaks while the button is held and listens when it is let go.
            int action = event.getAction();
            if (player != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
                boolean speaking = action == MotionEvent.ACTION_DOWN;
                player.setVoiceTalkStatus(speaking);
                talkRingView.setVisibility(speaking ? View.VISIBLE : View.INVISIBLE);
            }
            return false;
        });
        // height is the caller's; the popup spans the parent's width and drops below parent.
        talkPopupWindow = new PopupWindow(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, height);
        talkPopupWindow.setOutsideTouchable(false);
        // Not focusable, so the popup does not take key focus from the screen.
        talkPopupWindow.setFocusable(false);
        talkPopupWindow.showAsDropDown(parent);
        // Posted so the button has been laid out before its height is read; the null check covers
        // the popup being dismissed before the post runs.
        talkRingView.post(() -> {
            if (talkRingView != null) {
                // Minimum ring radius is half the button height, with a 22 dp distance.
                talkRingView.setMinRadiusAndDistance(talkControlBtn.getHeight() / 2.0f, Utils.dip2px(context, 22));
            }
        });
    }

    private void dismissTalkPopupWindow() {
        // Only hides the popup; closeTalkPopupWindow also stops the talk.
        if (talkPopupWindow != null) {
            talkPopupWindow.dismiss();
            talkPopupWindow = null;
        }
        talkRingView = null;
    }

    private void closeTalkPopupWindow() {
        dismissTalkPopupWindow();
        if (player != null) {
            player.stopVoiceTalk();
        }
    }

    // ---------- local record ----------

    public void startRealPlayRecord(LinearLayout ly, ImageView iv, TextView tv) {
        // Needs a playing stream, no recording already running and usable storage.
        if (player == null || !isPlaying || isRecording || !checkStorage(context, text -> sendToActivity(16, text))) {
            return;
        }
        String path = newFilePath("Records", ".mp4");
        // If the player refuses the file, nothing is stored and recording state stays off.
        if (!player.startLocalRecordWithFile(path)) {
            sendToActivity(16, "录像失败");
            return;
        }
        recordPath = path;
        recordLy = ly;
        recordIv = iv;
        recordTv = tv;
        isRecording = true;
        recordSecond = 0;
        recordLy.setVisibility(View.VISIBLE);
        recordTv.setText("00:00");
        // The first tick comes after one second; each tick schedules the next.
        handler.sendEmptyMessageDelayed(MSG_RECORD_TICK, 1000);
    }

    public void stopRealPlayRecord() {
        if (!isRecording) {
            return;
        }
        // Cleared with the tick removed before the views are nulled, so no later tick touches
        // them.
        isRecording = false;
        handler.removeMessages(MSG_RECORD_TICK);
        // saved is false when the player is already gone.
        boolean saved = player != null && player.stopLocalRecord();
        recordLy.setVisibility(View.GONE);
        recordLy = null;
        recordIv = null;
        recordTv = null;
        // The toast shows the path on success.
        CommonUtil.showShortToast(context, saved ? "录像已保存：" + recordPath : "录像失败");
    }

    private void updateRecordTime() {
        // A tick that slips in after stop does nothing.
        if (!isRecording) {
            return;
        }
        recordSecond++;
        // The record icon blinks by toggling visibility on each tick.
        recordIv.setVisibility(recordIv.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        // Minutes and seconds only: 125 s shows "02:05", and 3600 s wraps to "00:00".
        recordTv.setText(String.format("%02d:%02d", recordSecond % 3600 / 60, recordSecond % 60));
        handler.sendEmptyMessageDelayed(MSG_RECORD_TICK, 1000);
    }
}
