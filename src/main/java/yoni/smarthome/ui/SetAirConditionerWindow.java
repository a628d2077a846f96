/*
 * A bottom window that edits one air conditioner's scene state (temperature, mode and wind speed)
 * and hands it back to its caller. initData needs INTENT_REMOTER_ID. It builds the key
 * deviceId-deviceType-remoterId and fills the controls from that entry in the
 * TEMP_SCENE_SELECTED_DEVICE_MAP map kept by ParameterTransfer. The plus and minus buttons change
 * the temperature one degree at a time within MIN and MAX. Confirming copies the values and the
 * ids into the launching intent and returns it with RESULT_OK.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.util.ParameterTransfer;
import yoni.smarthome.util.RadioGroupUtils;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.util.StringUtil;

/**
 * 手动设置单个设备详细信息空调
 */
public class SetAirConditionerWindow extends BaseBottomWindow implements View.OnClickListener {
    private int remoterId;
    private String deviceId;
    private String deviceType;
    private String cacheDataKey;
    /**
     * Bounds passed to setTemperature: minus stops at 16 and plus at 30.
     */
    private final int MIN = 16;
    private final int MAX = 30;
    private TextView temperaturePicker;
    private ImageView greenReduce;
    private ImageView greenPlus;
    private RadioGroup middleRadio;
    private RadioGroup bottomRadio;

    public static Intent createIntent(Context context) {
        return new Intent(context, SetAirConditionerWindow.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // Read with the same literal name that SceneSelectDevicesWindow uses for its cache-key
        // extra.
        cacheDataKey = intent.getStringExtra("KEY_CACHE_DATA_KEY");

        setContentView(R.layout.yoni_scene_selected_device_air_conditioner_set_window);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        super.setStatusBarColor(R.color.topbar_bg_pop_device_item);
        temperaturePicker = (TextView) findView(R.id.temperaturePicker);
        greenReduce = (ImageView) findView(R.id.green_reduce);
        greenPlus = (ImageView) findView(R.id.green_plus);
        middleRadio = (RadioGroup) findView(R.id.middleRadioGroup);
        bottomRadio = (RadioGroup) findView(R.id.bottomRadioGroup);
    }

    @Override
    public void initData() {
        super.initData();
        String title = intent.getStringExtra("INTENT_TITLE");
        if (StringUtil.isNotEmpty(title, true)) {
            tvBaseTitle.setVisibility(View.VISIBLE);
            tvBaseTitle.setText(StringUtil.getCurrentString());
        } else {
            tvBaseTitle.setVisibility(View.GONE);
        }
        this.deviceId = intent.getStringExtra("INTENT_DEVICE_ID");
        this.deviceType = intent.getStringExtra("INTENT_DEVICE_TYPE");
        // -1 marks a missing remoter id, and the window then closes without a result.
        this.remoterId = intent.getIntExtra("INTENT_REMOTER_ID", -1);
        if (remoterId == -1) {
            finish();
            return;
        }
        // Must match the key used when the map was filled, e.g. deviceId "12", type "5", remoterId
        // 3 gives "12-5-3".
        String key = this.deviceId + "-" + this.deviceType + "-" + this.remoterId;
        HashMap<String, Map<String, String>> deviceMap = ParameterTransfer.getInstance().getTempData("TEMP_SCENE_SELECTED_DEVICE_MAP", false, HashMap.class);

        Map<String, String> stateMap = deviceMap.get(key);
        // Prefills the picker and both radio groups from the stored state.
        if (!stateMap.isEmpty()) {
            String temperature = stateMap.get("temperature");
            String mode = stateMap.get("mode");
            String windSpeed = stateMap.get("windSpeed");
            temperaturePicker.setText(temperature);
            RadioGroupUtils.setCheckedRadioGroup(mode, middleRadio);
            RadioGroupUtils.setCheckedRadioGroup(windSpeed, bottomRadio);
        }

    }


    @Override
    public void initEvent() {
        super.initEvent();
        greenReduce.setOnClickListener(this);
        greenPlus.setOnClickListener(this);
        //标题点击整个头部，或点击返回键时
        RelativeLayout topMenuBar = (RelativeLayout) findView(R.id.topMenuBar);
        if (topMenuBar != null) {
            topMenuBar.setOnClickListener(this);
        }
        TextView completeBaseTitle = (TextView) findView(R.id.completeBaseTitle);
        if (completeBaseTitle != null) {
            completeBaseTitle.setOnClickListener(this);
        }
        if (tvBaseTitle != null) {
            tvBaseTitle.setOnClickListener(this);
        }
        RelativeLayout numberPickerArea = (RelativeLayout) findView(R.id.numberPickerArea);
        if (numberPickerArea != null) {
            numberPickerArea.setOnClickListener(this);
        }

        //触摸窗口背景时关闭
        vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });

    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.completeBaseTitle) {
            // Results go back in the same intent that launched this window, so the caller's own
            // extras return with them.
            intent.putExtra("temperature", String.valueOf(temperaturePicker.getText()));
            intent.putExtra("mode", RadioGroupUtils.getCheckedRadioGroupValue(middleRadio));
            intent.putExtra("windSpeed", RadioGroupUtils.getCheckedRadioGroupValue(bottomRadio));
            intent.putExtra("remoterId", this.remoterId);
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("deviceType", this.deviceType);
            intent.putExtra(cacheDataKey, "KEY_CACHE_DATA_KEY");
            setResult(RESULT_OK, intent);
            finish();
        } else if (i == R.id.green_reduce) {
            setTemperature(false, MIN);

        } else if (i == R.id.green_plus) {
            setTemperature(true, MAX);

        }

    }

    /**
     * edge is the bound in the direction of travel, and each call moves one degree. For example,
     * 29 with plus becomes 30; the next plus returns early because the text equals "30". The text
     * is parsed with Integer.parseInt, so the picker must hold an integer.
     */
    private void setTemperature(boolean isAdd, int edge) {
        String text = temperaturePicker.getText().toString();
        // A string comparison stops at the bound without parsing.
        if (String.valueOf(edge).equals(text)) {
            return;
        }
        int temperature = Integer.parseInt(text);
        if (isAdd) {
            // This also holds values beyond the bound: a prefilled 31 stays 31 on plus, and minus
            // takes it to 30.
            if (temperature >= edge) {
                return;
            }
            temperature++;
        } else {
            if (temperature <= edge) {
                return;
            }
            temperature--;
        }


        temperaturePicker.setText(String.valueOf(temperature));
    }


    /**
     * Left empty: onClick sets the result itself with setResult(int, Intent).
     */
    @Override
    protected void setResult() {

    }

}
