/*
 * Shows a bottom window with two number pickers, one for minutes and one for seconds, and returns
 * the chosen values together with the device details it was opened with. onCreate sets a fixed
 * layout, then initView sets the pickers' ranges and divider colour, initData seeds them and the
 * device fields from the launch Intent, and initEvent wires the clicks. The confirm click writes
 * everything back into that same Intent and returns it with RESULT_OK.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import yoni.smarthome.R;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.util.StringUtil;

public class NumberPickerWindow extends BaseBottomWindow
        implements View.OnClickListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, NumberPickerWindow.class);
    }

    private NumberPicker npSceneSelectedDeviceSet;
    private NumberPicker npSceneSelectedDeviceSetSecond;
    private int remoterId;
    private String deviceId;
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();

        setContentView(R.layout.yoni_scene_selected_device_set_window);

        initView();
        initData();
        initEvent();
    }


    /**
     * 注意,只能对控件赋值,而不能执行其它操作如 请求
     */
    @Override
    public void initView() {//必须调用
        super.initView();

        npSceneSelectedDeviceSet = findView(R.id.np_scene_selected_device_set);
        npSceneSelectedDeviceSet.setMinValue(0);
        // The minute picker runs 0 to 59 and the seconds picker 0 to 60; initData's starting
        // values are expected to fall inside these ranges.
        npSceneSelectedDeviceSet.setMaxValue(59);
        setNumberPickerDividerColor(npSceneSelectedDeviceSet);

        npSceneSelectedDeviceSetSecond = findView(R.id.np_scene_selected_device_set_second);
        npSceneSelectedDeviceSetSecond.setMinValue(0);
        npSceneSelectedDeviceSetSecond.setMaxValue(60);
        setNumberPickerDividerColor(npSceneSelectedDeviceSetSecond);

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

        // -1 is stored when no remoter id was passed, and it is sent back unchanged on confirm.
        remoterId = intent.getIntExtra("INTENT_REMOTER_ID", -1);
        deviceId = intent.getStringExtra("INTENT_DEVICE_ID");
        deviceType = intent.getStringExtra("INTENT_DEVICE_TYPE");
        String minute = intent.getStringExtra("INTENT_MINUTE");
        // A missing value starts the picker at 0; a value that is not a decimal integer makes
        // Integer.parseInt throw NumberFormatException during creation.
        if (minute != null) {
            npSceneSelectedDeviceSet.setValue(Integer.parseInt(minute));
        } else {
            npSceneSelectedDeviceSet.setValue(0);
        }

        String seconds = intent.getStringExtra("INTENT_SECONDS");
        if (seconds != null) {
            npSceneSelectedDeviceSetSecond.setValue(Integer.parseInt(seconds));
        } else {
            npSceneSelectedDeviceSetSecond.setValue(0);
        }
    }

    @Override
    public void initEvent() {//必须调用
        super.initEvent();
        RelativeLayout rl_scene_selected_device_set = findView(R.id.rl_scene_selected_device_set);
        if (rl_scene_selected_device_set != null) {
            rl_scene_selected_device_set.setOnClickListener(this);
        }

        TextView tv_scene_selected_device_set = findView(R.id.tv_scene_selected_device_set);
        if (tv_scene_selected_device_set != null) {
            tv_scene_selected_device_set.setOnClickListener(this);
        }

        if (tvBaseTitle != null) {
            tvBaseTitle.setOnClickListener(this);
        }

        RelativeLayout rl_scene_selected_device_set_second = findView(R.id.rl_scene_selected_device_set_second);
        if (rl_scene_selected_device_set_second != null) {
            rl_scene_selected_device_set_second.setOnClickListener(this);
        }

        // Any touch that reaches the root view closes the window without setting a result.
        vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {//这里的v是被点击的View

        // Only the confirm text view has a case; clicks on the other registered views, including
        // the title, fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.tv_scene_selected_device_set:
                // Both values go back as strings, for example "5" and "30", matching the string
                // form that initData reads them in.
                intent.putExtra("minute", String.valueOf(npSceneSelectedDeviceSet.getValue()));
                intent.putExtra("seconds", String.valueOf(npSceneSelectedDeviceSetSecond.getValue()));
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("remoterId", remoterId);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void setResult() {

    }

    /**
     * 设置 NumberPicker 分隔线的颜色值
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        // Finds the private mSelectionDivider field by name through reflection and replaces it
        // with a green ColorDrawable; if no field has that name, the loop ends and the picker
        // keeps its default divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.green));
                    pf.set(numberPicker, colorDrawable);
                } catch (Exception e) {
                    // Failures while setting the field are only printed, so the picker still works
                    // with its original divider.
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}
