/*
 * Shows and controls one air-conditioning device, taking its identity and current state from
 * Intent extras and sending each user change as a command through
 * WebSocketUtils.defaultWebSocketSend. The createIntent overloads write the extras that initData
 * reads back and checks. initView then parses the status JSON into the shared mode, wind and power
 * fields and fills the views. onClick changes those fields and the views first, then builds a
 * payload of id, num and device_type for the command. A flag picks one of two status schemas and
 * command sets: the central one (temp, mode, wind, power) or the other (TargetTemperature,
 * WorkMode, FanMode).
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.util.WebSocketUtils;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**
 * Implements OnBottomDragListener for the swipe-to-close gesture, and View.OnClickListener so that
 * one onClick serves all six clickable views registered in initEvent.
 */
public class DeviceCentralAirConditioningDetailActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener {
    /**
     * The combined mode/wind TextView holds text of the form "mode/wind". Code below rewrites one
     * half at a time by splitting on the slash, so its layout text must already contain a slash.
     */
    private TextView tvMainDeviceCentralAirConditioningCodeTitle, tvMainDeviceCentralAirConditioningCodeTemperature
            , tvMainDeviceCentralAirConditioningCodeModeWind, tvMainDeviceCentralAirConditioningCodeMode
            , tvMainDeviceCentralAirConditioningCodeWind;
    private ImageView ivMainDeviceCentralAirConditioningCodeRedMinus, ivMainDeviceCentralAirConditioningCodeRedPlus;
    private Button btMainDeviceCentralAirConditioningCodeSwitch;

    /**
     * Builds a launch Intent without the central flag, so initData defaults
     * isCentralAirConditioning to true and this overload always opens the central variant. Every
     * String passed must be non-blank and every int other than -1, or the screen finishes at once.
     */
    public static Intent createIntent(Context context
            , int machineId
            , String title, String deviceType
            , int deviceId, String deviceAddress
            , int num, String status
            , String manufacturer) {
        return new Intent(context, DeviceCentralAirConditioningDetailActivity.class)
                .putExtra("MAIN_DEVICE_DETAIL_MACHINE_ID", machineId)
                .putExtra("MAIN_DEVICE_DETAIL_NAME", title)
                .putExtra("MAIN_DEVICE_DETAIL_DEVICE_TYPE", deviceType)
                .putExtra("MAIN_DEVICE_DETAIL_DEVICE_ID", deviceId)
                .putExtra("MAIN_DEVICE_DETAIL_DEVICE_ADDRESS", deviceAddress)
                .putExtra("MAIN_DEVICE_DETAIL_NUM", num)
                .putExtra("MAIN_DEVICE_DETAIL_STATUS", status)
                .putExtra("MAIN_DEVICE_DETAIL_DEVICE_MANUFACTURER", manufacturer);
    }

