/*
 * Renders one row of a scene's selected-device list and keeps that device's planned action in a
 * Map obtained from ParameterTransfer under TEMP_SCENE_SELECTED_DEVICE_MAP. Entries in that Map
 * are keyed deviceId-deviceType-remoterId. bindView picks a branch from the Dictionary type of the
 * device, and from categoryId for transponder devices. In each branch it either shows the action
 * saved in an existing entry or stores a default action for a device that has none, taking the
 * remote-key default from selectPowerKey. Clicking the row opens a settings window suited to the
 * type with the saved values as extras, the switch flips the saved state in place, and the delete
 * icon calls back to the owner.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daimajia.swipe.SwipeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.model.SceneSelectedDeviceVO;
import yoni.smarthome.model.SceneSetSelectedDeviceVO;
import yoni.smarthome.ui.CurtainsPickerWindow;
import yoni.smarthome.ui.LightPickerWindow;
import yoni.smarthome.ui.NumberPickerWindow;
import yoni.smarthome.ui.SetAirConditionerWindow;
import yoni.smarthome.ui.SetElectricWindow;
import yoni.smarthome.ui.SetTransponderRemoterWindow;
import yoni.smarthome.ui.SwitchView;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

/**
 * The bound item lives in the inherited data field, and createView must run before bindView or
 * onClick because it sets every view field they use.
 */
public class SceneSelectedDeviceView extends BaseView<SceneSelectedDeviceVO> implements View.OnClickListener {

    /**
     * These fields are copied from the bound item by bindView, and onClick and selectPowerKey read
     * them, so they follow the most recent bind.
     */
    private String deviceId;
    private String deviceType;
    /**
     * Holds the state read from this row's entry, or the state after a toggle. onClick reads it
     * again from the entry before using it.
     */
    private String state;
    private int brandId;
    private int categoryId;
    private String remoterIndex;
    private int remoterId;

    /**
     * The values in this Map are per-device Maps of action fields, keyed as described above.
     * bindView both reads entries from it and stores default entries into it.
     */
    private Map sceneSelectedDeviceMap;
    /**
     * Stays null when the three-argument constructor is used. It is only forwarded to the picker
     * windows as the KEY_CACHE_DATA_KEY extra.
     */
    private String cacheDataKey;


    private ImageView     ivBtnDeleteDevice;
    private SwipeLayout  slDeviceItemContainer;
    private ImageView     ivSceneAddSelectedDevice;
    private TextView     tvSceneAddSelectedDevice;
    private TextView     tvSceneAddSelectedDeviceSecond;
    private TextView     tvSceneAddSelectedDeviceThird;
    private TextView     tvSceneAddSelectedDeviceLevel;
    private SwitchView   svSceneAddSelectedDevice;
    private RelativeLayout rlSceneAddSelectedDevice;
    /**
     * Receives the device's id, type and remoterId when the delete icon is clicked.
     */
    private OnDeleteClickListener onDeleteClickListener;


    /**
     * Leaves cacheDataKey null, so the pickers opened from this row receive a null
     * KEY_CACHE_DATA_KEY extra.
     */
    public SceneSelectedDeviceView(Activity activity, ViewGroup parent, OnDeleteClickListener onDeleteClickListener){
        super(activity, R.layout.item_scene_add_selected_device_list, parent);
        this.onDeleteClickListener = onDeleteClickListener;
        sceneSelectedDeviceMap = (Map) ParameterTransfer.getInstance().getTempData("TEMP_SCENE_SELECTED_DEVICE_MAP", false,HashMap.class);
    }

    public SceneSelectedDeviceView(Activity activity, ViewGroup parent, OnDeleteClickListener onDeleteClickListener,String cacheDataKey){
        super(activity, R.layout.item_scene_add_selected_device_list, parent);
        this.onDeleteClickListener = onDeleteClickListener;
        sceneSelectedDeviceMap = (Map) ParameterTransfer.getInstance().getTempData("TEMP_SCENE_SELECTED_DEVICE_MAP", false,HashMap.class);
        this.cacheDataKey = cacheDataKey;
    }

