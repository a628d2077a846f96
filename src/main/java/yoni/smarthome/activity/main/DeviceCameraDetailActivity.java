/*
 * Shows one camera device's live picture and its controls. initData asks MainDeviceAsyncTask for
 * the device detail using the numeric id from the intent. The reply comes back to the shared
 * Handler, where the manufacturer field picks either a TYCameraManager drawing into the Monitor
 * view or an EZCameraManager drawing into the SurfaceView. A capability map arriving later as
 * message 20 or 18 wires the buttons through setTYCameraControl or setEZCameraControl.
 * setUIEnabled then keeps the buttons in step with play, pause and stop, and the lifecycle
 * callbacks stop and restart playback once a manager field is set.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.camera.ipccamerasdk.monitor.Monitor;
import com.videogo.openapi.EZConstants;
import com.videogo.util.DateTimeUtil;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomTouchListener;

import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.model.MainDeviceVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.util.EZCamera.EZCameraManager;
import yoni.smarthome.util.TYCamera.TYCameraManager;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**
 * 监控 详情 activity
 */
public class DeviceCameraDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnBottomDragListener {


    private LinearLayout llMainDeviceDetailVideo;
    private RelativeLayout rlMainDeviceDetailTitleArea;
    private TextView tvMainDeviceDetailTitle;
    private RelativeLayout rlMainDeviceDetailVideoArea;
    private SurfaceView svMainDeviceDetailVideoPlayer;
    /**
     * Shown only for manufacturer "tuya"; otherwise svMainDeviceDetailVideoPlayer is shown and
     * this view is hidden.
     */
    private Monitor mMainDeviceDetailVideoTYPlayer;
    private LinearLayout llMainDeviceDetailRecord;
    private ImageView ivMainDeviceDetailRecord;
    private TextView tvMainDeviceDetailRecord;

    private ImageView ivMainDeviceDetailVideoStop;
    private ImageView ivMainDeviceDetailVideoPause;
    private ImageView ivMainDeviceDetailVideoPlay;
    private CheckTextButton ctbMainDeviceDetailVideoSound;
    private TextView tvMainDeviceDetailVideoQuality;
    private CheckTextButton ctbMainDeviceDetailVideoFullscreen;
    private TextView tvMainDeviceDetailCameraClip;
    private TextView tvMainDeviceDetailCameraTurn;
    private TextView tvMainDeviceDetailCameraPlus;
    private TextView tvMainDeviceDetailCameraMinus;
    private TextView tvMainDeviceDetailCameraTalk;
    private CheckTextButton ctbMainDeviceDetailCameraTape;
    private TextView tvMainDeviceDetailCameraReplay;
    private LinearLayout llMainDeviceDetailCameraControl;
    private ImageButton ibMainDeviceDetailCameraTop;
    private ImageButton ibMainDeviceDetailCameraLeft;
    private ImageButton ibMainDeviceDetailCameraRight;
    private ImageButton ibMainDeviceDetailCameraBottom;

    /**
     * Window visible frame captured once by the layout listener; its top offset is subtracted when
     * sizing the talk popup, so it must be filled before either camera-control setup runs.
     */
    private Rect mRealPlayRect = null;
    /**
     * Display height in pixels from initData, the starting value of the talk popup height.
     */
    private int screenHeight = 0;
    private LayoutInflater layoutInflater = null;

    private MainDeviceAsyncTask task;

    /**
     * The device id must be a decimal integer string, because initData parses it with
     * Integer.parseInt; the type string is passed to the detail request unchanged.
     */
    public static Intent createIntent(Context context, String deviceId, String deviceType) {
        return new Intent(context, DeviceCameraDetailActivity.class)
                .putExtra("MAIN_DEVICE_DETAIL_ID", deviceId)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE", deviceType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_device_camera_detail_activity, this);
        // Must be assigned before initData, which reads both extras from this field.
        intent = getIntent();
        // Views are looked up first because initData and initEvent both use these fields.
        initView();
        initData();
        initEvent();
    }


