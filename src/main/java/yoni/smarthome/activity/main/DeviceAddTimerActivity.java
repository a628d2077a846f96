/*
 * Lets the user add a timer to one device and shows the timers that device already has. onCreate
 * binds the widgets, then initData reads the device extras and fills in default date and time. It
 * also asks MainDeviceAsyncTask for the timer list, and the handler receives the result as message
 * 17, which fills the list through setList. submit builds a SecurityTimer from the checkboxes, the
 * date and time texts and executeStatus, which the radio group sets, and sends it through the same
 * task. Deleting from the list is confirmed in a dialog, and its result comes back as message 18,
 * which prunes dataList. initData must build checkBoxWeekdays before initEvent attaches listeners
 * to it.
 */
package yoni.smarthome.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainDeviceTimerAdapter;
import yoni.smarthome.model.MainDeviceTimerVO;
import yoni.smarthome.model.SecurityTimer;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.ui.component.DateTimePicker;
import yoni.smarthome.util.ListViewUtil;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;

public class DeviceAddTimerActivity extends BaseListActivity<MainDeviceTimerVO, ListView, MainDeviceTimerAdapter>
    implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, OnBottomDragListener {
    private TextView tvMainDeviceTimerModeTitle;

    // 单次循环
    private CheckBox cbMainDeviceTimerSingle;

    // 一周七天
    private CheckBox cbMainDeviceTimerSunday;
    private CheckBox cbMainDeviceTimerMonday;
    private CheckBox cbMainDeviceTimerTuesday;
    private CheckBox cbMainDeviceTimerWednesday;
    private CheckBox cbMainDeviceTimerThursday;
    private CheckBox cbMainDeviceTimerFriday;
    private CheckBox cbMainDeviceTimerSaturday;

    private LinearLayout llMainDeviceTimerDatePicker;
    private TextView tvMainDeviceTimerDate;

    private LinearLayout llMainDeviceTimerTimePicker;
    private TextView tvMainDeviceTimerTime;

    private RadioGroup rgMainDeviceTimerSetupOrShutdown;

    private RadioButton rbMainDeviceTimerModeOn;
    private RadioButton rbMainDeviceTimerModeOff;

    private Button btnMainDeviceTimerAddModeSubmit;

    /**
     * Holds the Sunday to Saturday boxes at indices 0 to 6 and the single-run box at index 7;
     * singleChecked clears only the first seven, so this order matters.
     */
    private CheckBox[] checkBoxWeekdays;

    private TextView tvMainDeviceTimerNotice;

    // 执行状态（0：关闭状态；1：打开状态；）
    private int executeStatus;
    /**
     * The same list object that setList receives; message 18 removes deleted timers from it in
     * place.
     */
    private List<MainDeviceTimerVO> dataList;// 定时器列表数据
    // 智能设备ID
    private String deviceId;
    // 智能设备类型
    private String deviceType;
    private String name;


    // 跳转方法
    public static Intent createIntent(Context context) {
        return new Intent(context, DeviceAddTimerActivity.class);
    }

    /**
     * The three extra keys are the ones initData reads; the id must be a decimal integer string,
     * because every request parses it with Integer.parseInt.
     */
    public static Intent createIntent(Context context, String deviceThingName, String deviceThingType, String deviceThingNameShow) {
        return new Intent(context, DeviceAddTimerActivity.class).putExtra("INTENT_ITEMS_ID", deviceThingName)
            .putExtra("INTENT_ITEMS_TYPE", deviceThingType).putExtra("INTENT_ITEMS_NAME", deviceThingNameShow);
    }

    //init

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_device_mode_add_activity, this);
        // intent has to be set before initData, which reads the device extras from it.
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    /**
     * 弹出日历
     */
    private void showDatePicker() {
        DatePicker picker = new DatePicker(this);
        picker.setTopLineVisible(false);
        // Limits the calendar to the years 2019 to 2050 and preselects today.
        picker.setRange(2019, 2050);
        //设置初始化时间
        Calendar calendar = Calendar.getInstance();
        String year = autoAppendZero(calendar.get(Calendar.YEAR));
        String month = autoAppendZero(calendar.get(Calendar.MONTH) + 1);
        String day = autoAppendZero(calendar.get(Calendar.DAY_OF_MONTH));
        // The pad-then-parse round trip gives back the same integer, for example month 3 becomes
        // "03" and then 3 again.
        picker.setSelectedItem(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked values go through setYMD, which pads a one-digit month or day.
                setYMD(false, year, month, day);
            }
        });
        picker.show();
    }

    /**
     * 弹出时间选择
     */
    private void showTimePicker() {
        // Seeds the picker with the time currently shown, in the HH:mm:ss form that setHMS writes.
        String time = tvMainDeviceTimerTime.getText().toString();
        List<String> nowTime = new ArrayList<>();
        nowTime.add(time);

        DateTimePicker picker = new DateTimePicker(this, 2, false, false, false, 0,
            nowTime, new ArrayList());
        picker.setOnTimePickListener((nowTime1, times, options, canOptions) -> {
            if (nowTime1 != null) {
                if (nowTime1.size() == 1) {
                    String[] split = ((String) nowTime1.get(0)).split(":");
                    // Only a value that splits into exactly three parts on ':' is accepted; any
                    // other shape leaves the shown time unchanged.
                    if (split != null && split.length == 3) {
                        setHMS(false, split[0], split[1], split[2]);
                    }
                }
            }
        });
        picker.show();
    }

    @Override
    public void initView() {
        super.initView();
        tvMainDeviceTimerModeTitle = (TextView) findViewById(R.id.tv_main_device_timer_mode_title);
        cbMainDeviceTimerSingle = (CheckBox) findViewById(R.id.cb_main_device_timer_single);

        cbMainDeviceTimerSunday = (CheckBox) findViewById(R.id.cb_main_device_timer_sunday);
        cbMainDeviceTimerMonday = (CheckBox) findViewById(R.id.cb_main_device_timer_monday);
        cbMainDeviceTimerTuesday = (CheckBox) findViewById(R.id.cb_main_device_timer_tuesday);
        cbMainDeviceTimerWednesday = (CheckBox) findViewById(R.id.cb_main_device_timer_wednesday);
        cbMainDeviceTimerThursday = (CheckBox) findViewById(R.id.cb_main_device_timer_thursday);
        cbMainDeviceTimerFriday = (CheckBox) findViewById(R.id.cb_main_device_timer_friday);
        cbMainDeviceTimerSaturday = (CheckBox) findViewById(R.id.cb_main_device_timer_saturday);

        // The two picker rows and the submit button are the three views whose ids onClick
        // dispatches on.
        llMainDeviceTimerDatePicker = (LinearLayout) findViewById(R.id.ll_main_device_timer_date_picker, this);
        tvMainDeviceTimerDate = (TextView) findViewById(R.id.tv_main_device_timer_date);
        llMainDeviceTimerTimePicker = (LinearLayout) findViewById(R.id.ll_main_device_timer_time_picker, this);
        tvMainDeviceTimerTime = (TextView) findViewById(R.id.tv_main_device_timer_time);

        rgMainDeviceTimerSetupOrShutdown = (RadioGroup) findViewById(R.id.rg_main_device_timer_setupOrShutdown);
        rbMainDeviceTimerModeOn = (RadioButton) findViewById(R.id.rb_main_device_timer_mode_on);
        rbMainDeviceTimerModeOff = (RadioButton) findViewById(R.id.rb_main_device_timer_mode_off);

        btnMainDeviceTimerAddModeSubmit = (Button) findViewById(R.id.btn_main_device_timer_add_mode_submit, this);
        tvMainDeviceTimerNotice = (TextView) findViewById(R.id.tv_main_device_timer_notice);

    }

    /**
     * 初始化信息
     */
    @Override
    public void initData() {
        // 获取传过来的智能设备ID
        deviceId = intent.getStringExtra("INTENT_ITEMS_ID");

        // A missing or empty id closes the screen before any request is made, since every request
        // parses the id as an integer.
        if (deviceId == null || "".equals(deviceId)) {
            finish();
            return;
        }

        // 1是打开，0是关闭
        executeStatus = 1;

        // Weekdays come first in calendar order, with the single-run box last.
        checkBoxWeekdays =
            new CheckBox[] {cbMainDeviceTimerSunday, cbMainDeviceTimerMonday, cbMainDeviceTimerTuesday, cbMainDeviceTimerWednesday,
                cbMainDeviceTimerThursday, cbMainDeviceTimerFriday, cbMainDeviceTimerSaturday, cbMainDeviceTimerSingle};

        deviceType = intent.getStringExtra("INTENT_ITEMS_TYPE");
        name = intent.getStringExtra("INTENT_ITEMS_NAME");
        tvMainDeviceTimerModeTitle.setText(name);
        // 获取当前时间给到定时器的时间组件上
        setYMD(true, null, null, null);
        setHMS(true, "12", "00", "00");

        // The list request replies through handler, as message 17 on success or 16 on failure.
        task = MainDeviceAsyncTask.getInstance();
        task.getDeviceTimerList(handler, Integer.parseInt(deviceId), deviceType);
    }

    /**
     * 获年月日
     *
     * @param current
     * @param y
     * @param m
     * @param d
     */
    private void setYMD(boolean current, String y, String m, String d) {
        // The calendar is read only when current is true; otherwise the given strings are used and
        // the month and day are padded, but the year is not.
        Calendar calendar = null;
        if (current) {
            calendar = Calendar.getInstance();
        }
        y = current ? autoAppendZero(calendar.get(Calendar.YEAR)) : y;
        m = current ? autoAppendZero(calendar.get(Calendar.MONTH) + 1) : autoAppendZero(m);
        d = current ? autoAppendZero(calendar.get(Calendar.DAY_OF_MONTH)) : autoAppendZero(d);
        // Writes yyyy-MM-dd text, for example a picked month "3" and day "7" become "-03-07";
        // submit later reads this text back.
        tvMainDeviceTimerDate.setText(y + "-" + m + "-" + d);
    }

    /**
     * 自动向一位数补0
     *
     * @param t
     * @return
     */
    private String autoAppendZero(int t) {
        // Pads 0 to 9 with a leading zero, for example 7 gives "07" while 12 stays "12".
        return (t > 9 ? "" : "0") + t;
    }

    private String autoAppendZero(String t) {
        // Pads any string of at most one character, for example "5" gives "05".
        return (t.length() > 1 ? "" : "0") + t;
    }

    /**
     * 获取时分秒
     *
     * @param current
     * @param h
     * @param m
     * @param s
     */
    private void setHMS(boolean current, String h, String m, String s) {
        Calendar calendar = null;
        if (current) {
            calendar = Calendar.getInstance();
        }

        // Each part is either read from the clock or padded from the given text, so the result is
        // always HH:mm:ss when the inputs are numeric.
        h = current ? autoAppendZero(calendar.get(Calendar.HOUR_OF_DAY)) : autoAppendZero(h);
        m = current ? autoAppendZero(calendar.get(Calendar.MINUTE)) : autoAppendZero(m);
        s = current ? autoAppendZero(calendar.get(Calendar.SECOND)) : autoAppendZero(s);
        tvMainDeviceTimerTime.setText(h + ":" + m + ":" + s);
    }

    @Override
    public void initEvent() {
        // The radio group sets executeStatus, and all eight checkboxes, the single-run box
        // included, share one handler.
        rgMainDeviceTimerSetupOrShutdown.setOnCheckedChangeListener(this);
        for (CheckBox checkBox : checkBoxWeekdays) {
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Left empty, because the list is filled only when message 17 arrives.
     */
    @Override
    public void getListAsync(int page) {

    }

    /**
     * 监听
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag closes the screen; a right-to-left drag is ignored.
        if (rightToLeft == true) {
            return;
        }
        //关闭页面
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 提交
     */
    private void submit() {
        String time = tvMainDeviceTimerTime.getText().toString();
        String date = tvMainDeviceTimerDate.getText().toString();
        // A timer repeats unless the single-run box is checked.
        boolean isRepeat = !cbMainDeviceTimerSingle.isChecked();
        // A repeating timer sends only the time, for example "08:30:00". A single run sends the
        // date and time joined by a space, in the form yyyy-MM-dd HH:mm:ss.
        String rDate = (isRepeat == true ? time : date + " " + time);
        SecurityTimer timer = SecurityTimer.getTimer(isRepeat, rDate, cbMainDeviceTimerSunday.isChecked(),
            cbMainDeviceTimerMonday.isChecked(), cbMainDeviceTimerTuesday.isChecked(), cbMainDeviceTimerWednesday.isChecked(),
            cbMainDeviceTimerThursday.isChecked(), cbMainDeviceTimerFriday.isChecked(), cbMainDeviceTimerSaturday.isChecked());
        // A repeating timer with no weekday selected gets a toast and sends nothing; a single run
        // needs no weekday.
        if (timer.getWorkDay().size() == 0 && !cbMainDeviceTimerSingle.isChecked()) {
            showShortToast("请选择执行周期!");
            return;
        }
        // executeStatus is 1 for on and 0 for off; the reply comes back through handler.
        task.setDeviceTimer(handler, timer, executeStatus, Integer.parseInt(deviceId), deviceType);
    }
    //点击事件

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_device_timer_add_mode_submit:
                submit();
                break;
            case R.id.ll_main_device_timer_date_picker:
                showDatePicker();
                break;
            case R.id.ll_main_device_timer_time_picker:
                showTimePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //选择单次
        singleChecked(buttonView.getId() == R.id.cb_main_device_timer_single);

        for (int i = 0; i < checkBoxWeekdays.length; i++) {
            CheckBox checkBox = checkBoxWeekdays[i];
            if (buttonView.getId() == checkBox.getId()) {
                checkBox.setChecked(isChecked);
                break;
            }
        }
    }

    /**
     * 选择单次事件
     *
     * @param checked
     */
    private void singleChecked(boolean checked) {
        // Checking single run clears the seven weekday boxes at indices 0 to 6.
        if (checked) {
            for (int i = 0; i < 7; i++) {
                checkBoxWeekdays[i].setChecked(false);
            }
        }
        cbMainDeviceTimerSingle.setChecked(checked);
        // The date row is shown only for a single run, matching submit, which uses the date only
        // in that case.
        llMainDeviceTimerDatePicker.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves executeStatus as it was.
        switch (checkedId) {
            case R.id.rb_main_device_timer_mode_off:
                executeStatus = 0;
                break;
            case R.id.rb_main_device_timer_mode_on:
                executeStatus = 1;
                break;
            default:
                break;
        }
    }

    @Override
    public void setList(final List<MainDeviceTimerVO> list) {
        // Kept so that message 18 can remove deleted rows from the list now shown.
        dataList = list;
        setList(new AdapterCallBack<MainDeviceTimerAdapter>() {

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }

            @Override
            public MainDeviceTimerAdapter createAdapter() {
                // Each item callback opens a confirmation dialog, and only a positive answer sends
                // the delete request, whose result arrives as message 18.
                return new MainDeviceTimerAdapter(context, item -> new AlertDialog(context, "提示",
                    "确定删除定时器", true, 0, (requestCode, isPositive) -> {
                    if (isPositive) {
                        task.deleteDeviceTimer(handler, item);
                    }
                }).show());
            }
        });
        // Run after the adapter is set, so the list height fits the rows now present.
        ListViewUtil.fixListViewHeight(lvBaseList);
    }

    private MainDeviceAsyncTask task;// 智能设备TASK

    @Override
    protected void onDestroy() {
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }

        if (handler != null) {
            // Drops pending replies so that late results do not update views of a destroyed
            // screen.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        deviceId = null;
        deviceType = null;
        name = null;
        task = null;
        super.onDestroy();
    }

    //Handler

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:// 请求失败
                    String failMsg = (String) msg.obj;
                    if (StringUtil.isNotEmpty(failMsg, true)) {
                        showShortToast(failMsg);
                    }
                    dismissProgressDialog();
                    break;
                case 17:// 获取定时器列表
                    String dataMsg = (String) msg.obj;
                    // An empty payload returns early, so the notice and list visibility stay as
                    // they were.
                    if (StringUtil.isEmpty(dataMsg, true)) {
                        return;
                    }
                    tvMainDeviceTimerNotice.setVisibility(View.GONE);
                    lvBaseList.setVisibility(View.VISIBLE);
                    // The payload is a JSON array of timers.
                    List<MainDeviceTimerVO> list = JSONArray.parseArray(dataMsg, MainDeviceTimerVO.class);
                    setList(list);
                    break;
                case 18:// 删除定时器回调
                    // The payload is the row id of the deleted timer; only the first timer with
                    // that id is removed.
                    String rowId = (String) msg.obj;
                    if (StringUtil.isEmpty(rowId, true)) {
                        return;
                    }
                    tvMainDeviceTimerNotice.setVisibility(View.GONE);
                    lvBaseList.setVisibility(View.VISIBLE);

                    for (int i = 0; i < dataList.size(); i++) {
                        MainDeviceTimerVO mainDeviceTimerVO = dataList.get(i);
                        if (rowId.equals(mainDeviceTimerVO.getTimerRowid())) {
                            dataList.remove(mainDeviceTimerVO);
                            setList(dataList);
                            break;
                        }
                    }
                    // An empty list after removal shows the notice text in place of the list.
                    if (dataList == null || dataList.isEmpty()) {
                        tvMainDeviceTimerNotice.setVisibility(View.VISIBLE);
                        lvBaseList.setVisibility(View.GONE);
                    }

                    setList(dataList);
                    break;
                default:
                    break;
            }
        }
    };

}
