/*
 * Creates or edits a scheduled security task that arms or disarms a chosen security mode at a set
 * time, either once on a date or weekly on chosen weekdays. onCreate reads an optional
 * SecurityTimerMode extra, and its presence switches the screen to edit mode. initView, initData
 * and initEvent must run in that order: initData builds the checkbox array that initEvent walks,
 * and it prefills the fields before any listener exists. The date, time and mode pickers write
 * their choice into text views and fields; submit reads them back, builds a SecurityTimer, sends
 * it through HttpRequestYniot and closes when the reply carries "tips".
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.model.SecurityMode;
import yoni.smarthome.model.SecurityTimer;
import yoni.smarthome.model.SecurityTimerMode;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.ui.component.DateTimePicker;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.ItemDialog;
import zuo.biao.library.util.StringUtil;

public class SecurityAddTimerActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener,
        ItemDialog.OnDialogItemClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "SecurityAddTimerActivity";

    public static final int REQUEST_RESULT_CODE_REFRESH = 200;
    /**
     * Intent extra holding the timer to edit; the two-argument createIntent sets it and onCreate
     * reads it back.
     */
    private static final String KEY_SECURITY_TIMER_MODE = "SECURITY_TIMER_MODE";

    /**
     * Carries no timer extra, so onCreate leaves isEditMode false and the screen adds a new timer.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SecurityAddTimerActivity.class);
    }

    /**
     * The extra makes onCreate see a non-null timer, which turns on edit mode and prefills every
     * field from it.
     */
    public static Intent createIntent(Context context, SecurityTimerMode targetSecurityTimerMode) {
        return new Intent(context, SecurityAddTimerActivity.class)
                .putExtra(KEY_SECURITY_TIMER_MODE, targetSecurityTimerMode);
    }

    private UserInfo userInfo;
    /**
     * Taken from the login user in initData; submit refuses to send while it is empty.
     */
    private String currentHostAddress;

    private TextView tvAddOrUpdateTimerSecurity;
    private RadioGroup rgSetupOrShutdownSecurity;
    private LinearLayout llSecurityDatePicker;
    private TextView tvSecurityDateText;
    private LinearLayout llSecurityTimePicker;
    private TextView tvSecurityTimeText;
    private LinearLayout llSecuritySelector;
    private TextView tvSecuritySelectorText;
    private CheckBox cbSunday;
    private CheckBox cbMonday;
    private CheckBox cbTuesday;
    private CheckBox cbWednesday;
    private CheckBox cbThursday;
    private CheckBox cbFriday;
    private CheckBox cbSaturday;
    private CheckBox cbSingle;
    private Button btnSubmitAddSecurityMode;

    /**
     * Parallel to securityModeStrList: name i belongs to mode i, so a dialog position indexes
     * straight into this list. Both stay null when no host is bound or the cache holds no modes.
     */
    private List<SecurityMode> securityModeList;
    private String[] securityModeStrList;

    /**
     * 1 arms (rbSecurityModeOn) and 0 disarms (rbSecurityModeOff); it starts at 1 in add mode and
     * is replaced by the timer's value in edit mode.
     */
    private int executeStatus = 1;
    /**
     * Set by a dialog pick, or in edit mode by an id lookup inside submit; submit stops while it
     * is null.
     */
    private SecurityMode targetSecurityMode;

    private SecurityTimerMode targetSecurityTimerMode;
    private boolean isEditMode = false;
    /**
     * Indices 0 to 6 are Sunday to Saturday, matching the digits in a timer's workDay string, and
     * index 7 is the single-run box.
     */
    private CheckBox[] checkBoxWeekdays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.security_timer_mode_add_activity, this);

        intent = getIntent();
        targetSecurityTimerMode = (SecurityTimerMode) getIntent().getSerializableExtra(KEY_SECURITY_TIMER_MODE);
        if (targetSecurityTimerMode != null) {
            isEditMode = true;
        }

        initView();
        initData();
        initEvent();
    }

    private void showDatePicker() {
        // Only years 2019 through 2050 are offered. The picked strings go to setYMD, which pads
        // month and day, so "3" becomes "03".
        DatePicker picker = new DatePicker(this);
        picker.setTopLineVisible(false);
        picker.setRange(2019, 2050);
        picker.setOnDatePickListener((DatePicker.OnYearMonthDayPickListener) (year, month, day) -> setYMD(false, year, month, day));
        picker.show();
    }

    private void showTimePicker() {
        DateTimePicker picker = new DateTimePicker(this, 2, false, false, false, 0);
        // Only a single picked value of three ":"-separated parts is accepted, for example
        // "08:30:00"; any other shape leaves the time text unchanged.
        picker.setOnTimePickListener((timeList, time1List, hourIndex, minuteIndex) -> {
            if (timeList != null && timeList.size() == 1) {
                String[] split = timeList.get(0).split(":");
                if (split != null && split.length == 3) {
                    setHMS(false, split[0], split[1], split[2]);
                }
            }
        });
        picker.show();
    }

    @Override
    public void initView() {
        tvAddOrUpdateTimerSecurity = findView(R.id.tvAddOrUpdateTimerSecurity);
        // Views registered with this as their click listener are the three picker rows and the
        // submit button, all routed through onClick.
        llSecurityDatePicker = findViewById(R.id.llSecurityDatePicker, this);
        tvSecurityDateText = findViewById(R.id.tvSecurityDateText);
        llSecurityTimePicker = findViewById(R.id.llSecurityTimePicker, this);
        tvSecurityTimeText = findViewById(R.id.tvSecurityTimeText);
        llSecuritySelector = findViewById(R.id.llSecuritySelector, this);
        tvSecuritySelectorText = findViewById(R.id.tvSecuritySelectorText);
        btnSubmitAddSecurityMode = findViewById(R.id.btnSubmitAddSecurityMode, this);
        rgSetupOrShutdownSecurity = findViewById(R.id.rgSetupOrShutdownSecurity);

        cbSingle = findViewById(R.id.cbSingle);
        cbSunday = findViewById(R.id.cbSunday);
        cbSaturday = findViewById(R.id.cbSaturday);
        cbMonday = findViewById(R.id.cbMonday);
        cbTuesday = findViewById(R.id.cbTuesday);
        cbWednesday = findViewById(R.id.cbWednesday);
        cbThursday = findViewById(R.id.cbThursday);
        cbFriday = findViewById(R.id.cbFriday);
    }

    @Override
    public void initData() {
        // The order matters: setWeekDayVisible maps workDay digits to these indices, and
        // singleChecked clears only the first seven.
        checkBoxWeekdays = new CheckBox[]{cbSunday, cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday, cbSingle};

        userInfo = CacheUtil.getLoginUser();
        currentHostAddress = userInfo.getCurrHostAddress();

        initSecurityModeList();
        if (isEditMode) {
            tvAddOrUpdateTimerSecurity.setText("修改定时安防");
            initSecurityTimer(targetSecurityTimerMode);
        } else {
            tvAddOrUpdateTimerSecurity.setText("添加定时安防");
            // Add mode defaults to today's date and a time of 12:00:00.
            setYMD(true, null, null, null);
            setHMS(true, "12", "00", "00");
        }
    }

    /**
     * With isNow, the date comes from Calendar, adding 1 to its zero-based month, so month index 2
     * becomes "03". Otherwise month and day are padded, but year is used exactly as passed.
     */
    private void setYMD(boolean isNow, String year, String month, String day) {
        Calendar calendar = isNow ? Calendar.getInstance() : null;
        String year1 = isNow ? autoAppendZero(calendar.get(Calendar.YEAR)) : year;
        String month1 = isNow ? autoAppendZero(calendar.get(Calendar.MONTH) + 1) : autoAppendZero(month);
        String day1 = isNow ? autoAppendZero(calendar.get(Calendar.DAY_OF_MONTH)) : autoAppendZero(day);
        tvSecurityDateText.setText(year1 + "-" + month1 + "-" + day1);
    }

    /**
     * Pads a value below 10 with one zero: 7 gives "07", 12 gives "12".
     */
    private String autoAppendZero(int time) {
        String prefix = time > 9 ? "" : "0";
        return prefix + time;
    }

    /**
     * Pads only one-character strings: "5" gives "05", and "05" stays unchanged.
     */
    private String autoAppendZero(String time) {
        String prefix = time.length() > 1 ? "" : "0";
        return prefix + time;
    }

    /**
     * With isNow, hour and minute come from the clock, but seconds always come from the argument,
     * so second must be non-null in both cases.
     */
    private void setHMS(boolean isNow, String hour, String minute, String second) {
        Calendar calendar = isNow ? Calendar.getInstance() : null;
        String hour1 = isNow ? autoAppendZero(calendar.get(Calendar.HOUR_OF_DAY)) : autoAppendZero(hour);
        String minute1 = isNow ? autoAppendZero(calendar.get(Calendar.MINUTE)) : autoAppendZero(minute);
        String second1 = autoAppendZero(second);
        tvSecurityTimeText.setText(hour1 + ":" + minute1 + ":" + second1);
    }

    @Override
    public void initEvent() {
        rgSetupOrShutdownSecurity.setOnCheckedChangeListener(this);
        // Registered only after initData has run, so the edit-mode prefill of the weekday and
        // single boxes does not trigger the exclusion logic in onCheckedChanged.
        for (CheckBox checkBoxWeekday : checkBoxWeekdays) {
            checkBoxWeekday.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 显示安防模式选择器
     */
    private void showSecurityModeSelector() {
        // The list is null or empty when no host is bound or the cache holds no modes for the
        // host.
        if (securityModeStrList == null || securityModeStrList.length == 0) {
            showShortToast("没有找到可用的安防模式,请先创建!");
            return;
        }
        // The chosen index comes back through onDialogItemClick.
        ItemDialog itemDialog = new ItemDialog(context, securityModeStrList, "选择安防模式",
                1, this);
        itemDialog.show();
    }

    /**
     * 初始化安防列表
     */
    private void initSecurityModeList() {
        // With no host bound, securityModeStrList stays null, so the selector shows its "no modes"
        // toast and submit in edit mode finds no mode to look up.
        if (StringUtil.isEmpty(userInfo.getCurrHostAddress())) {
            showShortToast("请先绑定主机!");
            return;
        }

        // Modes are read from the local cache for the current host, not requested from the server.
        securityModeList = CacheUtil.getSecurityModeList(userInfo.getCurrHostAddress());

        if (securityModeList == null || securityModeList.size() == 0) {
            return;
        }

        securityModeStrList = new String[securityModeList.size()];
        for (int i = 0; i < securityModeList.size(); i++) {
            securityModeStrList[i] = securityModeList.get(i).getName();
        }
    }

    private void submit() {
        // Uses the host address captured in initData, not a fresh read from userInfo.
        if (StringUtil.isEmpty(currentHostAddress)) {
            showShortToast("请先绑定主机!");
            return;
        }

        // In edit mode the mode is found by id only when none was picked in the dialog. If no id
        // matches, targetSecurityMode keeps its earlier value.
        if (isEditMode && targetSecurityMode == null && securityModeList != null) {
            int securityId = targetSecurityTimerMode.getSecurityId();
            for (SecurityMode securityMode : securityModeList) {
                if (securityId == securityMode.getSecurityId()) {
                    targetSecurityMode = securityMode;
                }
            }
        }

        if (targetSecurityMode == null) {
            showShortToast("请先选择安防模式");
            return;
        }

        String targetTime = tvSecurityTimeText.getText().toString();
        String targetDate = tvSecurityDateText.getText().toString();

        // The single box alone picks the schedule type: unchecked means a weekly loop.
        boolean isLoop = !cbSingle.isChecked();

        // A loop sends only the time, for example "12:00:00". A single run sends the date and time
        // joined by one space, which is the same format initSecurityTimer splits when editing.
        SecurityTimer timer = SecurityTimer.getTimer(isLoop,
                isLoop ? targetTime : targetDate + " " + targetTime,
                cbSunday.isChecked(), cbMonday.isChecked(), cbTuesday.isChecked(), cbWednesday.isChecked(), cbThursday.isChecked(), cbFriday.isChecked(), cbSaturday.isChecked());

        // A loop needs at least one weekday; a single run passes with none.
        if (timer.getWorkDay().size() == 0 && !cbSingle.isChecked()) {
            showShortToast("请选择执行周期!");
            return;
        }

        // Edit mode sends the existing timer's row id and add mode sends -1. The screen closes
        // only when the reply parses and contains "tips"; otherwise it stays open with its inputs.
        HttpRequestYniot.addOrEditTimerSecurity(isEditMode, targetSecurityMode.getSecurityId(), currentHostAddress, executeStatus, timer,
                targetSecurityTimerMode == null ? -1 : targetSecurityTimerMode.getTimerRowid(), 0, (requestCode, resultJson, e) -> {
                    JSONObject jsonObject = parseResult(resultJson);
                    if (jsonObject != null && jsonObject.containsKey("tips")) {
                        showShortToast(jsonObject.getString("tips"));
                        onDragBottom(true);
                    }
                });
    }

    private void setWeekDay(String workDay) {
        // workDay is a "-"-separated list, and only pieces that are one digit from 0 to 6 tick a
        // box. For example, "1-3-5" ticks Monday, Wednesday and Friday. Boxes are only ever
        // checked here, never cleared.
        String[] split = workDay.split("-");
        for (String s : split) {
            if (!StringUtil.isEmpty(s)) {
                if (s.matches("^[0-6]{1,1}$")) {
                    setWeekDayVisible(Integer.valueOf(s), true);
                }
            }
        }
    }

    private void setWeekDayVisible(int i, boolean visible) {
        // The range check keeps index 7, the single box, and any out-of-range digit from being
        // touched.
        if (i < 7 && i >= 0) {
            checkBoxWeekdays[i].setChecked(visible);
        }
    }

    /**
     * 初始化安防定时任务
     */
    private void initSecurityTimer(SecurityTimerMode securityTimerMode) {
        // The field is set here directly, because initEvent registers the radio group's listener
        // after this method has run.
        executeStatus = securityTimerMode.getExecuteStatus();
        int setupOrShutdownSecurityId = executeStatus == 1 ? R.id.rbSecurityModeOn : R.id.rbSecurityModeOff;
        rgSetupOrShutdownSecurity.check(setupOrShutdownSecurityId);

        // Trimmed so that stray outer spaces do not change the piece count of the split below.
        String executeTimeText = securityTimerMode.getExecuteTimeText().trim();

        // Only the value "loop" selects the weekly schedule; any other workMode is treated as a
        // single run with a date.
        if ("loop".equals(securityTimerMode.getWorkMode())) {
            llSecurityDatePicker.setVisibility(View.GONE);
            cbSingle.setChecked(false);

            String workDay = securityTimerMode.getWorkDay();
            setWeekDay(workDay);
        } else {
            llSecurityDatePicker.setVisibility(View.VISIBLE);
            cbSingle.setChecked(true);
        }

        String[] split = executeTimeText.split(" ");

        // One piece is a time only and two pieces are a date and a time; any other count leaves
        // both texts as they were.
        if (split.length == 1) {
            String s = split[0];
            tvSecurityTimeText.setText(s);
        } else if (split.length == 2) {
            String s = split[0];
            String s1 = split[1];

            tvSecurityDateText.setText(s);
            tvSecurityTimeText.setText(s1);
        }

        // Only the label is set here. targetSecurityMode stays null until a dialog pick or
        // submit's lookup by id.
        String name = securityTimerMode.getName();
        tvSecuritySelectorText.setText(name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llSecurityDatePicker:
                showDatePicker();
                break;
            case R.id.llSecurityTimePicker:
                showTimePicker();
                break;
            case R.id.llSecuritySelector:
                showSecurityModeSelector();
                break;
            case R.id.btnSubmitAddSecurityMode:
                submit();
                break;
        }
    }

    @Override
    public void onDialogItemClick(int dialogView, int position, String item) {
        if (position < 0) {
            showShortToast("请选择正确的安防模式");
        }
        targetSecurityMode = securityModeList.get(position);
        tvSecuritySelectorText.setText(targetSecurityMode.getName());
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Any box change runs singleChecked: checking a weekday clears single, and checking the
        // single box clears the weekdays. Each setChecked can fire this listener again, and the
        // loop ends only when the states stop changing.
        singleChecked(compoundButton.getId() == R.id.cbSingle && checked);

        // Re-applies checked to the box that fired, so it ends in the state the user gave it even
        // if the nested listener calls above changed it.
        for (int i = 0; i < 8; i++) {
            CheckBox checkBox = checkBoxWeekdays[i];
            if (compoundButton.getId() == checkBox.getId()) {
                checkBox.setChecked(checked);
                break;
            }
        }
    }

    /**
     * True clears weekdays 0 to 6, checks the single box and shows the date row. False leaves the
     * weekdays alone, unchecks the single box and hides the date row.
     */
    private void singleChecked(boolean singleChecked) {
        if (singleChecked) {
            for (int i = 0; i < 7; i++) {
                checkBoxWeekdays[i].setChecked(false);
            }
        }

        cbSingle.setChecked(singleChecked);

        llSecurityDatePicker.setVisibility(singleChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any other id leaves executeStatus unchanged.
        switch (checkedId) {
            case R.id.rbSecurityModeOn:
                executeStatus = 1;
                break;
            case R.id.rbSecurityModeOff:
                executeStatus = 0;
                break;
        }
    }
}
