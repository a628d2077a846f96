/*
 * Describes one numeric threshold condition, a value that must be above or below a level, and
 * converts lists of them to and from a compact JSON params string. getDefaultData builds the
 * candidate list for a device type from the levelType.enum catalog in the cached device setting.
 * parseParams starts from that list and overlays the stored params, marking each matched item
 * enabled. toParams writes the list back as an object keyed by itemKey, with val and an lt or gt
 * operator. getConditionText and getConditionListText turn enabled items into display text. equals
 * and hashCode cover all thirteen fields.
 */
package yoni.smarthome.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import yoni.smarthome.util.CacheUtil;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.util.StringUtil;

public class LevelData extends BaseModel  implements Serializable {

    private long id;
    /**
     * Default range 0 to 100 with step 1; catalog JSON can override these values.
     */
    private Integer max = 100;
    private Integer min = 0;
    /**
     * Leads the text that getConditionText builds.
     */
    private String label;
    /**
     * Links a catalog item to its entry in the params JSON; parseParams and toParams both match on
     * it.
     */
    private String itemKey;
    private String unit;
    /**
     * An item is included for a device type when any element equals that type. getDefaultData
     * iterates this array without a null check, so every catalog entry needs one.
     */
    private int[] type; //适用的设备类型
    /**
     * Not read by parseParams or toParams, which work through lower instead.
     */
    private String operator;
    private Integer val;
    /**
     * Marks the item as part of the active condition; only enabled items produce condition text.
     */
    private boolean enabled = false;
    /**
     * true maps to the lt operator and false to gt.
     */
    private boolean lower;
    private Integer step=1;
    /**
     * getConditionText never reads this field; it builds its result from the other fields on each
     * call.
     */
    private String conditionText;

    /**
     * Keys and operator codes of the params format. Example: {"t":{"val":26,"operator":"lt"}}.
     */
    private static final String KEY_VAL = "val";
    private static final String KEY_OPERATOR = "operator";
    private static final String KEY_GREATER = "gt";
    private static final String KEY_LESS = "lt";
    private static final String KEY_EQUALS = "eq";