    /**
     * Carries the same extras as the other overload plus the flag. Passing false selects the
     * WorkMode/FanMode schema and the command names held in modeCmdMap and windCmdMap.
     */
    public static Intent createIntent(Context context
            , int machineId
            , String title, String deviceType
            , int deviceId, String deviceAddress
            , int num, String status
            , String manufacturer, boolean isCentralAirConditioning) {
        return new Intent(context, DeviceCentralAirConditioningDetailActivity.class)
                .putExtra("MAIN_DEVICE_DETAIL_MACHINE_ID", machineId)
                .putExtra("MAIN_DEVICE_DETAIL_NAME", title)
                .putExtra("MAIN_DEVICE_DETAIL_DEVICE_TYPE", deviceType)
                .putExtra("MAIN_DEVICE_DETAIL_DEVICE_ID", deviceId)
                .putExtra("MAIN_DEVICE_DETAIL_DEVICE_ADDRESS", deviceAddress)
                .putExtra("MAIN_DEVICE_DETAIL_NUM", num)
                .putExtra("MAIN_DEVICE_DETAIL_STATUS", status)
                .putExtra("MAIN_DEVICE_DETAIL_DEVICE_MANUFACTURER", manufacturer)
                .putExtra("MAIN_DEVICE_DETAIL_DEVICE_IS", isCentralAirConditioning);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_device_central_air_conditioning_detail_activity, this);
        // intent is a field inherited from BaseActivity, and initData reads it, so it must be
        // assigned before that call.
        intent = getIntent();
        initData();
        // initData calls finish() when any extra is missing. Returning here keeps initView from
        // parsing a null status.
        if (isFinishing()) {
            return;
        }
        initView();
        initEvent();
    }

    //init 数据 <<
    private int machineId;
    private String title, deviceType;
    private int deviceId, num;
    private String deviceAddress, status, manufacturer;
    private boolean isCentralAirConditioning;

    /**
     * Keys are the decimal strings of the mode and wind fields, so mode 2 looks up "2". modeMap
     * and windMap hold display labels; the Cmd maps hold command names sent to the device.
     */
    private Map modeMap, windMap;
    private Map<String, String> modeCmdMap, windCmdMap;

    @Override
    public void initData() {
        machineId = intent.getIntExtra("MAIN_DEVICE_DETAIL_MACHINE_ID", -1);
        title = intent.getStringExtra("MAIN_DEVICE_DETAIL_NAME");
        deviceType = intent.getStringExtra("MAIN_DEVICE_DETAIL_DEVICE_TYPE");
        deviceId = intent.getIntExtra("MAIN_DEVICE_DETAIL_DEVICE_ID", -1);
        deviceAddress = intent.getStringExtra("MAIN_DEVICE_DETAIL_DEVICE_ADDRESS");
        num = intent.getIntExtra("MAIN_DEVICE_DETAIL_NUM", -1);
        status = intent.getStringExtra("MAIN_DEVICE_DETAIL_STATUS");
        manufacturer = intent.getStringExtra("MAIN_DEVICE_DETAIL_DEVICE_MANUFACTURER");
        // Defaults to true, so an Intent from the shorter createIntent overload is treated as
        // central.
        isCentralAirConditioning = intent.getBooleanExtra("MAIN_DEVICE_DETAIL_DEVICE_IS", true);

        // The true argument makes the checks treat whitespace-only strings as empty. -1 matches
        // the defaults above, so an absent int extra also fails here.
        if (machineId == -1
                || StringUtil.isEmpty(title, true)
                || StringUtil.isEmpty(deviceType, true)
                || deviceId == -1
                || StringUtil.isEmpty(deviceAddress, true)
                || num == -1
                || StringUtil.isEmpty(status, true)
                || StringUtil.isEmpty(manufacturer, true)) {
            finish();
        } else {
            // Mode labels use the same keys 0 to 3 as modeCmdMap, so the label shown and the
            // command sent for a mode come from the same key.
            modeMap = new HashMap<>();
            modeMap.put("0", "制冷");
            modeMap.put("1", "加热");
            modeMap.put("2", "送风");
            modeMap.put("3", "除湿");

            modeCmdMap = new HashMap<>();
            modeCmdMap.put("0", "workModelCold");
            modeCmdMap.put("1", "workModelHeat");
            modeCmdMap.put("2", "workModelWind");
            modeCmdMap.put("3", "workModelDehumidification");

            windMap = new HashMap();
            // The central variant uses wind levels 1 to 4 and sends the level itself as "speed".
            // The other variant uses 1, 2, 3 and 5 and sends a separate command name per level
            // through windCmdMap, which is built only in this branch.
            if (isCentralAirConditioning) {
                windMap.put("1", "一档风");
                windMap.put("2", "二档风");
                windMap.put("3", "三档风");
                windMap.put("4", "四档风");
            } else {
                windMap.put("5", "自动风");
                windMap.put("1", "低速风");
                windMap.put("2", "中等风");
                windMap.put("3", "高速风");

                windCmdMap = new HashMap<>();
                windCmdMap.put("5", "freshAirAuto");
                windCmdMap.put("1", "freshAirLow");
                windCmdMap.put("2", "freshAirMiddle");
                windCmdMap.put("3", "freshAirHigh");
            }
            // INTENT_TITLE is optional and neither createIntent sets it; when present and
            // non-blank it replaces the base title bar text.
            String titleRoot = intent.getStringExtra("INTENT_TITLE");
            if (StringUtil.isNotEmpty(titleRoot, true)) {
                tvBaseTitle.setText(titleRoot);
            }
        }
    }

    //init 数据 >>

    //init view <<
    @Override
    public void initView() {
        tvMainDeviceCentralAirConditioningCodeTitle = (TextView) findView(R.id.tv_main_device_central_air_conditioning_title);
        tvMainDeviceCentralAirConditioningCodeTitle.setText(title);
        // status must be a JSON object; the keys read below depend on the variant.
        JSONObject jsonTmp = JSONObject.parseObject(status);
        ivMainDeviceCentralAirConditioningCodeRedMinus = (ImageView) findView(R.id.iv_main_device_central_air_conditioning_code_red_minus);
        tvMainDeviceCentralAirConditioningCodeTemperature = (TextView) findView(R.id.tv_main_device_central_air_conditioning_code_temperature);
        if (isCentralAirConditioning) {
            tvMainDeviceCentralAirConditioningCodeTemperature.setText(jsonTmp.getString("temp"));
        } else {
            // The target temperature is truncated, not rounded, so 24.7 displays as "24". The
            // display must stay an integer string because setTemperature parses it with
            // Integer.parseInt.
            double tmp = jsonTmp.getDoubleValue("TargetTemperature");
            tvMainDeviceCentralAirConditioningCodeTemperature.setText(String.valueOf((int) tmp));
        }

        ivMainDeviceCentralAirConditioningCodeRedPlus = (ImageView) findView(R.id.iv_main_device_central_air_conditioning_code_red_plus);
        tvMainDeviceCentralAirConditioningCodeModeWind = (TextView) findView(R.id.iv_main_device_central_air_conditioning_code_mode_wind);
        // If neither key is present, mode keeps its field value, 0 on first creation, which the
        // lookup below maps to the first label.
        if (jsonTmp.get("mode") != null && isCentralAirConditioning) {
            mode = Integer.parseInt(jsonTmp.getString("mode"));
        } else if (jsonTmp.get("WorkMode") != null && !isCentralAirConditioning) {
            mode = Integer.parseInt(jsonTmp.getString("WorkMode"));
            // WorkMode codes are remapped onto the shared 0 to 3 mode index: 3→0, 4→1, 7→2, 8→3,
            // and any other code, 0 included, falls back to 0. For example, WorkMode "7" gives
            // mode 2, label key "2" and later the command workModelWind.
            if (mode == 3) { //制冷
                mode = 0;
            } else if (mode == 4) { //加热
                mode = 1;
            } else if (mode == 7) { //送风
                mode = 2;
            } else if (mode == 8) { //除湿
                mode = 3;
            } else {
                mode = 0;
            }
        }
        String modeText = (String) modeMap.get(String.valueOf(mode));
        // Keeps the wind half of the current text: "A/B" with mode 1 becomes the mode-1 label plus
        // "/B".
        String[] modeWindValueSet = tvMainDeviceCentralAirConditioningCodeModeWind.getText().toString().split("\\/");
        tvMainDeviceCentralAirConditioningCodeModeWind.setText(modeText + "/" + modeWindValueSet[1]);

        tvMainDeviceCentralAirConditioningCodeMode = (TextView) findView(R.id.tv_main_device_central_air_conditioning_code_mode);
        // The wind label goes into the combined mode/wind view;
        // tvMainDeviceCentralAirConditioningCodeMode is only used as a click target. wind is
        // looked up in windMap by its decimal string.
        if (jsonTmp.get("wind") != null && isCentralAirConditioning) {
            wind = jsonTmp.getIntValue("wind");
        } else if (jsonTmp.get("FanMode") != null && !isCentralAirConditioning) {
            wind = jsonTmp.getIntValue("FanMode");
        }
        String windText = (String) windMap.get(String.valueOf(wind));
        String[] modeWindValueSet2 = tvMainDeviceCentralAirConditioningCodeModeWind.getText().toString().split("\\/");
        tvMainDeviceCentralAirConditioningCodeModeWind.setText(modeWindValueSet2[0] + "/" + windText);

        tvMainDeviceCentralAirConditioningCodeWind = (TextView) findView(R.id.tv_main_device_central_air_conditioning_code_wind);

        btMainDeviceCentralAirConditioningCodeSwitch = (Button) findView(R.id.bt_main_device_central_air_conditioning_code_switch);
        // The non-central schema has no power key, so any WorkMode other than 0 counts as on. For
        // example, WorkMode 4 gives power 1.
        if (jsonTmp.get("power") != null && isCentralAirConditioning) {
            power = jsonTmp.getIntValue("power");
        } else if (jsonTmp.get("WorkMode") != null && !isCentralAirConditioning) {
            int powerTmp = Integer.parseInt(jsonTmp.getString("WorkMode"));
            if (powerTmp != 0) { // 开机
                power = 1;
            } else {
                power = 0;
            }
        }
        // A gray background means off and red means on. The switch case in onClick uses the same
        // pairing when it toggles.
        if (power == 0) {
            Drawable drawable = getDrawable(R.drawable.btn_shape_gray_round);
            btMainDeviceCentralAirConditioningCodeSwitch.setBackground(drawable);
        } else if (power == 1) {
            Drawable drawable = getDrawable(R.drawable.btn_shape_red_round);
            btMainDeviceCentralAirConditioningCodeSwitch.setBackground(drawable);
        }
    }

    //init view >>

    //init listener <<

    @Override
    public void initEvent() {
        // Every view here was found in initView, which onCreate always runs just before this call.
        ivMainDeviceCentralAirConditioningCodeRedMinus.setOnClickListener(this);
        tvMainDeviceCentralAirConditioningCodeTemperature.setOnClickListener(this);
        ivMainDeviceCentralAirConditioningCodeRedPlus.setOnClickListener(this);
        tvMainDeviceCentralAirConditioningCodeMode.setOnClickListener(this);
        tvMainDeviceCentralAirConditioningCodeWind.setOnClickListener(this);
        btMainDeviceCentralAirConditioningCodeSwitch.setOnClickListener(this);
    }

    // temperature limits in degrees
    private final int MIN = 16, MAX = 30;

    /**
     * Steps the displayed temperature by one toward the given limit.
     *
     * @param isPlus step up when true, down otherwise
     * @param temp   the limit not to pass
     */
    private void setTemperature(boolean isPlus, int temp) {
        // Returns unchanged when the display already equals the limit, e.g. "30" with temp 30.
        // Otherwise it parses the text, which must be an integer string. 25 with isPlus becomes
        // 26, while 31 with isPlus and limit 30 stays 31, because only values below the limit move
        // up.
        String current = tvMainDeviceCentralAirConditioningCodeTemperature.getText().toString();
        if (String.valueOf(temp).equals(current)) {
            return;
        }
        int currentInt = Integer.parseInt(current);
        if (isPlus) {
            if (currentInt >= temp) {
                return;
            } else {
                currentInt += 1;
            }
        } else {
            if (currentInt <= temp) {
                return;
            } else {
                currentInt -= 1;
            }
        }

        tvMainDeviceCentralAirConditioningCodeTemperature.setText(String.valueOf(currentInt));
    }

    /**
     * initView sets these from status and onClick cycles them before sending commands. They start
     * at 0 and hold the last value chosen, not a value read back from the device.
     */
    private int mode = 0, wind = 0, power = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_device_central_air_conditioning_code_red_minus:
                // The command is sent after the step with whatever the label now shows, so a press
                // at the limit still sends the unchanged temperature.
                setTemperature(false, MIN);
                Map<String, Object> mapTmp = new HashMap();
                mapTmp.put("id", deviceId);
                mapTmp.put("num", String.valueOf(num));
                mapTmp.put("device_type", deviceType);
                mapTmp.put("temperature", String.valueOf(tvMainDeviceCentralAirConditioningCodeTemperature.getText().toString()));
                WebSocketUtils.defaultWebSocketSend(context, mapTmp, "setTemperature", manufacturer);
                break;
            case R.id.iv_main_device_central_air_conditioning_code_red_plus:
                setTemperature(true, MAX);
                Map<String, Object> mapTmp2 = new HashMap();
                mapTmp2.put("id", deviceId);
                mapTmp2.put("num", String.valueOf(num));
                mapTmp2.put("device_type", deviceType);
                mapTmp2.put("temperature", String.valueOf(tvMainDeviceCentralAirConditioningCodeTemperature.getText().toString()));
                WebSocketUtils.defaultWebSocketSend(context, mapTmp2, "setTemperature", manufacturer);
                break;
            case R.id.tv_main_device_central_air_conditioning_code_mode:
                // Cycles 0→1→2→3→0. The new value is then the key both for the modeMap label and
                // for the modeCmdMap command name.
                if (mode + 1 > 4) {
                    mode = 0;
                } else if (mode + 1 == 4){
                    mode = 0;
                } else {
                    mode += 1;
                }
                String modeText = (String) modeMap.get(String.valueOf(mode));
                String[] modeWindValueSet = tvMainDeviceCentralAirConditioningCodeModeWind.getText().toString().split("\\/");
                tvMainDeviceCentralAirConditioningCodeModeWind.setText(modeText + "/" + modeWindValueSet[1]);
                Map<String, Object> modeTmp = new HashMap<>();
                modeTmp.put("id", deviceId);
                modeTmp.put("num", String.valueOf(num));
                modeTmp.put("device_type", deviceType);
                // Mode commands carry no value field; the command name alone selects the mode.
                WebSocketUtils.defaultWebSocketSend(context, modeTmp, modeCmdMap.get(String.valueOf(mode)), manufacturer);
                break;
            case R.id.tv_main_device_central_air_conditioning_code_wind:
                // The central cycle is 1→2→3→4→1, and a starting 0 moves to 1. The other cycle is
                // 1→2→3→5→1, where 0 moves to 1 and 4 moves to 5.
                if (isCentralAirConditioning) {
                    if (wind + 1 > 5) {
                        wind = 1;
                    } else if (wind + 1 == 5){
                        wind = 1;
                    } else {
                        wind += 1;
                    }
                } else {
                    if (wind == 5) {
                        wind = 1;
                    } else if (wind + 1 <= 3) {
                        wind += 1;
                    } else {
                        wind = 5;
                    }
                }
                String windText = (String) windMap.get(String.valueOf(wind));
                String[] modeWindValueSet2 = tvMainDeviceCentralAirConditioningCodeModeWind.getText().toString().split("\\/");
                tvMainDeviceCentralAirConditioningCodeModeWind.setText(modeWindValueSet2[0] + "/" + windText);
                Map<String, Object> windTmp = new HashMap<>();
                windTmp.put("id", deviceId);
                windTmp.put("num", String.valueOf(num));
                windTmp.put("device_type", deviceType);
                // Central devices get a single command, freshAirSpeed, with the level in "speed".
                // The others get the per-level command name from windCmdMap and no level field.
                if (isCentralAirConditioning) {
                    windTmp.put("speed", wind);
                    WebSocketUtils.defaultWebSocketSend(context, windTmp, "freshAirSpeed", manufacturer);
                } else {
                    WebSocketUtils.defaultWebSocketSend(context, windTmp, windCmdMap.get(String.valueOf(wind)), manufacturer);
                }
                break;
            // Toggles based on the power field rather than on a fresh device state, and updates
            // the background before sending. The command names differ by variant:
            // freshAirOpen/freshAirClose or workModelDiy/workModelClose. A power value other than
            // 0 or 1 matches neither branch, so nothing is sent.
            case R.id.bt_main_device_central_air_conditioning_code_switch:
                Map<String, Object> mapTmp3 = new HashMap();
                mapTmp3.put("id", deviceId);
                mapTmp3.put("num", String.valueOf(num));
                mapTmp3.put("device_type", deviceType);
                if (power == 0) {
                    power = 1;
                    Drawable drawable = getDrawable(R.drawable.btn_shape_red_round);
                    btMainDeviceCentralAirConditioningCodeSwitch.setBackground(drawable);
                    if (isCentralAirConditioning) {
                        WebSocketUtils.defaultWebSocketSend(context, mapTmp3, "freshAirOpen", manufacturer);
                    } else {
                        WebSocketUtils.defaultWebSocketSend(context, mapTmp3, "workModelDiy", manufacturer);
                    }
                } else if (power == 1) {
                    power = 0;
                    Drawable drawable = getDrawable(R.drawable.btn_shape_gray_round);
                    btMainDeviceCentralAirConditioningCodeSwitch.setBackground(drawable);
                    if (isCentralAirConditioning) {
                        WebSocketUtils.defaultWebSocketSend(context, mapTmp3, "freshAirClose", manufacturer);
                    } else {
                        WebSocketUtils.defaultWebSocketSend(context, mapTmp3, "workModelClose", manufacturer);
                    }
                }
                break;
        }
    }
    //init listener >>

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag closes the screen; a right-to-left drag is ignored.
        if (rightToLeft == false) {//结束Activity
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks matter because initData leaves the maps null when it finished early on
        // bad extras.
        if (modeMap != null) {
            modeMap.clear();
        }
        modeMap = null;
        if (windMap != null) {
            windMap.clear();
        }
        windMap = null;
        super.onDestroy();
    }
}
