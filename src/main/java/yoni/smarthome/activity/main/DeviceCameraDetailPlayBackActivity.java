/*
 * Lists the camera's device-stored records for one day and plays them through an EZPlayer drawing
 * on a SurfaceView added to the video area. initData creates the player and starts a search.
 * queryRecords searches the whole day on a worker thread, showRecords fills the hour-grouped list,
 * and a tapped row calls play. The player reports through the handler: success starts a one-second
 * tick that moves the seek bar and the recording clock, and finish stops recording and the tick.
 * Checked play, sound and camera buttons mean paused, muted and recording. onStop pauses and stops
 * recording, onStart resumes, and onDestroy releases the player.
 */
package yoni.smarthome.activity.main;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorInfo;
import com.videogo.openapi.EZConstants.EZRealPlayConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.PinnedHeaderListView;
import com.videogo.widget.TitleBar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.util.EZCamera.EZCameraManager;
import yoni.smarthome.util.EZCamera.adapter.SectionListAdapter;
import yoni.smarthome.util.EZCamera.adapter.StandardArrayAdapter;
import yoni.smarthome.util.EZCamera.model.ClickedListItem;
import yoni.smarthome.util.EZCamera.model.CloudPartInfoFileEx;
import yoni.smarthome.util.EZCamera.replay.RemoteListUtil;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 萤石摄像头录像回放: the records of the chosen day, grouped by hour, played with an EZPlayer.
 * Started by DeviceCameraDetailActivity with "queryDate" and "com.videogo.EXTRA_CAMERA_INFO".
 */
public class DeviceCameraDetailPlayBackActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

    /**
     * The what of the self-posted one-second tick. It shares the handler's switch with the
     * player's EZRealPlayConstants codes, so it must not equal them.
     */
    private static final int MSG_TICK = 17;

    private EZCameraInfo cameraInfo;
    private EZPlayer player;
    /**
     * Any time of the day works, because queryRecords widens it to the span from that midnight to
     * the next.
     */
    private Date queryDate;
    /**
     * List rows are built in this order, so a tapped row's position indexes this list.
     */
    private List<EZDeviceRecordFile> records = new ArrayList<>();
    /**
     * The record last started. It is kept after finish so the play button can start it again.
     */
    private EZDeviceRecordFile playingRecord;
    /**
     * Set by the player's success message and cleared on fail or finish. The tick, capture and
     * local recording all require it.
     */
    private boolean isPlaying = false;
    private boolean isRecording = false;
    /**
     * Seconds counted by the tick while recording, shown as mm:ss and reset on each start.
     */
    private int recordSecond = 0;

    private TitleBar titleBar;
    private LinearLayout noVideoImgLocal;
    private PinnedHeaderListView pinnedHeaderListView;
    private StandardArrayAdapter mDeviceRecordsAdapter;
    private SectionListAdapter mSectionAdapterForLocal;
    private RelativeLayout rlMainDeviceDetailReplayVideoArea;
    private SurfaceView svPlayer;
    private LinearLayout llMainDeviceDetailReplayVideoLandscape;
    private CheckTextButton ctbPlay, ctbSound, ctbCamera, ctbFullscreen;
    private SeekBar sbMainDeviceDetailReplayVideo;
    private TextView tvBeginTime, tvEndTime;
    private ImageView ivClip;
    private LinearLayout llMainDeviceDetailRecord;
    private ImageView ivMainDeviceDetailRecord;
    private TextView tvMainDeviceDetailRecord;

    /**
     * fileTime writes the list entries' start and stop strings. hour gives the section header, so
     * a record starting at 14:05:09 falls under "14".
     */
    private final SimpleDateFormat fileTime = new SimpleDateFormat("yyyyMMddHHmmss");
    private final SimpleDateFormat hour = new SimpleDateFormat("HH");
    private final SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");

    /**
     * Created with the activity on the UI thread, so both player messages and ticks run there and
     * may touch views.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    updateProgress();
                    break;
                case EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCESS:
                    isPlaying = true;
                    // Unchecked means playing.
                    ctbPlay.setChecked(false);
                    // Applies the current mute choice to the new playback.
                    setSound();
                    // The black placeholder would cover the video, so it turns transparent once
                    // frames can show.
                    svPlayer.setBackgroundColor(getResources().getColor(R.color.transparent));
                    startTick();
                    break;
                case EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL:
                    isPlaying = false;
                    // msg.obj is read as ErrorInfo only when it is one; otherwise the toast has no
                    // detail.
                    showShortToast("回放失败" + (msg.obj instanceof ErrorInfo ? "：" + ((ErrorInfo) msg.obj).getDescription() : ""));
                    break;
                case EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FINISH:
                    isPlaying = false;
                    // A local recording cannot outlast the stream, so it is stopped and saved
                    // here.
                    stopRecord();
                    handler.removeMessages(MSG_TICK);
                    if (playingRecord != null) {
                        // The last tick may fall short of the end, so the bar is filled and the
                        // begin label set to the record's stop time.
                        sbMainDeviceDetailReplayVideo.setProgress(sbMainDeviceDetailReplayVideo.getMax());
                        tvBeginTime.setText(time.format(playingRecord.getStopTime().getTime()));
                    }
                    ctbPlay.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second argument is this activity as OnBottomDragListener, so bottom drags reach
        // onDragBottom.
        setContentView(R.layout.yoni_tu_ya_playback_page, this);
        // initData reads its extras through this field, so it must be set before initData runs.
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        titleBar = findView(R.id.title);
        titleBar.setStyle(getResources().getColor(R.color.white), null, null);
        titleBar.setBackgroundColor(getResources().getColor(R.color.topbar_bg));
        noVideoImgLocal = findView(R.id.novideo_img_device);
        pinnedHeaderListView = findView(R.id.listView_device);
        rlMainDeviceDetailReplayVideoArea = findView(R.id.rl_main_device_detail_replay_video_area);
        // The shared playback layout holds the Tuya player; the EZ player draws on a SurfaceView in its place.
        findView(R.id.m_main_device_detail_replay_video_ty_player).setVisibility(View.GONE);
        svPlayer = new SurfaceView(this);
        svPlayer.setBackgroundColor(getResources().getColor(R.color.black));
        // Index 0 places the surface beneath the area's other children, so the controls over the
        // video stay on top.
        rlMainDeviceDetailReplayVideoArea.addView(svPlayer, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llMainDeviceDetailRecord = findView(R.id.ll_main_device_detail_record);
        ivMainDeviceDetailRecord = findView(R.id.iv_main_device_detail_record);
        tvMainDeviceDetailRecord = findView(R.id.tv_main_device_detail_record);
        llMainDeviceDetailReplayVideoLandscape = findView(R.id.ll_main_device_detail_replay_video_landscape);
        tvBeginTime = findView(R.id.tv_main_device_detail_replay_begin_time);
        sbMainDeviceDetailReplayVideo = findView(R.id.sb_main_device_detail_replay_video);
        // Progress is in thousandths of the playing record's length, the scale updateProgress
        // computes.
        sbMainDeviceDetailReplayVideo.setMax(1000);
        tvEndTime = findView(R.id.tv_main_device_detail_replay_end_time);
        ctbPlay = findView(R.id.ctb_main_device_detail_replay_play_pause);
        ctbSound = findView(R.id.ctb_main_device_detail_replay_video_sound);
        ivClip = findView(R.id.iv_main_device_detail_replay_clip);
        ctbCamera = findView(R.id.ctb_main_device_detail_replay_camera);
        ctbFullscreen = findView(R.id.ctb_main_device_detail_replay_video_fullscreen);
        // Checked means paused: nothing plays until a record is chosen or play is pressed.
        ctbPlay.setChecked(true);
    }

    @Override
    public void initData() {
        cameraInfo = intent.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        Serializable date = intent.getSerializableExtra("queryDate");
        // A missing or wrongly typed extra falls back to the current day.
        queryDate = date instanceof Date ? (Date) date : new Date();
        titleBar.setTitle(RemoteListUtil.converToMonthAndDay(queryDate));
        if (cameraInfo == null) {
            showShortToast("没有摄像头信息");
            // Without camera info no player is made, so every later step that checks player or
            // cameraInfo does nothing.
            showTab(R.id.novideo_img_device);
            return;
        }
        // The handler and surface are attached right after creation, before any startPlayback can
        // run.
        player = EZOpenSDK.getInstance().createPlayer(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo());
        player.setHandler(handler);
        player.setSurfaceHold(svPlayer.getHolder());
        queryRecords();
    }

    /**
     * Searches the records of queryDate's whole day on the device, off the UI thread.
     */
    private void queryRecords() {
        if (cameraInfo == null) {
            return;
        }
        // Builds the window from midnight of queryDate's day to midnight of the next day; a query
        // date of 2 p.m. still searches the whole day.
        final Calendar start = Calendar.getInstance();
        start.setTime(queryDate);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // The end is a clone, so adding a day leaves start untouched, and Calendar.add rolls over
        // month and year ends.
        final Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        showProgressDialog("正在查询录像，请稍等");
        // The search blocks, so it runs off the UI thread and hands the list back through
        // runUiThread.
        runThread("queryRecords", () -> {
            try {
                List<EZDeviceRecordFile> list = EZOpenSDK.getInstance().searchRecordFileFromDevice(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo(), start, end);
                runUiThread(() -> showRecords(list));
            } catch (BaseException e) {
                // A failed search shows the same empty state as a day without records.
                runUiThread(() -> showRecords(null));
                showShortToast("查询录像失败：" + e.getMessage());
            }
            // Runs after either branch, so the dialog closes on success and on a caught failure.
            dismissProgressDialog();
        });
    }

    private void showRecords(List<EZDeviceRecordFile> list) {
        // Null becomes an empty list, so the isEmpty and get calls below and in play need no null
        // check.
        records = list == null ? new ArrayList<>() : list;
        if (records.isEmpty()) {
            showTab(R.id.novideo_img_device);
            return;
        }
        List<CloudPartInfoFileEx> listTmp = new ArrayList<>();
        // Each record becomes one row in the same order, with its start hour as the section
        // header.
        for (EZDeviceRecordFile record : records) {
            Date startDate = record.getStartTime().getTime();
            CloudPartInfoFile file = new CloudPartInfoFile();
            file.setStartTime(fileTime.format(startDate));
            file.setEndTime(fileTime.format(record.getStopTime().getTime()));
            CloudPartInfoFileEx fileEx = new CloudPartInfoFileEx();
            fileEx.setDataOne(file);
            fileEx.setMore(false);
            fileEx.setHeadHour(hour.format(startDate));
            listTmp.add(fileEx);
        }
        // Before anything plays, the time labels show the first record's span.
        setInitShowBeginAndEndTime(records.get(0));
        showTab(R.id.content_tab_device_root);
        pinnedHeaderListView.setVisibility(View.VISIBLE);
        // A later query refills and rewinds the existing adapter instead of building a second
        // adapter and listener set.
        if (mDeviceRecordsAdapter != null) {
            mDeviceRecordsAdapter.clear();
            mDeviceRecordsAdapter.addLocalFileExAll(listTmp);
            mDeviceRecordsAdapter.notifyDataSetChanged();
            pinnedHeaderListView.setSelection(0);
            return;
        }
        mDeviceRecordsAdapter = new StandardArrayAdapter(context, R.id.layout, listTmp);
        mSectionAdapterForLocal = new SectionListAdapter(context, getLayoutInflater(), mDeviceRecordsAdapter, "");
        pinnedHeaderListView.setAdapter(mSectionAdapterForLocal);
        pinnedHeaderListView.setOnScrollListener(mSectionAdapterForLocal);
        pinnedHeaderListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.list_section, pinnedHeaderListView, false));
        pinnedHeaderListView.startAnimation();
        mSectionAdapterForLocal.setOnHikItemClickListener(new SectionListAdapter.OnHikItemClickListener() {
            @Override
            public void onHikItemClickListener(CloudPartInfoFile file, ClickedListItem clickedListItem) {
                // The listener reads the records field at click time, so after a new query it
                // indexes the newest day's list.
                play(records.get(clickedListItem.getPosition()));
            }

            @Override
            public void onHikMoreClickListener(boolean more) {
            }

            @Override
            public void onSelectedChangeListener(int index) {
            }
        });
    }

    private void play(EZDeviceRecordFile record) {
        if (player == null || record == null) {
            return;
        }
        // A recording of the previous record is stopped and saved before switching.
        stopRecord();
        playingRecord = record;
        setInitShowBeginAndEndTime(record);
        sbMainDeviceDetailReplayVideo.setProgress(0);
        // The result comes back to the handler as success, fail or finish; isPlaying stays
        // unchanged until then.
        player.startPlayback(record);
    }

    private void setInitShowBeginAndEndTime(EZDeviceRecordFile record) {
        tvBeginTime.setText(time.format(record.getStartTime().getTime()));
        tvEndTime.setText(time.format(record.getStopTime().getTime()));
    }

    private void showTab(int tab) {
        // Only these two ids are handled. showRecords shows the list itself, since this branch
        // only hides the empty view.
        if (tab == R.id.novideo_img_device) {
            noVideoImgLocal.setVisibility(View.VISIBLE);
            pinnedHeaderListView.setVisibility(View.GONE);
        } else if (tab == R.id.content_tab_device_root) {
            noVideoImgLocal.setVisibility(View.GONE);
        }
    }

    private void startTick() {
        // Removing first keeps one pending tick, so repeated starts never run two clocks.
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
    }

    /**
     * Once a second while playing: the position in the record (0..1000 on the seek bar) and the
     * local record time.
     */
    private void updateProgress() {
        // When playback stops, this early return also ends the tick chain, because startTick below
        // is skipped.
        if (!isPlaying || player == null || playingRecord == null) {
            return;
        }
        Calendar osd = player.getOSDTime();
        if (osd != null) {
            long begin = playingRecord.getStartTime().getTimeInMillis();
            // The length is at least 1 ms, so a zero-length record cannot divide by zero. For a
            // 600000 ms record with the OSD time 150000 ms in, 150000*1000/600000 = 250, a quarter
            // of the bar.
            long length = Math.max(1, playingRecord.getStopTime().getTimeInMillis() - begin);
            sbMainDeviceDetailReplayVideo.setProgress((int) ((osd.getTimeInMillis() - begin) * 1000 / length));
            tvBeginTime.setText(time.format(osd.getTime()));
        }
        if (isRecording) {
            recordSecond++;
            // The record dot blinks by toggling its visibility on each tick.
            ivMainDeviceDetailRecord.setVisibility(ivMainDeviceDetailRecord.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            // Minutes and seconds only, so hours drop: 3725 s shows 02:05.
            tvMainDeviceDetailRecord.setText(String.format("%02d:%02d", recordSecond % 3600 / 60, recordSecond % 60));
        }
        startTick();
    }

    @Override
    public void initEvent() {
        // Bounds give the drawable a 30 by 30 size before the title bar uses it.
        Drawable leftIcon = getDrawable(R.drawable.test);
        leftIcon.setBounds(0, 0, 30, 30);
        titleBar.addLeftButton(leftIcon, v -> finish());
        titleBar.addTitleButton(R.drawable.remote_cal_selector, v -> goToCalendar());
        titleBar.setOnTitleClickListener(v -> goToCalendar());

        ctbFullscreen.setOnClickListener(this);
        ctbPlay.setOnClickListener(this);
        ctbSound.setOnClickListener(this);
        ivClip.setOnClickListener(this);
        ctbCamera.setOnClickListener(this);
    }

    private void goToCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(queryDate);
        // No date listener is given; the positive button's own handler reads the picker instead.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("请选择日期");
        datePickerDialog.setCanceledOnTouchOutside(true);
        // Days after today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialogInterface, i) -> {
            DatePicker datePicker = datePickerDialog.getDatePicker();
            Calendar chooseCal = Calendar.getInstance();
            // Only the date is set, and queryRecords clears the time of day.
            chooseCal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            queryDate = chooseCal.getTime();
            titleBar.setTitle(RemoteListUtil.converToMonthAndDay(queryDate));
            queryRecords();
        });
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialogInterface, i) -> dialogInterface.dismiss());
        datePickerDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctb_main_device_detail_replay_play_pause: // 播放/暂停
                if (player == null) {
                    return;
                }
                // A checked button asks to pause, and the tick stops only if the player paused.
                if (ctbPlay.isChecked()) {
                    if (player.pausePlayback()) {
                        handler.removeMessages(MSG_TICK);
                    }
                } else if (player.resumePlayback()) {
                    startTick();
                } else if (!isPlaying && !records.isEmpty()) {
                    play(playingRecord != null ? playingRecord : records.get(0));
                }
                break;
            case R.id.ctb_main_device_detail_replay_video_fullscreen: // 全屏
                // Fullscreen hides the title, turns landscape and lets the video area fill the
                // screen.
                if (ctbFullscreen.isChecked()) {
                    titleBar.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    rlMainDeviceDetailReplayVideoArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Portrait returns the video area to 220 dp high, converted by
                    // DeviceCameraTuYaDetailPlayBackActivity.dp2px.
                    rlMainDeviceDetailReplayVideoArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceCameraTuYaDetailPlayBackActivity.dp2px(context, 220f)));
                }
                break;
            case R.id.ctb_main_device_detail_replay_video_sound: // 声音
                setSound();
                break;
            case R.id.iv_main_device_detail_replay_clip: // 截图
                if (player != null && isPlaying) {
                    // Capture needs a live frame, so it runs only while playing.
                    EZCameraManager.capturePicture(context, player, this::showShortToast);
                }
                break;
            case R.id.ctb_main_device_detail_replay_camera: // 录像
                if (ctbCamera.isChecked()) {
                    startRecord();
                } else {
                    stopRecord();
                }
                // The landscape record indicator follows isRecording, so a refused start leaves it
                // hidden.
                llMainDeviceDetailReplayVideoLandscape.setVisibility(isRecording ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /** A checked sound button means muted. */
    private void setSound() {
        if (player == null) {
            return;
        }
        if (ctbSound.isChecked()) {
            player.closeSound();
        } else {
            player.openSound();
        }
    }

    /**
     * Path of the running local recording, named in the saved toast.
     */
    private String recordPath;

    private void startRecord() {
        // Any refusal unchecks the button, so it never shows recording when nothing records.
        if (player == null || !isPlaying || isRecording || !EZCameraManager.checkStorage(context, this::showShortToast)) {
            ctbCamera.setChecked(false);
            return;
        }
        recordPath = EZCameraManager.newFilePath("Records", ".mp4");
        if (!player.startLocalRecordWithFile(recordPath)) {
            ctbCamera.setChecked(false);
            showShortToast("录像失败");
            return;
        }
        isRecording = true;
        recordSecond = 0;
        llMainDeviceDetailRecord.setVisibility(View.VISIBLE);
        tvMainDeviceDetailRecord.setText("00:00");
    }

    private void stopRecord() {
        // Does nothing when not recording, so play, finish and onStop can all call it.
        if (!isRecording) {
            return;
        }
        isRecording = false;
        // The button and both indicators are reset before the player stops, so the view matches
        // even when saving fails.
        ctbCamera.setChecked(false);
        llMainDeviceDetailRecord.setVisibility(View.GONE);
        llMainDeviceDetailReplayVideoLandscape.setVisibility(View.GONE);
        // The toast says whether the player saved the file.
        showShortToast(player != null && player.stopLocalRecord() ? "录像已保存：" + recordPath : "录像失败");
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag acts: in fullscreen it leaves fullscreen, and otherwise it
        // closes the screen.
        if (rightToLeft) {
            return;
        }
        if (ctbFullscreen.isChecked()) {
            // performClick toggles the button and runs onClick, which restores portrait and the
            // title.
            ctbFullscreen.performClick();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a stream the player can resume is resumed; otherwise the button stays paused.
        if (player != null && player.resumePlayback()) {
            ctbPlay.setChecked(false);
            startTick();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recording stops before the pause so the file is saved when the screen leaves view.
        stopRecord();
        if (player != null && player.pausePlayback()) {
            ctbPlay.setChecked(true);
            handler.removeMessages(MSG_TICK);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks and player messages so none reach a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            // Nulling the player makes every later player check return early.
            player = null;
        }
        super.onDestroy();
    }
}
