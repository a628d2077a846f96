/*
 * Models a single-choice setting whose val indexes into options. parseParams loads the cached
 * device-setting JSON, takes the first "radioType" enum entry whose type array contains the
 * requested type, and uses it as a template. It then overlays val and operator from a params JSON
 * keyed by the template's key. toParams writes the reverse shape, {key: {operator, val}}.
 * paramOffset is added on output and subtracted on input, so the stored index and the param value
 * stay paired.
 */
package yoni.smarthome.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import lombok.Data;

import yoni.smarthome.util.CacheUtil;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.util.StringUtil;

@Data
public class RadioData extends BaseModel {
    private static final String KEY_OPERATOR = "operator";
    private static final String KEY_VAL = "val";

    private int val = 0;
    private int paramOffset = 0;
    private int[] type;
    private String key;
    private String operator;
    private ArrayList<String> options = new ArrayList<>();

    private String conditionText;

    // text of the option currently selected by val
    public String getConditionText() {
        // val must be a valid index into options; for example, val 1 with options [off, on]
        // returns on.
        return options.get(getVal());
    }

    @Override
    protected boolean isCorrect() {
        return true;
    }

    public static String toParams(RadioData data) {
        JSONObject main = new JSONObject();
        JSONObject setting = new JSONObject();
        setting.put(KEY_OPERATOR, data.getOperator());
        // The offset maps an index to its wire value: val 0 with paramOffset 1 writes 1, and
        // parseParams subtracts the 1 back out.
        setting.put(KEY_VAL, data.getVal() + data.getParamOffset());
        main.put(data.getKey(), setting);
        return main.toJSONString();
    }

    public static RadioData parseParams(int type, String params, Context context) {
        RadioData data = new RadioData();

        // If no enum entry matches, data stays a fresh RadioData with no key and no options.
        JSONArray enumArray = JSONObject.parseObject(CacheUtil.getDeviceSetting(context)).getJSONObject("radioType").getJSONArray("enum");
        for (int i = 0; i < enumArray.size(); i++) {
            RadioData enumData = enumArray.getObject(i, RadioData.class);
            boolean match = false;
            for (int typeItem : enumData.getType()) {
                if (typeItem == type) {
                    match = true;
                    break;
                }
            }
            // The first matching template wins, so a type listed in several entries resolves to
            // the earliest one.
            if (match) {
                data = enumData;
                break;
            }
        }

        // Null or empty params, as getDefaultData passes, keep the template's own val and
        // operator.
        if (!StringUtil.isEmpty(params)) {
            JSONObject main = JSONObject.parseObject(params);
            JSONObject setting = main.getJSONObject(data.getKey());
            if (null!=setting && setting.containsKey(KEY_VAL)) {
                // A stored value of 3 with paramOffset 1 gives index 2.
                data.setVal(setting.getInteger(KEY_VAL) - data.getParamOffset());
            }
            if (null!=setting && setting.containsKey(KEY_OPERATOR)) {
                data.setOperator(setting.getString(KEY_OPERATOR));
            }
        }
        return data;
    }

    public static RadioData getDefaultData(int type, Context context) {
        return parseParams(type, null, context);
    }

    public String toParams() {
        return RadioData.toParams(this);
    }
}
