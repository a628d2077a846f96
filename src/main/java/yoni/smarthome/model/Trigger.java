/*
 * Holds one trigger as it is edited: its info, its execution list and a list of condition lists
 * indexed by an integer type. Lookup methods pad allConditionList with empty lists until the
 * requested index exists, so callers can address any non-negative type without a setup call first.
 * Conditions are written through setCondition, replaceTargetType and setTimerOrCycle. They are
 * read back as display items through toShow or as a fastjson array through getConditionJSONArray.
 * Each condition is handled as an ICondition, and its getConditionType string tells the Device,
 * Timer and Cycle kinds apart.
 */
package yoni.smarthome.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.Data;
import yoni.smarthome.interfaces.ICondition;

/**
 * 触发器
 */
@Data
public class Trigger {

    /**
     * These type strings are compared with ICondition.getConditionType to pick the concrete
     * condition class for a cast.
     */
    private static final String KEY_DEVICE = "device";

    private static final String KEY_TIMER = "timer";

    private static final String KEY_CYCLE = "cycle";

    private TriggerInfo triggerInfo = new TriggerInfo();

    private List<Execute> execute = new ArrayList<>();

    //不同类型的条件集合
    private List<List<ICondition>> allConditionList = new ArrayList<>();

    /**
     * Returns the condition at position only if its type string equals conditionType, otherwise
     * null; e.g. with one list present, type 3 first appends three empty lists so that index 3
     * exists.
     */
    public ICondition getConditionListByType(String conditionType, int conditionintType, int position) {
        while (conditionintType >= allConditionList.size()) {
            allConditionList.add(new ArrayList());
        }
        List<ICondition> conTemp = allConditionList.get(conditionintType);
        // An empty list or a position past the end gives null instead of an
        // IndexOutOfBoundsException.
        if (conTemp == null || conTemp.size() <= 0 || position >= conTemp.size())
            return null;

        ICondition con = conTemp.get(position);
        if (con.getConditionType().equals(conditionType)) {
            return con;
        }
        return null;
    }

    /**
     * Returns the live list for that type, so callers that add to it or set on it change this
     * trigger directly.
     */
    public List getConditionListByType(int conditionintType) {
        while (conditionintType >= allConditionList.size()) {
            allConditionList.add(new ArrayList());
        }
        List<ICondition> conditions = allConditionList.get(conditionintType);
        if (conditions == null) {
            allConditionList.add(new ArrayList());
        }
        return conditions;
    }

    /**
     * Builds a new list holding only the conditions whose type string matches, cast to the
     * matching class; a type string that matches no case leaves the result null.
     */
    private List getConditionListByType(String conditionType, int conditionintType) {
        while (conditionintType >= allConditionList.size()) {
            allConditionList.add(new ArrayList());
        }
        List<ICondition> allCondition = allConditionList.get(conditionintType);
        List conditions = null;
        switch (conditionType) {
            case KEY_DEVICE:
                conditions = new ArrayList<Device>();
                for (ICondition con : allCondition) {
                    if (KEY_DEVICE.equals(con.getConditionType())) {
                        conditions.add((Device) con);
                    }
                }
                break;
            case KEY_TIMER:
                conditions = new ArrayList<Timer>();
                for (ICondition con : allCondition) {
                    if (KEY_TIMER.equals(con.getConditionType())) {
                        conditions.add((Timer) con);
                    }
                }
                break;
            case KEY_CYCLE:
                conditions = new ArrayList<Cycle>();
                for (ICondition con : allCondition) {
                    if (KEY_TIMER.equals(con.getConditionType())) {
                        conditions.add((Cycle) con);
                    }
                }
                break;
        }

        return conditions;
    }

    /**
     * Works on the live list: a position inside the list overwrites that slot, and any other
     * position, including a negative one, appends the condition at the end.
     */
    public void setCondition(int conditionType,int position,ICondition condition) {
        List<ICondition> conditions = getConditionListByType(conditionType);
        if (conditions == null) {
            return;
        }
        if (position >= 0 && position < conditions.size()) {
            if (conditions.get(position).equals(condition.getConditionType())) {
                conditions.set(position, condition);
            }
            conditions.set(position, condition);
        } else {
            conditions.add(condition);
        }
    }

    /**
     * This method does not pad allConditionList, so conditionType must already be a valid index
     * and position must lie inside that list.
     */
    public void removeCondition(int conditionType,int position) {
        allConditionList.get(conditionType).remove(position);
    }

    /**
     * Gathers device ids from the device-type conditions of that list, in list order.
     */
    public ArrayList<Integer> getSelectedDevice(int conditionIntType) {
        List<Device> devices = getConditionListByType(KEY_DEVICE, conditionIntType);
        ArrayList<Integer> ids = new ArrayList<>();
        for (Device device : devices) {
            ids.add(device.getDeviceId());
        }
        return ids;
    }

    public List<CommonListItem> toShow(int position, Context context) {
        List<CommonListItem> conditionList = new ArrayList<>();
        // An out-of-range position gives an empty list and does not pad allConditionList.
        if (position < 0 || position > allConditionList.size() - 1) {
            return conditionList;
        }
        List<ICondition> conditions = allConditionList.get(position);
        for (ICondition con : conditions) {
            // Null entries are skipped, so the result can be shorter than the condition list.
            if (con != null) {
                conditionList.add(con.getShowItem(context));
            }
        }
        return conditionList;
    }

    public JSONArray getConditionJSONArray(int condition) {
        JSONArray jsonArray = new JSONArray();
        // An index past the last list gives an empty array rather than padding the outer list.
        if(condition > allConditionList.size() -1){
            return jsonArray;
        }
        List<ICondition> conditions = allConditionList.get(condition);
        for(ICondition temp:conditions){
            jsonArray.add(temp.toConditionJson());
        }
        return jsonArray;
    }

    /**
     * Syncs the device conditions with the given selection and leaves other condition types
     * untouched. Devices not in the selection are removed, and ones already present are dropped
     * from devices, so only new ones get appended; e.g. [A,B] with selection [B,C] becomes [B,C].
     * The caller's devices list is modified.
     */
    public void replaceTargetType(int conditionIntType, List<Device> devices) {
        List<ICondition> conditions = allConditionList.get(conditionIntType);
        Iterator it = conditions.iterator();
        while (it.hasNext()) {
            ICondition condition = (ICondition) it.next();
            if (KEY_DEVICE.equals(condition.getConditionType())) {
                if (!devices.contains(condition)) {
                    it.remove();
                } else {
                    devices.remove(condition);
                }
            }
        }
        // At this point devices holds only the newly selected entries.
        conditions.addAll(devices);
    }

    /**
     * Builds both a Cycle and a Timer from the chosen dates and hours and stores whichever is
     * non-null; when both are non-null, the Timer is written second at the same position.
     */
    public void setTimerOrCycle(int conditionIntType,int position,List<String> selectDate,
            List<Integer> selectHour){
        Cycle cycle = Cycle.getCycle(selectDate,selectHour);
        Timer timer = Timer.getTimer(selectDate,selectHour);
        if(cycle != null){
            setCondition(conditionIntType,position,cycle);
        }
        if(timer != null){
            setCondition(conditionIntType,position,timer);
        }
    }

}
