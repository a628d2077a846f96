/*
 * Presents a single-choice list of options as radio buttons in a bottom window and returns the
 * chosen index. It is started either with a plain list of option strings plus a preselected index,
 * or with a RadioData built from a type and a parameter string. When RadioData is present, its
 * options and value replace the plain ones, and every change of the checked button is written back
 * into it. The sensor and parent ID-or-position values are only passed through, so the caller can
 * match the result to the item that opened the window.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.model.RadioData;
import yoni.smarthome.util.AppUtils;

import zuo.biao.library.base.BaseBottomWindow;

public class BottomRadioWindow extends BaseBottomWindow {
	private static final String TAG = "BottomRadioWindow";
	/**
	 * Public so that callers can read the updated RadioData back from the result Intent.
	 */
	public final static String KEY_BOTTOM_RADIO_WINDOW_DATA = "KEY_BOTTOM_RADIO_WINDOW_DATA";
	private static final String KEY_ITEMS                   = "KEY_DEVICE_CATEGORY_LIST";
	private ArrayList<String> items;
	/**
	 * Index of the checked option; -1 means no button starts checked.
	 */
	private int selectedIndex;
	private String title;

	/**用于启动这个Activity的Intent
	 * @param context
	 * @return
	 */
	public static Intent createIntent(Context context, String title, ArrayList<String> items, int sensorId, int parentId, int selectedItemIndex) {
		return new Intent(context, BottomRadioWindow.class)
				.putExtra(INTENT_TITLE,title)
				.putExtra("KEY_SENSOR_ID_OR_POSITION", sensorId)
				.putExtra("KEY_SENSOR_PARENT_ID_OR_POSITION", parentId)
				.putExtra("KEY_SELECTED_ITEM_INDEX", selectedItemIndex)
				.putStringArrayListExtra(KEY_ITEMS, items);
	}

	/**
	 * This variant passes no selected index; the initial choice comes from the parsed RadioData
	 * value instead.
	 */
	public static Intent createIntent(Context context, String title, int type,int sensorId, int parentId, String params) {
		return new Intent(context, BottomRadioWindow.class)
				.putExtra(INTENT_TITLE,title)
				.putExtra("KEY_SENSOR_ID_OR_POSITION", sensorId)
				.putExtra("KEY_SENSOR_PARENT_ID_OR_POSITION", parentId)
				.putExtra(KEY_BOTTOM_RADIO_WINDOW_DATA, RadioData.parseParams(type,params,context));
	}


	private int parentIdOrPosition;
	private int sensorIdOrPosition;
	private RadioData radioData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_radio_menu_window);
		intent = getIntent();
		items = intent.getStringArrayListExtra(KEY_ITEMS);
		selectedIndex = intent.getIntExtra("KEY_SELECTED_ITEM_INDEX", -1);
		//发现界面点进来的数据和场景中点进来的数据是两种
		radioData = (RadioData) intent.getSerializableExtra(KEY_BOTTOM_RADIO_WINDOW_DATA);
		// RadioData, when given, overrides both the plain option list and the index read above.
		if (radioData != null) {
			items = radioData.getOptions();
			selectedIndex = radioData.getVal();
		}
		parentIdOrPosition = intent.getIntExtra("KEY_SENSOR_PARENT_ID_OR_POSITION", -1);
		sensorIdOrPosition = intent.getIntExtra("KEY_SENSOR_ID_OR_POSITION", -1);
		title = intent.getStringExtra(INTENT_TITLE);
		initView();
		initData();
		initEvent();
	}

	private RadioGroup rgCommonBottomRadioGroup;
	private TextView   tvTitle;
	private Button     btnSubmit;

	@Override
	public void initView() {//必须调用
		super.initView();
		rgCommonBottomRadioGroup = findView(R.id.rgCommonBottomRadioGroup);
		tvTitle = findView(R.id.tvDeviceTitle);
		btnSubmit = findView(R.id.btnSubmit);
		autoAppendRadioBtn(items,selectedIndex);
	}

	/**
	 * Each button's id is its list position, so the checked-change listener receives the option
	 * index directly. E.g. items ["Off","On"] with selectedItemIndex 1 checks "On", and picking
	 * "Off" reports 0.
	 */
	private void autoAppendRadioBtn(List<String> items, int selectedItemIndex) {
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		for(int i = 0; i < items.size(); i++) {
			RadioButton rb = new RadioButton(context);
			rb.setButtonDrawable(R.drawable.radio_icon_selector); //去掉圆形的
			rb.setId(i);
			rb.setChecked(i == selectedItemIndex);
			// One LayoutParams instance is shared by all buttons, and the same margins are set on
			// it each pass.
			params.setMargins((int) AppUtils.dp2px(5), (int) AppUtils.dp2px(10), (int) AppUtils.dp2px(5), (int) AppUtils.dp2px(10));
			rb.setPadding((int) AppUtils.dp2px(15), (int) AppUtils.dp2px(15), (int) AppUtils.dp2px(15), (int) AppUtils.dp2px(15)); //设置内容部分的间距
			rb.setText(items.get(i));
			rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			rb.setTextColor(getResources().getColor(R.color.black));
			rgCommonBottomRadioGroup.addView(rb, params);
		}
		rgCommonBottomRadioGroup.setDividerDrawable(context.getDrawable(R.drawable.list_item_blank_divider)); //添加分割线
	}

	@Override
	public void initData() {//必须调用
		super.initData();
		tvTitle.setText(title);
	}

	@Override
	protected void setResult() {
		intent = new Intent();
		// radioData is null for the plain-list variant; in that case the caller relies on
		// KEY_SELECTED_ITEM_INDEX alone.
		intent.putExtra(KEY_BOTTOM_RADIO_WINDOW_DATA, radioData);
		intent.putExtra("KEY_SELECTED_ITEM_INDEX", selectedIndex);
		intent.putExtra("KEY_SENSOR_PARENT_ID_OR_POSITION", parentIdOrPosition);
		intent.putExtra("KEY_SENSOR_ID_OR_POSITION", sensorIdOrPosition);
		setResult(RESULT_OK, intent);
	}

	/**初始右上角确认按钮点击监听器
	 * 具体操作和要处理的逻辑自己写
	 * 若不在右上角，在别处，则自行设置点击监听
	 */
	@Override
	public void onForwardClick(View v) {
		setResult();
		finish();
	}

	@Override
	public void initEvent() {//必须调用
		super.initEvent();
		btnSubmit.setOnClickListener(v -> {
			onForwardClick(v);
		});
		// Tapping the root area closes without setResult, so the caller receives the default
		// canceled result.
		vBaseBottomWindowRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The lambda parameter is the checked button id, which equals the option position because
		// of setId(i) in autoAppendRadioBtn.
		rgCommonBottomRadioGroup.setOnCheckedChangeListener((group, selectedIndex) -> {
			this.selectedIndex = selectedIndex;
			if (radioData != null) {
				radioData.setVal(this.selectedIndex);
			}
		});
	}

}
