/*
 * Draws one swipeable timer row. It shows the timer's action (open or close), its type, the time
 * it fires and, for repeating timers, the weekdays it runs on. bindView parses the model's
 * executeTime JSON and dash-separated workDay string and caches the timer's row id. Pressing the
 * delete button in the swipe menu hands that id to the OnDeleteClickListener supplied at
 * construction and then closes the swipe.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daimajia.swipe.SwipeLayout;

import yoni.smarthome.R;
import yoni.smarthome.model.MainDeviceTimerVO;

import zuo.biao.library.base.BaseView;

/**
 * In workDay, indexes 0 to 6 stand for Sunday to Saturday, one checkbox per day.
 */
public class MainDeviceTimerView extends BaseView<MainDeviceTimerVO> implements View.OnClickListener {

    private TextView tvMainDeviceTimerType;
    private TextView tvMainDeviceTimerDatetime;
    private CheckBox cbMainDeviceTimerSunday;
    private CheckBox cbMainDeviceTimerMonday;
    private CheckBox cbMainDeviceTimerTuesday;
    private CheckBox cbMainDeviceTimerWednesday;
    private CheckBox cbMainDeviceTimerThursday;
    private CheckBox cbMainDeviceTimerFriday;
    private CheckBox cbMainDeviceTimerSaturday;
    private TextView tvMainDeviceTimerMode;
    /**
     * This listener is supplied by the creator and called with the bound timer's row id when
     * delete is pressed.
     */
    private OnDeleteClickListener onDeleteClickListener;    // 删除事件
    private ImageView ivBtnDeleteDevice;
    private SwipeLayout slDeviceItemContainer;
    /**
     * The row id is cached at bind time, so delete reports the timer currently shown in this row.
     */
    private String timerRowid;

    public MainDeviceTimerView(Activity activity, ViewGroup viewGroup, OnDeleteClickListener onDeleteClickListener) {
        super(activity, R.layout.yoni_main_deivce_timer_item, viewGroup);
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public View createView() {
        ivBtnDeleteDevice = (ImageView) findView(R.id.ivCommonBtnDelete);
        // Only the delete button is registered with this click listener.
        ivBtnDeleteDevice.setOnClickListener(this);
        slDeviceItemContainer = (SwipeLayout) findView(R.id.slDeviceItemContainer);
        tvMainDeviceTimerMode = findView(R.id.tv_main_device_timer_mode);
        tvMainDeviceTimerType = findView(R.id.tv_main_device_timer_type);
        cbMainDeviceTimerSunday = findViewById(R.id.cb_main_device_timer_sunday);
        cbMainDeviceTimerMonday = findViewById(R.id.cb_main_device_timer_monday);
        cbMainDeviceTimerTuesday = findViewById(R.id.cb_main_device_timer_tuesday);
        cbMainDeviceTimerWednesday = findViewById(R.id.cb_main_device_timer_wednesday);
        cbMainDeviceTimerThursday = findViewById(R.id.cb_main_device_timer_thursday);
        cbMainDeviceTimerFriday = findViewById(R.id.cb_main_device_timer_friday);
        cbMainDeviceTimerSaturday = findViewById(R.id.cb_main_device_timer_saturday);
        tvMainDeviceTimerDatetime = findView(R.id.tv_main_device_timer_datetime);
        return super.createView();
    }


    @Override
    public void bindView(MainDeviceTimerVO data) {
        super.bindView(data != null ? data : new MainDeviceTimerVO());
        this.timerRowid = this.data.getTimerRowid();
        // An executeStatus of "1" shows 打开. Any other value, including null, shows 关闭.
        tvMainDeviceTimerMode.setText("1".equals(this.data.getExecuteStatus()) ? "打开" : "关闭");
        String workMode = this.data.getWorkMode();
        // All seven day boxes are hidden first, so days left over from a previous bind never stay
        // visible.
        cbMainDeviceTimerSunday.setVisibility(View.GONE);
        cbMainDeviceTimerMonday.setVisibility(View.GONE);
        cbMainDeviceTimerTuesday.setVisibility(View.GONE);
        cbMainDeviceTimerWednesday.setVisibility(View.GONE);
        cbMainDeviceTimerThursday.setVisibility(View.GONE);
        cbMainDeviceTimerFriday.setVisibility(View.GONE);
        cbMainDeviceTimerSaturday.setVisibility(View.GONE);
        // executeTime must be a JSON object holding hour, min and second. For example
        // {"hour":"7","min":"5","second":"0"} gives "7:5:0" with no zero padding, and a missing
        // key shows as "null".
        JSONObject jsonObject = JSONObject.parseObject(this.data.getExecuteTime());
        String dateTime = jsonObject.getString("hour") + ':' + jsonObject.getString("min") + ':' + jsonObject.getString("second");
        // Only workMode "loop" counts as repeating. Any other value, including null, is treated as
        // a one-shot timer.
        if ("loop".equals(workMode)) {   // 循环
            tvMainDeviceTimerType.setText("循环");
            String workDay = this.data.getWorkDay(); // 4-5-6
            // For example workDay "4-5-6" splits into 4, 5 and 6 and shows Thursday, Friday and
            // Saturday. Each piece must be an integer for parseInt, and numbers outside 0 to 6
            // match no case and are ignored.
            String[] split = workDay.split("-");
            for (int i = 0; i < split.length; i++) {
                switch (Integer.parseInt(split[i])) {
                    case 0:
                        // Weekday boxes are hidden before each bind and only the listed days
                        // are made visible here.
                        cbMainDeviceTimerSunday.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        cbMainDeviceTimerMonday.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        cbMainDeviceTimerTuesday.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        cbMainDeviceTimerWednesday.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        cbMainDeviceTimerThursday.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        cbMainDeviceTimerFriday.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        cbMainDeviceTimerSaturday.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else {    // 单次
            tvMainDeviceTimerType.setText("单次");
            // A one-shot timer prefixes the date, giving "year-month-day hour:min:second" from the
            // same JSON object.
            dateTime = jsonObject.getString("year") + '-' + jsonObject.getString("month") + '-' + jsonObject.getString("day") + ' ' + dateTime;
        }
        tvMainDeviceTimerDatetime.setText(dateTime);
    }

    @Override
    public void onClick(View v) {
        // Any other view routed here just redraws the row from the current model. Delete reports
        // the cached id first and then toggles the swipe layout with animation.
        if (v.getId() != R.id.ivCommonBtnDelete) {
            bindView(this.data);
        } else {
            onDeleteClickListener.onDelete(this.timerRowid);
            // 关闭滑动的视图效果
            slDeviceItemContainer.toggle(true);
        }
    }

    // 删除事件
    public interface OnDeleteClickListener {
        /**
         * Receives the timer row id cached by the last bind, which is whatever the model held,
         * null included.
         */
        void onDelete(String timerRowid);
    }
}
