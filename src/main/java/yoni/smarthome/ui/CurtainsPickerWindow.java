/*
 * Bottom-sheet screen where the user picks a minute, a second and a curtain level, starting from
 * extras on the launching intent and returning the picks on that same intent. onCreate runs
 * initView before initData and initEvent, because both later steps use the pickers and seek bar
 * that initView finds. Confirming copies the three values and the device identifiers into
 * lower-case extras and finishes with RESULT_OK. A touch that reaches the window's root finishes
 * it without a result.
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
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import yoni.smarthome.R;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.ui.MaxHeightWrapLayout;
import zuo.biao.library.util.StringUtil;

public class CurtainsPickerWindow extends BaseBottomWindow implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{

	private MaxHeightWrapLayout curtainDiyMaxHeightWrapLayout;
    private NumberPicker npSceneSelectedDeviceSet;
    private NumberPicker npSceneSelectedDeviceSetSecond;
    private SeekBar  sbSceneSelectedDeviceCurtains;
    private TextView tvSceneSelectedDeviceCurtains;
    private String deviceId;
    private String level;
    private String deviceType;
    private int remoterId;

    public static Intent createIntent(Context context) {
        return new Intent(context, CurtainsPickerWindow.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        setContentView(R.layout.yoni_scene_selected_device_curtains_set_window);
        initView();
        initData();
        initEvent();
    }

	@Override
	public void initView() {
        super.initView();//必须调用
		curtainDiyMaxHeightWrapLayout = findView(R.id.curtainDiyMaxHeightWrapLayout);
        npSceneSelectedDeviceSet= findView(R.id.np_scene_selected_device_set);
        // Minutes range from 0 to 59 and seconds from 0 to 60. The ranges are set here because the
        // values initData passes to setValue are limited by them.
        npSceneSelectedDeviceSet.setMinValue(0);//请在代码中设置NumberPicker的minValue和maxValue
        npSceneSelectedDeviceSet.setMaxValue(59);
		setNumberPickerDividerColor(npSceneSelectedDeviceSet);
		npSceneSelectedDeviceSetSecond=findView(R.id.np_scene_selected_device_set_second);
        npSceneSelectedDeviceSetSecond.setMinValue(0);
        npSceneSelectedDeviceSetSecond.setMaxValue(60);
		setNumberPickerDividerColor(npSceneSelectedDeviceSetSecond);
        sbSceneSelectedDeviceCurtains =findView(R.id.sb_scene_selected_device_curtains);
        tvSceneSelectedDeviceCurtains =findView(R.id.tv_scene_selected_device_curtains);
	}


	@Override
	public void initData() {
        super.initData();
        // The title text comes from StringUtil.getCurrentString() called right after isNotEmpty
        // checks the same extra, so the two calls keep this order.
        if (StringUtil.isNotEmpty(intent.getStringExtra("INTENT_TITLE"), true)){
            tvBaseTitle.setVisibility(View.VISIBLE);
            tvBaseTitle.setText(StringUtil.getCurrentString());
        } else {
            tvBaseTitle.setVisibility(View.GONE);
        }
        // A missing remoter id becomes -1 and is passed back unchanged on confirm.
        remoterId = intent.getIntExtra("INTENT_REMOTER_ID",-1);
        deviceId = intent.getStringExtra("INTENT_DEVICE_ID");
        level = intent.getStringExtra("INTENT_LEVEL");
        deviceType = intent.getStringExtra("INTENT_DEVICE_TYPE");

        String minute = intent.getStringExtra("INTENT_MINUTE");

        // Missing minute or second extras start their picker at 0. A present extra must be a
        // decimal integer string, or Integer.parseInt throws NumberFormatException.
        if(minute!=null){
            npSceneSelectedDeviceSet.setValue(Integer.parseInt(minute));
        }else{
            npSceneSelectedDeviceSet.setValue(0);
        }
        String seconds = intent.getStringExtra("INTENT_SECONDS");

        if(seconds!=null){
            npSceneSelectedDeviceSetSecond.setValue(Integer.parseInt(seconds));
        }else{
            npSceneSelectedDeviceSetSecond.setValue(0);
        }
        // This local level shadows the field. A null extra gives 0, and "35" sets the progress to
        // 35 and the label to "35".
        int level = this.level == null ? 0 : Integer.parseInt(this.level);
        sbSceneSelectedDeviceCurtains.setProgress(level);
        tvSceneSelectedDeviceCurtains.setText(String.valueOf(level));
    }

	@Override
	public void initEvent() {
        super.initEvent();
        RelativeLayout rlSceneSelectedDeviceSet = findView(R.id.rl_scene_selected_device_set);
        if (rlSceneSelectedDeviceSet != null){
            rlSceneSelectedDeviceSet.setOnClickListener(this);//设置点击监听器
        }
        TextView tvSceneSelectedDeviceSet = findView(R.id.tv_scene_selected_device_set);
        if (tvSceneSelectedDeviceSet != null){
            tvSceneSelectedDeviceSet.setOnClickListener(this);//设置点击监听器
        }
        if (tvBaseTitle != null){
            tvBaseTitle.setOnClickListener(this);//设置点击监听器
        }
        RelativeLayout rlSceneSelectedDeviceSetSecond = findView(R.id.rl_scene_selected_device_set_second);
        if (rlSceneSelectedDeviceSetSecond!=null){
            rlSceneSelectedDeviceSetSecond.setOnClickListener(this);
        }
        sbSceneSelectedDeviceCurtains.setOnSeekBarChangeListener(this);
        // Views with a click listener become clickable and consume touches inside the sheet, so
        // those touches don't fall through to the root listener below.
        curtainDiyMaxHeightWrapLayout.setOnClickListener(this);

        // Any touch event that no child consumes reaches the root and finishes the window without
        // a result, so tapping outside the content dismisses it.
        vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                finish();
                return true;
            }
        });
	}

	@Override
	public void onClick(View v) {
		// Only the confirm text view acts here. The other views registered in initEvent fall
		// through and just absorb the click.
		switch (v.getId()) {
		    case R.id.tv_scene_selected_device_set:
                // The values go back as strings under lower-case keys on the incoming intent, so
                // the original INTENT_ extras are still on the result.
                intent.putExtra("minute", String.valueOf(npSceneSelectedDeviceSet.getValue()));
                intent.putExtra("seconds", String.valueOf(npSceneSelectedDeviceSetSecond.getValue()));
                intent.putExtra("level", String.valueOf(sbSceneSelectedDeviceCurtains.getProgress()));
                intent.putExtra("deviceId",deviceId);
                intent.putExtra("deviceType",deviceType);
                intent.putExtra("remoterId",remoterId);
                setResult(RESULT_OK,intent);
                finish();
		          break;
		}
	}

    /**
     * Left empty; the result is set in onClick.
     */
    @Override
    protected void setResult() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The label changes only when a drag ends, because onProgressChanged does nothing.
        tvSceneSelectedDeviceCurtains.setText(String.valueOf(seekBar.getProgress()));
    }

    //反射修改分割线颜色
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        // Finds NumberPicker's private field mSelectionDivider by reflection and replaces it with
        // a green ColorDrawable. If no field has that name, nothing changes, and a failed set is
        // printed and ignored.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.green));
                    pf.set(numberPicker, colorDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
