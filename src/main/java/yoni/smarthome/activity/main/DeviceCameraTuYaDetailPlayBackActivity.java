/*
 * Plays back recorded video from one camera for a chosen day and lists that day's recorded pieces.
 * The intent extras go into a TYCameraReplayManager, which drives the Monitor view and reports
 * back in two ways: a query callback that fills the pinned-header list, and the handler, which
 * gets failure and progress messages. initView must run before initData, because the manager is
 * built around the Monitor view; initData must run before initEvent, whose listeners call the
 * manager. The list, the date picker and the progress handler share queryDate and
 * playTimePieceBean, and onStart/onStop resume and pause playback.
 */
package yoni.smarthome.activity.main;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tuya.smart.camera.ipccamerasdk.monitor.Monitor;
import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.LogUtil;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.PinnedHeaderListView;
import com.videogo.widget.TitleBar;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.util.EZCamera.adapter.SectionListAdapter;
import yoni.smarthome.util.EZCamera.adapter.StandardArrayAdapter;
import yoni.smarthome.util.EZCamera.model.CloudPartInfoFileEx;
import yoni.smarthome.util.EZCamera.model.ClickedListItem;
import yoni.smarthome.util.EZCamera.replay.RemoteListUtil;
import yoni.smarthome.util.TYCamera.TYCameraReplayManager;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**
 * Acts as its own click, touch, seek-bar, bottom-drag and adapter-change listener; only the click,
 * bottom-drag and lifecycle paths below change playback.
 */
