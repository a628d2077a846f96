/*
 * Shows a bottom popup for one smart-home device and sends control commands over the websocket.
 * The device is passed in as a JSON string plus type, name and address extras. initData parses the
 * extras and registers a socket listener. initView picks which areas to show from the type string
 * and paints them from deviceStatus. initEvent wires listeners for the same type groups. Clicks,
 * radio changes and seek-bar releases look up a command in Dictionary by type and key and send it
 * with the device id and device_type. Menu entries instead return a result Intent and finish.
 * Incoming "device" messages for the same device are merged into jsonObject and repaint the
 * buttons.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;

import java.util.HashMap;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.model.Host;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.RadioGroupUtils;
import yoni.smarthome.util.WebSocketUtils;
import yoni.smarthome.util.ws.YNDeviceSocketListener;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.ui.MaxHeightWrapLayout;
import zuo.biao.library.util.StringUtil;

/**设备弹窗
 */
public class DeviceItemWindow extends BaseBottomWindow
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {
	
	private String title;
	private String name;
	private String address;
	private String type;
	private String manufacturer;
	/**
	 * Parsed device object. initView and the click handlers read its deviceStatus child, and
	 * socketListener updates that child in place. It is cleared and dropped in onDestroy.
	 */
	private JSONObject jsonObject;
	
	/**启动这个Activity的Intent
	 */
	public static Intent createIntent(Context context, String deviceJson, String type, String name, String address) {
		// A null type gives a null Intent, so callers must check before starting the activity. An
		// empty type gets through here, but initData then finishes the activity.
		if (type == null) {
			return null;
		}
		// These extra keys must match the ones initData reads back.
		return new Intent(context, DeviceItemWindow.class)
				.putExtra("INTENT_ITEMS_JSON", deviceJson)
				.putExtra("INTENT_ITEMS_NAME", name)
				.putExtra("INTENT_ITEMS_ADDRESS", address)
				.putExtra("INTENT_ITEMS_TYPE", type);
	}
	
	/**
	 * These views are looked up in initView. Only those matching the device type are made visible
	 * or given listeners; the rest keep their layout defaults.
	 */
	private LinearLayout llMainDeviceItemOneArea;
	private SeekBar sbMainDeviceItem;
	private LinearLayout llMainDeviceItemSeekBarOneArea;
	private SeekBar sbMainDeviceSeekBarOneItem;
	private TextView tvMainDeviceSeekBarOneItem;
	private LinearLayout llMainDeviceItemSeekBarTwoArea;
	private SeekBar sbMainDeviceSeekBarTwoItem;
	private TextView tvMainDeviceSeekBarTwoItem;
	private LinearLayout llMainDeviceItemTwoArea;
	private TextView tvMainDeviceItemOne;
	private View vMainDeviceItemDividerMiddle;
	private TextView tvMainDeviceItemTwo;
	private LinearLayout llMainDeviceItemThreeArea;
	private TextView tvMainDeviceItemLeft;
	private TextView tvMainDeviceItemMiddle;
	private TextView tvMainDeviceItemRight;
	private LinearLayout llMainDeviceItemCurtainsArea;
	private RadioGroup rgMainDeviceItemCurtains;
	private TextView tvMainDeviceItemSetting;
	private TextView tvMainDeviceItemDetail;
	private TextView tvMainDeviceItemDelete;
	private TextView tvMainDeviceItemTiming;
	private TextView tvMainDeviceItemRename;
	private TextView tvMainDeviceItemLog;
	private MaxHeightWrapLayout diyMaxHeightWrapLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yoni_main_device_item_window);
		
		initData();//必须在initView前
		// initData calls finish() when the JSON or the type extra is missing, which leaves
		// jsonObject null. Returning here keeps initView and initEvent from dereferencing it.
		if (isFinishing()) {
			return;
		}
		initView();
		initEvent();
		
	}
	
	
	/**初始化相关view
	 */
	@Override
	public void initView() {
		super.initView();
		
		super.setStatusBarColor(R.color.topbar_bg_pop_device_item);
		
		// The two-argument findView also registers this activity as the click listener for the
		// detail row and the close button.
		findView(R.id.rl_main_device_item_detail, this);
		findView(R.id.tv_main_device_item_close, this);
		
		diyMaxHeightWrapLayout = ((MaxHeightWrapLayout) findView(R.id.diyMaxHeightWrapLayout));
		
		llMainDeviceItemOneArea = ((LinearLayout) findView(R.id.ll_main_device_item_one_area));
		
		sbMainDeviceItem = ((SeekBar) findView(R.id.sb_main_device_item));
		llMainDeviceItemSeekBarOneArea = ((LinearLayout) findView(R.id.ll_main_device_item_seek_bar_one_area));
		sbMainDeviceSeekBarOneItem = (SeekBar) findView(R.id.sb_main_device_seek_bar_one_item);
		tvMainDeviceSeekBarOneItem = (TextView) findView(R.id.tv_main_device_seek_bar_one_item);
		llMainDeviceItemSeekBarTwoArea = ((LinearLayout) findView(R.id.ll_main_device_item_seek_bar_two_area));
		sbMainDeviceSeekBarTwoItem = (SeekBar) findView(R.id.sb_main_device_seek_bar_two_item);
		tvMainDeviceSeekBarTwoItem = (TextView) findView(R.id.tv_main_device_seek_bar_two_item);
		
		llMainDeviceItemTwoArea = ((LinearLayout) findView(R.id.ll_main_device_item_two_area));
		tvMainDeviceItemOne = ((TextView) findView(R.id.tv_main_device_item_one));
		vMainDeviceItemDividerMiddle = findView(R.id.v_main_device_item_divider_middle);
		tvMainDeviceItemTwo = ((TextView) findView(R.id.tv_main_device_item_two));
		
		llMainDeviceItemThreeArea =((LinearLayout) findView(R.id.ll_main_device_item_three_area));
		tvMainDeviceItemLeft = ((TextView) findView(R.id.tv_main_device_item_left));
		tvMainDeviceItemMiddle = ((TextView) findView(R.id.tv_main_device_item_middle));
		tvMainDeviceItemRight = ((TextView) findView(R.id.tv_main_device_item_right));
		
		llMainDeviceItemCurtainsArea = (LinearLayout) findView(R.id.ll_main_device_item_curtains_area);
		rgMainDeviceItemCurtains = (RadioGroup) findView(R.id.rg_main_device_item_curtains);
		
		tvMainDeviceItemSetting = ((TextView) findView(R.id.tv_main_device_item_four_setting));
		tvMainDeviceItemDetail = ((TextView) findView(R.id.tv_main_device_item_four_detail));
		tvMainDeviceItemDelete = ((TextView) findView(R.id.tv_main_device_item_four_delete));
		tvMainDeviceItemRename = ((TextView) findView(R.id.tv_main_device_item_four_rename));
		tvMainDeviceItemTiming = ((TextView) findView(R.id.tv_main_device_item_four_timing));
		tvMainDeviceItemLog = ((TextView) findView(R.id.tv_main_device_item_four_log));
		
		// Null when the JSON has no deviceStatus. Every block below checks for null before reading
		// it, but visibility and fixed texts are still set, so the controls appear without a state
		// highlight.
		JSONObject deviceStatus = jsonObject.getJSONObject("deviceStatus");
		
		// The timing entry is shown for these eight types. initEvent attaches its click listener
		// using the same list, so the two lists must be changed together.
		if("light".equals(type)
				|| "socket".equals(type)
				|| "light_belt".equals(type)
				|| "curtains".equals(type)
				|| "windowPusher".equals(type)
				|| "dehumidifier".equals(type)
				|| "light_luminance".equals(type)
				|| "light_temperature".equals(type)){
			
			tvMainDeviceItemTiming.setVisibility(View.VISIBLE);
		}
		
		//设置 密码开锁  是否显示   指纹密码设置
		if("lockset".equals(type) ){
			// isShowSetting was computed in initData from the cached host's rule id, so the lock
			// settings entry appears only for some hosts.
			if(isShowSetting){
				tvMainDeviceItemSetting.setVisibility(View.VISIBLE);
			}
		}
		//详情
		if("light_belt".equals(type)
				|| "transponder".equals(type)
				|| "camera".equals(type)
				|| "yingshi".equals(type)
				|| "sweeper".equals(type)
				|| "heater".equals(type)
				|| "clothesdryer".equals(type)
				|| "centralair".equals(type)
				|| "oneWayAirConditioner".equals(type)){
			tvMainDeviceItemDetail.setVisibility(View.VISIBLE);
		}
		
		// Both dimmable light types show the Level bar. light_temperature also shows the
		// Temperature bar. fastjson's getIntValue yields 0 for a missing key, so an absent Level
		// shows as 0.
		if("light_luminance".equals(type)
				|| "light_temperature".equals(type)){
			llMainDeviceItemSeekBarOneArea.setVisibility(View.VISIBLE);
			if(deviceStatus != null){
				sbMainDeviceSeekBarOneItem.setProgress(deviceStatus.getIntValue("Level"));
				tvMainDeviceSeekBarOneItem.setText(String.valueOf(deviceStatus.getIntValue("Level")));
			}
			if("light_temperature".equals(type)){
				llMainDeviceItemSeekBarTwoArea.setVisibility(View.VISIBLE);
				if(deviceStatus != null){
					sbMainDeviceSeekBarTwoItem.setProgress(deviceStatus.getIntValue("Temperature"));
					tvMainDeviceSeekBarTwoItem.setText(String.valueOf(deviceStatus.getIntValue("Temperature")));
				}
			}
			
		}
		
		// Curtain state: "0" highlights the right button and "1" highlights the left one. Any
		// other value leaves both buttons in their default look. Level, when present, positions
		// sbMainDeviceItem.
		if("curtains".equals(type)|| "windowPusher".equals(type)){//窗帘screen
			llMainDeviceItemOneArea.setVisibility(View.VISIBLE);
			llMainDeviceItemCurtainsArea.setVisibility(View.VISIBLE);
			llMainDeviceItemThreeArea.setVisibility(View.VISIBLE);
			if(deviceStatus != null){
				String state = deviceStatus.getString("State");
				if("0".equals(state)){
					tvMainDeviceItemRight.setTextColor(getResources().getColor(R.color.white));
					Drawable drawablePause= getDrawable(R.drawable.device_item_pause);
					tvMainDeviceItemRight.setCompoundDrawablesRelativeWithIntrinsicBounds(drawablePause,null, null, null);
					tvMainDeviceItemRight.setCompoundDrawablePadding(10);
					tvMainDeviceItemRight.setBackgroundResource(R.drawable.yoni_device_top_right_button);
				}else if("1".equals(state)){
					tvMainDeviceItemLeft.setTextColor(getResources().getColor(R.color.white));
					Drawable drawableOpen = getDrawable(R.drawable.device_item_open);
					tvMainDeviceItemLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOpen,null, null, null);
					tvMainDeviceItemLeft.setCompoundDrawablePadding(10);
					tvMainDeviceItemLeft.setBackgroundResource(R.drawable.yoni_device_top_left_button);
				}
				if(deviceStatus.containsKey("Level")){
					int level = deviceStatus.getIntValue("Level");
					sbMainDeviceItem.setProgress(level);
				}
				
				//窗帘 正反转
				CacheManager cacheManager = CacheManager.getInstance();
				String deviceId = this.jsonObject.getString("deviceId");
				String savedEdition = cacheManager.get(String.class, "mainDeviceCurtainsRotation"+deviceId);
				if(savedEdition == null || "0".equals(savedEdition)){
					RadioGroupUtils.setCheckedRadioGroup("0",rgMainDeviceItemCurtains);
				}else if("1".equals(savedEdition)){
					RadioGroupUtils.setCheckedRadioGroup("1",rgMainDeviceItemCurtains);
				}
				
			}
		}
		// For cleaning and freshAir, the three buttons are relabelled low, medium and high speed,
		// all with "off" icons. The current speed is not read from deviceStatus, so nothing starts
		// highlighted.
		if("cleaning".equals(type)|| "freshAir".equals(type)){// 清洗器  新风机
			
			llMainDeviceItemThreeArea.setVisibility(View.VISIBLE);
			if(deviceStatus != null){
				
				Drawable drawableOne = getDrawable(R.drawable.device_item_low_off);
				tvMainDeviceItemLeft.setText("低速风");
				tvMainDeviceItemLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOne,null, null, null);
				tvMainDeviceItemLeft.setCompoundDrawablePadding(10);
				
				Drawable drawableTwo = getDrawable(R.drawable.device_item_intermediate_off);
				tvMainDeviceItemMiddle.setText("中等风");
				tvMainDeviceItemMiddle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableTwo,null, null, null);
				tvMainDeviceItemMiddle.setCompoundDrawablePadding(10);
				
				Drawable drawableThree = getDrawable(R.drawable.device_item_high_off);
				tvMainDeviceItemRight.setText("高速风");
				tvMainDeviceItemRight.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableThree,null, null, null);
				tvMainDeviceItemRight.setCompoundDrawablePadding(10);
				
			}
		}
		
		if("lockset".equals(type)){//门锁 lock
			llMainDeviceItemTwoArea.setVisibility(View.VISIBLE);
			if(deviceStatus != null){
				
				String state = deviceStatus.getString("State");
				// Lock state "0" highlights the second button; any other value highlights the
				// first. The texts set after this block apply whether or not deviceStatus exists.
				if("0".equals(state)){
					
					Drawable drawableOne = getDrawable(R.drawable.device_item_lock_off);
					tvMainDeviceItemOne.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOne,null, null, null);
					tvMainDeviceItemOne.setCompoundDrawablePadding(10);
					
					tvMainDeviceItemTwo.setTextColor(getResources().getColor(R.color.white));
					Drawable drawableTwo = getDrawable(R.drawable.device_item_unlock);
					tvMainDeviceItemTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableTwo,null, null, null);
					tvMainDeviceItemTwo.setCompoundDrawablePadding(10);
					tvMainDeviceItemTwo.setBackgroundResource(R.drawable.yoni_device_top_right_button);
				}else{
					tvMainDeviceItemOne.setTextColor(getResources().getColor(R.color.white));
					Drawable drawableOne = getDrawable(R.drawable.device_item_lock);
					tvMainDeviceItemOne.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOne,null, null, null);
					tvMainDeviceItemOne.setCompoundDrawablePadding(10);
					tvMainDeviceItemOne.setBackgroundResource(R.drawable.yoni_device_top_left_button);
					
					Drawable drawableTwo = getDrawable(R.drawable.device_item_unlock_off);
					tvMainDeviceItemTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableTwo,null, null, null);
					tvMainDeviceItemTwo.setCompoundDrawablePadding(10);
				}
				
			}
			tvMainDeviceItemOne.setText("开锁");
			tvMainDeviceItemTwo.setText("上锁");
		}
		
		// For lights and sockets, state "0" highlights the second button and anything else
		// highlights the first. The icons are removed and fixed pixel padding is applied so the
		// text-only buttons keep their size.
		if("light".equals(type)
				||"socket".equals(type)
				|| "light_belt".equals(type)
				|| "light_luminance".equals(type)
				|| "light_temperature".equals(type)){//灯、插座、灯带
			llMainDeviceItemTwoArea.setVisibility(View.VISIBLE);
			if(deviceStatus != null){
				String state = deviceStatus.getString("State");
				if("0".equals(state)){
					
					tvMainDeviceItemTwo.setTextColor(getResources().getColor(R.color.white));
					tvMainDeviceItemTwo.setBackgroundResource(R.drawable.yoni_device_top_right_button);
				}else{
					tvMainDeviceItemOne.setTextColor(getResources().getColor(R.color.white));
					tvMainDeviceItemOne.setBackgroundResource(R.drawable.yoni_device_top_left_button);
				}
			}
			
			tvMainDeviceItemTwo.setPadding(60,25,60,25);
			tvMainDeviceItemTwo.setCompoundDrawablePadding(10);
			tvMainDeviceItemOne.setPadding(60,25,60,25);
			tvMainDeviceItemOne.setCompoundDrawablePadding(10);
			tvMainDeviceItemOne.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, null, null);
			tvMainDeviceItemTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, null, null);
			tvMainDeviceItemOne.setText("打开");
			tvMainDeviceItemTwo.setText("关闭");
		}
		
		// The temperature sensor reuses the two-button area as read-only labels. When Humidity is
		// absent, the second label and the divider are hidden so only the temperature shows.
		if("temp".equals(type)){//温感？
			llMainDeviceItemTwoArea.setVisibility(View.VISIBLE);
			
			if(deviceStatus != null){
				if(deviceStatus.containsKey("Temperature")){
					tvMainDeviceItemOne.setText("温度："+deviceStatus.getString("Temperature")+"℃");
					tvMainDeviceItemOne.setCompoundDrawablePadding(0);
					tvMainDeviceItemOne.setCompoundDrawables(null,null,null,null);
				}
				if(deviceStatus.containsKey("Humidity")){
					tvMainDeviceItemTwo.setText("湿度："+deviceStatus.getString("Humidity")+"%");
					tvMainDeviceItemTwo.setCompoundDrawablePadding(0);
					tvMainDeviceItemTwo.setCompoundDrawables(null,null,null,null);
				}else{
					vMainDeviceItemDividerMiddle.setVisibility(View.GONE);
					tvMainDeviceItemTwo.setVisibility(View.GONE);
				}
			}
			
		}
		
		// The PM2.5 device reuses the three-button area as labels. Each cell is rewritten only
		// when its key exists; otherwise it keeps its layout text and icon.
		if("pm25".equals(type)){//PM2.5
			llMainDeviceItemThreeArea.setVisibility(View.VISIBLE);
			if(deviceStatus != null){
				if(deviceStatus.containsKey("PM2.5")){
					tvMainDeviceItemLeft.setText("PM2.5："+deviceStatus.getString("PM2.5")+"μg/m³");
					tvMainDeviceItemLeft.setPadding(20,20,20,20);
					tvMainDeviceItemLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, null, null);
				}
				if(deviceStatus.containsKey("Temperature")){
					tvMainDeviceItemMiddle.setText("温度："+deviceStatus.getString("Temperature")+"℃");
					tvMainDeviceItemMiddle.setPadding(20,20,20,20);
					tvMainDeviceItemMiddle.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, null, null);
				}
				if(deviceStatus.containsKey("Humidity")){
					tvMainDeviceItemRight.setText("湿度："+deviceStatus.getString("Humidity")+"%");
					tvMainDeviceItemRight.setPadding(20,20,20,20);
					tvMainDeviceItemRight.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, null, null);
				}
			}
		}
		
	}
	
	/**读取Intent数据并初始化顶部标题栏
	 */
	@Override
	public void initData() {
		super.initData();
		
		intent = getIntent();
		title = intent.getStringExtra("INTENT_TITLE");
		// The chained assignment stores the device name in both name and title. The INTENT_TITLE
		// value read on the line before is therefore replaced.
		title = name = intent.getStringExtra("INTENT_ITEMS_NAME");
		
		// The base title bar is shown only when the name passes StringUtil's non-empty check, and
		// hidden otherwise.
		if (StringUtil.isNotEmpty(title, true)) {
			tvBaseTitle.setVisibility(View.VISIBLE);
			tvBaseTitle.setText(StringUtil.getCurrentString());
		}else {
			tvBaseTitle.setVisibility(View.GONE);
		}
		
		String json = intent.getStringExtra("INTENT_ITEMS_JSON");
		// With no device JSON, the activity finishes and returns before jsonObject is set.
		// onCreate's isFinishing check relies on this early exit.
		if(!StringUtil.isNotEmpty(json, true)){
			finish();
			return;
		}
		jsonObject = JSONObject.parseObject(json);
		manufacturer = jsonObject.getString("manufacturer");
		
		type = intent.getStringExtra("INTENT_ITEMS_TYPE");
		
		// A null or empty type also ends the popup, because every view and event decision below
		// branches on it.
		if(type == null || "".equals(type)){
			finish();
			return;
		}
		address = intent.getStringExtra("INTENT_ITEMS_ADDRESS");
		// The listener is registered only after both finishing checks pass. onDestroy removes it.
		WebSocketHandler.getDefault().addListener(socketListener);
		Host host = CacheManager.getInstance().get(Host.class, CacheUtil.getCurrentHostAddress(), true);
		// Any rule id other than 3 and -1 enables the lock settings entry for this host.
		if(host.getRuleId() != 3 && host.getRuleId() != -1){
			isShowSetting = true;
		}
		
	}
	
	/**
	 * The field initializer runs at construction, before onCreate, so initData's assignment is not
	 * overwritten even though this declaration comes later in the file.
	 */
	private boolean isShowSetting = false;
	
	@Override
	public void initEvent() {
		super.initEvent();
		
		// Giving these containers click listeners makes them consume their touches. Android then
		// does not pass those touches to the root's touch listener at the bottom of this method,
		// which would close the popup.
		diyMaxHeightWrapLayout.setOnClickListener(this);
		
		llMainDeviceItemOneArea.setOnClickListener(this);
		
		// Keep this list in sync with the one in initView that shows the timing entry.
		if("light".equals(type)
				|| "socket".equals(type)
				|| "light_belt".equals(type)
				|| "curtains".equals(type)
				|| "windowPusher".equals(type)
				|| "dehumidifier".equals(type)
				|| "light_luminance".equals(type)
				|| "light_temperature".equals(type)){
			
			tvMainDeviceItemTiming.setOnClickListener(this);
		}
		//详情
		if("light_belt".equals(type)
				|| "transponder".equals(type)
				|| "camera".equals(type)
				|| "yingshi".equals(type)
				|| "sweeper".equals(type)
				|| "heater".equals(type)
				|| "clothesdryer".equals(type)
				|| "centralair".equals(type)
				|| "oneWayAirConditioner".equals(type)){
			tvMainDeviceItemDetail.setOnClickListener(this);
		}
		
		// The second bar exists only for light_temperature, matching initView, which shows it only
		// for that type.
		if("light_luminance".equals(type)
				|| "light_temperature".equals(type)){
			sbMainDeviceSeekBarOneItem.setOnSeekBarChangeListener(this);
			if("light_temperature".equals(type)){
				sbMainDeviceSeekBarTwoItem.setOnSeekBarChangeListener(this);
			}
		}
		if("curtains".equals(type)|| "windowPusher".equals(type)){
			// The radio listener is attached only now, after initView has set the saved check, so
			// restoring the rotation does not fire onCheckedChanged.
			rgMainDeviceItemCurtains.setOnCheckedChangeListener(this);
			tvMainDeviceItemLeft.setOnClickListener(this);
			tvMainDeviceItemMiddle.setOnClickListener(this);
			tvMainDeviceItemRight.setOnClickListener(this);
			sbMainDeviceItem.setOnSeekBarChangeListener(this);
			llMainDeviceItemThreeArea.setOnClickListener(this);
		}
		if("cleaning".equals(type)|| "freshAir".equals(type)){
			tvMainDeviceItemLeft.setOnClickListener(this);
			tvMainDeviceItemMiddle.setOnClickListener(this);
			tvMainDeviceItemRight.setOnClickListener(this);
			llMainDeviceItemThreeArea.setOnClickListener(this);
		}
		
		// The settings listener is attached under the same isShowSetting condition that made the
		// entry visible.
		if("lockset".equals(type)){	//设置 密码开锁  是否显示
			if(isShowSetting){
				tvMainDeviceItemSetting.setOnClickListener(this);
			}
			tvMainDeviceItemOne.setOnClickListener(this);
			tvMainDeviceItemTwo.setOnClickListener(this);
			llMainDeviceItemTwoArea.setOnClickListener(this);
		}
		if("light".equals(type)
				|| "light_belt".equals(type)
				|| "light_luminance".equals(type)
				|| "socket".equals(type)
				|| "light_temperature".equals(type)){
			tvMainDeviceItemOne.setOnClickListener(this);
			tvMainDeviceItemTwo.setOnClickListener(this);
			llMainDeviceItemTwoArea.setOnClickListener(this);
		}
		
		// Delete, rename and log are wired for every device type.
		tvMainDeviceItemDelete.setOnClickListener(this);
		tvMainDeviceItemRename.setOnClickListener(this);
		tvMainDeviceItemLog.setOnClickListener(this);
		
		// Any touch that reaches the root, meaning outside a clickable child, closes the popup.
		// Returning true consumes the event.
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
		// These are filled by the control branches and sent by the shared code after the switch.
		// cmd stays null unless a branch sets it. speed is added to the map only for cleaning.
		Map webSocketData = new HashMap();
		String cmd = null;
		int speed = 1;
		
		Intent intent;
		switch (view.getId()) {
			
			// When the lock already has a password (isSetPwd == 1), the user goes through
			// FingerprintDialogWindow first. Otherwise they go straight to
			// LockSetFingerprintSettingWindow. Both paths use request 18, which onActivityResult
			// handles.
			case R.id.tv_main_device_item_four_setting: {
				JSONObject deviceStatus = jsonObject.getJSONObject("deviceStatus");
				if(deviceStatus.containsKey("isSetPwd") && deviceStatus.getIntValue("isSetPwd") == 1){
					startActivityForResult(FingerprintDialogWindow.createIntent(context,
							this.jsonObject.getString("deviceId"),
							this.jsonObject.getString("deviceType"),
							this.jsonObject.getString("manufacturer")),18);
				}else{
					startActivityForResult(LockSetFingerprintSettingWindow.createIntent(context,false,
							this.jsonObject.getString("deviceId"),
							this.jsonObject.getString("deviceType"))
							, 18);
				}
				
				return;
			}
			// This and the other menu branches return a result Intent to the caller and finish.
			// They return rather than break, so nothing is sent over the socket.
			case R.id.tv_main_device_item_four_timing:
				intent = new Intent();
				intent.putExtra("MAIN_DEVICE_DETAIL_TO_DO", "timing");
				intent.putExtra("MAIN_DEVICE_DETAIL_ID",this.jsonObject.getString("deviceId"));
				intent.putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", this.jsonObject.getString("deviceType"));
				intent.putExtra("MAIN_DEVICE_DETAIL_NAME", name);
				setResult(RESULT_OK, intent);
				finish();
				
				return;
			case R.id.tv_main_device_item_one:
				// A lock with a password is not opened directly. The verify window is started with
				// request 86, and the command is sent later from onActivityResult. Otherwise key
				// "0" is looked up for the lock.
				if("lockset".equals(type)){
					JSONObject deviceStatus = jsonObject.getJSONObject("deviceStatus");
					if(deviceStatus.containsKey("isSetPwd")){
						if(deviceStatus.getIntValue("isSetPwd") == 1){
							startActivityForResult(FingerprintDialogWindow.createIntent(context,
									this.jsonObject.getString("deviceId"),
									this.jsonObject.getString("deviceType"),
									this.jsonObject.getString("manufacturer")),86);
							return;
						}
					}
					cmd = Dictionary.getInstance().getDeviceCmd(type,"0");
				}
				if("light".equals(type)
						|| "light_belt".equals(type)
						|| "light_luminance".equals(type)
						|| "socket".equals(type)
						|| "light_temperature".equals(type)){
					cmd = Dictionary.getInstance().getDeviceCmd(type, "0");
				}
				// A blank cmd covers types with no action here and keys Dictionary doesn't know.
				// It returns before the highlight changes, so the UI never shows a state that
				// wasn't sent.
				if(StringUtil.isEmpty(cmd, true)){
					return;
				}
				setTwoItemColor(R.id.tv_main_device_item_one);
				break;
			case R.id.tv_main_device_item_two:
				
				
				// Key "1" is used for the second button of locks and lights. Unlike the first
				// button, it needs no password check.
				if("lockset".equals(type)
						|| "light".equals(type)
						|| "light_belt".equals(type)
						|| "light_luminance".equals(type)
						|| "socket".equals(type)
						|| "light_temperature".equals(type)){
					cmd = Dictionary.getInstance().getDeviceCmd(type, "1");
				}
				
				
				if(StringUtil.isEmpty(cmd, true)){
					return;
				}
				
				setTwoItemColor(R.id.tv_main_device_item_two);
				break;
			// Unlike the other menu results, name and address come from the JSON rather than the
			// extras. The status is passed as a JSON string.
			case R.id.tv_main_device_item_four_detail:
				intent = new Intent();
				intent.putExtra("MAIN_DEVICE_DETAIL_TYPE", type);
				intent.putExtra("MAIN_DEVICE_DETAIL_TO_DO", "open");
				intent.putExtra("MAIN_DEVICE_DETAIL_ID",this.jsonObject.getString("deviceId"));
				intent.putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", this.jsonObject.getString("deviceType"));
				intent.putExtra("MAIN_DEVICE_DETAIL_NAME", this.jsonObject.getString("name"));
				intent.putExtra("MAIN_DEVICE_DETAIL_ADDRESS", this.jsonObject.getString("address"));
				intent.putExtra("MAIN_DEVICE_DETAIL_MANUFACTURER", this.jsonObject.getString("manufacturer"));
				intent.putExtra("MAIN_DEVICE_DETAIL_STATUS", this.jsonObject.getString("deviceStatus"));
				setResult(RESULT_OK, intent);
				finish();
				return;
			// cleaning and freshAir use key "2" for the left button. Curtains and other types use
			// key "0". Only a null cmd is rejected here, not a blank one.
			case R.id.tv_main_device_item_left: // 低速风panel
				if("cleaning".equals(type)){
					cmd = Dictionary.getInstance().getDeviceCmd(type, "2");
				}else if("freshAir".equals(type)){
					cmd = Dictionary.getInstance().getDeviceCmd(type, "2");
				}else{
					cmd = Dictionary.getInstance().getDeviceCmd(type, "0");
				}
				if(cmd == null){
					return;
				}
				setThreeItemColor(R.id.tv_main_device_item_left);
				break;
			// For cleaning, all three speeds share key "2" and differ only by the speed field. For
			// example, middle gives key "2" with speed 2 in the map. freshAir uses a separate key
			// per speed instead ("3" here).
			case R.id.tv_main_device_item_middle: // 中等风panel
				if("cleaning".equals(type)){
					cmd = Dictionary.getInstance().getDeviceCmd(type, "2");
					speed = 2;
				}else if("freshAir".equals(type)){
					cmd = Dictionary.getInstance().getDeviceCmd(type, "3");
				}else{
					cmd = Dictionary.getInstance().getDeviceCmd(type, "2");
				}
				if(cmd == null){
					return;
				}
				setThreeItemColor(R.id.tv_main_device_item_middle);
				break;
			// The right button gives key "2" with speed 3 for cleaning, "4" for freshAir and "1"
			// for curtains.
			case R.id.tv_main_device_item_right: // 高速风panel
				if("cleaning".equals(type)){
					cmd = Dictionary.getInstance().getDeviceCmd(type, "2");
					speed = 3;
				}else if("freshAir".equals(type)){
					cmd = Dictionary.getInstance().getDeviceCmd(type, "4");
				}else{
					cmd = Dictionary.getInstance().getDeviceCmd(type, "1");
				}
				if(cmd == null){
					return;
				}
				setThreeItemColor(R.id.tv_main_device_item_right);
				break;
			// Delete also passes the address extra so the caller can identify the device.
			case R.id.tv_main_device_item_four_delete:
				intent = new Intent();
				intent.putExtra("MAIN_DEVICE_DETAIL_TO_DO", "delete");
				intent.putExtra("MAIN_DEVICE_DETAIL_ID",this.jsonObject.getString("deviceId"));
				intent.putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", this.jsonObject.getString("deviceType"));
				intent.putExtra("MAIN_DEVICE_DETAIL_NAME", name);
				intent.putExtra("MAIN_DEVICE_DETAIL_ADDRESS", address);
				setResult(RESULT_OK, intent);
				finish();
				return;
			case R.id.tv_main_device_item_four_rename:
				intent = new Intent();
				intent.putExtra("MAIN_DEVICE_DETAIL_TO_DO", "rename");
				intent.putExtra("MAIN_DEVICE_DETAIL_ID",this.jsonObject.getString("deviceId"));
				intent.putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", this.jsonObject.getString("deviceType"));
				intent.putExtra("MAIN_DEVICE_DETAIL_NAME", name);
				setResult(RESULT_OK, intent);
				finish();
				return;
			case R.id.tv_main_device_item_four_log:
				intent = new Intent();
				intent.putExtra("MAIN_DEVICE_DETAIL_TO_DO", "log");
				intent.putExtra("MAIN_DEVICE_DETAIL_ADDRESS", address);
				intent.putExtra("MAIN_DEVICE_DETAIL_NAME", name);
				intent.putExtra("MAIN_DEVICE_DETAIL_ID",this.jsonObject.getString("deviceId"));
				intent.putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", this.jsonObject.getString("deviceType"));
				setResult(RESULT_OK, intent);
				finish();
				return;
			case R.id.tv_main_device_item_close:
				finish();
				break;
			default:
				break;
		}
		
		// Shared send path for branches that break. It adds the device id and type, adds speed for
		// cleaning only, and sends cmd tagged with the manufacturer.
		webSocketData.put("id",this.jsonObject.getString("deviceId"));
		webSocketData.put("device_type",this.jsonObject.getString("deviceType"));
		
		if("cleaning".equals(type)){
			webSocketData.put("speed",speed);
		}
		
		WebSocketUtils.defaultWebSocketSend(context, webSocketData,cmd,this.jsonObject.getString("manufacturer"));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed child windows are ignored for both request codes.
		if(resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
			// Request 86 means the lock was verified. This sends unlock (key "0") and highlights
			// the first button, the same as a direct click would.
			case 86:
				//发开锁命令
				Map webSocketData = new HashMap();
				webSocketData.put("id",this.jsonObject.getString("deviceId"));
				webSocketData.put("device_type",this.jsonObject.getString("deviceType"));
				String cmd = Dictionary.getInstance().getDeviceCmd(type, "0");
				WebSocketUtils.defaultWebSocketSend(context, webSocketData,cmd,this.jsonObject.getString("manufacturer"));
				
				setTwoItemColor(R.id.tv_main_device_item_one);
				
				
				break;
			case 18://锁设置返回    设置返回  继续弹出指纹管理界面
				// Request 18 is reused here, so each OK result from the settings window opens it
				// again with the flag true. Any non-OK result ends the loop.
				startActivityForResult(LockSetFingerprintSettingWindow.createIntent(context, true,
						this.jsonObject.getString("deviceId"),this.jsonObject.getString("deviceType")),18);
				break;
			default:
				
				break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String cmd = null;
		// Positive rotation sends key "4" and caches "0"; reverse sends key "5" and caches "1".
		// The cache is written before the blank-cmd check, so the choice is kept even when no
		// command is sent. Other ids return.
		switch (checkedId) {
			case R.id.rb_main_device_item_curtains_positive: // 正转
				cmd = Dictionary.getInstance().getDeviceCmd(type, "4");
				CacheManager cacheManager = CacheManager.getInstance();
				String deviceId = this.jsonObject.getString("deviceId");
				cacheManager.save(String.class, "0", "mainDeviceCurtainsRotation"+deviceId);
				break;
			case R.id.rb_main_device_item_curtains_reverse: // 反转
				cmd = Dictionary.getInstance().getDeviceCmd(type, "5");
				cacheManager = CacheManager.getInstance();
				deviceId = this.jsonObject.getString("deviceId");
				cacheManager.save(String.class, "1", "mainDeviceCurtainsRotation"+deviceId);
				break;
			default:
				return;
		}
		
		if(StringUtil.isEmpty(cmd, true)){
			return;
		}
		
		// The rotation map carries only the id and device_type; the command itself selects the
		// direction.
		Map webSocketData = new HashMap();
		
		webSocketData.put("id",this.jsonObject.getString("deviceId"));
		webSocketData.put("device_type",this.jsonObject.getString("deviceType"));
		
		WebSocketUtils.defaultWebSocketSend(context, webSocketData,cmd,this.jsonObject.getString("manufacturer"));
		
		
	}
	
	/**
	 * Progress of the curtain bar or the first light bar when a drag starts. It is -1 until the
	 * first drag. socketListener ignores an incoming Level equal to it.
	 */
	private int oneOldProgress = -1;
	/**
	 * Progress of the colour-temperature bar when a drag starts; -1 until then.
	 */
	private int twoOldProgress = -1;
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Curtains and the dimmable lights are handled by separate checks because curtains have a
		// single bar, while lights store a per-bar start value.
		if("curtains".equals(type) || "windowPusher".equals(type)){
			oneOldProgress = seekBar.getProgress();
		}
		if("light_luminance".equals(type) || "light_temperature".equals(type)){
			switch (seekBar.getId()){
				case R.id.sb_main_device_seek_bar_one_item:
					oneOldProgress = seekBar.getProgress();
					break;
				case R.id.sb_main_device_seek_bar_two_item:
					twoOldProgress = seekBar.getProgress();
					break;
			}
		}
		
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The key and payload depend on the type and which bar was released. Curtain: key "3" with
		// level. Light bar one: key "2" with luminance. Light bar two: key "5" with colorTemp. For
		// example, a curtain released at 40 sends level "40" with key "3".
		String cmdKey = "";
		Map webSocketData = new HashMap();
		
		webSocketData.put("id",this.jsonObject.getString("deviceId"));
		webSocketData.put("device_type",this.jsonObject.getString("deviceType"));
		
		if("curtains".equals(type)|| "windowPusher".equals(type)){
			cmdKey = "3";
			webSocketData.put("level", String.valueOf(seekBar.getProgress()));
		}
		
		if("light_luminance".equals(type)||"light_temperature".equals(type)){
			switch (seekBar.getId()){
				case R.id.sb_main_device_seek_bar_one_item:
					cmdKey = "2";
					// onProgressChanged is empty, so the number label updates only when the thumb
					// is released, not while dragging.
					tvMainDeviceSeekBarOneItem.setText(String.valueOf(seekBar.getProgress()));
					webSocketData.put("luminance", String.valueOf(seekBar.getProgress()));
					break;
				case R.id.sb_main_device_seek_bar_two_item:
					cmdKey = "5";
					tvMainDeviceSeekBarTwoItem.setText(String.valueOf(seekBar.getProgress()));
					webSocketData.put("colorTemp", String.valueOf(seekBar.getProgress()));
					break;
			}
		}
		
		// Any other type keeps the empty key. When Dictionary returns null for it, nothing is
		// sent.
		String cmd = Dictionary.getInstance().getDeviceCmd(type, cmdKey);
		if(cmd == null){
			return;
		}
		
		WebSocketUtils.defaultWebSocketSend(context, webSocketData,cmd,this.jsonObject.getString("manufacturer"));
	}
	
	/**设置三个圆角的颜色
	 */
	private void setThreeItemColor(int id) {
		
		// Defaults are white text on white-backed drawables. The selected case switches its button
		// to a highlighted background, and the other two get yn_main_color text. When the middle
		// button is selected, its background is a colour resource, not a drawable.
		int tvLeftColor = R.color.white;
		int tvLeftbg = R.drawable.yoni_device_top_left_white_button;
		int tvMiddleColor = R.color.white;
		int tvMiddlebg = R.drawable.yoni_device_middle_white_button;
		int tvRightColor = R.color.white;
		int tvRightbg = R.drawable.yoni_device_top_right_white_button;
		
		// Icons stay 0 for types outside the four handled below. getDrawable is called only for
		// those four types, so a 0 id is never looked up.
		int drawableLeft = 0;
		int drawableMiddle = 0;
		int drawableRight = 0;
		
		switch (id) {
			case R.id.tv_main_device_item_left:
				tvLeftColor = R.color.white;
				tvLeftbg = R.drawable.yoni_device_top_left_button;
				tvMiddleColor = R.color.yn_main_color;
				tvRightColor = R.color.yn_main_color;
				
				if("curtains".equals(type)|| "windowPusher".equals(type)){
					drawableLeft = R.drawable.device_item_open;
					drawableMiddle = R.drawable.device_item_pause_off;
					drawableRight =  R.drawable.device_item_close_off;
				}else if("cleaning".equals(type)|| "freshAir".equals(type)){
					drawableLeft = R.drawable.device_item_low;
					drawableMiddle = R.drawable.device_item_intermediate_off;
					drawableRight =  R.drawable.device_item_high_off;
				}
				break;
			case R.id.tv_main_device_item_middle:
				tvLeftColor = R.color.yn_main_color;
				tvMiddleColor = R.color.white;
				tvMiddlebg = R.color.yn_main_color;
				tvRightColor = R.color.yn_main_color;
				
				if("curtains".equals(type)|| "windowPusher".equals(type)){
					drawableLeft = R.drawable.device_item_open_off;
					drawableMiddle = R.drawable.device_item_pause;
					drawableRight =  R.drawable.device_item_close_off;
				}else if("cleaning".equals(type)|| "freshAir".equals(type)){
					drawableLeft = R.drawable.device_item_low_off;
					drawableMiddle = R.drawable.device_item_intermediate;
					drawableRight =  R.drawable.device_item_high_off;
				}
				break;
			case R.id.tv_main_device_item_right:
				tvLeftColor = R.color.yn_main_color;
				tvMiddleColor = R.color.yn_main_color;
				tvRightColor = R.color.white;
				tvRightbg = R.drawable.yoni_device_top_right_button;
				
				if("curtains".equals(type)|| "windowPusher".equals(type)){
					drawableLeft = R.drawable.device_item_open_off;
					drawableMiddle = R.drawable.device_item_pause_off;
					drawableRight =  R.drawable.device_item_close;
				}else if("cleaning".equals(type)|| "freshAir".equals(type)){
					drawableLeft = R.drawable.device_item_low_off;
					drawableMiddle = R.drawable.device_item_intermediate_off;
					drawableRight =  R.drawable.device_item_high;
				}
				break;
			// An unknown id returns without touching any button.
			default:
				return;
		}
		
		tvMainDeviceItemLeft.setTextColor(getResources().getColor(tvLeftColor));
		tvMainDeviceItemLeft.setBackgroundResource(tvLeftbg);
		tvMainDeviceItemMiddle.setTextColor(getResources().getColor(tvMiddleColor));
		tvMainDeviceItemMiddle.setBackgroundResource(tvMiddlebg);
		tvMainDeviceItemRight.setTextColor(getResources().getColor(tvRightColor));
		tvMainDeviceItemRight.setBackgroundResource(tvRightbg);
		
		if("curtains".equals(type)|| "windowPusher".equals(type)|| "cleaning".equals(type)|| "freshAir".equals(type)){
			Drawable drawableOne = getDrawable (drawableLeft);
			tvMainDeviceItemLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOne,null, null, null);
			tvMainDeviceItemLeft.setCompoundDrawablePadding(10);
			Drawable drawableTwo = getDrawable (drawableMiddle);
			tvMainDeviceItemMiddle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableTwo,null, null, null);
			tvMainDeviceItemMiddle.setCompoundDrawablePadding(10);
			Drawable drawableThree = getDrawable (drawableRight);
			tvMainDeviceItemRight.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableThree,null, null, null);
			tvMainDeviceItemRight.setCompoundDrawablePadding(10);
		}
	}
	
	/**设置两个圆角的颜色
	 */
	private void setTwoItemColor(int id) {
		
		// Same scheme as setThreeItemColor with two buttons. The selected side gets the
		// highlighted background and white text; the other gets a white background and
		// yn_main_color text.
		int tvOneColor = R.color.white;
		int tvTwoColor = R.color.white;
		
		int tvOnebg = R.drawable.yoni_device_top_left_white_button;
		int tvTwobg = R.drawable.yoni_device_top_right_white_button;
		
		int drawableOne = 0;
		int drawableTwo = 0;
		
		switch (id) {
			case R.id.tv_main_device_item_one:
				tvOneColor = R.color.white;
				tvTwoColor = R.color.yn_main_color;
				
				tvOnebg = R.drawable.yoni_device_top_left_button;
				tvTwobg = R.drawable.yoni_device_top_right_white_button;
				// Only locks carry icons. For lights, the icons removed in initView stay removed.
				if("lockset".equals(type)){
					drawableOne = R.drawable.device_item_lock;
					drawableTwo =  R.drawable.device_item_unlock_off;
				}
				break;
			case R.id.tv_main_device_item_two:
				tvOneColor = R.color.yn_main_color;
				tvTwoColor = R.color.white;
				
				tvOnebg = R.drawable.yoni_device_top_left_white_button;
				tvTwobg = R.drawable.yoni_device_top_right_button;
				if("lockset".equals(type)){
					drawableOne = R.drawable.device_item_lock_off;
					drawableTwo =  R.drawable.device_item_unlock;
				}
				break;
			default:
				return;
		}
		
		tvMainDeviceItemOne.setTextColor(getResources().getColor(tvOneColor));
		tvMainDeviceItemTwo.setTextColor(getResources().getColor(tvTwoColor));
	
		tvMainDeviceItemOne.setBackgroundResource(tvOnebg);
		tvMainDeviceItemTwo.setBackgroundResource(tvTwobg);
		
		if("lockset".equals(type)){
			Drawable drawableOneD = getDrawable (drawableOne);
			tvMainDeviceItemOne.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOneD,null, null, null);
			tvMainDeviceItemOne.setCompoundDrawablePadding(10);
			Drawable drawableTwoD = getDrawable (drawableTwo);
			tvMainDeviceItemTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableTwoD,null, null, null);
			tvMainDeviceItemTwo.setCompoundDrawablePadding(10);
		};
	}
	
	/**
	 * Registered on the default WebSocketHandler in initData and removed in onDestroy. Messages
	 * for other devices are ignored.
	 */
	private SocketListener socketListener = new YNDeviceSocketListener(){
		@Override
		public <T> void onMessage(final String response, T t){
			
			JSONObject resultObject = JSONObject.parseObject(response);
			// Only messages whose DataType is "device" are processed; anything else, including a
			// missing DataType, is dropped.
			String dataType = resultObject.containsKey("DataType") ? (String) resultObject.get("DataType") : null;
			
			if ("device".equals(dataType)) {
				
				Integer deviceId = resultObject.containsKey("DeviceId") ? resultObject.getInteger("DeviceId") : null;
				String deviceType = resultObject.containsKey("DeviceType") ? resultObject.getString("DeviceType") : null;
				
				// All three fields must be present before the message is matched against this
				// popup's device.
				if(deviceId != null && deviceType != null && resultObject.containsKey("Data")){
					//设备信息控制
					int deviceId1 = jsonObject.getIntValue("deviceId");
					String deviceType1 = jsonObject.getString("deviceType");
					// Both the numeric id and the type string must match. deviceId is unboxed here
					// and is non-null because of the check above.
					if(deviceId1 == deviceId && deviceType.equals(deviceType1)){
						
						JSONObject deviceStatus = jsonObject.getJSONObject("deviceStatus");
						
						JSONObject dataMap = resultObject.getJSONObject("Data");
						// If the original JSON had no deviceStatus, one is created and attached.
						// Later clicks that read keys such as isSetPwd then see the merged data.
						// putAll overwrites matching keys.
						if(deviceStatus == null){
							deviceStatus = new JSONObject();
							jsonObject.put("deviceStatus", deviceStatus);
						}
						deviceStatus.putAll(dataMap);
						// State "0" highlights the second or right button, and any other value the
						// first or left one. For example, State "1" on a light calls
						// setTwoItemColor with the first button.
						if(dataMap.containsKey("State")){
							String state = (String) dataMap.get("State");
							if("lockset".equals(type)
									|| "light".equals(type)
									|| "socket".equals(type)
									|| "light_belt".equals(type)
									|| "light_luminance".equals(type)
									|| "light_temperature".equals(type)){
								if("0".equals(state)){
									setTwoItemColor(R.id.tv_main_device_item_two);
								}else{
									setTwoItemColor(R.id.tv_main_device_item_one);
								}
							}else if("curtains".equals(type)
									|| "windowPusher".equals(type)){
								if("0".equals(state)){
									setThreeItemColor(R.id.tv_main_device_item_right);
								}else{
									setThreeItemColor(R.id.tv_main_device_item_left);
								}
							}
							
						}
						
						// The bar moves only when the incoming Level differs from both the drag
						// start and the current position. Example: a curtain dragged from 30 to
						// 60. An echo of 30 is ignored, 60 is already shown, and 45 moves the bar
						// to 45.
						if(dataMap.containsKey("Level")){
							// 亮度
							int devMOneOldProgress = Integer.parseInt(dataMap.getString("Level"));
							int mainDeviceOneProgress;
							if("light_luminance".equals(type)
									|| "light_temperature".equals(type)){
								mainDeviceOneProgress = sbMainDeviceSeekBarOneItem.getProgress();
							}else{
								mainDeviceOneProgress = sbMainDeviceItem.getProgress();
							}
							if(oneOldProgress != devMOneOldProgress){
								if(mainDeviceOneProgress != devMOneOldProgress){
									if("light_luminance".equals(type)
											|| "light_temperature".equals(type)){
										sbMainDeviceSeekBarOneItem.setProgress(devMOneOldProgress);
									}else{
										sbMainDeviceItem.setProgress(devMOneOldProgress);
									}
								}
							}
						}
						
						if(dataMap.containsKey("Saturation")){
						
						}
						if(dataMap.containsKey("HUE")){
						
						}
						if(dataMap.containsKey("Temperature")){// 色温
							
						}
					}
				}
				
			}
		}
		@Override
		public void onSendDataError(ErrorResponse errorResponse) {
			// The toast runs before delegating, so the error is shown whatever the parent listener
			// does with it.
			showShortToast(R.string.device_web_socket_send_data_error);
			super.onSendDataError(errorResponse);
		}
	};
	
	//Activity销毁时，最后调用此方法，可通过override此方法执行变量收回等内存回收操作
	@Override
	protected void onDestroy() {
		// The listener is removed before the reference is nulled, so the shared handler no longer
		// calls into this destroyed activity.
		WebSocketHandler.getDefault().removeListener(socketListener);
		socketListener = null;
		if(jsonObject != null){
			jsonObject.clear();
		}
		jsonObject = null;
		super.onDestroy();
	}
	
	
	/**
	 * Results are set directly in onClick with setResult(int, Intent); this no-argument override
	 * does nothing.
	 */
	@Override
	protected void setResult() {
	
	}
	
	
	
	
}
