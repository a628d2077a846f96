/*
 * Contract for a condition that reports its type, serializes itself to JSON and supplies a list
 * item for display. Two static lookups map a numeric device type to a category in the cached
 * device-setting JSON; each call parses that cache again and scans the categories in typeNameList
 * order.
 */
package yoni.smarthome.interfaces;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.model.CommonListItem;
import yoni.smarthome.util.CacheUtil;

import zuo.biao.library.util.StringUtil;

public interface ICondition {

    String KEY_CYCLE = "cycle";
    String KEY_TIMER = "timer";
    String KEY_DEVICE = "device";

    /**
     * Category keys in the device-setting JSON; getDialogTypeByDeviceType returns a key's array
     * index.
     */
    String[] typeNameList = {"radioType", "levelType", "sosType"};

    String getConditionType();

    JSONObject toConditionJson();

    CommonListItem getShowItem(Context context);

    /**
     * Returns the index of the first category whose deviceType array holds num, or -1 if none
     * does; e.g. num "5", listed only under levelType, gives 1.
     */
    static int getDialogTypeByDeviceType(Context context, String num) {
        if(StringUtil.isEmail(num)) {
            return -1;
        }

        int deviceType = Integer.valueOf(num);
        String deviceSetting = CacheUtil.getDeviceSetting(context);
        JSONObject config = JSONObject.parseObject(deviceSetting);
        for (int i = 0; i < typeNameList.length; i++) {
            JSONArray deviceTypeArray = config.getJSONObject(typeNameList[i]).getJSONArray("deviceType");
            for (Integer type : deviceTypeArray.toJavaList(Integer.class)) {
                if(deviceType == type) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Same scan, but returns the matching category's enum array, or null.
     */
    static JSONArray getDeviceEnum(Context context, String num) {
        if(StringUtil.isEmail(num)) {
            return null;
        }

        int deviceType = Integer.valueOf(num);
        String deviceSetting = CacheUtil.getDeviceSetting(context);
        JSONObject config = JSONObject.parseObject(deviceSetting);
        for (int i = 0; i < typeNameList.length; i++) {
            JSONObject typeJSON = config.getJSONObject(typeNameList[i]);
            JSONArray deviceTypeArray = typeJSON.getJSONArray("deviceType");
            for (Integer type : deviceTypeArray.toJavaList(Integer.class)) {
                if(deviceType == type) {
                    return typeJSON.getJSONArray("enum");
                }
            }
        }

        return null;
    }

}
