/*
 * Represents a timer trigger condition as a work mode, a time string and weekday indexes. It can
 * be built from JSON or from a one-item date-time list, shown as a list row, or written back as
 * condition JSON. The list factory turns compact digit times into colon form, and toConditionJson
 * removes the colons again. getShowItem rewrites the stored time in place when it still holds
 * compact digits.
 */
package yoni.smarthome.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.interfaces.ICondition;
import yoni.smarthome.util.AppUtils;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.util.StringUtil;

@lombok.Data
public class Timer extends BaseModel implements ICondition
{
    /**
     * Indexed by workDay values from 0 to 6; an index outside that range throws in getShowItem.
     */
    public static String[] weekdayCh = {"日","一","二","三","四","五","六"};

    private String conditionType;
    // 工作模式 single/loop
    private String workMode;
    // 执行时间 HHmmss / yyyy-MM-dd hh:mm:ss
    private String time;
    // 工作日
    private List<Integer> workDay;

    public static Timer getTimer(JSONObject timerObj)
    {
        // fastjson maps the JSON keys onto the fields by name.
        return timerObj.toJavaObject(Timer.class);
    }

    public static Timer getTimer(List<String> dateTimeList, List<Integer> workDays)
    {
        Timer timer = new Timer();
        // Exactly one entry is accepted; an empty or longer list, or an empty string, returns
        // null.
        if (dateTimeList.size() != 1) return null;
        String dateTime = dateTimeList.get(0);
        if (StringUtil.isEmpty(dateTime)) return null;

        // Values that are already formatted pass unchanged, 14 or 6 digits are reformatted (for
        // example "083000" to "08:30:00"), and any other text is stored as it is.
        if (dateTime.matches("^\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}$") || dateTime.matches("^\\d{2}:\\d{2}:\\d{2}$"))
            ;
        else if (dateTime.matches("^\\d{14}$"))         // 年月日时分秒
            dateTime = AppUtils.getDateStringByPattern(dateTime,"yyyyMMddHHmmss","yyyy-MM-dd HH:mm:ss");
        else if (dateTime.matches("^\\d{6}$"))          // 时分秒
            dateTime = AppUtils.getDateStringByPattern(dateTime,"HHmmss","HH:mm:ss");

        timer.setTime(dateTime);
        timer.setWorkDay(workDays);
        // Any non-empty workDays list makes the timer loop; null or empty means single.
        timer.setWorkMode(workDays != null && workDays.size() > 0 ? "loop" : "single");
        return timer;
    }

    public List<String> getDateTimeList()
    {
        List<String> dateTimeList = new ArrayList<>();
        // Wraps the single time in a list, the shape the list factory takes back.
        dateTimeList.add(time);
        return dateTimeList;
    }

    @Override
    public CommonListItem getShowItem(Context context)
    {
        CommonListItem item = new CommonListItem();
        item.setTitle("定时器");
        // Loop status comes from workDay, not workMode, so workDay must be non-null here.
        boolean isLoop = workDay.size() > 0;
        StringBuilder subTitle = new StringBuilder();
        subTitle.append(isLoop ? "循环 " : "单次 ");
        if (isLoop)
            for (int i = 0; i < workDay.size(); i++)
            {
                subTitle.append(weekdayCh[workDay.get(i)]).append(" ");
            }

        // Assigns back to the time field, so showing the item also reformats the stored time.
        if (time.matches("^\\d{6}$"))
            time = AppUtils.getDateStringByPattern(time,"HHmmss","HH:mm:ss");
        else if (time.matches("^\\d{14}$"))
            time = AppUtils.getDateStringByPattern(time,"yyyyMMddHHmmss","yyyy-MM-dd HH:mm:ss");
        item.setSubtitle(subTitle.append(time).toString());
        item.setLeftIconResId(R.drawable.timer);
        item.setRightIconResId(R.drawable.icon_forward);
        return item;
    }

    @Override
    public JSONObject toConditionJson()
    {
        JSONObject condJson = new JSONObject();
        // Serialises the getter values, so workMode, workDay and conditionType go into data; time
        // is then rewritten without colons, so "08:30:00" becomes "083000".
        JSONObject data = JSONObject.parseObject(JSONObject.toJSONString(this));
        condJson.put("conditionType", getConditionType());
        data.put("time", getTime().replace(":",""));
        condJson.put("timer", data);
        
        return condJson;
    }

    @Override
    public String getConditionType()
    {
        // Fixed value, whatever the conditionType field holds.
        return "timer";
    }

    @Override
    protected boolean isCorrect()
    {
        return true;
    }
}
