// Stand-in for the cn.qqtheme.framework picker library (not served by any registry): written from the app's call sites.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.qqtheme.framework.util.DateUtils;
import cn.qqtheme.framework.widget.WheelView;

/**Year, month and day wheels; the day wheel follows the length of the picked month.
 */
public class DatePicker extends WheelPicker {

    /**Common type of the date listeners. */
    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        /**Values are zero-padded, e.g. "2020", "03", "09".
         */
        void onDatePicked(String year, String month, String day);
    }

    private int startYear = 2010;
    private int endYear = 2050;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnDatePickListener onDatePickListener;
    private WheelView yearView;
    private WheelView monthView;
    private WheelView dayView;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.onDatePickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        yearView = wheel(layout, "年");
        monthView = wheel(layout, "月");
        dayView = wheel(layout, "日");

        int year = Math.min(Math.max(selectedYear, startYear), endYear);
        yearView.setItems(numbers(startYear, endYear), year - startYear);
        monthView.setItems(numbers(1, 12), Math.min(Math.max(selectedMonth, 1), 12) - 1);
        yearView.setOnWheelViewListener((user, index, item) -> updateDays());
        monthView.setOnWheelViewListener((user, index, item) -> updateDays());
        updateDays();
        return layout;
    }

    private void updateDays() {
        if (dayView.getSelectedItem() != null) {
            selectedDay = Integer.parseInt(dayView.getSelectedItem());
        }
        int max = DateUtils.calculateDaysInMonth(Integer.parseInt(yearView.getSelectedItem()),
                Integer.parseInt(monthView.getSelectedItem()));
        dayView.setItems(numbers(1, max), Math.min(Math.max(selectedDay, 1), max) - 1);
    }

    private WheelView wheel(LinearLayout layout, String label) {
        WheelView wheel = new WheelView(activity);
        wheel.setTextColor(textColorNormal, textColorFocus);
        wheel.setLineVisible(lineVisible);
        wheel.setLineColor(lineColor);
        wheel.setOffset(offset);
        layout.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(textColorFocus);
        layout.addView(text);
        return wheel;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(DateUtils.fillZero(i));
        }
        return list;
    }

    @Override
    public void onSubmit() {
        // Only the year-month-day listener gets a call here, unlike the library, which also has
        // year-month and month-day modes.
        if (onDatePickListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(yearView.getSelectedItem(),
                    monthView.getSelectedItem(), dayView.getSelectedItem());
        }
    }
}