    /**
     * Lets a subclass refuse equality; equals asks the other object, so equality stays symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof LevelData;
    }

    public void setConditionText(String conditionText) {
        this.conditionText = conditionText;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLower(boolean lower) {
        this.lower = lower;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public void setType(int[] type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setVal(Integer val) {
        this.val = val;
    }

    public String toString() {
        return "LevelData(id=" + this.getId() + ", max=" + this.getMax() + ", min=" + this.getMin() + ", label=" + this.getLabel() + ", itemKey=" + this.getItemKey() + ", unit=" + this.getUnit() + ", type=" + Arrays.toString(this.getType()) + ", operator=" + this.getOperator() + ", val=" + this.getVal() + ", enabled=" + this.isEnabled() + ", lower=" + this.isLower() + ", step=" + this.getStep() + ", conditionText=" + this.getConditionText() + ")";
    }

    /**
     * Compares all fields in a fixed order: reference fields null-safely and type by array
     * content. The conditionText value comes from getConditionText, which is recomputed, so val
     * must be set on both objects.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof LevelData)) {
            return false;
        } else {
            LevelData other = (LevelData)o;
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getId() != other.getId()) {
                return false;
            } else {
                Object this$max = this.getMax();
                Object other$max = other.getMax();
                if (this$max == null) {
                    if (other$max != null) {
                        return false;
                    }
                } else if (!this$max.equals(other$max)) {
                    return false;
                }

                Object this$min = this.getMin();
                Object other$min = other.getMin();
                if (this$min == null) {
                    if (other$min != null) {
                        return false;
                    }
                } else if (!this$min.equals(other$min)) {
                    return false;
                }

                labelCheck: {
                    Object this$label = this.getLabel();
                    Object other$label = other.getLabel();
                    if (this$label == null) {
                        if (other$label == null) {
                            break labelCheck;
                        }
                    } else if (this$label.equals(other$label)) {
                        break labelCheck;
                    }

                    return false;
                }

                Object this$itemKey = this.getItemKey();
                Object other$itemKey = other.getItemKey();
                if (this$itemKey == null) {
                    if (other$itemKey != null) {
                        return false;
                    }
                } else if (!this$itemKey.equals(other$itemKey)) {
                    return false;
                }

                Object this$unit = this.getUnit();
                Object other$unit = other.getUnit();
                if (this$unit == null) {
                    if (other$unit != null) {
                        return false;
                    }
                } else if (!this$unit.equals(other$unit)) {
                    return false;
                }

                if (!Arrays.equals(this.getType(), other.getType())) {
                    return false;
                } else {
                    Object this$operator = this.getOperator();
                    Object other$operator = other.getOperator();
                    if (this$operator == null) {
                        if (other$operator != null) {
                            return false;
                        }
                    } else if (!this$operator.equals(other$operator)) {
                        return false;
                    }

                    valCheck: {
                        Object this$val = this.getVal();
                        Object other$val = other.getVal();
                        if (this$val == null) {
                            if (other$val == null) {
                                break valCheck;
                            }
                        } else if (this$val.equals(other$val)) {
                            break valCheck;
                        }

                        return false;
                    }

                    if (this.isEnabled() != other.isEnabled()) {
                        return false;
                    } else if (this.isLower() != other.isLower()) {
                        return false;
                    } else {
                        Object this$step = this.getStep();
                        Object other$step = other.getStep();
                        if (this$step == null) {
                            if (other$step != null) {
                                return false;
                            }
                        } else if (!this$step.equals(other$step)) {
                            return false;
                        }

                        Object this$conditionText = this.getConditionText();
                        Object other$conditionText = other.getConditionText();
                        if (this$conditionText == null) {
                            if (other$conditionText != null) {
                                return false;
                            }
                        } else if (!this$conditionText.equals(other$conditionText)) {
                            return false;
                        }

                        return true;
                    }
                }
            }
        }
    }

    /**
     * Uses the same field order as equals. Booleans contribute 79 for true and 97 for false, nulls
     * contribute 43, and type is hashed by content so that equal arrays hash alike.
     */
    public int hashCode() {
        long $id = this.getId();
        int result = 1;
        result = result * 59 + (int)($id >>> 32 ^ $id);
        Object $max = this.getMax();
        result = result * 59 + ($max == null ? 43 : $max.hashCode());
        Object $min = this.getMin();
        result = result * 59 + ($min == null ? 43 : $min.hashCode());
        Object $label = this.getLabel();
        result = result * 59 + ($label == null ? 43 : $label.hashCode());
        Object $itemKey = this.getItemKey();
        result = result * 59 + ($itemKey == null ? 43 : $itemKey.hashCode());
        Object $unit = this.getUnit();
        result = result * 59 + ($unit == null ? 43 : $unit.hashCode());
        result = result * 59 + Arrays.hashCode(this.getType());
        Object $operator = this.getOperator();
        result = result * 59 + ($operator == null ? 43 : $operator.hashCode());
        Object $val = this.getVal();
        result = result * 59 + ($val == null ? 43 : $val.hashCode());
        result = result * 59 + (this.isEnabled() ? 79 : 97);
        result = result * 59 + (this.isLower() ? 79 : 97);
        Object $step = this.getStep();
        result = result * 59 + ($step == null ? 43 : $step.hashCode());
        Object $conditionText = this.getConditionText();
        result = result * 59 + ($conditionText == null ? 43 : $conditionText.hashCode());
        return result;
    }

    public long getId() {
        return this.id;
    }

    public Integer getMax() {
        return this.max;
    }

    public Integer getMin() {
        return this.min;
    }

    public String getLabel() {
        return this.label;
    }

    public String getItemKey() {
        return this.itemKey;
    }

    public String getUnit() {
        return this.unit;
    }

    public int[] getType() {
        return this.type;
    }

    public String getOperator() {
        return this.operator;
    }

