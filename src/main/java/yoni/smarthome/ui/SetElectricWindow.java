/*
 * Bottom window activity that edits the scene action of one electric appliance and hands it back
 * to the caller as an activity result. onCreate reads the intent extras through initData. initView
 * then uses the resolved type to show one of three form panels (heater, clothes dryer, cleaning),
 * each prefilled from the action JSON held in ParameterTransfer's temp scene map, or a list of
 * fixed commands for sweeper and dehumidifier. Tapping the confirm title turns the form back into
 * that same JSON shape plus a readable desc, and tapping a list row returns that row's command
 * fields; both set RESULT_OK and finish. A touch on the root view closes the window without
 * setting a result.
 */
package yoni.smarthome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.SceneSetSelectedDeviceAdapter;
import yoni.smarthome.model.SceneSetSelectedDeviceVO;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.ParameterTransfer;
import yoni.smarthome.util.RadioGroupUtils;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.util.StringUtil;

/**
 * Acts as its own click listener for the heater plus and minus icons, the title views and the top
 * bar, and as the item listener handed to the command list adapter.
 */
public class SetElectricWindow extends BaseBottomWindow implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Confirm button in the title bar; onClick builds the result when it is tapped, and list-type
     * devices relabel it 关闭 so that it only closes the window.
     */
    private TextView completeBaseTitle;

    /**
     * Extra name received from the caller; each result puts the literal KEY_CACHE_DATA_KEY under
     * this name.
     */
    private String cacheDataKey;

    private String title;
    private String deviceId;
    private String deviceType;
    private String json;

    /**
     * Category that Dictionary resolves from deviceType; heater, clothesdryer and cleaning get
     * form panels, sweeper and dehumidifier get a command list, and onClick branches on it again.
     */
    private String type;

    private ListView lvSceneDeviceElectric;

    /**
     * Nothing in this class assigns it, so it holds the int default 0 in the cache key and in both
     * kinds of result.
     */
    private int remoterId;


    private RelativeLayout rlSceneDeviceElectricHeater, rlSceneDeviceElectricClothesDryer, rlSceneDeviceElectricCleaning;
    private RadioGroup rgSceneDeviceElectricHeaterSwitch, rgSceneDeviceElectricHeaterShake;
    private ImageView ivSceneDeviceElectricHeaterReduce;
    private TextView tvSceneDeviceElectricHeaterTemperature;
    private ImageView ivSceneDeviceElectricHeaterPlus;

    private RadioGroup rgSceneDeviceElectricClothesDryerFunction;
    private RadioGroup rgSceneDeviceElectricClothesDryerLight;
    private RadioGroup rgSceneDeviceElectricClothesDryerDry;
    private RadioGroup rgSceneDeviceElectricClothesDryerHot;
    private RadioGroup rgSceneDeviceElectricClothesDryerDisinfect;

    private RadioGroup rgSceneDeviceElectricCleaning;
    private RadioGroup rgSceneDeviceElectricCleaningWind;

    /**
     * Inclusive bounds for the heater temperature stepper, passed to setTemperature as the limit
     * for plus and for minus.
     */
    private final int MIN = 16;
    private final int MAX = 35;

    /**
     * Builds a bare intent; callers add the INTENT_* extras and KEY_CACHE_DATA_KEY that initData
     * and onCreate read.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SetElectricWindow.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in the inherited intent field, which onClick later fills with result extras, so the
        // caller's original extras travel back with the result.
        intent = getIntent();
        cacheDataKey = intent.getStringExtra("KEY_CACHE_DATA_KEY");
        setContentView(R.layout.yoni_scene_device_electric_set_window);

        // initView reads type, deviceId and deviceType, which only initData sets; initEvent then
        // wires listeners only on the views initView found.
        initData();//必须在initView前
        initView();
        initEvent();
    }


    @Override
    public void initView() {
        super.initView();

        setStatusBarColor(R.color.topbar_bg_pop_device_item);

        completeBaseTitle = findView(R.id.completeBaseTitle);

        // Scene devices are stored under the key deviceId-deviceType-remoterId; for example device
        // 12 of type 5 with remoterId 0 is looked up as "12-5-0". The value is a string map whose
        // "action" entry holds the saved action JSON.
        Map<String, Map<String, String>> sceneSelectedDeviceMap = (Map<String, Map<String, String>>) ParameterTransfer.getInstance().getTempData("TEMP_SCENE_SELECTED_DEVICE_MAP", false, HashMap.class);
        String key = deviceId + "-" + deviceType + "-" + remoterId;
        Map<String, String> jsonMap = sceneSelectedDeviceMap.get(key);


        // Each form branch binds its views and reveals its panel before checking the data. It then
        // parses the stored JSON of shape {"action":{...},"desc":...} and presets each radio group
        // from the matching nested "value" field.
        if (type.equals("heater")) {
            rlSceneDeviceElectricHeater = findView(R.id.rl_scene_device_electric_heater);
            rgSceneDeviceElectricHeaterSwitch = findView(R.id.rg_scene_device_electric_heater_switch);
            rgSceneDeviceElectricHeaterShake = findView(R.id.rg_scene_device_electric_heater_shake);
            ivSceneDeviceElectricHeaterReduce = findView(R.id.iv_scene_device_electric_heater_reduce);
            tvSceneDeviceElectricHeaterTemperature = findView(R.id.tv_scene_device_electric_heater_temperature);
            ivSceneDeviceElectricHeaterPlus = findView(R.id.iv_scene_device_electric_heater_plus);
            rlSceneDeviceElectricHeater.setVisibility(View.VISIBLE);

            // An empty saved map closes the window with a toast, and the return stops any parsing
            // of missing fields.
            if (jsonMap.isEmpty()) {
                showShortToast("获取设置数据失败");
                finish();
                return;
            }

            String device_action = jsonMap.get("action");
            JSONObject jsonObject = JSONObject.parseObject(device_action);
            JSONObject action = jsonObject.getJSONObject("action");

            JSONObject switchObj = action.getJSONObject("switch");
            JSONObject tempObj = action.getJSONObject("temp");
            JSONObject shakeObj = action.getJSONObject("shake");

            // This text is what setTemperature steps and onClick reads back, so it has to hold an
            // integer string.
            tvSceneDeviceElectricHeaterTemperature.setText(tempObj.getString("value"));

            RadioGroupUtils.setCheckedRadioGroup(switchObj.getString("value"), rgSceneDeviceElectricHeaterSwitch);
            RadioGroupUtils.setCheckedRadioGroup(shakeObj.getString("value"), rgSceneDeviceElectricHeaterShake);

        } else if (type.equals("clothesdryer")) {
            rlSceneDeviceElectricClothesDryer = findView(R.id.rl_scene_device_electric_clothes_dryer);
            rgSceneDeviceElectricClothesDryerFunction = findView(R.id.rg_scene_device_electric_clothes_dryer_function);
            rgSceneDeviceElectricClothesDryerLight = findView(R.id.rg_scene_device_electric_clothes_dryer_light);
            rgSceneDeviceElectricClothesDryerDry = findView(R.id.rg_scene_device_electric_clothes_dryer_wind_dry);
            rgSceneDeviceElectricClothesDryerHot = findView(R.id.rg_scene_device_electric_clothes_dryer_hot);
            rgSceneDeviceElectricClothesDryerDisinfect = findView(R.id.rg_scene_device_electric_clothes_dryer_disinfect);
            rlSceneDeviceElectricClothesDryer.setVisibility(View.VISIBLE);

            if (jsonMap.isEmpty()) {
                showShortToast("获取设置数据失败");
                finish();
                return;
            }

            String device_action = jsonMap.get("action");
            JSONObject jsonObject = JSONObject.parseObject(device_action);
            JSONObject action = jsonObject.getJSONObject("action");

            JSONObject directionObj = action.getJSONObject("direction");
            JSONObject lightObj = action.getJSONObject("light");
            JSONObject windDryObj = action.getJSONObject("wind_dry");
            JSONObject hotDryObj = action.getJSONObject("hot_dry");
            JSONObject disinfectionObj = action.getJSONObject("disinfection");

            RadioGroupUtils.setCheckedRadioGroup(directionObj.getString("value"), rgSceneDeviceElectricClothesDryerFunction);
            RadioGroupUtils.setCheckedRadioGroup(lightObj.getString("value"), rgSceneDeviceElectricClothesDryerLight);
            RadioGroupUtils.setCheckedRadioGroup(windDryObj.getString("value"), rgSceneDeviceElectricClothesDryerDry);
            RadioGroupUtils.setCheckedRadioGroup(hotDryObj.getString("value"), rgSceneDeviceElectricClothesDryerHot);
            RadioGroupUtils.setCheckedRadioGroup(disinfectionObj.getString("value"), rgSceneDeviceElectricClothesDryerDisinfect);

        } else if (type.equals("cleaning")) {
            rlSceneDeviceElectricCleaning = findView(R.id.rl_scene_device_electric_cleaning);
            rgSceneDeviceElectricCleaning = findView(R.id.rg_scene_device_electric_cleaning);
            rgSceneDeviceElectricCleaningWind = findView(R.id.rg_scene_device_electric_cleaning_wind);
            rlSceneDeviceElectricCleaning.setVisibility(View.VISIBLE);

            if (jsonMap.isEmpty()) {
                showShortToast("获取设置数据失败");
                finish();
                return;
            }

            String device_action = jsonMap.get("action");
            JSONObject jsonObject = JSONObject.parseObject(device_action);
            JSONObject action = jsonObject.getJSONObject("action");

            JSONObject switchObj = action.getJSONObject("switch");
            JSONObject speedObj = action.getJSONObject("speed");

            RadioGroupUtils.setCheckedRadioGroup(switchObj.getString("value"), rgSceneDeviceElectricCleaning);
            RadioGroupUtils.setCheckedRadioGroup(speedObj.getString("value"), rgSceneDeviceElectricCleaningWind);

        } else {
            // Types without a form show a fixed command list. The confirm title reads 关闭 because
            // onClick builds no JSON for these types and just finishes.
            lvSceneDeviceElectric = findView(R.id.lv_scene_device_electric);
            lvSceneDeviceElectric.setVisibility(View.VISIBLE);

            completeBaseTitle.setText("关闭");

            // Each item is an action/value pair with a display desc, parsed into
            // SceneSetSelectedDeviceVO rows by setListView; any other type leaves items null and
            // the list stays empty.
            String items = null;
            if (type.equals("sweeper")) {
                items = "[" + "{\"action\":\"power_go\",\"value\":\"1\",\"desc\":\"开始清扫\"}," +
                        "{\"action\":\"power_go\",\"value\":\"0\",\"desc\":\"结束清扫\"}," +
                        "{\"action\":\"mode\",\"value\":\"standby\",\"desc\":\"待机模式\"}," +
                        "{\"action\":\"mode\",\"value\":\"smart\",\"desc\":\"自动模式\"}," +
                        "{\"action\":\"mode\",\"value\":\"wall_follow\",\"desc\":\"沿墙模式\"}," +
                        "{\"action\":\"mode\",\"value\":\"spiral\",\"desc\":\"螺旋模式\"}," +
                        "{\"action\":\"mode\",\"value\":\"chargego\",\"desc\":\"回充模式\"}" + "]";

            } else if (type.equals("dehumidifier")) {
                items = "[" + "{\"action\":\"switch\",\"value\":\"1\",\"desc\":\"打开\"}," +
                        "{\"action\":\"switch\",\"value\":\"0\",\"desc\":\"关闭\"}" + "]";
            }

            if (items != null) {
                setListView(items);
            }
        }

    }


    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        title = intent.getStringExtra("INTENT_TITLE");
        // Shows the title view with text only when StringUtil reports INTENT_TITLE as not empty;
        // otherwise the view is hidden.
        if (StringUtil.isNotEmpty(title, true)) {
            tvBaseTitle.setVisibility(View.VISIBLE);
            tvBaseTitle.setText(StringUtil.getCurrentString());
        } else {
            tvBaseTitle.setVisibility(View.GONE);
        }

        deviceId = intent.getStringExtra("INTENT_DEVICE_ID");
        deviceType = intent.getStringExtra("INTENT_DEVICE_TYPE");
        json = intent.getStringExtra("INTENT_DEVICE_JSON");

        type = Dictionary.getInstance().getType(deviceType);
    }


    @Override
    public void initEvent() {
        super.initEvent();

        // Views are null-checked because initView looks up only the current type's panel; the
        // heater icons are bound only when the heater branch ran.
        RelativeLayout topMenuBar = findView(R.id.topMenuBar);
        if (topMenuBar != null) {
            topMenuBar.setOnClickListener(this);
        }

        if (ivSceneDeviceElectricHeaterPlus != null) {
            ivSceneDeviceElectricHeaterPlus.setOnClickListener(this);
        }

        if (ivSceneDeviceElectricHeaterReduce != null) {
            ivSceneDeviceElectricHeaterReduce.setOnClickListener(this);
        }

        if (completeBaseTitle != null) {
            completeBaseTitle.setOnClickListener(this);
        }

        if (tvBaseTitle != null) {
            tvBaseTitle.setOnClickListener(this);
        }

        // Any touch that reaches the root view finishes the window without a result, which serves
        // as the dismiss gesture.
        vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true; // 不再向下传递
            }
        });
    }


    /**
     * Left empty; results are set directly with setResult(int, Intent) in onItemClick and onClick.
     */
    @Override
    protected void setResult() {

    }


    /**
     * Returns the tapped command. The row's TextView carries its SceneSetSelectedDeviceVO as a
     * tag, and that VO's fields plus this window's device identifiers go into a fresh intent, with
     * the row position stored as RESULT_ITEM_ID.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent().putExtra("RESULT_ITEM_ID", position);
        SceneSetSelectedDeviceVO deviceVO = (SceneSetSelectedDeviceVO) ((TextView) (view.findViewById(R.id.tv_scene_set_selected_device))).getTag();
        intent.putExtra("action", deviceVO.getAction());
        intent.putExtra("value", deviceVO.getValue());
        intent.putExtra("deviceDesc", deviceVO.getDesc());
        intent.putExtra("code", deviceVO.getCode());
        intent.putExtra("brandId", deviceVO.getBrandId());
        intent.putExtra("categoryId", deviceVO.getCategoryId());
        intent.putExtra("remoterId", remoterId);
        intent.putExtra("remoterIndex", deviceVO.getRemoteIndex());
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceType", deviceType);
        // Same as in onClick: the literal is stored under the key name the caller supplied.
        intent.putExtra(cacheDataKey, "KEY_CACHE_DATA_KEY");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scene_device_electric_heater_plus:
                // Plus steps up to MAX and minus steps down to MIN, one degree per tap.
                setTemperature(true, MAX);
                break;
            case R.id.iv_scene_device_electric_heater_reduce:
                setTemperature(false, MIN);
                break;
            case R.id.completeBaseTitle:
                String desc = null;
                String device_action = null;
                // Heater example: switch 1, temperature 26 and shake 0 give desc 打开/26度/不摇头 and a
                // JSON with switch, temp and shake objects, the same shape initView parses.
                if (type.equals("heater")) {
                    String switchValue = RadioGroupUtils.getCheckedRadioGroupValue(rgSceneDeviceElectricHeaterSwitch);
                    String switchDesc = switchValue.equals("1") ? "打开" : "关闭";
                    String temperature = tvSceneDeviceElectricHeaterTemperature.getText().toString();
                    String shakeValue = RadioGroupUtils.getCheckedRadioGroupValue(rgSceneDeviceElectricHeaterShake);
                    String shakeDesc = shakeValue.equals("1") ? "摇头" : "不摇头";
                    desc = switchDesc + "/" + temperature + "度/" + shakeDesc;
                    device_action = "{\"action\":{\"switch\":{\"value\":\"" + switchValue + "\",\"desc\":\"" + switchDesc + "\"},\"temp\":{\"value\":\"" + temperature + "\",\"desc\":\"" + (temperature + "度") + "\"},\"shake\":{\"value\":\"" + shakeValue + "\",\"desc\":\"" + shakeDesc + "\"}},\"desc\":\"" + desc + "\"}";

                } else if (type.equals("clothesdryer")) {
                    // For each group, a value of 1 picks the first wording and anything else picks
                    // the second; the five descs are joined with / in panel order.
                    String directionValue = RadioGroupUtils.getCheckedRadioGroupValue(rgSceneDeviceElectricClothesDryerFunction);
                    String directionDesc = directionValue.equals("1") ? "下降" : "上升";
                    String lightValue = RadioGroupUtils.getCheckedRadioGroupValue(rgSceneDeviceElectricClothesDryerLight);
                    String lightDesc = lightValue.equals("1") ? "打开照明" : "关闭照明";
                    String windDryValue = RadioGroupUtils.getCheckedRadioGroupValue(rgSceneDeviceElectricClothesDryerDry);
                    String windDryDesc = windDryValue.equals("1") ? "打开风干" : "关闭风干";
                    String hotDryValue = RadioGroupUtils.getCheckedRadioGroupValue(rgSceneDeviceElectricClothesDryerHot);
                    String hotDryDesc = hotDryValue.equals("1") ? "打开烘干" : "关闭烘干";
                    String disinfectionValue = RadioGroupUtils.getCheckedRadioGroupValue(rgSceneDeviceElectricClothesDryerDisinfect);
                    String disinfectionDesc = disinfectionValue.equals("1") ? "打开消毒" : "关闭消毒";
                    desc = directionDesc + "/" + lightDesc + "/" + windDryDesc + "/" + hotDryDesc + "/" + disinfectionDesc;
                    device_action = "{\"action\":{\"direction\":{\"value\":\"" + directionValue + "\",\"desc\":\"" + directionDesc + "\"},\"light\":{\"value\":\"" + lightValue + "\",\"desc\":\"" + lightDesc + "\"},\"wind_dry\":{\"value\":\"" + windDryValue + "\",\"desc\":\"" + windDryDesc + "\"},\"hot_dry\":{\"value\":\"" + hotDryValue + "\",\"desc\":\"" + hotDryDesc + "\"},\"disinfection\":{\"value\":\"" + disinfectionValue + "\",\"desc\":\"" + disinfectionDesc + "\"}},\"desc\":\"" + desc + "\"}";

                } else if (type.equals("cleaning")) {
                    // Wind values 1, 2 and 3 map to the three speed labels; any other value leaves
                    // windDesc null, and string concatenation then writes it as null.
                    String switchValue = RadioGroupUtils.getCheckedRadioGroupValue(rgSceneDeviceElectricCleaning);
                    String switchDesc = switchValue.equals("1") ? "打开" : "关闭";
                    String windValue = RadioGroupUtils.getCheckedRadioGroupValue(rgSceneDeviceElectricCleaningWind);
                    String windDesc = null;
                    if ("1".equals(windValue)) {
                        windDesc = "风速一档";
                    } else if ("2".equals(windValue)) {
                        windDesc = "风速二档";
                    } else if ("3".equals(windValue)) {
                        windDesc = "风速三档";
                    }
                    desc = switchDesc + "/" + windDesc;
                    device_action = "{\"action\":{\"switch\":{\"value\":\"" + switchValue + "\",\"desc\":\"" + switchDesc + "\"},\"speed\":{\"value\":\"" + windValue + "\",\"desc\":\"" + windDesc + "\"}},\"desc\":\"" + desc + "\"}";
                }
                // Only form types produce device_action; for sweeper and dehumidifier it stays
                // null, so no result is set and the window just closes. The extras go on the
                // launching intent, so its incoming extras are returned as well.
                if (StringUtil.isNotEmpty(device_action, true)) {
                    intent.putExtra("json", device_action);
                    intent.putExtra("desc", desc);
                    intent.putExtra("remoterId", remoterId);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra(cacheDataKey, "KEY_CACHE_DATA_KEY");
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
        }
    }


    private void setListView(String items) {
        // fastjson binds each object's action, value and desc to a VO, and the adapter calls
        // onItemClick on this window.
        List<SceneSetSelectedDeviceVO> deviceVOList = JSONObject.parseArray(items, SceneSetSelectedDeviceVO.class);
        SceneSetSelectedDeviceAdapter adapter = new SceneSetSelectedDeviceAdapter(context, deviceVOList);
        adapter.setOnItemClickListener(this);
        lvSceneDeviceElectric.setAdapter(adapter);
    }


    /**
     * flag true raises the value toward the limit temp and false lowers it toward temp. With MAX
     * 35, text 34 becomes 35 and the next tap returns at the string match; with MIN 16, text 16
     * returns at once. Text that is not numeric makes Integer.parseInt throw.
     */
    private void setTemperature(boolean flag, int temp) {
        String tempString = tvSceneDeviceElectricHeaterTemperature.getText().toString();
        if ((String.valueOf(temp)).equals(tempString)) {
            return;
        }
        // The numeric checks also hold values already past the limit, so 40 with plus stays 40.
        int tempInt = Integer.parseInt(tempString);
        if (flag) {
            if (tempInt >= temp) {
                return;
            }
            tempInt++;
        } else {
            if (tempInt <= temp) {
                return;
            }
            tempInt--;
        }
        tvSceneDeviceElectricHeaterTemperature.setText(String.valueOf(tempInt));
    }
}