    @Override
    public void initView() {
        llMainDeviceDetailVideo = findView(R.id.ll_main_device_detail_video);
        rlMainDeviceDetailTitleArea = findView(R.id.rl_main_device_detail_title_area);
        tvMainDeviceDetailTitle = findView(R.id.tv_main_device_detail_title);
        rlMainDeviceDetailVideoArea = findView(R.id.rl_main_device_detail_video_area);
        svMainDeviceDetailVideoPlayer = findView(R.id.vp_main_device_detail_video_player);
        // The Monitor is looked up with the same findView helper as the other views, so it is a
        // view in the layout too.
        mMainDeviceDetailVideoTYPlayer = findView(R.id.m_main_device_detail_video_ty_player);
        llMainDeviceDetailRecord = findViewById(R.id.ll_main_device_detail_record);
        ivMainDeviceDetailRecord = findViewById(R.id.iv_main_device_detail_record);
        tvMainDeviceDetailRecord = findViewById(R.id.tv_main_device_detail_record);
        ivMainDeviceDetailVideoStop = findView(R.id.iv_main_device_detail_video_stop);
        ivMainDeviceDetailVideoPause = findView(R.id.iv_main_device_detail_video_pause);
        ivMainDeviceDetailVideoPlay = findView(R.id.iv_main_device_detail_video_play);
        ctbMainDeviceDetailVideoSound = findView(R.id.ctb_main_device_detail_video_sound);
        tvMainDeviceDetailVideoQuality = findView(R.id.tv_main_device_detail_video_quality);
        ctbMainDeviceDetailVideoFullscreen = findView(R.id.ctb_main_device_detail_video_fullscreen);

        tvMainDeviceDetailCameraClip = findView(R.id.tv_main_device_detail_camera_clip);
        tvMainDeviceDetailCameraTurn = findView(R.id.tv_main_device_detail_camera_turn);
        tvMainDeviceDetailCameraPlus = findView(R.id.tv_main_device_detail_camera_plus);
        tvMainDeviceDetailCameraMinus = findView(R.id.tv_main_device_detail_camera_minus);
        tvMainDeviceDetailCameraTalk = findView(R.id.tv_main_device_detail_camera_talk);
        ctbMainDeviceDetailCameraTape = findView(R.id.ctb_main_device_detail_camera_tape);
        tvMainDeviceDetailCameraReplay = findView(R.id.tv_main_device_detail_camera_replay);
        llMainDeviceDetailCameraControl = findView(R.id.ll_main_device_detail_camera_control);
        ibMainDeviceDetailCameraTop = findView(R.id.ib_main_device_detail_camera_top);
        ibMainDeviceDetailCameraLeft = findView(R.id.ib_main_device_detail_camera_left);
        ibMainDeviceDetailCameraRight = findView(R.id.ib_main_device_detail_camera_right);
        ibMainDeviceDetailCameraBottom = findView(R.id.ib_main_device_detail_camera_bottom);
        initRealPlayPageLy();
    }

