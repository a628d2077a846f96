/*
 * A bottom window for editing one light in a scene: how long it stays on (minutes and seconds),
 * its brightness and, for some types, its color temperature. initData fills the pickers and seek
 * bars from the INTENT_* extras. The color temperature area is shown only when Dictionary maps the
 * device type to "light_temperature" or "light_belt". Tapping the confirm view writes the chosen
 * values as strings into the same intent and returns it with RESULT_OK. A touch that reaches the
 * root closes the window without setting a result.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import yoni.smarthome.R;
import yoni.smarthome.util.Dictionary;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.ui.MaxHeightWrapLayout;
import zuo.biao.library.util.StringUtil;

/**
 * 灯光设备设置的底部弹窗：持续时间、亮度和色温
 */
public class LightPickerWindow extends BaseBottomWindow implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Only builds the intent; the caller adds the INTENT_* extras that initData reads.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, LightPickerWindow.class);
	}

	/**
	 * Minute picker covers 0 to 59, second picker 0 to 60, as set in initView.
	 */
	private NumberPicker np_LightKeepMoment,np_LightKeepSecond;
	private MaxHeightWrapLayout lightDiyMaxHeightWrapLayout;
	private SeekBar sb_light_level, sb_light_colorTemp;// 灯光亮度 灯光颜色 (seekbar)
	private TextView tv_sb_light_level, tv_sb_light_colorTemp;// 灯光亮度 灯光颜色
														// (tv)

	private String deviceId, deviceType, level, colorTemp, type;// 灯的id 类型
	private LinearLayout llSceneSelectedDeviceItemSeekBarTwoArea;// 色温滑块区域

	/**
	 * -1 when INTENT_REMOTER_ID is missing; returned unchanged in the result.
	 */
	private int remoterId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must be read before initData, which takes all starting values from it.
		intent = getIntent();
		setContentView(R.layout.yoni_scene_selected_device_light_set_window);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		super.initView();// 必须调用

		lightDiyMaxHeightWrapLayout = findView(R.id.lightDiyMaxHeightWrapLayout);
		np_LightKeepMoment = findView(R.id.np_scene_selected_device_set);
		np_LightKeepMoment.setMinValue(0);
		np_LightKeepMoment.setMaxValue(59);
		setNumberPickerDividerColor(np_LightKeepMoment);
        np_LightKeepSecond = findView(R.id.np_scene_selected_device_set_second);
        np_LightKeepSecond.setMinValue(0);
        np_LightKeepSecond.setMaxValue(60);
        setNumberPickerDividerColor(np_LightKeepSecond);
		sb_light_level = findView(R.id.sb_scene_selected_device_light_level);// 灯光亮度(seekbar)
		tv_sb_light_level = findView(R.id.tv_scene_selected_device_light_level);// 灯光亮度(tv)

		llSceneSelectedDeviceItemSeekBarTwoArea = findView(R.id.ll_scene_selected_device_item_seek_bar_two_area);
		sb_light_colorTemp = findView(R.id.sb_scene_selected_device_light_colorTemp);// 灯光颜色（seekbar）
		tv_sb_light_colorTemp = findView(R.id.tv_scene_selected_device_light_colorTemp);// 灯光颜色（tv）

	}

	@Override
	public void initData() {
		super.initData();

		// The title is shown only for a non-blank INTENT_TITLE; its text is taken from
		// StringUtil.getCurrentString().
		String currentString = intent.getStringExtra("INTENT_TITLE");
		if (StringUtil.isNotEmpty(currentString, true)) {
			tvBaseTitle.setVisibility(View.VISIBLE);
			tvBaseTitle.setText(StringUtil.getCurrentString());
		} else {
			tvBaseTitle.setVisibility(View.GONE);
		}

		remoterId = intent.getIntExtra("INTENT_REMOTER_ID", -1);

		deviceId = intent.getStringExtra("INTENT_DEVICE_ID"); // 点击的灯的 id
		level = intent.getStringExtra("INTENT_LEVEL");// 渲染灯的亮度
		colorTemp = intent.getStringExtra("INTENT_COLOR_TEMP");// 渲染灯的颜色
		deviceType = intent.getStringExtra("INTENT_DEVICE_TYPE");// 渲染灯的类型
		String minuteString = intent.getStringExtra("INTENT_MINUTE");
		// A missing minute extra starts the picker at 0; a non-numeric one makes parseInt throw
		// NumberFormatException.
		if (minuteString!= null) {
			np_LightKeepMoment.setValue(Integer.parseInt(minuteString));
		} else {
			np_LightKeepMoment.setValue(0);
		}
        String secondString = intent.getStringExtra("INTENT_SECONDS");;
        if (secondString!= null) {
            np_LightKeepSecond.setValue(Integer.parseInt(secondString));
        } else {
            np_LightKeepSecond.setValue(0);
        }
		
		// This local shadows the field; for example "45" sets progress 45 and label "45", and null
		// gives 0.
		int level = this.level != null ? Integer.parseInt(this.level) : 0;// 渲染灯的亮度进度条
		sb_light_level.setProgress(level);
		tv_sb_light_level.setText(String.valueOf(level));
		// 修改颜色
		type = Dictionary.getInstance().getType(deviceType);
		if ("light_temperature".equals(type) || "light_belt".equals(type)) { // 等类型渲染灯的色温
			// A null or blank color temperature starts the bar at 0.
			int colorTemp = StringUtil.isNotEmpty(this.colorTemp, true) ? Integer
					.parseInt(this.colorTemp) : 0;
			llSceneSelectedDeviceItemSeekBarTwoArea.setVisibility(View.VISIBLE);
			sb_light_colorTemp.setProgress(colorTemp);
			tv_sb_light_colorTemp.setText(String.valueOf(colorTemp));
		}

	}

	@Override
	public void initEvent() {
		super.initEvent();

        // 点击三个部分 .
		RelativeLayout rlSceneSelectedDeviceSet = (RelativeLayout)findView(R.id.rl_scene_selected_device_set);
		if (rlSceneSelectedDeviceSet != null) {
			rlSceneSelectedDeviceSet.setOnClickListener(this);
		} 

		TextView tvSceneSelectedDeviceSet = (TextView)findView(R.id.tv_scene_selected_device_set);
		if (tvSceneSelectedDeviceSet != null) {
			tvSceneSelectedDeviceSet.setOnClickListener(this);
		}
		if (tvBaseTitle != null) {
			tvBaseTitle.setOnClickListener(this);
		}

        RelativeLayout rlSceneSelectedDeviceSetSecond = (RelativeLayout)findView(R.id.rl_scene_selected_device_set_second);
        if (rlSceneSelectedDeviceSetSecond != null) {
            rlSceneSelectedDeviceSetSecond.setOnClickListener(this);
        }
		sb_light_level.setOnSeekBarChangeListener(this);
		// The color temperature bar gets a listener only for the same two types that show it.
		if ("light_temperature".equals(type) || "light_belt".equals(type)) {
			sb_light_colorTemp.setOnSeekBarChangeListener(this);
		}

		lightDiyMaxHeightWrapLayout.setOnClickListener(this);// 滑块的 区域.

		// Any touch the children do not consume closes the window. No result is set here, so the
		// caller gets Activity's default RESULT_CANCELED.
		vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});

	}

	/**
	 * Left empty; the result is set directly in onClick.
	 */
	@Override
	protected void setResult() {

	}

	@Override
	public void onClick(View v) {
		// The extras go into the intent that started this window, so the caller gets back its own
		// INTENT_* extras plus these keys. color_temp is sent even when its area is hidden,
		// carrying that bar's current progress.
		if (v.getId() == R.id.tv_scene_selected_device_set) {
			intent.putExtra("minute", String.valueOf(np_LightKeepMoment
					.getValue()));
            intent.putExtra("seconds", String.valueOf(np_LightKeepSecond.getValue()));
			intent.putExtra("level",
					String.valueOf(sb_light_level.getProgress())); // 传递真值
			intent.putExtra("color_temp",
					String.valueOf(sb_light_colorTemp.getProgress())); // 传递真值
			intent.putExtra("deviceId", deviceId);
			intent.putExtra("deviceType", deviceType);

			// remoterId goes back as an int extra, unlike the string values above.
			intent.putExtra("remoterId", remoterId);

			setResult(RESULT_OK, intent);
			finish();
			return;
		}
	}
    /**
     * Labels are not updated while dragging; they change only when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The label of whichever bar was released is set to its final progress.
		switch (seekBar.getId()) {
		case R.id.sb_scene_selected_device_light_level:

			tv_sb_light_level.setText(String
					.valueOf(sb_light_level.getProgress()));

			break;
		case R.id.sb_scene_selected_device_light_colorTemp:
			tv_sb_light_colorTemp.setText(String.valueOf(sb_light_colorTemp
					.getProgress()));
			break;
		}

	}

	/**
	 * 修改 NumberPicker分割线颜色
	 * 
	 */
	private void setNumberPickerDividerColor(NumberPicker number) {
		NumberPicker picker = number;
		// Reflection finds NumberPicker's private mSelectionDivider field and replaces it with a
		// green ColorDrawable. If no such field exists nothing changes; a failure while setting it
		// is only printed. The loop stops at the first match.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker,
							new ColorDrawable(ContextCompat.getColor(this,
									R.color.green)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}



}
