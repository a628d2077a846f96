/*
 * Renders one security timer entry as a list item: its name, execution time, a loop or single-run
 * label, an arm or disarm badge and the weekdays it runs on. createView must run first, because it
 * looks up every child view that bindView later writes to. bindView then fills those views from
 * the model and passes the weekday string to setWeekDay, which turns each day index into a label
 * through setWeekDayVisible.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.SecurityTimerMode;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class SecurityTimerModeView extends BaseView<SecurityTimerMode> implements View.OnClickListener {
    private static final String TAG = "SecurityTimerModeView";

    /**
     * Text views for the timer's name, time, repeat mode and arm state; all are assigned in
     * createView.
     */
    private TextView tvSecurityModeNameText,tvSecurityTimerListDateTimeText,tvSecurityTimerListLoopText,tvSecurityTimerListExecuteText;
    /**
     * One label per weekday, indexed from Sunday as 0 to Saturday as 6 in setWeekDayVisible.
     */
    private TextView tvSunday,tvMonday,tvTuesday,tvWednesday,tvThursday,tvFriday,tvSaturday;

    public SecurityTimerModeView(Activity context, ViewGroup viewGroup) {
        super(context, R.layout.security_timer_item_view, viewGroup);
    }

    @Override
    public View createView() {
        tvSecurityModeNameText = findView(R.id.tvSecurityModeNameText, this);
        tvSunday = findView(R.id.tvSunday, this);
        tvMonday = findView(R.id.tvMonday, this);
        tvTuesday = findView(R.id.tvTuesday, this);
        tvWednesday = findView(R.id.tvWednesday, this);
        tvThursday = findView(R.id.tvThursday, this);
        tvFriday = findView(R.id.tvFriday, this);
        tvSaturday = findView(R.id.tvSaturday, this);
        tvSecurityTimerListDateTimeText = findView(R.id.tvSecurityTimerListDateTimeText, this);
        tvSecurityTimerListLoopText = findView(R.id.tvSecurityTimerListLoopText, this);
        tvSecurityTimerListExecuteText = findView(R.id.tvSecurityTimerListExecuteText, this);
        return super.createView();
    }

    @Override
    public void bindView(SecurityTimerMode securityTimerMode) {
        // A null model is ignored, and the views keep whatever they already show.
        if (securityTimerMode == null) {
            return;
        }
        super.bindView(securityTimerMode);
        tvSecurityModeNameText.setText(securityTimerMode.getName());
        tvSecurityTimerListDateTimeText.setText(securityTimerMode.getExecuteTimeText());
        String workMode = securityTimerMode.getWorkMode();
        setWeekDay(securityTimerMode.getWorkDay());
        // Only the exact string "loop" gives the repeating label; any other value, null included,
        // gives the single-run label.
        if ("loop".equals(workMode)) {
            tvSecurityTimerListLoopText.setText("循环");
        } else {
            tvSecurityTimerListLoopText.setText("单次");
        }
        // Status 1 shows the arm label on a green background; every other value shows the disarm
        // label on yellow.
        if (securityTimerMode.getExecuteStatus()==1) {
            tvSecurityTimerListExecuteText.setText("布防");
            tvSecurityTimerListExecuteText.setBackgroundResource(R.drawable.btn_shape_green_round);
        } else {
            tvSecurityTimerListExecuteText.setText("撤防");
            tvSecurityTimerListExecuteText.setBackgroundResource(R.drawable.btn_shape_yellow_round);
        }
    }

    /**
     * Shows exactly the weekday labels whose index appears in workDay, a dash-separated list,
     * which must not be null. For "1-3-5" the split yields 1, 3 and 5, so Monday, Wednesday and
     * Friday stay visible and the other four are hidden.
     */
    private void setWeekDay(String workDay) {
        String[] str_workDay = workDay.split("-");
        // Each day is hidden first and shown again only on a match, so labels from an earlier
        // binding never stay on screen. Empty segments, as in "-1--3", are skipped, and indices
        // outside 0 to 6 match no day.
        for (int i = 0; i < 7; i++) {
            setWeekDayVisible(i, false);
            for (String s : str_workDay) {
                if (StringUtil.isEmpty(s)) {
                    continue;
                }
                if (s.equals(""+i)) {
                    setWeekDayVisible(Integer.valueOf(s), true);
                    break;
                }
            }
        }
    }

    /**
     * A day outside 0 to 6 matches no case and changes nothing.
     */
    private void setWeekDayVisible(int day,boolean visible){
        switch (day){
            case 0:
                tvSunday.setVisibility(visible?View.VISIBLE:View.GONE);
                break;
            case 1:
                tvMonday.setVisibility(visible?View.VISIBLE:View.GONE);
                break;
            case 2:
                tvTuesday.setVisibility(visible?View.VISIBLE:View.GONE);
                break;
            case 3:
                tvWednesday.setVisibility(visible?View.VISIBLE:View.GONE);
                break;
            case 4:
                tvThursday.setVisibility(visible?View.VISIBLE:View.GONE);
                break;
            case 5:
                tvFriday.setVisibility(visible?View.VISIBLE:View.GONE);
                break;
            case 6:
                tvSaturday.setVisibility(visible?View.VISIBLE:View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (!BaseModel.isCorrect(data)) {
            return;
        }
    }
}
