/*
 * Models a working-time cycle condition: a start time, an end time and the weekday indexes on
 * which it repeats. The times are stored either in compact form (HHmmss or yyyyMMddHHmmss) or in
 * display form. getCycle builds an instance from a two-item list or from JSON. getShowItem renders
 * a list row and converts compact times to display form for it. toConditionJson rewrites the
 * stored times to compact form in place before it embeds the object under "cycle". getDateTimeList
 * hands the pair back in the order that getCycle expects.
 */
package yoni.smarthome.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import yoni.smarthome.R;
import yoni.smarthome.interfaces.ICondition;
import yoni.smarthome.util.AppUtils;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.util.StringUtil;

@Data
public class Cycle extends BaseModel implements ICondition {
    /**
     * Indexed by workDay values, so 0 gives 日 and 6 gives 六; any value outside 0 to 6 would fall
     * outside the array.
     */
    public static String[] weekdayCh = {"日", "一", "二", "三", "四", "五", "六"};
    private String conditionType;
    // HHmmss 或 yyyyMMddHHmmss
    private String startTime;
    // HHmmss 或 yyyyMMddHHmmss
    private String endTime;
    // 重复日期数组
    private List<Integer> workDay;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<Integer> getWorkDay() {
        return workDay;
    }

    /**
     * 由起止时间和重复日期构造 Cycle
     *
     * @param dateTimeList String日期集合，需为起止两项
     * @return 起止时间不全时返回 null
     */
    public static Cycle getCycle(List<String> dateTimeList, List<Integer> workDays) {
        Cycle cycle = new Cycle();
        // Anything other than exactly one start item and one end item yields null; a one-item list
        // is one example.
        if (dateTimeList.size() != 2) {
            return null;
        }
        String st = dateTimeList.get(0);
        String et = dateTimeList.get(1);
        if (StringUtil.isEmpty(st) || StringUtil.isEmpty(et)) {
            return null;
        }
        // Only a start in full date-time shape and an end in time-only shape are reformatted
        // through AppUtils; every other shape is stored as given.
        if (st.matches("^\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}$")) {
            st = AppUtils.getDateStringByPattern(st, "HH:mm:ss", "HHmmss");
        }
        if (et.matches("^\\d{2}:\\d{2}:\\d{2}$")) {
            et = AppUtils.getDateStringByPattern(et, "HH:mm:ss", "HHmmss");
        }
        cycle.setStartTime(st);
        cycle.setEndTime(et);
        cycle.setWorkDay(workDays);
        return cycle;
    }

    public static Cycle getCycle(JSONObject jsonObject) {
        return jsonObject.toJavaObject(Cycle.class);
    }

    /**
     * Returns the start and then the end, the order in which getCycle(List, List) reads them back.
     */
    public List<String> getDateTimeList() {
        List<String> stringList = new ArrayList<>();
        stringList.add(startTime);
        stringList.add(endTime);
        return stringList;
    }


    /**
     * 获取展示item
     *
     * @return CommonListItem
     */
    @Override
    public CommonListItem getShowItem(Context context) {
        CommonListItem cycleItem = new CommonListItem();
        cycleItem.setTitle("工作时间");
        StringBuilder subTitle = new StringBuilder();
        // 是否是循环定时器
        boolean isCycle = workDay.size() > 0;
        subTitle.append(isCycle ? "循环 " : "单次 ");
        if (isCycle) {
            for (int i = 0; i < workDay.size(); i++) {
                subTitle.append(weekdayCh[workDay.get(i)]).append(" ");
            }
        }
        // Digit-only times are converted to display form, and any other string passes through
        // unchanged.
        subTitle.append(translateTimerToShow(startTime)).append("~").append(translateTimerToShow(endTime));
        cycleItem.setSubtitle(subTitle.toString());
        cycleItem.setLeftIconResId(R.drawable.timer);
        cycleItem.setRightIconResId(R.drawable.icon_forward);
        return cycleItem;
    }

    private String translateTimerToShow(String date) {
        String dateStr = date;
        if (dateStr.matches("^\\d{6}$")) {
            dateStr = AppUtils.getDateStringByPattern(dateStr, "HHmmss", "HH:mm:ss");
        } else if (dateStr.matches("^\\d{14}$")) {
            dateStr = AppUtils.getDateStringByPattern(dateStr, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
        }
        return dateStr;
    }

    /**
     * A string that is already compact, or in any other shape, matches neither pattern and comes
     * back unchanged, so submitting again leaves the times as they are.
     */
    private String translateTimerToSubmit(String date) {
        String dateStr = date;
        if (dateStr.matches("^\\d{2}:\\d{2}:\\d{2}$")) {
            dateStr = AppUtils.getDateStringByPattern(dateStr, "HH:mm:ss", "HHmmss");
        } else if (dateStr.matches("^\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}$")) {
            dateStr = AppUtils.getDateStringByPattern(dateStr, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
        }
        return dateStr;
    }

    /**
     * @return 添加联动条件获取jsonobject
     */
    @Override
    public JSONObject toConditionJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("conditionType", getConditionType());
        // Converts the stored times in place, so after this call the object itself holds the
        // compact form that the serialized cycle carries.
        setStartTime(translateTimerToSubmit(getStartTime()));
        setEndTime(translateTimerToSubmit(getEndTime()));
        jsonObject.put("cycle", this);
        return jsonObject;
    }

    @Override
    public String getConditionType() {
        return "cycle";
    }

    @Override
    protected boolean isCorrect() {
        return false;
    }
}