    private void initRealPlayPageLy() {// 找出播放区域
        // The listener stays registered and fires on every layout pass, but the null check makes
        // only the first pass write the rectangle; later size changes such as a rotation do not
        // update it.
        llMainDeviceDetailVideo.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (mRealPlayRect == null) {
                mRealPlayRect = new android.graphics.Rect();
                DeviceCameraDetailActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(mRealPlayRect);
            }
        });
    }

    @Override
    public void initData() {
        // A shared instance; its reply reaches the handler field below, whose messages drive the
        // rest of the setup.
        task = MainDeviceAsyncTask.getInstance();
        String stringExtra = intent.getStringExtra("MAIN_DEVICE_DETAIL_ID");
        String stringExtra1 = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE");
        // With no id extra no request is sent, so no message 17 arrives and neither camera manager
        // is ever created.
        if (StringUtil.isNotEmpty(stringExtra, true)) {
            // Throws NumberFormatException for a non-numeric id, since only emptiness is checked
            // above.
            Integer i = Integer.parseInt(stringExtra);
            task.getDeviceDetailAsync(handler, i, stringExtra1);
        }
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Taken from the default display at the current orientation, so in portrait this is the
        // long side of the screen.
        screenHeight = metrics.heightPixels;
        // Kept for the manager's showPopupWindow call, which receives it when the talk button is
        // pressed.
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void initEvent() {
        // Only these four views get this activity as click listener; the other buttons get their
        // listeners in the camera-control setup once the device type is known.
        tvMainDeviceDetailVideoQuality.setOnClickListener(this);
        ctbMainDeviceDetailVideoFullscreen.setOnClickListener(this);
        tvMainDeviceDetailCameraPlus.setOnClickListener(this);
        tvMainDeviceDetailCameraMinus.setOnClickListener(this);
    }

    /**
     * The same listener goes on all four direction buttons, so one object handles every direction.
     */
    private void setEzPtzButton(View.OnTouchListener listener) {
        ibMainDeviceDetailCameraTop.setOnTouchListener(listener);
        ibMainDeviceDetailCameraLeft.setOnTouchListener(listener);
        ibMainDeviceDetailCameraRight.setOnTouchListener(listener);
        ibMainDeviceDetailCameraBottom.setOnTouchListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_device_detail_video_quality:// 分辨率设置
                // The match here is case-sensitive, while the handler chooses the manager with
                // equalsIgnoreCase.
                if ("tuya".equals(this.manufacturer)) {
                    tyCameraManager.openQualityPopupWindow(tvMainDeviceDetailVideoQuality);
                } else {
                    ezCameraManager.openQualityPopupWindow(tvMainDeviceDetailVideoQuality);
                }
                break;
            case R.id.ctb_main_device_detail_video_fullscreen:// 全屏
                runUiThread(() -> {
                    // Checked means fullscreen: the title bar is hidden, orientation is forced to
                    // landscape and the video area fills its parent.
                    if (((CheckTextButton) v).isChecked()) {
                        rlMainDeviceDetailTitleArea.setVisibility(View.GONE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 强制为横屏
                        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        rlMainDeviceDetailVideoArea.setLayoutParams(l);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
                        // Going back to portrait restores a fixed 220 dp video height; at density
                        // 3.0 dp2px gives 220 * 3 + 0.5 = 660.5, cut to 660 px.
                        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 220));
                        rlMainDeviceDetailVideoArea.setLayoutParams(l);
                        rlMainDeviceDetailTitleArea.setVisibility(View.VISIBLE);
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // Request code 17 is the one used when the TY replay screen is opened, and that
                // click stops live play first, so the TY manager is resumed only when that screen
                // returns RESULT_OK.
                if (requestCode == 17) {
                    tyCameraManager.onResume();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds 0.5 before the int cast so positive results round to the nearest pixel: 1.5 dp at
     * density 1.0 gives 2 px, and 220 dp at density 1.5 gives 330.5, cut to 330.
     */
    public static int dp2px(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag is ignored; only a left-to-right drag acts.
        if (rightToLeft) {
            return;
        }
        if (ctbMainDeviceDetailVideoFullscreen.isChecked()) {
            // While fullscreen, the drag leaves fullscreen by clicking the button, so the portrait
            // restore in onClick runs on the button's new checked state instead of closing the
            // screen.
            ctbMainDeviceDetailVideoFullscreen.performClick();
        } else {
            // The EZ manager is released before finishing; the TY manager is left to onStop and
            // onDestroy.
            if (ezCameraManager != null) {
                ezCameraManager.release();
            }
            finish();
        }
    }

    /**
     * Device address and local key stored when message 17 is handled; onStart checks the address,
     * and the TY replay button sends both to the replay screen.
     */
    private String address = null;
    private String localKey = null;

    /**
     * 设置涂鸦摄像头控制按钮
     */
    private void setTYCameraControl(Map cameraInfo) {
        // One listener from the manager serves the sound, snapshot and other buttons, so the
        // manager, not this activity, tells the buttons apart.
        View.OnClickListener onClickListener = tyCameraManager.getOnClickListener();
        ctbMainDeviceDetailVideoSound.setOnClickListener(onClickListener);
        ivMainDeviceDetailVideoStop.setOnClickListener(view -> {// 停止播放
            tyCameraManager.stopRealPlay();
            // Stop blackens the Monitor background and play clears it to transparent before
            // starting again; pause keeps the last background.
            mMainDeviceDetailVideoTYPlayer.setBackgroundColor(DeviceCameraDetailActivity.this.getResources().getColor(R.color.black));
            // Stopped state: the play button is enabled and every other control disabled.
            setUIEnabled(false, true);
        });
        ivMainDeviceDetailVideoPause.setOnClickListener(view -> { // 暂停
            tyCameraManager.stopRealPlay();
            setUIEnabled(false, true);
        });
        ivMainDeviceDetailVideoPlay.setOnClickListener(view -> {// 播放
            mMainDeviceDetailVideoTYPlayer.setBackgroundColor(DeviceCameraDetailActivity.this.getResources().getColor(R.color.transparent));
            tyCameraManager.startRealPlay();
            setUIEnabled(true, false);
        });
        // 抓拍
        tvMainDeviceDetailCameraClip.setOnClickListener(onClickListener);
        Drawable drawable = getDrawable(R.drawable.video_clip);
        tvMainDeviceDetailCameraClip.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        tvMainDeviceDetailCameraClip.setEnabled(true);
        // The map must hold a Boolean under each key read here; a missing key makes the unboxing
        // cast throw NullPointerException.
        isSupportMirrorCenter = (boolean) cameraInfo.get("isSupportMirrorCenter");
        if (isSupportMirrorCenter) { // 转90度
            tvMainDeviceDetailCameraTurn.setOnClickListener(view -> {
                tyCameraManager.setMirror();
            });
            Drawable drawableTurn = getDrawable(R.drawable.video_turn);
            tvMainDeviceDetailCameraTurn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableTurn, null, null);
            tvMainDeviceDetailCameraTurn.setEnabled(true);
        }
        // 云台
        isSupportPTZ = (boolean) cameraInfo.get("isSupportPTZ");
        if (isSupportPTZ) {
            // Direction buttons get the manager's touch listener, which sees press and release, so
            // each direction can act for as long as a button is held.
            setEzPtzButton(tyCameraManager.getPtzButtonTouchListener());
            Drawable drawableCamera = getDrawable(R.drawable.video_ptz);
            llMainDeviceDetailCameraControl.setBackground(drawableCamera);
            ibMainDeviceDetailCameraTop.setEnabled(true);
            ibMainDeviceDetailCameraLeft.setEnabled(true);
            ibMainDeviceDetailCameraRight.setEnabled(true);
            ibMainDeviceDetailCameraBottom.setEnabled(true);
        }

        // Computed once at setup from the current sizes, e.g. 2000 - 150 (title) - 660 (video) -
        // 60 (frame top) = 1130 px; the click below reuses this value even if the layout changes
        // later.
        int talkViewHeight = screenHeight - rlMainDeviceDetailTitleArea.getHeight() - rlMainDeviceDetailVideoArea.getHeight() - mRealPlayRect.top;
        // 通话
        tvMainDeviceDetailCameraTalk.setOnClickListener(view -> {
            tyCameraManager.showPopupWindow(talkViewHeight, rlMainDeviceDetailVideoArea, layoutInflater);
        });
        Drawable drawableTalk = getDrawable(R.drawable.video_talk);
        tvMainDeviceDetailCameraTalk.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableTalk, null, null);
        tvMainDeviceDetailCameraTalk.setEnabled(true);
        // Talk is always offered for this camera type, so setUIEnabled toggles the talk button
        // from now on.
        isTalk = true;

        // 录像
        ctbMainDeviceDetailCameraTape.setOnClickListener(view -> {
            if (ctbMainDeviceDetailCameraTape.isChecked()) {
                // Both checked states make the same call, so the manager decides whether recording
                // starts or stops and updates the three record indicator views.
                tyCameraManager.recordClick(llMainDeviceDetailRecord, ivMainDeviceDetailRecord, tvMainDeviceDetailRecord);
            } else {
                tyCameraManager.recordClick(llMainDeviceDetailRecord, ivMainDeviceDetailRecord, tvMainDeviceDetailRecord);
            }
        });
        Drawable drawableTape = getDrawable(R.drawable.video_tape);
        ctbMainDeviceDetailCameraTape.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableTape, null, null);
        ctbMainDeviceDetailCameraTape.setEnabled(true);
        boolean isSupportRecord = (Boolean) cameraInfo.get("isSupportRecord");
        // 录像回放
        tvMainDeviceDetailCameraReplay.setOnClickListener(view -> {
            Intent tyDetailPlayBackPintent = new Intent(DeviceCameraDetailActivity.this, DeviceCameraTuYaDetailPlayBackActivity.class);
            tyDetailPlayBackPintent.putExtra("MAIN_DEVICE_DETAIL_CAMERA_ID", this.address);
            tyDetailPlayBackPintent.putExtra("MAIN_DEVICE_DETAIL_CAMERA_LOCAL_KEY", this.localKey);
            tyDetailPlayBackPintent.putExtra("MAIN_DEVICE_DETAIL_CAMERA_SDK_PROVIDER", 2);
            tyDetailPlayBackPintent.putExtra("MAIN_DEVICE_DETAIL_CAMERA_LOCAL_ID", tyCameraManager.mLocalId);
            tyDetailPlayBackPintent.putExtra("MAIN_DEVICE_DETAIL_CAMERA_IS_RUN_SOFT", false);
            // Live play is stopped before the replay screen opens; onActivityResult resumes it
            // with request code 17.
            tyCameraManager.stopRealPlay();
            // Started for a result so that returning with RESULT_OK triggers the resume in
            // onActivityResult.
            toActivity(tyDetailPlayBackPintent, 17);
        });
        Drawable drawableReplay = getDrawable(R.drawable.video_replay);
        tvMainDeviceDetailCameraReplay.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableReplay, null, null);
        tvMainDeviceDetailCameraReplay.setEnabled(true);
    }


    /**
     * 设置海康摄像头控制按钮
     */
    private void setEZCameraControl(Map cameraInfo) {
        View.OnClickListener onClickListener = ezCameraManager.getOnClickListener();
        ctbMainDeviceDetailVideoSound.setOnClickListener(onClickListener);
        ivMainDeviceDetailVideoStop.setOnClickListener(view -> {// 停止播放
            // Stop releases the EZ manager, while pause only stops the live play.
            ezCameraManager.release();
            setUIEnabled(false, true);
        });
        ivMainDeviceDetailVideoPause.setOnClickListener(view -> { // 暂停
            ezCameraManager.stopRealPlay();
            setUIEnabled(false, true);
        });
        ivMainDeviceDetailVideoPlay.setOnClickListener(view -> {// 播放
            ezCameraManager.startRealPlay();
            setUIEnabled(true, false);
        });
        // 放大
        boolean isSupportZoom = (Boolean) cameraInfo.get("isSupportZoom");
        // The manager's touch listener goes on the SurfaceView, so pinch and drag on the picture
        // reach the manager for zooming.
        customTouchListener = ezCameraManager.getCustomTouchListener();
        svMainDeviceDetailVideoPlayer.setOnTouchListener(customTouchListener);
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The scale area is the whole display, measured now, with 4 as the first argument.
        customTouchListener.setSacaleRect(4, 0, 0, metric.widthPixels, metric.heightPixels);// 设置缩放比例
        // The scale starts at 1.0, the unzoomed picture.
        ezCameraManager.setPlayScaleUI(1.0f, null, null);
        // 布防
        boolean isSupportDefence = (Boolean) cameraInfo.get("isSupportDefence");
        boolean isSupportDefencePlan = (Boolean) cameraInfo.get("isSupportDefencePlan");
        isSupportMirrorCenter = (Boolean) cameraInfo.get("isSupportMirrorCenter");
        if (isSupportMirrorCenter) { // 转90度
            // The shared manager listener handles the turn click, unlike the TY branch, which
            // calls setMirror in its own lambda.
            tvMainDeviceDetailCameraTurn.setOnClickListener(onClickListener);
            Drawable drawableTurn = getDrawable(R.drawable.video_turn);
            tvMainDeviceDetailCameraTurn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableTurn, null, null);
            tvMainDeviceDetailCameraTurn.setEnabled(true);
        }
        // 云台
        isSupportPTZ = (boolean) cameraInfo.get("isSupportPTZ");
        if (isSupportPTZ) {
            setEzPtzButton(ezCameraManager.getPtzButtonTouchListener());
            Drawable drawableCamera = getDrawable(R.drawable.video_ptz);
            llMainDeviceDetailCameraControl.setBackground(drawableCamera);
            ibMainDeviceDetailCameraTop.setEnabled(true);
            ibMainDeviceDetailCameraLeft.setEnabled(true);
            ibMainDeviceDetailCameraRight.setEnabled(true);
            ibMainDeviceDetailCameraBottom.setEnabled(true);
        }
        // 通话
        EZConstants.EZTalkbackCapability talkBackCapability = (EZConstants.EZTalkbackCapability) cameraInfo.get("isSupportTalk");
        // A capability of 0 leaves the talk button disabled and isTalk false, so setUIEnabled also
        // leaves it alone.
        if (talkBackCapability.getCapability() != 0) {
            int talkViewHeight = screenHeight - rlMainDeviceDetailTitleArea.getHeight() - rlMainDeviceDetailVideoArea.getHeight() - mRealPlayRect.top;
            tvMainDeviceDetailCameraTalk.setOnClickListener(view -> {
                // Voice talk starts before its popup is shown; the popup height is fixed when this
                // setup runs, as in the TY branch.
                ezCameraManager.startVoiceTalk();
                ezCameraManager.showPopupWindow(talkViewHeight, rlMainDeviceDetailVideoArea, layoutInflater);
            });
            Drawable drawableTalk = getDrawable(R.drawable.video_talk);
            tvMainDeviceDetailCameraTalk.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableTalk, null, null);
            tvMainDeviceDetailCameraTalk.setEnabled(true);
            isTalk = true;
        }

        // 抓拍
        tvMainDeviceDetailCameraClip.setOnClickListener(onClickListener);
        Drawable drawable = getDrawable(R.drawable.video_clip);
        tvMainDeviceDetailCameraClip.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        tvMainDeviceDetailCameraClip.setEnabled(true);
        // 录像
        ctbMainDeviceDetailCameraTape.setOnClickListener(view -> {
            if (ctbMainDeviceDetailCameraTape.isChecked()) {
                // Checked starts recording into the three indicator views; unchecked stops it.
                ezCameraManager.startRealPlayRecord(llMainDeviceDetailRecord, ivMainDeviceDetailRecord, tvMainDeviceDetailRecord);
            } else {
                ezCameraManager.stopRealPlayRecord();
            }
        });
        Drawable drawableTape = getDrawable(R.drawable.video_tape);
        ctbMainDeviceDetailCameraTape.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableTape, null, null);
        ctbMainDeviceDetailCameraTape.setEnabled(true);
        // 录像回放
        tvMainDeviceDetailCameraReplay.setOnClickListener(view -> {
            // Opened without a request code, so its return does not reach onActivityResult; onStop
            // and onStart release and re-init live play instead.
            Intent playBackIntent = new Intent(DeviceCameraDetailActivity.this, DeviceCameraDetailPlayBackActivity.class);
            // The replay query date is the current time, taken on each click.
            playBackIntent.putExtra("queryDate", DateTimeUtil.getNow());
            playBackIntent.putExtra("com.videogo.EXTRA_CAMERA_INFO", ezCameraManager.getCameraInfo());
            toActivity(playBackIntent);
        });
        Drawable drawableReplay = getDrawable(R.drawable.video_replay);
        tvMainDeviceDetailCameraReplay.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableReplay, null, null);
        tvMainDeviceDetailCameraReplay.setEnabled(true);

    }

    /**
     * enabled switches every control used while playing; enabled2 switches only the play button.
     * Callers pass (true, false) while playing and (false, true) when stopped or paused.
     */
    private void setUIEnabled(boolean enabled, boolean enabled2) {
        //停止
        ivMainDeviceDetailVideoStop.setEnabled(enabled);
        //暂停
        ivMainDeviceDetailVideoPause.setEnabled(enabled);
        //播放
        ivMainDeviceDetailVideoPlay.setEnabled(enabled2);

        //声音
        ctbMainDeviceDetailVideoSound.setEnabled(enabled);

        //分辨率
        tvMainDeviceDetailVideoQuality.setEnabled(enabled);

        //全屏
        ctbMainDeviceDetailVideoFullscreen.setEnabled(enabled);

        //抓拍按钮状态
        tvMainDeviceDetailCameraClip.setEnabled(enabled);
        // Each icon is swapped as well, so a disabled button shows its "_off" drawable.
        Drawable imageClip = getDrawable(enabled ? R.drawable.video_clip : R.drawable.video_clip_off);
        tvMainDeviceDetailCameraClip.setCompoundDrawablesRelativeWithIntrinsicBounds(null, imageClip, null, null);

        //转90度按钮状态
        if (isSupportMirrorCenter) {
            tvMainDeviceDetailCameraTurn.setEnabled(enabled);
            Drawable imageRotate = getDrawable(enabled ? R.drawable.video_turn : R.drawable.video_turn_off);
            tvMainDeviceDetailCameraTurn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, imageRotate, null, null);
        }

        //变倍按钮状态
        tvMainDeviceDetailCameraPlus.setEnabled(enabled);
        tvMainDeviceDetailCameraMinus.setEnabled(enabled);


        //显示通话按钮
        if (isTalk) {
            tvMainDeviceDetailCameraTalk.setEnabled(enabled);
            Drawable imageTalk = getDrawable(enabled ? R.drawable.video_talk : R.drawable.video_talk_off);
            tvMainDeviceDetailCameraTalk.setCompoundDrawablesRelativeWithIntrinsicBounds(null, imageTalk, null, null);
        }

        //录像按钮状态
        ctbMainDeviceDetailCameraTape.setEnabled(enabled);
        Drawable checkImage = getDrawable(enabled ? R.drawable.video_tape : R.drawable.video_tape_off);
        ctbMainDeviceDetailCameraTape.setCompoundDrawablesRelativeWithIntrinsicBounds(null, checkImage, null, null);

        tvMainDeviceDetailCameraReplay.setEnabled(enabled);
        Drawable imagePlayRecord = getDrawable(enabled ? R.drawable.video_replay : R.drawable.video_replay_off);
        tvMainDeviceDetailCameraReplay.setCompoundDrawablesRelativeWithIntrinsicBounds(null, imagePlayRecord, null, null);

        //支持云台
        if (isSupportPTZ) {
            //云台
            ibMainDeviceDetailCameraTop.setEnabled(enabled);
            ibMainDeviceDetailCameraLeft.setEnabled(enabled);
            ibMainDeviceDetailCameraRight.setEnabled(enabled);
            ibMainDeviceDetailCameraBottom.setEnabled(enabled);
            Drawable imageYuntai = getDrawable(enabled ? R.drawable.video_ptz : R.drawable.video_ptz_off);
            llMainDeviceDetailCameraControl.setBackground(imageYuntai);
        }
    }

    /**
     * Receives messages from MainDeviceAsyncTask and from whichever camera manager is created,
     * since both are given this handler; each "what" code below selects one step.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 16 carries an optional text: it is shown as a toast when not empty, and the
                // progress dialog is dismissed either way.
                case 16: {
                    String message = (String) msg.obj;
                    if (StringUtil.isNotEmpty(message, true)) {
                        showShortToast(message);
                    }
                    dismissProgressDialog();
                }
                break;
                case 17: {
                    String message = (String) msg.obj;
                    // An empty reply shows a fixed toast, dismisses the dialog and returns, so no
                    // manager is created and all camera controls stay as laid out.
                    if (StringUtil.isEmpty(message, true)) {
                        showShortToast("\u83b7\u53d6\u6444\u50cf\u5934\u4fe1\u606f\u5931\u8d25");
                        dismissProgressDialog();
                        return;
                    }
                    MainDeviceVO mainDeviceVO = JSONObject.parseObject(message, MainDeviceVO.class);
                    // Stored in the field read by onClick to pick a manager for the quality popup.
                    manufacturer = mainDeviceVO.getManufacturer();
                    tvMainDeviceDetailTitle.setText(mainDeviceVO.getName());
                    if ("tuya".equalsIgnoreCase(manufacturer)) {
                        mMainDeviceDetailVideoTYPlayer.setVisibility(View.VISIBLE);
                        svMainDeviceDetailVideoPlayer.setVisibility(View.GONE);
                        // The address is lower-cased both for the manager and for the stored
                        // field, and the validate code goes in as the local key; a null address
                        // throws NullPointerException here.
                        tyCameraManager = new TYCameraManager(context, mMainDeviceDetailVideoTYPlayer, mainDeviceVO.getAddress().toLowerCase(), mainDeviceVO.getValidateCode(), 2, handler);
                        tyCameraManager.initVideo(true);
                        address = mainDeviceVO.getAddress().toLowerCase();
                        localKey = mainDeviceVO.getValidateCode();
                    } else {
                        mMainDeviceDetailVideoTYPlayer.setVisibility(View.GONE);
                        svMainDeviceDetailVideoPlayer.setVisibility(View.VISIBLE);
                        // The EZ manager gets the address as given, and localKey stays null for
                        // this type.
                        ezCameraManager = new EZCameraManager(getApplication(), context, svMainDeviceDetailVideoPlayer, mainDeviceVO.getAddress(), handler);
                        ezCameraManager.initVideo();
                        address = mainDeviceVO.getAddress();
                    }
                }
                break;
                // 18 carries the EZ capability map; a null map returns without wiring any control.
                case 18: {
                    Map cameraInfo = (Map) msg.obj;
                    if (cameraInfo == null) {
                        return;
                    }
                    setEZCameraControl(cameraInfo);
                }
                break;
                case 19: {
                    // Sound is turned on when the sound button is not checked and off when it is;
                    // this message always goes to the EZ manager.
                    if (!ctbMainDeviceDetailVideoSound.isChecked()) {
                        ezCameraManager.setRealPlaySound(true);
                    } else {
                        ezCameraManager.setRealPlaySound(false);
                    }
                }
                break;
                // 20 carries the TY capability map and wires the TY controls the same way.
                case 20: {
                    Map cameraInfo = (Map) msg.obj;
                    if (cameraInfo == null) {
                        return;
                    }
                    setTYCameraControl(cameraInfo);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Set only when message 17 is handled; null before then.
     */
    private String manufacturer = null;
    private EZCameraManager ezCameraManager;
    private TYCameraManager tyCameraManager = null;

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }


    @Override
    protected void onDestroy() {
        // Queued messages are dropped first so none reaches a manager after it is released below.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (ezCameraManager != null) {
            ezCameraManager.release();
        }
        ezCameraManager = null;
        if (tyCameraManager != null) {
            tyCameraManager.onDestroy();
        }
        tyCameraManager = null;
        task = null;
        customTouchListener = null;
        // Set to null after the queue is cleared; the managers are created with the same handler.
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start both managers are still null, because they are created only when
        // message 17 arrives; later starts re-init the EZ video only when an address is stored.
        if (ezCameraManager != null) {
            if (StringUtil.isNotEmpty(address, true)) {
                ezCameraManager.initVideo();
            }
        }
        if (tyCameraManager != null) {
            tyCameraManager.startRealPlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ezCameraManager != null) {
            // The EZ manager is released when the screen is hidden and the buttons go to the
            // stopped state; the TY manager only stops live play.
            ezCameraManager.release();
            setUIEnabled(false, true);
        }
        if (tyCameraManager != null) {
            tyCameraManager.stopRealPlay();
        }
    }

    /**
     * Capability flags set by the camera-control setup and read by setUIEnabled; all start false.
     */
    boolean isSupportPTZ = false;
    boolean isSupportMirrorCenter = false;
    boolean isTalk = false;

    /**
     * Set by setEZCameraControl and cleared in onDestroy.
     */
    private CustomTouchListener customTouchListener = null;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so the activity never consumes a touch event it receives through this
        // interface.
        return false;
    }
}
