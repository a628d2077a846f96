/*
 * Shows a wheel-based dialog for picking one date-time or a start/end pair, optionally with a row
 * of weekday checkboxes and a "single" checkbox, and reports the choice as strings through
 * OnDateTimePickListener. makeCenterView builds the week row first, then one or two rows of year,
 * month, day, hour, minute and second wheels, each seeded by parseToCalendar from the preset
 * strings. Checkbox changes pass through onCheckedChanged, which keeps weekCheckedCnt up to date
 * and hides or shows the year, month and day wheels of every row. onSubmit reads the wheels back
 * by child position, so the row layout built in getDateTimeView and the offsets read there must
 * stay in step.
 */
package yoni.smarthome.ui.component;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.WheelPicker;
import cn.qqtheme.framework.util.DateUtils;
import cn.qqtheme.framework.widget.WheelView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import yoni.smarthome.R;

/**
 * Inherits activity, textColorNormal, textColorFocus, lineVisible, lineColor and offset from
 * WheelPicker, and listens to its own weekday checkboxes.
 */
public class DateTimePicker extends WheelPicker implements CompoundButton.OnCheckedChangeListener {

    /**
     * onSubmit tests only for YMDMode, which selects the date separator, and HMSMode, which drops
     * the date part; YMDHMSMode takes neither special path.
     */
    public static final int YMDHMSMode = 0;
    public static final int YMDMode = 1;
    public static final int HMSMode = 2;
    /**
     * parseToCalendar picks a SimpleDateFormat by which of the two normal regexes matches, and
     * onSubmit writes strings in these same two shapes.
     */
    public static final String datePatternLong = "yyyy-MM-dd HH:mm:ss";
    public static final String datePatternShort = "HH:mm:ss";
    public static final String dateDBPatternLong = "yyyyMMddHHmmss";
    public static final String dateDBPatternShort = "HHmmss";
    public static final String dateNormalRegExpLong = "^\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}$";
    public static final String dateNormalRegExpShort = "^\\d{2}:\\d{2}:\\d{2}$";
    public static final String dateDBRegExpLong = "^\\d{14}$";
    public static final String dateDBRegExpShort = "^\\d{6}$";
    private static String TAG_HMS = "TAG_HMS";
    private static String TAG_YMD = "TAG_YMD";
    private static String SEPARATOR_DATE = "-";
    private static String SEPARATOR_TIME = ":";
    /**
     * Applied to every wheel and label; both constructors set it to 14 before any view is built.
     */
    private int textSize;
    private int mode;
    /**
     * When true, two labelled rows (start and end) are built instead of one unlabelled row, which
     * shifts every child index by one in onSubmit.
     */
    private boolean period = false;
    private OnDateTimePickListener onTimePickListener;
    /**
     * Fallback values taken from the current time; the year, month and day wheel listeners
     * overwrite the three date fields as the user scrolls, and all rows share them.
     */
    private String initHour1, initMinute1, initSecond1, initYear1, initMonth1, initDay1;
    private LinearLayout mainLayout;
    private View weekView;
    private boolean showWeek;
    private boolean showSingle;
    /**
     * Counts checked weekday boxes, excluding the single box; a non-zero count hides the date
     * wheels of rows built afterwards and drops the date part on submit.
     */
    private int weekCheckedCnt = 0;
    /**
     * Box indices (0 to 6 for weekdays, 7 for the single box) to pre-check when the week view is
     * built; onSubmit refills this list.
     */
    private List<Integer> selectedWeekDay = new ArrayList<>();
    private int maxDayOfMonth;
    private int requestCode;
    private List<String> dateTimeStrList = new ArrayList<>();
    /**
     * One row per picked value, in display order; switchWheelOption and onSubmit both walk it.
     */
    private List<LinearLayout> dateTimeLinearLayouts = new ArrayList<>();
    /**
     * Index 7 holds the first child of the week layout; indices 0 to 6 hold the children that
     * follow, in order.
     */
    private CheckBox[] checkBoxWeekdays = new CheckBox[8];