    public Integer getVal() {
        return this.val;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isLower() {
        return this.lower;
    }

    public Integer getStep() {
        return this.step;
    }

    @Override
    protected boolean isCorrect() {
        // Every instance counts as valid.
        return true;
    }

    /**
     * Starts from a fresh catalog list for deviceType and, for each key in params, fills the item
     * whose itemKey matches: val from the entry, lower when operator is lt, and enabled set. Keys
     * with no catalog item are dropped, and catalog items absent from params keep their loaded
     * values. Example: {"t":{"val":26,"operator":"lt"}} enables item t with val 26 and lower true.
     */
    public static ArrayList<LevelData> parseParams(Context context,int deviceType,String params){
        ArrayList<LevelData> defaultData = getDefaultData(context,deviceType);
        JSONObject jsonObject = JSONObject.parseObject(params);
        Set<String> keySet =jsonObject.keySet();
        for (Iterator<String> keyIterator = keySet.iterator(); keyIterator.hasNext(); ){
            String keyString = keyIterator.next();
            for (LevelData data:defaultData){
                // Each catalog item needs a non-null itemKey. Each params value must be an object
                // carrying operator, because its string is compared directly. Any operator other
                // than lt, including eq, gives lower false.
                if (data.getItemKey().equals(keyString)){
                    JSONObject value = jsonObject.getJSONObject(keyString);
                    data.setItemKey(keyString);
                    data.setVal(value.getInteger(KEY_VAL));
                    data.setLower(value.getString(KEY_OPERATOR).equals(KEY_LESS));
                    data.setEnabled(true);
                }
            }
        }
        return defaultData;
    }

    /**
     * Parses the cached device setting on every call, so each call returns new objects that
     * callers can modify without affecting other lists. Expects levelType.enum to be present in
     * the setting.
     */
    public static ArrayList<LevelData> getDefaultData(Context context,int deviceType){
        ArrayList<LevelData> levelDataList = new ArrayList<>();
        String deviceSetting =  CacheUtil.getDeviceSetting(context);
        JSONObject json = JSONObject.parseObject(deviceSetting);
        JSONObject acJson = json.getJSONObject("levelType");
        JSONArray acJsonArray = acJson.getJSONArray("enum");
        List<LevelData> acData = acJsonArray.toJavaList(LevelData.class);
        for (LevelData data:acData) {
            int[] type = data.getType();
            for (int type1:type){
                if (type1 == deviceType){
                    levelDataList.add(data);
                    // Stops at the first match, so an item is added once even if its type array
                    // lists the device type twice.
                    break;
                }
            }
        }
        return levelDataList;
    }

    public String getConditionText (){
        // getVal() is unboxed here before enabled is checked, so val must be non-null for every
        // item, enabled or not.
        int val = getVal();
        boolean lower = isLower();
        String label = getLabel();
        String unit = getUnit();
        boolean enabled = isEnabled();
        StringBuilder conditionTextBulider = new StringBuilder();
        conditionTextBulider.append("");
        // Disabled items give an empty string. Example: label L, val 30, unit %, lower false gives
        // L高于30%时.
        if (enabled){
            conditionTextBulider.append(label);
            if (lower){
                conditionTextBulider.append("低于");
            }else{
                conditionTextBulider.append("高于");
            }
            conditionTextBulider.append(val);
            conditionTextBulider.append(unit);
            conditionTextBulider.append("时");
        }
        return conditionTextBulider.toString();
    }

    public static String getConditionListText(List<LevelData> dataList){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        // Appends each non-empty text followed by a comma, in list order.
        for (int i = 0;i< dataList.size();i++){
            LevelData data = dataList.get(i);
            String conditionText = data.getConditionText();
            if (!StringUtil.isEmpty(conditionText)){
                stringBuilder.append(conditionText);
                stringBuilder.append(",");
            }
        }
        // Appended texts are never empty, so a comma found past index 0 means at least one was
        // added and the trailing comma is cut. Example: texts A, empty, B build A,B, and then A,B;
        // with no enabled items the result is empty.
        int lastIndex = stringBuilder.indexOf(",");
        if (lastIndex>0&&stringBuilder.length()>0){
            stringBuilder.replace(stringBuilder.length()-1,stringBuilder.length(),"");
        }
        return stringBuilder.toString();
    }

    /**
     * Writes every item in the list, enabled or not, under its itemKey; a later item with the same
     * key replaces an earlier one. parseParams enables every key it reads back.
     */
    public static String toParams(List<LevelData> dataList){
        JSONObject jsonObject = new JSONObject();
        for (int i = 0;i< dataList.size();i++){
            LevelData data = dataList.get(i);
            JSONObject dataJson = dataToParams(data);
            jsonObject.put(data.getItemKey(),dataJson);
        }
        return jsonObject.toJSONString();
    }

    private static JSONObject dataToParams(LevelData data){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_VAL,data.getVal());
        // The stored operator is derived from lower, not from the operator field, so it is always
        // lt or gt.
        jsonObject.put(KEY_OPERATOR,data.isLower()?KEY_LESS:KEY_GREATER);
        return jsonObject;
    }
}