public class DeviceCameraTuYaDetailPlayBackActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnBottomDragListener,StandardArrayAdapter.ArrayAdapterChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Window visible frame, captured on the first global layout pass; stays null until then.
     */
    private Rect mRealPlayRect = null;

    /**
     * Device identifiers read from the intent extras and passed unchanged to the replay manager.
     */
    private String cameraId,localKey,localId;

    private SectionListAdapter mSectionAdapterForLocal;


    /**
     * Provider code from the extras; it is -1 when the extra is absent.
     */
    private int sdkProvider;

    private PinnedHeaderListView pinnedHeaderListView;


    private  LinearLayout noVideoImgLocal;
    private LinearLayout llMainDeviceDetailVideo;
    private TitleBar titleBar;
    private Button backBtn;
    private ImageView selDateImage;
    /**
     * "yyyy/MM/dd" format, used both to parse the minimum date and to build the day string for
     * every query; it is created in initData, so date queries cannot run before that.
     */
    private SimpleDateFormat sdf;

    /**
     * Message codes the replay manager posts to the handler; MSG_INIT_FAILED carries an error text
     * and MSG_UPDATE_PROGRESS carries the play position in seconds as a string.
     */
    private static final int MSG_INIT_FAILED = 16;
    private static final int MSG_UPDATE_PROGRESS = 17;
    /**
     * Built during activity construction with no looper argument, so it is bound to the main
     * thread and can touch views directly.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_FAILED:
                    String strInfo = (String) msg.obj;
                    // An empty or blank error text skips the toast, but the progress dialog is
                    // still dismissed.
                    if (StringUtil.isNotEmpty(strInfo, true)){
                        showShortToast(strInfo);
                    }
                    dismissProgressDialog();
                    break;
                case MSG_UPDATE_PROGRESS:
                    String timeStr = (String) msg.obj;
                    // Appending "000" turns whole seconds into milliseconds, e.g. "1600000000"
                    // becomes 1600000000000.
                    long timeInMillis = Long.parseLong(timeStr + "000");
                    Date date = new Date(timeInMillis);
                    // No progress is shown until a current piece has been chosen, either by the
                    // first query result or by a list tap.
                    if (playTimePieceBean != null) {
                        // Progress is the position inside the current piece in thousandths: start
                        // 1,000,000 ms, end 1,600,000 ms, now 1,300,000 ms gives
                        // 300,000*1000/600,000 = 500, half of the seek bar's range.
                        int progress = (int) ((double) ((date.getTime() - playTimePieceBean.getStartTimeInMillisecond()) * 1000) / (playTimePieceBean.getEndTimeInMillisecond() - playTimePieceBean.getStartTimeInMillisecond()));
                        sbMainDeviceDetailReplayVideo.setProgress(progress);
                        // The begin label follows the play position, while the end label keeps the
                        // piece's end time.
                        tvMainDeviceDetailReplayBeginTime.setText(time.format(date));
                    }
                default:
                    break;
            }
        }

    };
    /**
     * Day whose recordings are listed; it starts as today and is replaced by the date picker.
     */
    private Date queryDate=null;
    private LinearLayout llMainDeviceDetailReplayVideoLandscape;
    private RelativeLayout rlMainDeviceDetailReplayVideoArea;
    private Monitor mMainDeviceDetailReplayVideoTyPlayer;
    /**
     * Created in initData; the lifecycle callbacks check for null before using it.
     */
    TYCameraReplayManager tyCameraReplayManager=null;

    /** 时间相关变量 */
    private SimpleDateFormat simpleDateFormat; // 录像文件时间格式化
    /**
     * hour gives the two-digit start hour of a list entry; time formats the begin and end labels.
     */
    private SimpleDateFormat hour,time;

    private CheckTextButton ctbMainDeviceDetailReplayVideoPlay, ctbMainDeviceDetailReplayVideoSound, ctbMainDeviceDetailReplayVideoCamera, ctbMainDeviceDetailReplayVideoFullscreen;
    private SeekBar sbMainDeviceDetailReplayVideo; // 进度条
    private TextView tvMainDeviceDetailReplayBeginTime, tvMainDeviceDetailReplayEndTime; // 当前显示时间，结束时间
    private ImageView ivMainDeviceDetailReplayVideoClip; // 截图

    private LinearLayout llMainDeviceDetailRecord;
    private ImageView ivMainDeviceDetailRecord;
    private TextView tvMainDeviceDetailRecord;
    private int screenHeight = 0;
    private LayoutInflater layoutInflater = null;
    /**
     * The extra keys here must match the ones initData reads, or the activity gets null ids and
     * the -1 or false defaults.
     */
    public static Intent createIntent(Context context, String deviceId,String localKey,int sdkProvider,String  localId, boolean isRunSoft) {
        return new Intent(context, DeviceCameraTuYaDetailPlayBackActivity.class).putExtra("MAIN_DEVICE_DETAIL_CAMERA_ID", deviceId).putExtra("MAIN_DEVICE_DETAIL_CAMERA_LOCAL_KEY", localKey).putExtra("MAIN_DEVICE_DETAIL_CAMERA_SDK_PROVIDER",sdkProvider).putExtra("MAIN_DEVICE_DETAIL_CAMERA_LOCAL_ID",localId).putExtra("MAIN_DEVICE_DETAIL_CAMERA_IS_RUN_SOFT",isRunSoft);
    }
    private boolean isRunSoft;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_tu_ya_playback_page, this);
        // Must be assigned before initData reads the extras from it.
        intent = getIntent();
        // The order matters: the views must exist before the manager is built, and the manager
        // before the listeners that call it.
        initView();
        initData();
        initEvent();


    }

    @Override
    public void initView() {

        llMainDeviceDetailVideo = (LinearLayout) findView(R.id.ll_main_device_detail_video);
        titleBar = findView(R.id.title);
        titleBar.setStyle(getResources().getColor(R.color.white), null, null);
        titleBar.setBackgroundColor(getResources().getColor(R.color.topbar_bg));
        noVideoImgLocal=(LinearLayout)findView(R.id.novideo_img_device);
        pinnedHeaderListView = findView(R.id.listView_device);
        // The title shows the month and day of today until the user picks another date.
        queryDate = new Date();
        titleBar.setTitle(RemoteListUtil.converToMonthAndDay(queryDate));

        rlMainDeviceDetailReplayVideoArea = (RelativeLayout) findView(R.id.rl_main_device_detail_replay_video_area);

        mMainDeviceDetailReplayVideoTyPlayer = (Monitor) findView(R.id.m_main_device_detail_replay_video_ty_player); // 播放区域
        llMainDeviceDetailRecord = (LinearLayout)findViewById(R.id.ll_main_device_detail_record);
        ivMainDeviceDetailRecord = (ImageView) findViewById(R.id.iv_main_device_detail_record);
        tvMainDeviceDetailRecord = (TextView) findViewById(R.id.tv_main_device_detail_record);
        llMainDeviceDetailReplayVideoLandscape = (LinearLayout) findView(R.id.ll_main_device_detail_replay_video_landscape); // 横屏操作区域

        // 播放进度调
        tvMainDeviceDetailReplayBeginTime = (TextView) findViewById(R.id.tv_main_device_detail_replay_begin_time);
        sbMainDeviceDetailReplayVideo = (SeekBar) findViewById(R.id.sb_main_device_detail_replay_video);//SeekBar最大值设置为1000
        // Range 1000 matches the thousandths the progress handler computes.
        sbMainDeviceDetailReplayVideo.setMax(1000);;
        tvMainDeviceDetailReplayEndTime = (TextView) findViewById(R.id.tv_main_device_detail_replay_end_time);

        // 功能按钮
        ctbMainDeviceDetailReplayVideoPlay = (CheckTextButton) findView(R.id.ctb_main_device_detail_replay_play_pause);
        ctbMainDeviceDetailReplayVideoSound = (CheckTextButton) findView(R.id.ctb_main_device_detail_replay_video_sound);
        ivMainDeviceDetailReplayVideoClip = (ImageView) findView(R.id.iv_main_device_detail_replay_clip);
        ctbMainDeviceDetailReplayVideoCamera = (CheckTextButton) findView(R.id.ctb_main_device_detail_replay_camera);
        ctbMainDeviceDetailReplayVideoFullscreen = (CheckTextButton) findView(R.id.ctb_main_device_detail_replay_video_fullscreen);

        initRealPlayPageLy();

    }

    /**
     * 首次布局完成时记录窗口可见区域
     */
    private void initRealPlayPageLy() {
        // The listener stays registered, but the null check means only the first layout pass
        // records the frame.
        llMainDeviceDetailVideo.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRealPlayRect == null) {
                    mRealPlayRect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(mRealPlayRect);
                }
            }
        });
    }

    private void onExitCurrentPage() {
       finish();

    }
    private void goToCalendar() {
        // Opening the picker is refused when the device clock reads earlier than 2012/01/01;
        // getMinDate is null only if that fixed string fails to parse.
        if (getMinDate() != null && new Date().before(getMinDate())) {
            showShortToast("请先将日期设置到2012/01/01之后");
            return;
        }

        showDatePicker();
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(queryDate);
        // No date-set listener is given; the chosen date is read in the positive-button handler
        // instead.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setCancelable(true);
        datePickerDialog.setTitle("请选择日期");
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialogInterface, i) -> {
            DatePicker datePicker = null;
            // getDeclaredFields only lists the fields of the dialog's own runtime class, so if
            // mDatePicker is declared elsewhere or named differently, datePicker stays null and
            // nothing changes.
            Field[] fields = dialogInterface.getClass().getDeclaredFields();

            for (Field field : fields) {
                field.setAccessible(true);
                if (field.getName().equals("mDatePicker")) {
                    try {
                        datePicker = (DatePicker) field.get(dialogInterface);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (datePicker != null) {
                datePicker.clearFocus();
                // Only year, month and day are replaced, so queryDate keeps the current time of
                // day; that does not matter because queries use the "yyyy/MM/dd" string.
                Calendar chooseCal = Calendar.getInstance();
                chooseCal.set(Calendar.YEAR, datePicker.getYear());
                chooseCal.set(Calendar.MONTH, datePicker.getMonth());
                chooseCal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

                queryDate = chooseCal.getTime();
                onDateChanged();

            }
        });

        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialogInterface, i) -> {
            LogUtil.debugLog("Picker", "Cancel!");
            // Dismissing is skipped while the activity is finishing.
            if (!isFinishing()) {
                dialogInterface.dismiss();
            }
        });

        datePickerDialog.show();
    }

    private Date getMinDate() {
        Date minDate = null;
        try {
            minDate = sdf.parse("2012/01/01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minDate;
    }

    /**
     * Updates the title, then asks the manager for the new day's pieces; the result arrives later
     * through queryPackage.
     */
    private void onDateChanged() {
        if (this.queryDate != null) {
            titleBar.setTitle(RemoteListUtil.converToMonthAndDay(queryDate));
            tyCameraReplayManager.queryDayByMonthClick(sdf.format(this.queryDate));
        }
    }
    /**
     * Build.VERSION.SDK is a string; if it fails to parse, the result is 0, which sends callers
     * down their below-14 path.
     */
    private int getAndroidOSVersion()
    {
        int osVersion;
        try {
            osVersion = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            osVersion = 0;
        }
        return osVersion;
    }
    /**
     * 按录像按钮状态显示或隐藏横屏操作区域
     */

    private void updateCaptureUI() {
        // Reads the camera button's checked state after recordClick has run, showing the landscape
        // controls while it is checked.
        if (ctbMainDeviceDetailReplayVideoCamera.isChecked()) {
            llMainDeviceDetailReplayVideoLandscape.setVisibility(View.VISIBLE);
        } else {
            llMainDeviceDetailReplayVideoLandscape.setVisibility(View.GONE);
        }
    }


    @Override
    public void initData() {
        cameraId = intent.getStringExtra("MAIN_DEVICE_DETAIL_CAMERA_ID");
        localKey=intent.getStringExtra("MAIN_DEVICE_DETAIL_CAMERA_LOCAL_KEY");
        sdkProvider = intent.getIntExtra("MAIN_DEVICE_DETAIL_CAMERA_SDK_PROVIDER",-1);
        localId=intent.getStringExtra("MAIN_DEVICE_DETAIL_CAMERA_LOCAL_ID");
        isRunSoft=intent.getBooleanExtra("MAIN_DEVICE_DETAIL_CAMERA_IS_RUN_SOFT",false);
        // Per-instance formats using the default locale and time zone, so list times and labels
        // show device-local time.
        sdf = new SimpleDateFormat("yyyy/MM/dd");

        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        hour=new SimpleDateFormat("HH");
        time=new SimpleDateFormat("HH:mm:ss");
        WindowManager wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics1 = new DisplayMetrics();
        wm1.getDefaultDisplay().getMetrics(outMetrics1);
        screenHeight = outMetrics1.heightPixels;
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The manager gets the Monitor view, the device ids, the handler for failure and progress
        // messages, and this callback for query results.
        tyCameraReplayManager=new TYCameraReplayManager(context, mMainDeviceDetailReplayVideoTyPlayer, cameraId, localKey, sdkProvider, localId, isRunSoft, handler, new TYCameraReplayManager.iCloudReplayQuery() {
            @Override
            public void queryPackage(List<TimePieceBean> packgeList) {
                List<CloudPartInfoFileEx> listTmp = new ArrayList<>();
                // A null or empty result shows the no-video panel and hides the list, leaving the
                // old adapter contents in place.
                if (packgeList==null||packgeList.isEmpty()){
                    showTab(R.id.novideo_img_device);
                }else {
                    // 播放窗口背景设置成透明色
                    mMainDeviceDetailReplayVideoTyPlayer.setBackgroundColor(getResources().getColor(R.color.transparent));
                    CloudPartInfoFileEx tmpLocal = null;
                    CloudPartInfoFile ezFile = null;
                    for (int i = 0; i < packgeList.size(); i++) {
                        TimePieceBean timePiece = packgeList.get(i);
                        tmpLocal = new CloudPartInfoFileEx();
                        ezFile = new CloudPartInfoFile();
                        // Piece times arrive in seconds; appending "000" gives milliseconds for
                        // Date.
                        long startTime = Long.parseLong(timePiece.getStartTime() + "000");
                        long endTime= Long.parseLong(timePiece.getEndTime() + "000");
                        Date startdata=new Date(startTime);
                        Date endData=new Date(endTime);

                        // Start and end are stored as "yyyyMMddHHmmss" strings, e.g.
                        // 20240101083000, in the entry the list adapters display.
                        ezFile.setStartTime(simpleDateFormat.format(startdata));
                        ezFile.setEndTime(simpleDateFormat.format(endData));
                        tmpLocal.setDataOne(ezFile);
                        tmpLocal.setMore(false);
                        // Start hour as a two-digit string, e.g. "08", kept on each entry.
                        tmpLocal.setHeadHour(hour.format(startdata));
                        listTmp.add(tmpLocal);
                        // 显示第一条记录的开始结束时间，并记为当前片段
                        if (0 == i) {
                            setInitShowBeginAndEndTime(startdata, endData);
                           playTimePieceBean=timePiece;
                        }
                    }
                    noVideoImgLocal.setVisibility(View.GONE);
                    pinnedHeaderListView.setVisibility(View.VISIBLE);
                    // On later queries the existing adapter is refilled and the list scrolls back
                    // to the top, instead of new adapters being built.
                    if (null != mDeviceRecordsAdapter) {
                        mDeviceRecordsAdapter.clear();
                        mDeviceRecordsAdapter.addLocalFileExAll(listTmp);
                        mDeviceRecordsAdapter.notifyDataSetChanged();

                        // Below API 14 the list jumps with setSelection; otherwise it scrolls
                        // smoothly to item 0, 100 px from the top, over 500 ms.
                        if (getAndroidOSVersion()<14)
                        {
                            pinnedHeaderListView.setSelection(0);
                        }else {
                            pinnedHeaderListView.smoothScrollToPositionFromTop(0, 100, 500);
                        }

                    }else {

                        // First result only: the entry adapter is wrapped in a SectionListAdapter,
                        // which also acts as scroll listener for the pinned header view.
                        mDeviceRecordsAdapter = new StandardArrayAdapter(context, R.id.layout,listTmp);
                        mDeviceRecordsAdapter.setAdapterChangeListener(DeviceCameraTuYaDetailPlayBackActivity.this);
                        mSectionAdapterForLocal = new SectionListAdapter(context, getLayoutInflater(),mDeviceRecordsAdapter, "");
                        pinnedHeaderListView.setAdapter(mSectionAdapterForLocal);
                        pinnedHeaderListView.setOnScrollListener(mSectionAdapterForLocal);
                        pinnedHeaderListView.setPinnedHeaderView(context.getLayoutInflater().inflate(R.layout.list_section, pinnedHeaderListView, false));
                        pinnedHeaderListView.startAnimation();
                        mSectionAdapterForLocal.setOnHikItemClickListener(new SectionListAdapter.OnHikItemClickListener() {
                            @Override
                            public void onHikItemClickListener(CloudPartInfoFile view, ClickedListItem clickedListItem) {
                                TimePieceBean timePiece=new TimePieceBean();
                                // Drops the last three digits of the millisecond value to get
                                // whole seconds, e.g. 1600000000123 becomes "1600000000"; this
                                // truncates rather than rounds.
                                String SS1=String.valueOf(view.getStartMillis()).substring(0,String.valueOf(view.getStartMillis()).length()-3);
                                String SS2=String.valueOf(view.getEndMillis()).substring(0,String.valueOf(view.getEndMillis()).length()-3);
                                // Integer.parseInt works while the seconds value fits in an int.
                                timePiece.setStartTime(Integer.parseInt((SS1)));//截取时间戳
                                timePiece.setEndTime(Integer.parseInt((SS2)));//截取时间戳
                                // The current piece is set before playback starts, so progress
                                // messages are measured against the tapped piece.
                                playTimePieceBean=timePiece;
                                setInitShowBeginAndEndTime(new Date(view.getStartMillis()),new Date(view.getEndMillis()));
                                tyCameraReplayManager.startPlayBack(timePiece);
                            }

                            @Override
                            public void onHikMoreClickListener(boolean more) {

                            }

                            @Override
                            public void onSelectedChangeListener(int index) {

                            }
                        });
                    }
                }
            }
        });
        // The player is set up before the first query for today's pieces.
        tyCameraReplayManager.initVideo();
        tyCameraReplayManager.queryDayByMonthClick(sdf.format(queryDate));

    }
 /**
  * Current piece, shared by the query callback, the list tap and the progress handler; it is null
  * until one of the first two sets it.
  */
 TimePieceBean playTimePieceBean;
    /**
     * Sets both time labels from the given dates in "HH:mm:ss" form.
     */
    final   void setInitShowBeginAndEndTime(Date start,Date end) {
            tvMainDeviceDetailReplayBeginTime.setText(time.format(start));
            tvMainDeviceDetailReplayEndTime.setText(time.format(end));
        }
    private StandardArrayAdapter mDeviceRecordsAdapter;
    /**
     * The no-video id shows the panel and hides the list; the content id only hides the panel and
     * does not show the list again.
     */
    private void showTab(int tab) {
        if (tab == R.id.novideo_img_device){

            noVideoImgLocal.setVisibility(View.VISIBLE);
            pinnedHeaderListView.setVisibility(View.GONE);
        }else if (tab == R.id.content_tab_device_root){

            noVideoImgLocal.setVisibility(View.GONE);
        }

    }
    @Override
    public void initEvent() {

        // The back icon is given a fixed 30 by 30 pixel bounds before it is added.
        Drawable leftIcon = getDrawable(R.drawable.test);
        leftIcon.setBounds(0, 0, 30, 30);
        backBtn = titleBar.addLeftButton(leftIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitCurrentPage();
                finish();
            }
        });
        // Both the calendar icon and the title open the date picker through goToCalendar.
        selDateImage = titleBar.addTitleButton(R.drawable.remote_cal_selector, view -> goToCalendar());
        titleBar.setOnTitleClickListener(
                view -> {
                    goToCalendar();
                }
        );

        sbMainDeviceDetailReplayVideo.setOnSeekBarChangeListener(this);
        ctbMainDeviceDetailReplayVideoFullscreen.setOnClickListener(this);
        ctbMainDeviceDetailReplayVideoPlay.setOnClickListener(this);
        ctbMainDeviceDetailReplayVideoSound.setOnClickListener(this);
        ivMainDeviceDetailReplayVideoClip.setOnClickListener(this);
        ctbMainDeviceDetailReplayVideoCamera.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctb_main_device_detail_replay_play_pause: // 播放/暂停

               // A checked button pauses playback and an unchecked one resumes it.
               if (((CheckTextButton) view).isChecked()  ) {//暂停
                    tyCameraReplayManager.pauseRealPlay();
                } else {
                    //播放
                    tyCameraReplayManager.resumeRealPlay();
                }

                break;

            case R.id.ctb_main_device_detail_replay_video_fullscreen: // 全屏

            // Checked means fullscreen: the title bar is hidden, the screen is forced to landscape
            // and the video area fills its parent; unchecked restores the title bar, portrait and
            // a 220 dp video height.
            runUiThread(()->{
                if (((CheckTextButton) view).isChecked()) {
                   titleBar.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                    rlMainDeviceDetailReplayVideoArea.setLayoutParams(params);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context,220f));
                    rlMainDeviceDetailReplayVideoArea.setLayoutParams(params);
                }
            });


            break;

            case R.id.ctb_main_device_detail_replay_video_sound: // 声音
                tyCameraReplayManager.muteClick();
                break;

            case R.id.iv_main_device_detail_replay_clip: // 截图
                tyCameraReplayManager. onCapturePicBtnClick();
                break;

            case R.id.ctb_main_device_detail_replay_camera: // 录像
                // The manager updates the record indicator views itself; the landscape controls
                // are refreshed afterwards from the button state.
                tyCameraReplayManager.recordClick(llMainDeviceDetailRecord,ivMainDeviceDetailRecord,tvMainDeviceDetailRecord);
                updateCaptureUI();
                break;
        }
    }
    /**
     * Converts dp to pixels and rounds to the nearest pixel, e.g. 220 dp at density 3.0 gives
     * 660.5, which becomes 660.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }



    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag is ignored; a left-to-right drag leaves fullscreen through the
        // fullscreen click handler if the button is checked, and otherwise closes the page.
        if (rightToLeft) {

            return;
        }
        if (ctbMainDeviceDetailReplayVideoFullscreen.isChecked()){
            ctbMainDeviceDetailReplayVideoFullscreen.performClick();
        }else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every exit returns RESULT_OK with RESULT set to "1" to the caller.
        Intent intent = new Intent();
        intent.putExtra("RESULT", "1");
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() { //回到app
        super.onStart();
        // Playback resumes each time the page becomes visible, including the first start after
        // onCreate.
        if (tyCameraReplayManager != null) {
                tyCameraReplayManager.resumeRealPlay();
        }
    }

    @Override
    protected void onStop() { //离开app
        super.onStop();
        // Playback is paused whenever the page is no longer visible.
        if (tyCameraReplayManager != null) {
            tyCameraReplayManager.pauseRealPlay();

        }
    }

    @Override
    public void onDeleteCloudFileCompleteListener(boolean isSuccess) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