    public DateTimePicker(Activity activity, @Mode int mode, boolean period, boolean showSingle, boolean showWeek, int requestCode) {
        super(activity);
        this.textSize = 14;
        setTopLineVisible(false);
        this.mode = mode;
        this.period = period;
        this.showSingle = showSingle;
        this.showWeek = showWeek;
        this.requestCode = requestCode;
        // Defaults to boxes 1 through 5 pre-checked; the loop bound 6 is exclusive.
        if (showWeek) {
            selectedWeekDay = new ArrayList<>();
            for (int i = 1; i < 6; i++) {
                selectedWeekDay.add(i);
            }
        }

        // For example, at 07:05:09 on 3 March the fields become 07, 05, 09, the year, 03 and 03;
        // the month adds one because Calendar months start at zero.
        initHour1 = DateUtils.fillZero(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        initMinute1 = DateUtils.fillZero(Calendar.getInstance().get(Calendar.MINUTE));
        initSecond1 = DateUtils.fillZero(Calendar.getInstance().get(Calendar.SECOND));
        initYear1 = DateUtils.fillZero(Calendar.getInstance().get(Calendar.YEAR));
        initMonth1 = DateUtils.fillZero(Calendar.getInstance().get(Calendar.MONTH) + 1);
        initDay1 = DateUtils.fillZero(Calendar.getInstance().get(Calendar.DATE));

        maxDayOfMonth = Calendar.getInstance().getActualMaximum(Calendar.DATE);
    }

    public DateTimePicker(Activity activity, @Mode int mode, boolean period, boolean showSingle, boolean showWeek, int requestCode, List<String> dateTimeStrList, List<Integer> selectedWeekDayList) {
        super(activity);
        this.textSize = 14;
        setTopLineVisible(false);
        this.mode = mode;
        this.period = period;
        this.showSingle = showSingle;
        this.showWeek = showWeek;
        this.requestCode = requestCode;

        // Null becomes a fresh empty list so the clear and add calls in onSubmit always have a
        // target.
        this.dateTimeStrList = dateTimeStrList == null ? new ArrayList<>() : dateTimeStrList;
        this.selectedWeekDay = selectedWeekDayList == null ? new ArrayList<>() : selectedWeekDayList;
        this.weekCheckedCnt = 0;

        initHour1 = DateUtils.fillZero(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        initMinute1 = DateUtils.fillZero(Calendar.getInstance().get(Calendar.MINUTE));
        initSecond1 = DateUtils.fillZero(Calendar.getInstance().get(Calendar.SECOND));
        initYear1 = DateUtils.fillZero(Calendar.getInstance().get(Calendar.YEAR));
        initMonth1 = DateUtils.fillZero(Calendar.getInstance().get(Calendar.MONTH) + 1);
        initDay1 = DateUtils.fillZero(Calendar.getInstance().get(Calendar.DATE));

        maxDayOfMonth = Calendar.getInstance().getActualMaximum(Calendar.DATE);
    }

    public void setOnTimePickListener(OnDateTimePickListener listener) {
        this.onTimePickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        mainLayout = new LinearLayout(activity);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(10, 0, 10, 0);
        mainLayout.setGravity(Gravity.CENTER);

        // Must run before the rows are built: pre-checking boxes raises weekCheckedCnt, which
        // getDateTimeView reads to hide the date wheels, while switchWheelOption finds no rows yet
        // and changes nothing.
        if (showWeek) {
            weekView = getWeekView(mainLayout);
        }

        // Presets are used only when their count matches the row count (two for a period, one
        // otherwise); any other size falls back to the current time for every row.
        if (period) {
            LinearLayout llStartDateTime, llEndDateTime;
            if (dateTimeStrList != null && dateTimeStrList.size() == 2) {
                llStartDateTime = getDateTimeView("开始时间", this.dateTimeStrList.get(0));
                llEndDateTime = getDateTimeView("结束时间", this.dateTimeStrList.get(1));
            } else {
                llStartDateTime = getDateTimeView("开始时间", null);
                llEndDateTime = getDateTimeView("结束时间", null);
            }

            dateTimeLinearLayouts.add(llStartDateTime);
            dateTimeLinearLayouts.add(llEndDateTime);

            mainLayout.addView(llStartDateTime);
            mainLayout.addView(llEndDateTime);

        } else {
            LinearLayout llDateTime;
            if (dateTimeStrList != null && dateTimeStrList.size() == 1) {
                // An empty label adds no TextView, so this row has 12 children instead of 13.
                llDateTime = getDateTimeView("", this.dateTimeStrList.get(0));
            } else {
                llDateTime = getDateTimeView("", null);
            }
            mainLayout.addView(llDateTime);
            dateTimeLinearLayouts.add(llDateTime);
        }

        return mainLayout;
    }

    // 将非标准的datetime字段字符串，转换成标准的Calendar，以便后期对各字段进行处理
    private Calendar parseToCalendar(String dateTime) {
        // Empty or unrecognised input returns the current time unchanged.
        Calendar calendar = Calendar.getInstance();

        if (isEmpty(dateTime)) return calendar;

        // 匹配规则：dd:dd:dd
        boolean isTestShortCase = dateTime.matches(dateNormalRegExpShort);

        SimpleDateFormat simpleDateFormat = null;

        // A time-only string parses to 1 January 1970 at that time, so its date fields are not
        // today's.
        if (isTestShortCase) simpleDateFormat = new SimpleDateFormat(datePatternShort);
        else {
            // 匹配规则：dddd-dd-dd dd:dd:dd
            boolean isTestLongCase = dateTime.matches(dateNormalRegExpLong);
            if (isTestLongCase) simpleDateFormat = new SimpleDateFormat(datePatternLong);
        }

        if (simpleDateFormat == null) return calendar;

        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so a value that matches the regex, such as
            // 25:00:00, rolls over to the next day instead of throwing.
            date = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.setTime(date);
        return calendar;
    }

    private LinearLayout getDateTimeView(String labelStr, String dateTime) {

        Calendar calendar = parseToCalendar(dateTime);
        String hour = DateUtils.fillZero(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = DateUtils.fillZero(calendar.get(Calendar.MINUTE));
        String second = DateUtils.fillZero(calendar.get(Calendar.SECOND));

        String year = DateUtils.fillZero(calendar.get(Calendar.YEAR));
        String month = DateUtils.fillZero(calendar.get(Calendar.MONTH) + 1);
        String day = DateUtils.fillZero(calendar.get(Calendar.DATE));

        LinearLayout dateTimeLinearLayout = new LinearLayout(activity);
        dateTimeLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        dateTimeLinearLayout.setGravity(Gravity.CENTER);

        // Only a non-empty label adds a child, and that decides whether the wheels start at child
        // 0 or child 1.
        if (labelStr != null && !"".equals(labelStr)) {
            TextView tvLabel = new TextView(activity);
            tvLabel.setText(labelStr);
            tvLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvLabel.setTextColor(Color.parseColor("#000000"));
            dateTimeLinearLayout.addView(tvLabel);
        }

        // && binds before ||, so the date wheels are hidden when the single option is not offered
        // and mode is HMSMode, or when any weekday box is checked; for example, showSingle true,
        // YMDHMSMode and two weekdays checked gives true.
        boolean isEnableTime = !showSingle && mode == HMSMode || weekCheckedCnt != 0;
        // TAG_YMD marks the date wheels and their labels so switchWheelOption can find them; the
        // time wheels carry a null tag.
        WheelView wvYear = getDefaultWheelView(activity, TAG_YMD);
        wvYear.setVisibility(isEnableTime ? View.GONE : View.VISIBLE);
        dateTimeLinearLayout.addView(wvYear);
        TextView tvLabelYear = getLabelView("年", TAG_YMD);
        tvLabelYear.setVisibility(isEnableTime ? View.GONE : View.VISIBLE);
        dateTimeLinearLayout.addView(tvLabelYear);

        WheelView wvMonth = getDefaultWheelView(activity, TAG_YMD);
        wvMonth.setVisibility(isEnableTime ? View.GONE : View.VISIBLE);
        dateTimeLinearLayout.addView(wvMonth);
        TextView tvLabelMonth = getLabelView("月", TAG_YMD);
        tvLabelMonth.setVisibility(isEnableTime ? View.GONE : View.VISIBLE);
        dateTimeLinearLayout.addView(tvLabelMonth);

        WheelView wvDay = getDefaultWheelView(activity, TAG_YMD);
        wvDay.setVisibility(isEnableTime ? View.GONE : View.VISIBLE);
        dateTimeLinearLayout.addView(wvDay);
        TextView tvLabelDay = getLabelView("日", TAG_YMD);
        tvLabelDay.setVisibility(isEnableTime ? View.GONE : View.VISIBLE);
        dateTimeLinearLayout.addView(tvLabelDay);

        // Years
        ArrayList<String> yearList = generateStrList(2019, 2099, true);
        // The end passed to generateStrList is exclusive, so the years run from 2019 to 2098.
        wvYear.setItems(yearList, isEmpty(year) ? initYear1 : year);

        // Months
        int maxDay = DateUtils.calculateDaysInMonth(Integer.valueOf(isEmpty(year) ? initYear1 : year), Integer.valueOf(isEmpty(month) ? initMonth1 : month));
        // Months run 01 to 12; maxDay sizes the day list, so for example 2020 with 02 gives 29
        // days, items 01 to 29.
        ArrayList<String> monthList = generateStrList(1, 13, true);
        wvMonth.setItems(monthList, isEmpty(month) ? initMonth1 : month);

        // Days
        ArrayList<String> dayList = generateStrList(1, maxDay + 1, true);
        wvDay.setItems(dayList, isEmpty(day) ? initDay1 : day);

        // These listeners write back into the shared init fields. The month listener sizes the
        // day wheel from this row's own year and day wheels.
        wvYear.setOnWheelViewListener((isUserScroll, selectedIndex, item) -> initYear1 = item);

        // For example, with day 31 selected and the month changed to 04, newMaxDay is 30, so the
        // day wheel is refilled with 01 to 30 and index 29 (day 30) is selected; an in-range day
        // keeps its number at index day minus one.
        wvMonth.setOnWheelViewListener((isUserScroll, selectedIndex, item) -> {
            initMonth1 = item;
            int newMaxDay = DateUtils.calculateDaysInMonth(Integer.valueOf(wvYear.getSelectedItem()), Integer.valueOf(item));
            int newSelectedDay = Integer.valueOf(wvDay.getSelectedItem());
            wvDay.setItems(generateStrList(1, newMaxDay + 1, true), (newSelectedDay > newMaxDay ? newMaxDay : newSelectedDay) - 1);
        });

        wvDay.setOnWheelViewListener((isUserScroll, selectedIndex, item) -> initDay1 = item);

        // The time wheels and their labels have no tag, so they stay visible in every checkbox
        // state.
        WheelView wvHour = getDefaultWheelView(activity);
        dateTimeLinearLayout.addView(wvHour);
        dateTimeLinearLayout.addView(getLabelView("时"));

        WheelView wvMinute = getDefaultWheelView(activity);
        dateTimeLinearLayout.addView(wvMinute);
        dateTimeLinearLayout.addView(getLabelView("分"));

        WheelView wvSecond = getDefaultWheelView(activity);
        dateTimeLinearLayout.addView(wvSecond);
        dateTimeLinearLayout.addView(getLabelView("秒"));

        // Hours run 00 to 23; minutes and seconds run 00 to 59.
        ArrayList<String> hourList = generateStrList(0, 24, true);
        ArrayList<String> minuteList = generateStrList(0, 60, true);
        ArrayList<String> secondList = generateStrList(0, 60, true);

        wvHour.setItems(hourList, isEmpty(hour) ? initHour1 : hour);
        wvMinute.setItems(minuteList, isEmpty(minute) ? initMinute1 : minute);
        wvSecond.setItems(secondList, isEmpty(second) ? initSecond1 : second);

        return dateTimeLinearLayout;

    }

    // 判定值是否为null或空串
    private boolean isEmpty(String value) {
        return value == null || "".equals(value);
    }

    private TextView getLabelView(String labelStr) {
        return getLabelView(labelStr, null);
    }

    // 工具方法：根据labelStr生成一个标签TextView
    private TextView getLabelView(String labelStr, String tag) {
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(textSize);
        textView.setTextColor(textColorFocus);
        if (!TextUtils.isEmpty(labelStr)) textView.setText(labelStr);
        textView.setTag(tag);
        return textView;
    }

    private WheelView getDefaultWheelView(Activity activity) {
        return getDefaultWheelView(activity, null);
    }

    // 工具方法：创建一个新的WheelView
    private WheelView getDefaultWheelView(Activity activity, String tag) {
        WheelView wheelView = new WheelView(activity);
        wheelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 20));
        wheelView.setTextSize(textSize);
        wheelView.setTextColor(textColorNormal, textColorFocus);
        wheelView.setLineVisible(lineVisible);
        wheelView.setLineColor(lineColor);
        wheelView.setOffset(offset);
        wheelView.setTag(tag);
        return wheelView;
    }

    private View getWeekView(LinearLayout parent) {
        // With a non-null root, inflate attaches the layout to parent and returns parent itself,
        // so v is the main layout.
        View v = LayoutInflater.from(activity).inflate(R.layout.com_week_day_checkbox, parent);
        LinearLayout llMainContainer = (LinearLayout) v.findViewById(R.id.llMainContainer);
        // Every child of llMainContainer is cast to CheckBox; the first is the single box, stored
        // at index 7 and shown only when showSingle is set.
        for (int i = 0; i < llMainContainer.getChildCount(); i++) {
            CheckBox cb = (CheckBox) llMainContainer.getChildAt(i);
            cb.setOnCheckedChangeListener(this);
            if (i == 0) {
                cb.setVisibility(showSingle ? View.VISIBLE : View.GONE);
                checkBoxWeekdays[7] = cb;
            } else
                checkBoxWeekdays[i - 1] = cb;
        }

        // Each stored day is used directly as an array index, so values must lie between 0 and 7.
        // Checking a box fires onCheckedChanged, which raises weekCheckedCnt from the zero set in
        // the constructor.
        if (selectedWeekDay != null)
            for (int selectedDay : selectedWeekDay)
                checkBoxWeekdays[selectedDay].setChecked(true);

        return v;
    }

    // 工具方法：生成一个时间string的ArrayList，用于WheelView的显示
    private ArrayList<String> generateStrList(int i, int iend, boolean zeroFill) {
        ArrayList<String> list = new ArrayList<String>();

        // Covers i up to iend minus one; for example, (0, 24, true) yields 24 items, 00 to 23.
        for (; i < iend; i++) list.add(!zeroFill ? "" + i : DateUtils.fillZero(i));

        return list;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // cbSingle is the single box; every other box counts toward weekCheckedCnt.
        boolean isSingle = buttonView.getId() == R.id.cbSingle;
        boolean isOnlySingle = isChecked && isSingle;

        // Adds one on check and subtracts one on uncheck, so the count matches the checked
        // weekdays only while each change passes through here.
        if (!isSingle) weekCheckedCnt = isChecked ? weekCheckedCnt + 1 : weekCheckedCnt - 1;

        if (isOnlySingle) {
            // Unchecking each weekday re-enters this method through its listener, which decrements
            // the count and clears box 7; the setChecked(true) after the loop re-enters once more
            // with isOnlySingle true and leaves the date wheels shown.
            for (int i = 0; i < 7; i++)
                if (checkBoxWeekdays[i].isChecked())
                    checkBoxWeekdays[i].setChecked(false);

            checkBoxWeekdays[7].setChecked(true);
        } else checkBoxWeekdays[7].setChecked(false);

        // The date wheels are shown only while the single box is checked; any weekday change hides
        // them in every row.
        switchWheelOption(isOnlySingle);
    }

    /**
     * Toggles every TAG_YMD child of every row, so both rows of a period change together; the time
     * wheels are left as they are.
     */
    private void switchWheelOption(boolean isOnlySingle) {

        for (LinearLayout llDateTime : dateTimeLinearLayouts)
            for (int i = 0, len = llDateTime.getChildCount(); i < len; i++) {
                View child = llDateTime.getChildAt(i);
                if (TAG_YMD.equals(child.getTag()))
                    child.setVisibility(!isOnlySingle ? View.GONE : View.VISIBLE);
            }
    }

    @Override
    public void onSubmit() {
        // Without a listener nothing is collected, and the result lists keep their old contents.
        if (onTimePickListener == null) return;

        // With the week row shown, no weekday checked and no single option, submit returns before
        // reading any wheel.
        if (weekCheckedCnt == 0 && !showSingle && showWeek) return;

        // Both result lists are cleared only for a submit that goes through. They may be the same
        // list objects passed to the second constructor, so the caller's lists are refilled too.
        selectedWeekDay.clear();
        dateTimeStrList.clear();

        // Runs only when a weekday is counted, so with just the single box checked the weekday
        // list stays empty.
        if (weekCheckedCnt > 0)
            for (int i = 0; i < checkBoxWeekdays.length; i++)
                if (checkBoxWeekdays[i].isChecked())
                    selectedWeekDay.add(i);

        for (LinearLayout llDateTime : dateTimeLinearLayouts) {
            int childCount = llDateTime.getChildCount();
            StringBuilder stringBuilder = new StringBuilder();

            // Skips the label TextView that period rows carry at child 0.
            int offset = period ? 1 : 0;

            // 仅三组滚轮
            if (childCount == (period ? 7 : 6)) {
                // The wheels sit at even offsets because each wheel is followed by its label.
                WheelView wvYear = (WheelView) llDateTime.getChildAt(offset);
                WheelView wvMonth = (WheelView) llDateTime.getChildAt(offset + 2);
                WheelView wvDay = (WheelView) llDateTime.getChildAt(offset + 4);

                // YMDMode joins the parts with "-", and every other mode joins them with ":".
                String separator = mode == YMDMode ? SEPARATOR_DATE : SEPARATOR_TIME;

                stringBuilder.append(wvYear.getSelectedItem()).append(separator);
                stringBuilder.append(wvMonth.getSelectedItem()).append(separator);
                stringBuilder.append(wvDay.getSelectedItem());
            }

            // 年月日 + 时分秒
            if (childCount == (period ? 13 : 12)) {
                // Matches the layout built in getDateTimeView: year, month, day, hour, minute and
                // second wheels at offsets 0, 2, 4, 6, 8 and 10, each followed by its label.
                WheelView wvYear = (WheelView) llDateTime.getChildAt(offset);
                WheelView wvMonth = (WheelView) llDateTime.getChildAt(offset + 2);
                WheelView wvDay = (WheelView) llDateTime.getChildAt(offset + 4);

                WheelView wvHour = (WheelView) llDateTime.getChildAt(offset + 6);
                WheelView wvMinute = (WheelView) llDateTime.getChildAt(offset + 8);
                WheelView wvSecond = (WheelView) llDateTime.getChildAt(offset + 10);

                // With no weekday checked and mode not HMSMode, the values 2020, 03, 05, 08, 30,
                // 00 give 2020-03-05 08:30:00, which matches datePatternLong; otherwise only
                // 08:30:00 is produced, which matches datePatternShort, so either form can seed
                // the wheels again through the second constructor.
                if (weekCheckedCnt == 0 && mode != HMSMode) {
                    stringBuilder
                            .append(wvYear.getSelectedItem()).append(SEPARATOR_DATE)
                            .append(wvMonth.getSelectedItem()).append(SEPARATOR_DATE)
                            .append(wvDay.getSelectedItem()).append(" ");
                }

                stringBuilder
                        .append(wvHour.getSelectedItem()).append(SEPARATOR_TIME)
                        .append(wvMinute.getSelectedItem()).append(SEPARATOR_TIME)
                        .append(wvSecond.getSelectedItem());
            }

            // A row that produced nothing adds no entry, so the list can hold fewer strings than
            // there are rows.
            if (!"".equals(stringBuilder.toString())) dateTimeStrList.add(stringBuilder.toString());
        }

        // Passes the same list objects held in the fields rather than new lists.
        onTimePickListener.onSingleDateTimePicked(dateTimeStrList, selectedWeekDay, requestCode, mode);
    }

    /**
     * Has no members and is kept only in source, so it marks the mode parameters without any
     * effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    // 结果回调接口
    public interface OnDateTimePickListener {
        /**
         * Receives the date strings in row order (start, then end, for a period), the indices of
         * the checked boxes, and the requestCode and mode given to the constructor.
         */
        void onSingleDateTimePicked(List<String> dateTimeStrList, List<Integer> weekSelectedDays, int requestCode, @Mode int mode);
    }
}