    @Override
    public View createView() {
        // Looks up the children of the row layout. The switch, the row body and the delete icon
        // all send their clicks to onClick, which tells them apart by id.
        slDeviceItemContainer = findView(R.id.slDeviceItemContainer);
        ivBtnDeleteDevice = findView(R.id.ivBtnDeleteDevice);
        ivSceneAddSelectedDevice = findView(R.id.iv_scene_add_selected_device);
        tvSceneAddSelectedDevice = findView(R.id.tv_scene_add_selected_device);
        svSceneAddSelectedDevice = findView(R.id.sv_scene_add_selected_device);
        tvSceneAddSelectedDeviceSecond = findView(R.id.tv_scene_add_selected_device_second);
        tvSceneAddSelectedDeviceThird = findView(R.id.tv_scene_add_selected_device_third);
        tvSceneAddSelectedDeviceLevel = findView(R.id.tv_scene_add_selected_device_level);
        rlSceneAddSelectedDevice = findView(R.id.rl_scene_add_selected_device);

        svSceneAddSelectedDevice.setOnClickListener(this);
        rlSceneAddSelectedDevice.setOnClickListener(this);
        ivBtnDeleteDevice.setOnClickListener(this);
        return super.createView();
    }

    @Override
    public void bindView(SceneSelectedDeviceVO response) {
        // A null item is replaced by an empty VO so the getters below can run. The superclass
        // stores the item in data, which the rest of this method and onClick read.
        super.bindView(response != null ? response : new SceneSelectedDeviceVO());
        ivSceneAddSelectedDevice.setImageResource(data.getImageId());
        tvSceneAddSelectedDevice.setText(StringUtil.getTrimedString(data.getName()));
        tvSceneAddSelectedDeviceSecond.setTag(data);
        deviceId = data.getDeviceId();
        deviceType = data.getDeviceType();
        categoryId = data.getCategoryId();
        brandId = data.getBrandId();
        remoterIndex = data.getRemoterIndex();
        remoterId = data.getRemoterId();


        String type = Dictionary.getInstance().getType(deviceType);

        Map oldSceneSelectedDeviceMap = null;
        // Looks up this device's existing entry, if it has one. For example, deviceId "a1",
        // deviceType "t" and remoterId 3 give the key "a1-t-3". onClick and the store at the end
        // of this method build the same key.
        oldSceneSelectedDeviceMap = (Map) sceneSelectedDeviceMap.get(data.getDeviceId()+"-"+ data.getDeviceType()+"-"+data.getRemoterId());


        String desc = "";
        // Gets entries only when no usable saved entry exists. It stays empty while a saved entry
        // is being shown, so the check at the end never replaces a saved entry.
        Map  sceneSelectedDeviceDataMap = new HashMap();

        if ("transponder".equals(type)){
            // Category 5 opens the air-conditioner window in onClick. Categories 1, 2, 3, 8 and
            // 100 instead work with remote keys.
            if (categoryId == 5){
                // A saved entry is shown only if it holds a temperature. Without one, the default
                // below is built and replaces that entry.
                if (oldSceneSelectedDeviceMap!=null && oldSceneSelectedDeviceMap.containsKey("temperature")){
                    String temperature = (String) oldSceneSelectedDeviceMap.get("temperature");
                    String modeName = (String) oldSceneSelectedDeviceMap.get("modeName");
                    String windName = (String) oldSceneSelectedDeviceMap.get("windName");
                    state = (String) oldSceneSelectedDeviceMap.get("state");
                    // Only an explicit "0" shows the switch off. Any other state, a missing one
                    // included, shows it on.
                    svSceneAddSelectedDevice.setOpened(!"0".equals(state));
                    String stateName;
                    if (!"1".equals(state)){
                        stateName = "关闭";
                    }else {
                        stateName = "打开";
                    }
                    // Joins the run prefix, the on/off label, the saved mode name, the temperature
                    // with its degree suffix and the saved wind name, separated by slashes.
                    desc = "执行："+stateName+"/"+modeName+"/"+temperature+"度/"+windName;
                }else {
                    //mode 0表示制冷  windSpeed 0表示自动风
                    sceneSelectedDeviceDataMap.put("state","1");
                    // The default is on, 25 degrees, mode 0 and wind 0. The names are stored next
                    // to the codes so a later bind can show them straight from the entry.
                    sceneSelectedDeviceDataMap.put("temperature","25");
                    sceneSelectedDeviceDataMap.put("mode","0");
                    sceneSelectedDeviceDataMap.put("windSpeed","0");
                    sceneSelectedDeviceDataMap.put("stateName","打开");
                    sceneSelectedDeviceDataMap.put("modeName","制冷");
                    sceneSelectedDeviceDataMap.put("windName","自动风");
                    desc = "打开/制冷/25度/自动风";
                }
            }else if (categoryId ==2 || categoryId ==1 || categoryId ==3|| categoryId ==8 || categoryId ==100){
                // A saved entry counts only if it has deviceDesc. Otherwise the power key from the
                // cached remote codes becomes the default. When selectPowerKey returns null, desc
                // stays empty and nothing is stored.
                if (oldSceneSelectedDeviceMap!=null && oldSceneSelectedDeviceMap.containsKey("deviceDesc")){
                    desc = "执行：" + (String) oldSceneSelectedDeviceMap.get("deviceDesc");
                }else {
                    Map remoterCodeMap = selectPowerKey();
                    if (remoterCodeMap!=null){
                        sceneSelectedDeviceDataMap.putAll(remoterCodeMap);
                        desc = "执行："+remoterCodeMap.get("deviceDesc");
                    }
                }
                // The switch is hidden for these categories, so the row click is their only way to
                // edit.
                svSceneAddSelectedDevice.setVisibility(View.GONE);
            }
            // Transponder rows show a single description line, so the third line and any icon on
            // the second line are cleared.
            tvSceneAddSelectedDeviceThird.setVisibility(View.GONE);
            tvSceneAddSelectedDeviceSecond.setCompoundDrawables(null, null, null, null);
            tvSceneAddSelectedDeviceSecond.setText(desc);
        }
        else if ("sweeper".equals(type)){
            String dese;
            // Any saved entry is used here, without first checking that it has deviceDesc.
            if (oldSceneSelectedDeviceMap == null){
                // The default is action power_go with value 1, plus the description that later
                // binds will show.
                sceneSelectedDeviceDataMap.put("action", "power_go");
                sceneSelectedDeviceDataMap.put("value", "1");
                sceneSelectedDeviceDataMap.put("deviceDesc", "开始清扫");
                dese = "执行：开始清扫";
            }else {
                dese = "执行："+(String) oldSceneSelectedDeviceMap.get("deviceDesc");
            }

            svSceneAddSelectedDevice.setVisibility(View.GONE);

            tvSceneAddSelectedDeviceThird.setVisibility(View.GONE);
            tvSceneAddSelectedDeviceSecond.setCompoundDrawables(null, null, null, null);
            tvSceneAddSelectedDeviceSecond.setText(dese);

        }else if ("heater".equals(type)){
            String dese;
            if (oldSceneSelectedDeviceMap == null){
                // The default action is stored as a JSON string. It sets switch to value 1, temp
                // to value 25 and shake to value 1, each with its own desc, plus a combined desc
                // that matches actionDesc.
                String action = "{\"action\":{\"switch\":{\"value\":\"1\",\"desc\":\"打开\"},\"temp\":{\"value\":\"25\",\"desc\":\"25度\"},\"shake\":{\"value\":\"1\",\"desc\":\"摇头\"}},\"desc\":\"打开/25度/摇头\"}";
                sceneSelectedDeviceDataMap.put("action", action);
                String actionDesc = "打开/25度/摇头";
                sceneSelectedDeviceDataMap.put("deviceDesc", actionDesc);
                dese = "执行："+actionDesc;
            }else {
                dese = "执行："+(String) oldSceneSelectedDeviceMap.get("deviceDesc");
            }

            svSceneAddSelectedDevice.setVisibility(View.GONE);
            tvSceneAddSelectedDeviceThird.setVisibility(View.GONE);
            tvSceneAddSelectedDeviceSecond.setCompoundDrawables(null, null, null, null);
            tvSceneAddSelectedDeviceSecond.setText(dese);

        }else if ("dehumidifier".equals(type)){
            String dese;
            if (oldSceneSelectedDeviceMap!=null && oldSceneSelectedDeviceMap.containsKey("deviceDesc")){
                dese = "执行："+(String) oldSceneSelectedDeviceMap.get("deviceDesc");
            }else {
                // The dehumidifier default is stored as plain action and value fields (switch, 1)
                // rather than as a JSON string.
                String action = "switch";
                sceneSelectedDeviceDataMap.put("action", action);
                sceneSelectedDeviceDataMap.put("value", "1");
                String actionDesc = "打开";
                sceneSelectedDeviceDataMap.put("deviceDesc", actionDesc);
                dese = "执行："+actionDesc;
            }

            svSceneAddSelectedDevice.setVisibility(View.GONE);
            tvSceneAddSelectedDeviceThird.setVisibility(View.GONE);
            tvSceneAddSelectedDeviceSecond.setCompoundDrawables(null, null, null, null);
            tvSceneAddSelectedDeviceSecond.setText(dese);

        }else if ("cleaning".equals(type)){
            String dese;
            if (oldSceneSelectedDeviceMap!=null && oldSceneSelectedDeviceMap.containsKey("deviceDesc")){
                dese ="执行："+(String) oldSceneSelectedDeviceMap.get("deviceDesc");
            }else {
                // The JSON action sets switch to 1 and speed to 1, and its combined desc matches
                // actionDesc.
                String action = "{\"action\":{\"switch\":{\"value\":\"1\",\"desc\":\"打开\"},\"speed\":{\"value\":\"1\",\"desc\":\"风速一档\"}},\"desc\":\"打开/风速一档\"}";
                sceneSelectedDeviceDataMap.put("action", action);
                String actionDesc = "打开/风速一档";
                sceneSelectedDeviceDataMap.put("deviceDesc", actionDesc);
                dese ="执行："+ actionDesc;
            }

            svSceneAddSelectedDevice.setVisibility(View.GONE);
            tvSceneAddSelectedDeviceThird.setVisibility(View.GONE);
            tvSceneAddSelectedDeviceSecond.setCompoundDrawables(null, null, null, null);
            tvSceneAddSelectedDeviceSecond.setText(dese);

        }else if ("clothesdryer".equals(type)){
            String dese;
            if (oldSceneSelectedDeviceMap!=null && oldSceneSelectedDeviceMap.containsKey("deviceDesc")){
                dese = "执行："+(String) oldSceneSelectedDeviceMap.get("deviceDesc");
            }else {
                // The JSON action sets direction to 1 and sets light, wind_dry, hot_dry and
                // disinfection to 0, each with its own desc. The combined desc matches actionDesc.
                String action = "{\"action\":{\"direction\":{\"value\":\"1\",\"desc\":\"下降\"},\"light\":{\"value\":\"0\",\"desc\":\"关闭照明\"},\"wind_dry\":{\"value\":\"0\",\"desc\":\"关闭风干\"},\"hot_dry\":{\"value\":\"0\",\"desc\":\"关闭烘干\"},\"disinfection\":{\"value\":\"0\",\"desc\":\"关闭消毒\"}},\"desc\":\"下降/关闭照明/关闭风干/关闭烘干/关闭消毒\"}";
                sceneSelectedDeviceDataMap.put("action", action);
                String actionDesc = "下降/关闭照明/关闭风干/关闭烘干/关闭消毒";
                sceneSelectedDeviceDataMap.put("deviceDesc", actionDesc);
                dese = "执行：" + actionDesc;
            }

            svSceneAddSelectedDevice.setVisibility(View.GONE);
            tvSceneAddSelectedDeviceThird.setVisibility(View.GONE);
            tvSceneAddSelectedDeviceSecond.setCompoundDrawables(null, null, null, null);
            // getDimension returns pixels, so the size is applied in pixel units to avoid scaling
            // it a second time.
            tvSceneAddSelectedDeviceSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimension(R.dimen.main_scene_item_font_size));
            tvSceneAddSelectedDeviceSecond.setText(dese);
        }else {
            // Curtains, lights and all remaining types share a timed layout. It has the switch, an
            // on/off text with a switch icon, and a minute/second delay with a clock icon.
            if ("curtains".equals(type)) {
                tvSceneAddSelectedDeviceLevel.setVisibility(View.VISIBLE);
                String minute;
                String seconds;
                String level;
                // On a first bind this stores state on, a zero delay and level 100. The row's
                // texts are filled only in the saved-entry path below.
                if (oldSceneSelectedDeviceMap==null){
                    sceneSelectedDeviceDataMap.put("state", "1");
                    minute = "0";
                    seconds = "0";
                    level = "100";
                    sceneSelectedDeviceDataMap.put("minute",minute);
                    sceneSelectedDeviceDataMap.put("seconds",seconds);
                    sceneSelectedDeviceDataMap.put("level",level);
                }else {
                    minute = (String) oldSceneSelectedDeviceMap.get("minute");
                    seconds = (String) oldSceneSelectedDeviceMap.get("seconds");
                    level = (String) oldSceneSelectedDeviceMap.get("level");
                    state = (String) oldSceneSelectedDeviceMap.get("state");
                    svSceneAddSelectedDevice.setOpened(!"0".equals(state));
                    String stateName;
                    if (!"1".equals(state)){
                        stateName = "关闭";
                    }else {
                        stateName = "打开";
                    }
                    // If either delay part is missing, the item's bottom title is shown instead.
                    // For example, minute "1" and seconds "30" show 1 with the minute suffix
                    // followed by 30 with the second suffix.
                    if (minute == null || seconds == null){
                        desc = StringUtil.getTrimedString(data.getBottomTitle());
                    }else{
                        desc = minute+"分"+seconds+"秒";
                    }
                    // A missing level is shown as 100, the same as the default, but the value is
                    // not written back to the entry.
                    if (level == null){
                        level = "100";
                    }

                    tvSceneAddSelectedDeviceThird.setText(desc);
                    tvSceneAddSelectedDeviceSecond.setText(stateName);
                    Drawable drawable = getDrawable(R.drawable.icon_switch);
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds
                    // must be set first. The switch icon is 40 px square and the clock icon is 45
                    // px square.
                    drawable.setBounds(0, 0, 40, 40);
                    tvSceneAddSelectedDeviceSecond.setCompoundDrawables(drawable, null, null, null);
                    svSceneAddSelectedDevice.setVisibility(View.VISIBLE);
                    tvSceneAddSelectedDeviceThird.setVisibility(View.VISIBLE);
                    drawable = getDrawable(R.drawable.icon_clock);
                    drawable.setBounds(0, 0, 45, 45);
                    tvSceneAddSelectedDeviceThird.setCompoundDrawables(drawable, null, null, null);
                    tvSceneAddSelectedDeviceLevel.setText("开合度："+level);
                }

            }else if ("light_luminance".equals(type)||"light_temperature".equals(type)||"light_belt".equals(type)){
                tvSceneAddSelectedDeviceLevel.setVisibility(View.VISIBLE);
                String minute;
                String seconds;
                String level;
                // The default for lights matches the curtains default. color_temp, also 100, is
                // added only for the colour-temperature and belt types.
                if (oldSceneSelectedDeviceMap==null){
                    sceneSelectedDeviceDataMap.put("state", "1");
                    minute = "0";
                    seconds = "0";
                    level = "100";
                    sceneSelectedDeviceDataMap.put("minute",minute);
                    sceneSelectedDeviceDataMap.put("seconds",seconds);
                    sceneSelectedDeviceDataMap.put("level",level);
                    if ("light_temperature".equals(type)||"light_belt".equals(type)){
                        sceneSelectedDeviceDataMap.put("color_temp","100");
                    }
                }else {
                    minute = (String) oldSceneSelectedDeviceMap.get("minute");
                    seconds = (String) oldSceneSelectedDeviceMap.get("seconds");
                    level = (String) oldSceneSelectedDeviceMap.get("level");
                    state = (String) oldSceneSelectedDeviceMap.get("state");
                    svSceneAddSelectedDevice.setOpened(!"0".equals(state));
                    String stateName;
                    if (!"1".equals(state)){
                        stateName = "关闭";
                    }else {
                        stateName = "打开";
                    }
                    if (minute == null || seconds == null){
                        desc = StringUtil.getTrimedString(data.getBottomTitle());
                    }else{
                        desc = minute+"分"+seconds+"秒";
                    }
                    if (level == null){
                        level = "100";
                    }

                    tvSceneAddSelectedDeviceThird.setText(desc);
                    tvSceneAddSelectedDeviceSecond.setText(stateName);
                    Drawable drawable = getDrawable(R.drawable.icon_switch);
                    drawable.setBounds(0, 0, 40, 40);
                    tvSceneAddSelectedDeviceSecond.setCompoundDrawables(drawable, null, null, null);
                    svSceneAddSelectedDevice.setVisibility(View.VISIBLE);
                    tvSceneAddSelectedDeviceThird.setVisibility(View.VISIBLE);
                    drawable = getDrawable(R.drawable.icon_clock);
                    drawable.setBounds(0, 0, 45, 45);
                    tvSceneAddSelectedDeviceThird.setCompoundDrawables(drawable, null, null, null);
                    // Only these two light types show a colour temperature. A missing value is
                    // shown as 100 and is not written back.
                    if ("light_temperature".equals(type)||"light_belt".equals(type)){
                        String color_temp = (String) oldSceneSelectedDeviceMap.get("color_temp");
                        if (color_temp == null){
                            color_temp = "100";
                        }
                        tvSceneAddSelectedDeviceLevel.setText("亮度："+level+"  色温："+color_temp);
                    }else {
                        tvSceneAddSelectedDeviceLevel.setText("亮度："+level);
                    }
                }

            }else {
                // Any other type keeps only a state and a delay, with no level.
                String minute;
                String seconds;
                if (oldSceneSelectedDeviceMap==null){
                    sceneSelectedDeviceDataMap.put("state", "1");
                    minute = "0";
                    seconds = "0";
                    sceneSelectedDeviceDataMap.put("minute",minute);
                    sceneSelectedDeviceDataMap.put("seconds",seconds);
                }else {
                    minute = (String) oldSceneSelectedDeviceMap.get("minute");
                    seconds = (String) oldSceneSelectedDeviceMap.get("seconds");
                    state = (String) oldSceneSelectedDeviceMap.get("state");
                    svSceneAddSelectedDevice.setOpened(!"0".equals(state));
                    String stateName;
                    if (!"1".equals(state)){
                        stateName = "关闭";
                    }else {
                        stateName = "打开";
                    }
                    if (minute == null || seconds == null){
                        desc = StringUtil.getTrimedString(data.getBottomTitle());
                    }else{
                        desc = minute+"分"+seconds+"秒";
                    }

                    tvSceneAddSelectedDeviceThird.setText(desc);
                    tvSceneAddSelectedDeviceSecond.setText(stateName);
                    Drawable drawable = getDrawable(R.drawable.icon_switch);
                    drawable.setBounds(0, 0, 40, 40);
                    tvSceneAddSelectedDeviceSecond.setCompoundDrawables(drawable, null, null, null);
                    svSceneAddSelectedDevice.setVisibility(View.VISIBLE);
                    tvSceneAddSelectedDeviceThird.setVisibility(View.VISIBLE);
                    drawable = getDrawable(R.drawable.icon_clock);
                    drawable.setBounds(0, 0, 45, 45);
                    tvSceneAddSelectedDeviceThird.setCompoundDrawables(drawable, null, null, null);
                }
            }
        }
        // Only a newly built default is stored. The identifiers are added to it, and remoterId and
        // categoryId go in as boxed Integers, unlike the String action fields.
        if (!sceneSelectedDeviceDataMap.isEmpty()){
            sceneSelectedDeviceDataMap.put("deviceId",deviceId);
            sceneSelectedDeviceDataMap.put("deviceType",deviceType);
            sceneSelectedDeviceDataMap.put("remoterId",data.getRemoterId());
            sceneSelectedDeviceDataMap.put("categoryId",categoryId);
            sceneSelectedDeviceMap.put(data.getDeviceId()+"-"+ data.getDeviceType()+"-"+data.getRemoterId(),sceneSelectedDeviceDataMap);
        }

    }

    @Override
    public void onClick(View v) {
        // Fetches the Map again and looks up this row's entry. The switch branch changes that
        // entry Map itself rather than a copy.
        Map sceneSelectedDeviceMap = (Map) ParameterTransfer.getInstance().getTempData("TEMP_SCENE_SELECTED_DEVICE_MAP", false,HashMap.class);
        Map oldSceneSelectedDeviceMap = (Map) sceneSelectedDeviceMap.get(data.getDeviceId()+"-"+ data.getDeviceType()+"-"+data.getRemoterId());
        switch (v.getId()){
            case  R.id.rl_scene_add_selected_device:
                Intent intent = null;
                String type = Dictionary.getInstance().getType(deviceType);
                if ("transponder".equals(type)){
                    if (categoryId == 5){
                        // The air-conditioner window gets no saved values here, only the common
                        // extras added after the branches.
                        intent = SetAirConditionerWindow.createIntent(context);
                    }else if (categoryId ==2 || categoryId ==1 || categoryId ==3|| categoryId ==8 || categoryId ==100){
                        intent = SetTransponderRemoterWindow.createIntent(context);
                        // Brand and remote index are passed only for the remote-key categories.
                        // selectPowerKey builds its cache key from the same values.
                        intent.putExtra("INTENT_BRAND_ID", brandId);
                        intent.putExtra("INTENT_REMOTER_INDEX", remoterIndex);
                    }
                }else if ("sweeper".equals(type)){
                    // All five appliance types open the same window, and the device type and
                    // category extras added below tell it apart.
                    intent = SetElectricWindow.createIntent(context);

                }else if ("heater".equals(type)){
                    intent = SetElectricWindow.createIntent(context);

                }else if ("dehumidifier".equals(type)){
                    intent = SetElectricWindow.createIntent(context);

                }else if ("cleaning".equals(type)){
                    intent = SetElectricWindow.createIntent(context);

                }else if ("clothesdryer".equals(type)){
                    intent = SetElectricWindow.createIntent(context);
                }else {
                    if ("curtains".equals(type)) {
                        intent = CurtainsPickerWindow.createIntent(context);
                        // The saved delay and level are sent as extras, and each is null when the
                        // entry lacks that field.
                        String minute = (String) oldSceneSelectedDeviceMap.get("minute");
                        String seconds = (String) oldSceneSelectedDeviceMap.get("seconds");
                        String level = (String) oldSceneSelectedDeviceMap.get("level");
                        intent.putExtra("INTENT_MINUTE", minute);
                        intent.putExtra("INTENT_SECONDS", seconds);
                        intent.putExtra("INTENT_LEVEL", level);

                    }else if ("light_luminance".equals(type)||"light_temperature".equals(type)||"light_belt".equals(type)){
                        intent = LightPickerWindow.createIntent(context);
                        String minute = (String) oldSceneSelectedDeviceMap.get("minute");
                        String seconds = (String) oldSceneSelectedDeviceMap.get("seconds");
                        String level = (String) oldSceneSelectedDeviceMap.get("level");
                        // Lights also send color_temp, which stays null for the luminance type
                        // because its default entry has no color_temp.
                        String colorTemp = (String) oldSceneSelectedDeviceMap.get("color_temp");
                        intent.putExtra("INTENT_MINUTE", minute);
                        intent.putExtra("INTENT_SECONDS", seconds);
                        intent.putExtra("INTENT_LEVEL", level);
                        intent.putExtra("INTENT_COLOR_TEMP", colorTemp);

                    }else {
                        intent = NumberPickerWindow.createIntent(context);
                        String minute = (String) oldSceneSelectedDeviceMap.get("minute");
                        String seconds = (String) oldSceneSelectedDeviceMap.get("seconds");
                        intent.putExtra("INTENT_MINUTE", minute);
                        intent.putExtra("INTENT_SECONDS", seconds);

                    }
                }
                // These extras are shared by every picker: the row title, the device identifiers
                // and cacheDataKey.
                intent.putExtra("INTENT_TITLE", tvSceneAddSelectedDevice.getText().toString());
                intent.putExtra("INTENT_DEVICE_ID", deviceId);
                intent.putExtra("INTENT_DEVICE_TYPE", deviceType);
                intent.putExtra("INTENT_CATEGORY_ID", categoryId);
                intent.putExtra("INTENT_REMOTER_ID", data.getRemoterId());
                intent.putExtra("KEY_CACHE_DATA_KEY", cacheDataKey);
                // Starts the chosen window with request code 19.
                toActivity(intent, 19, false);
                break;
            case R.id.sv_scene_add_selected_device:
                // The toggle reads the state saved in this row's entry. Anything other than "1",
                // null included, becomes "1".
                state = (String) oldSceneSelectedDeviceMap.get("state");
                if ("1".equals(state)){
                    state="0";
                }else {
                    state="1";
                }
                // Assigns the type variable declared under the previous case label, since a switch
                // has one scope, but that variable is not initialized when this case runs.
                type = Dictionary.getInstance().getType(deviceType);
                String desc;
                if ("transponder".equals(type)){
                    if (categoryId == 5){
                        String temperature = (String) oldSceneSelectedDeviceMap.get("temperature");
                        String mode = (String) oldSceneSelectedDeviceMap.get("mode");
                        String windSpeed = (String) oldSceneSelectedDeviceMap.get("windSpeed");
                        String stateName;
                        if (!"1".equals(state)){
                            stateName = "关闭";
                        }else {
                            stateName = "打开";
                        }
                        // Rebuilds the air-conditioner label from the saved codes, using
                        // Dictionary to map mode and windSpeed to names instead of the saved
                        // modeName and windName.
                        desc = "执行："+stateName+"/"+Dictionary.getInstance().getAirConditionerModeName(mode)+"/"+temperature+"度/"+Dictionary.getInstance().getAirConditionerWindName(windSpeed);

                    }else {
                        // Other transponder categories get an empty label.
                        desc ="";
                    }
                }else {
                    // For non-transponder types, the new state also gives a level: 100 when turned
                    // on and 0 when turned off. Only curtains store it, so a light's saved level
                    // is kept.
                    String value = "0";
                    if ("1".equals(state)){
                        value="100";
                    }
                    if (!"1".equals(state)){
                        desc = "关闭";
                    }else {
                        desc = "打开";
                    }
                    if ("curtains".equals(type)) {
                        oldSceneSelectedDeviceMap.put("level", value);
                        tvSceneAddSelectedDeviceLevel.setText("开合度："+value);
                    }
                }
                // Writes state and stateName into the existing entry and updates the label
                // directly, without rebinding the row.
                oldSceneSelectedDeviceMap.put("state",state);
                oldSceneSelectedDeviceMap.put("stateName",desc);
                tvSceneAddSelectedDeviceSecond.setText(desc);
                break;
            case R.id.ivBtnDeleteDevice:
                // The owner receives the same three parts that make up the map key. The swipe
                // layout is then toggled with animation.
                onDeleteClickListener.onDelete(deviceId, deviceType, data.getRemoterId());
                slDeviceItemContainer.toggle(true);
                break;
        }
    }

    /**
     * Finds the default key for a remote-controlled device in the cached key list. It returns a
     * Map with key and deviceDesc, or null when the cache is empty or no entry fits.
     */
    private Map selectPowerKey(){
        String remoterCode = "";
        // Category 100 is cached by remoterId alone, for example "sceneRemoterCode-7". Other
        // categories are cached by category, brand and remote index, for example
        // "sceneRemoterCode-2-15-x".
        if (categoryId == 100){
            remoterCode = CacheUtil.getCacheValue("sceneRemoterCode"+"-"+remoterId,false,false);
        }else {
            remoterCode = CacheUtil.getCacheValue("sceneRemoterCode"+"-"+categoryId+"-"+brandId+"-"+remoterIndex,false,false);
        }

        // An empty or blank cache value ends the search, and bindView then shows an empty
        // description.
        if (StringUtil.isEmpty(remoterCode,true) == true){
            return null;
        }
        List<SceneSetSelectedDeviceVO> list = JSONObject.parseArray(remoterCode, SceneSetSelectedDeviceVO.class);
        Map sceneSelectedDeviceDataMap = null;
        // The raw text is searched for "power" before the entries are checked. If the text
        // mentions power but no entry's keyName is power in any case, the result is null.
        if (remoterCode.indexOf("power")!=-1||remoterCode.indexOf("Power")!=-1){
            for (int i=0;i<list.size();i++){
                SceneSetSelectedDeviceVO sceneSetSelectedDeviceVO = list.get(i);
                // The first entry whose keyName equals power, ignoring case, wins.
                if ("power".equalsIgnoreCase(sceneSetSelectedDeviceVO.getKeyName())){
                    sceneSelectedDeviceDataMap = new HashMap<>();
                    sceneSelectedDeviceDataMap.put("key", String.valueOf(sceneSetSelectedDeviceVO.getKey()));
                    sceneSelectedDeviceDataMap.put("deviceDesc", sceneSetSelectedDeviceVO.getDesc());
                    break;
                }
            }
        }else {
            // Without a power entry, the first entry is used. A key of 0 falls back to the entry's
            // code value.
            if (list.size()>0){
                SceneSetSelectedDeviceVO sceneSetSelectedDeviceVO = list.get(0);
                sceneSelectedDeviceDataMap = new HashMap<>();
                if (sceneSetSelectedDeviceVO.getKey() == 0){
                    sceneSelectedDeviceDataMap.put("key", String.valueOf(sceneSetSelectedDeviceVO.getCode()));
                }else {
                    sceneSelectedDeviceDataMap.put("key", String.valueOf(sceneSetSelectedDeviceVO.getKey()));
                }
                sceneSelectedDeviceDataMap.put("deviceDesc", sceneSetSelectedDeviceVO.getDesc());
            }
        }
        return sceneSelectedDeviceDataMap;
    }


    /**
     * Implemented by the row's owner to remove the device identified by id, type and remoterId.
     */
    public interface OnDeleteClickListener {
        void onDelete(String devId,String devType,int remoterId);
    }

}
