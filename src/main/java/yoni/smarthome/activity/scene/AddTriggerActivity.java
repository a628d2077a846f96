/*
 * Android screen for creating or editing a linkage made of two condition groups and an action
 * section of devices and scenes. A positive trigger id puts it in edit mode: the trigger detail is
 * fetched from the current host, parsed into the Trigger model, and rendered. Sections are indexed
 * 0 and 1 for the condition groups and conditionCnt (2) for the actions. Conditions live in the
 * Trigger model, action devices in actionSelectedDeviceMap, and action scenes in selectedSceneMap.
 * Child windows are opened with request codes whose results are routed back through
 * onActivityResult. Submitting builds the execute array, sends it with both condition groups to
 * editOrAddTrigger, and on success finishes with a refresh flag.
 */
package yoni.smarthome.activity.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.CommonListItemAdapter;
import yoni.smarthome.adapter.SceneSelectedDeviceAdapter;
import yoni.smarthome.interfaces.ICondition;
import yoni.smarthome.model.CommonListItem;
import yoni.smarthome.model.Cycle;
import yoni.smarthome.model.Device;
import yoni.smarthome.model.Execute;
import yoni.smarthome.model.LevelData;
import yoni.smarthome.model.RadioData;
import yoni.smarthome.model.Scene;
import yoni.smarthome.model.SceneSelectedDeviceVO;
import yoni.smarthome.model.Timer;
import yoni.smarthome.model.Trigger;
import yoni.smarthome.model.TriggerInfo;
import yoni.smarthome.ui.BottomCategoryDeviceWindow;
import yoni.smarthome.ui.BottomRadioWindow;
import yoni.smarthome.ui.BottomSensorLevelWindow;
import yoni.smarthome.ui.MiddleMenuWindow;
import yoni.smarthome.ui.SceneSelectDevicesWindow;
import yoni.smarthome.ui.SwitchView;
import yoni.smarthome.ui.component.CleanableEditText;
import yoni.smarthome.ui.component.DateTimePicker;
import yoni.smarthome.util.AppUtils;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;
import yoni.smarthome.util.ListViewUtil;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.ItemDialog;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StringUtil;

/**
 * 添加联动
 */
public class AddTriggerActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener {
	/**
	 * Intent extra read in onCreate; when it is absent, 0 is used, which means add mode.
	 */
	private static final String  KEY_TRIGGER_ID     = "triggerId";
	private static final String  TAG               = "AddTriggerActivity";
	/**
	 * Extra key under which showSelectDevicesWindow passes the section index to the device
	 * selection window.
	 */
	private static       String  KEY_LIST_CONTAINER_ID = "KEY_LIST_CONTAINER_ID";
	/**
	 * Index into images for the chosen icon. It starts at 0, which submitTrigger rejects, so a new
	 * linkage cannot be submitted until an icon is picked.
	 */
	private 			 int 	 iconIndex = 0;
	private              boolean isEditMode        = false;
	/**
	 * Number of condition groups; the index equal to it (2) means the action section. The arrays
	 * below are sized conditionCnt + 1 using the value this field already holds, because it is
	 * initialized first.
	 */
	private              int     conditionCnt      = 2;
	/**
	 * Action scenes keyed by scene id; getExecute emits one scene execute per entry.
	 */
	private              Map<Integer,Scene> selectedSceneMap  = new HashMap<>();
	private List<Scene> sceneList = null;
	/**
	 * Entries 0 and 1 are the same drawable; selectIcon offers entries 1 to 6, and submitTrigger
	 * accepts indexes 1 to length - 1.
	 */
	private int[]                 images            = {R.drawable.scene1, R.drawable.scene1, R.drawable.scene2,
			R.drawable.scene3, R.drawable.scene4, R.drawable.scene5, R.drawable.scene6, R.drawable.scene7,
			R.drawable.scene8, R.drawable.scene9, R.drawable.scene10, R.drawable.scene11, R.drawable.scene12};
	private int                   triggerId;
	/**
	 * Rows shown in the action section's scene list; addScene appends to it and rebuilds the
	 * adapter.
	 */
	private List<CommonListItem>        sceneConditionList        = new ArrayList<>();
	/**
	 * Parallel per-section arrays filled in initView: index 0 and 1 are the condition groups,
	 * index 2 is the action section.
	 */
	private TextView[]			  tvTipsList 		= new TextView[conditionCnt + 1];
	private ListView[]            deviceListViewList        = new  ListView[conditionCnt + 1];
	private ListView[]            otherListViewList         = new  ListView[conditionCnt + 1];

	/**
	 * Flags matching the positions in the add-condition dialog: 1 is a timer, 2 is a work-time
	 * cycle.
	 */
	private static final  int TIMER_TYPE_1 = 1;
	private static final  int TIMER_TYPE_2 = 2;

	private TextView tvAddOrUpdateTrigger, tvSubmit, tvTriggerIconText;
	private LinearLayout llTriggerIcon;
	private ListView lvTriggerDeviceList;
	private ListView lvTriggerSceneList;
	private ListView lvTriggerCondition1DeviceList;
	private ListView lvTriggerCondition1TimerList;
	private ListView lvTriggerCondition2DeviceList;
	private ListView lvTriggerCondition2TimerList;
	private ImageView ivTriggerIcon;
	/**
	 * Remoter list fetched once by showActionDeviceList and reused on later calls.
	 */
	private JSONArray remoterList;
	/**
	 * Action devices keyed as "id-type-remoterId" (the key the delete callback builds), each
	 * mapping to a property map such as state and stateName.
	 */
	private Map        actionSelectedDeviceMap;
	private CleanableEditText cetTriggerAddName;
	private Trigger trigger = new Trigger();
	private ImageView ivTriggerAddCondition1;
	private ImageView ivTriggerAddCondition2;
	private ImageView ivTriggerAddDeviceOrScene;
	private TextView tvListTopCondition1Tips;
	private TextView tvListTopCondition2Tips;
	private TextView tvListTopAddDeviceTips;

	private ParameterTransfer parameterTransfer ;

	/**
	 * Set to 1 after a successful submit; onDragBottom returns it to the caller as
	 * KEY_REFRESH_FLAG.
	 */
	private int needRefresh= 0;

	/**
	 * Device categories offered when picking action devices.
	 */
	private String[]  categoryTrigger = new String[]{"light","socket","windowCurtains","transponder"};

	public static Intent createIntent(Context context) {
		return new Intent(context, AddTriggerActivity.class);
	}

	public static Intent createIntent(Context context,int triggerId){
		return new Intent(context, AddTriggerActivity.class).putExtra(KEY_TRIGGER_ID,triggerId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yoni_scene_add_trigger_activity, this);
		intent = getIntent();
		triggerId = intent.getIntExtra(KEY_TRIGGER_ID, 0);
		// Any positive id counts as editing an existing linkage.
		isEditMode = triggerId > 0;

		// initView must run first: initTriggerData writes to the views, and showNoDataTips reads
		// the per-section arrays that initView fills.
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		tvAddOrUpdateTrigger = findView(R.id.tvAddOrUpdateTrigger);
		cetTriggerAddName = findView(R.id.cet_trigger_add_name);
		llTriggerIcon = findView(R.id.llTriggerIcon);
		ivTriggerIcon = findView(R.id.ivTriggerIcon);
		tvTriggerIconText = findView(R.id.tv_trigger_icon_text);
		tvSubmit = findView(R.id.tvSubmit);
		lvTriggerCondition1DeviceList = findView(R.id.lv_trigger_selected_condition1_device_list);
		lvTriggerCondition1TimerList = findView(R.id.lv_trigger_selected_condition1_timer_list);
		deviceListViewList[0] = lvTriggerCondition1DeviceList;
		otherListViewList[0] = lvTriggerCondition1TimerList;
		lvTriggerCondition2DeviceList = findView(R.id.lv_trigger_selected_condition2_device_list);
		lvTriggerCondition2TimerList = findView(R.id.lv_trigger_selected_condition2_timer_list);
		deviceListViewList[1] = lvTriggerCondition2DeviceList;
		otherListViewList[1] = lvTriggerCondition2TimerList;
		lvTriggerDeviceList = findView(R.id.lv_trigger_selected_device_list);
		lvTriggerSceneList = findView(R.id.lv_trigger_selected_scene_list);
		deviceListViewList[2] = lvTriggerDeviceList;
		otherListViewList[2] = lvTriggerSceneList;
		ivTriggerAddCondition1 = findView(R.id.iv_trigger_condition1_black_plus);
		ivTriggerAddCondition2 = findView(R.id.iv_trigger_condition2_black_plus);
		ivTriggerAddDeviceOrScene = findView(R.id.iv_trigger_add_device_black_plus);
		tvListTopCondition1Tips = findView(R.id.tv_list_top_condition1_tips);
		tvListTopCondition2Tips = findView(R.id.tv_list_top_condition2_tips);
		tvListTopAddDeviceTips = findView(R.id.tv_list_top_add_device_tips);
		tvTipsList[0] = tvListTopCondition1Tips;
		tvTipsList[1] = tvListTopCondition2Tips;
		tvTipsList[2] = tvListTopAddDeviceTips;

		parameterTransfer = ParameterTransfer.getInstance();
	}

	/**
	 * Shows a section's tip only when neither of its two lists has an adapter with at least one
	 * row.
	 */
	private void showNoDataTips(){
		for (int i = 0;i < conditionCnt + 1;i ++){
			TextView tipView = tvTipsList[i];
			ListView lvDevice = deviceListViewList[i];
			ListView lvScene = otherListViewList[i];
			ListAdapter adapterDevice = lvDevice.getAdapter();
			ListAdapter adapterScene = lvScene.getAdapter();
			if (adapterDevice != null && adapterDevice.getCount() > 0 || adapterScene != null && adapterScene.getCount() > 0){
				tipView.setVisibility(View.GONE);
			}else{
				tipView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void initData() {
		initTriggerData();

		// Selection map shared through ParameterTransfer; showActionSelectedDevice merges fresh
		// selections into it, and getExecute reads it on submit.
		actionSelectedDeviceMap = parameterTransfer.getTempData("TEMP_SCENE_SELECTED_DEVICE_MAP", false, HashMap.class);
	}

	/**
	 * Maps a section index and a device/other choice to its list view; an unknown index falls back
	 * to condition group 0.
	 */
	private ListView getTargetListView(int targetType,boolean isDevice){
		switch (targetType){
			case 0:
				return isDevice ? lvTriggerCondition1DeviceList : lvTriggerCondition1TimerList;
			case 1:
				return isDevice ? lvTriggerCondition2DeviceList : lvTriggerCondition2TimerList;
			case 2:
				return isDevice ? lvTriggerDeviceList : lvTriggerSceneList;
		}

		return isDevice ? lvTriggerCondition1DeviceList : lvTriggerCondition1TimerList;
	}

	private void initTriggerData(){
		if (isEditMode){
			tvAddOrUpdateTrigger.setText("修改联动");
			// The response carries triggerInfo, execute, condition and conditionOr.
			HttpRequestYniot.getTriggerDetail(CacheUtil.getCurrentHostAddress(), triggerId, 0,
					(statusCode, response, throwable) -> {
						JSONObject result = JSONObject.parseObject(response);
						if (result == null) {
							return;
						}
						TriggerInfo triggerInfo = result.getObject("triggerInfo", TriggerInfo.class);
						JSONArray executeJSONArray = result.getJSONArray("execute");
						// Each key is appended in turn to getAllConditionList, so "condition"
						// becomes group 0 and "conditionOr" becomes group 1.
						String[] conditionKeys = new String[]{"condition", "conditionOr"};
						for (int i = 0; i < conditionKeys.length; i++) {
							JSONArray conditionJsonArray = result.getJSONArray(conditionKeys[i]);
							// An empty group is still added as an empty list, so "conditionOr"
							// keeps group index 1 even when "condition" is empty.
							if (conditionJsonArray == null || conditionJsonArray.size() == 0) {
								conditionJsonArray = new JSONArray();
							}
							List<ICondition> conditionList = new ArrayList<>();
							for (int j = 0; j < conditionJsonArray.size(); j++) {
								JSONObject conditionJsonObject = conditionJsonArray.getJSONObject(j);
								String conditionType = conditionJsonObject.getString("conditionType");
								// Only device, cycle and timer entries are built; any other type
								// is dropped from the group.
								switch (conditionType) {
									case "device":
										JSONObject deviceJsonObject = conditionJsonObject.getJSONObject("device");
										conditionList.add(Device.getDevice(deviceJsonObject, context));
										break;
									case "cycle":
										JSONObject cycleJsonObject = conditionJsonObject.getJSONObject("cycle");
										conditionList.add(Cycle.getCycle(cycleJsonObject));
										break;
									case "timer":
										JSONObject timerJsonObject = conditionJsonObject.getJSONObject("timer");
										conditionList.add(Timer.getTimer(timerJsonObject));
										break;
									default:
										break;
								}
							}
							trigger.getAllConditionList().add(conditionList);
						}
						List<Execute> executeList = new ArrayList<>();
						// Executes are kept only when the first entry's scene field is not the
						// string "false"; otherwise the execute list stays empty.
						if (executeJSONArray != null && executeJSONArray.size() > 0 && !"false"
								.equals(executeJSONArray.getJSONObject(0).getString("scene"))) {
							executeList = executeJSONArray.toJavaList(Execute.class);
						}
						trigger.setTriggerInfo(triggerInfo);
						trigger.setExecute(executeList);

						showAllData(trigger);
					});
		}else{
			tvAddOrUpdateTrigger.setText("添加联动");
			showNoDataTips();
		}
	}

	/**
	 * Builds the submit payload: one "device" entry per converted action device, followed by one
	 * "scene" entry per selected scene. Scenes come out in HashMap iteration order.
	 */
	private JSONArray getExecute(){
		JSONArray executeArray = new JSONArray();
		List<Device> executeDeviceList = changeSelectedDeviceDataFormat();
		if (executeDeviceList != null && executeDeviceList.size() > 0){
			for (int i = 0; i < executeDeviceList.size(); i++){
				Device device = executeDeviceList.get(i);
				JSONObject executeObj = new JSONObject();
				executeObj.put("executeType", "device");
				executeObj.put("device", device);
				executeArray.add(executeObj);
			}
		}
		if (selectedSceneMap != null && selectedSceneMap.size() > 0) {
			for (Integer key : selectedSceneMap.keySet()) {
				Scene scene = selectedSceneMap.get(key);
				JSONObject executeObj = new JSONObject();
				executeObj.put("executeType", "scene");
				executeObj.put("sceneId", scene.getSceneId());
				executeArray.add(executeObj);
			}
		}
		return executeArray;
	}

	private void submitTrigger(){
		TriggerInfo triggerInfo = trigger.getTriggerInfo();
		// Icon and name are copied into triggerInfo before validation, so the checks below inspect
		// the values that will be sent.
		triggerInfo.setIcon(iconIndex + "");
		triggerInfo.setName(cetTriggerAddName.getText().toString());
		JSONArray executeArray = getExecute();
		if (StringUtil.isEmpty(triggerInfo.getName())){
			showShortToast("请输入名称!");
			return;
		}
		String icon = triggerInfo.getIcon();
		// Accepts only a digit string whose value lies in 1 to images.length - 1, that is 1 to 12.
		// For example, the default iconIndex 0 gives "0" and is rejected.
		if (StringUtil.isEmpty(icon) || !icon.matches("\\d+") || Integer.parseInt(icon) <= 0 || Integer.parseInt(icon) >= images.length){
			showShortToast("请选择图标!");
			return;
		}

		if (executeArray.size() == 0) {
			showShortToast("请至少选择一个场景或设备!");
			return;
		}

		// Condition groups 0 and 1 are serialized by Trigger; the trigger id comes from
		// triggerInfo.
		HttpRequestYniot.editOrAddTrigger(CacheUtil.getCurrentHostAddress(), triggerInfo.getTriggerId(),
				triggerInfo.getIcon(), triggerInfo.getName(), executeArray, trigger.getConditionJSONArray(0),
				trigger.getConditionJSONArray(1), 0,
				(statusCode, response, throwable) -> {
					JSONObject jsonObject = parseResult(response);
					// A response is treated as success only when it contains "tips"; the tip text
					// is shown and the screen then closes with a refresh result.
					if (jsonObject != null && jsonObject.containsKey("tips")) {
						showShortToast(jsonObject.getString("tips"));
						needRefresh  = 1;
						onDragBottom(true);

					}
				});
	}

	/**
	 * Fills the form from a fetched trigger: the name, the icon, both condition groups, then the
	 * action devices and scenes.
	 */
	private void showAllData(Trigger trigger){
		TriggerInfo triggerInfo = trigger.getTriggerInfo();
		cetTriggerAddName.setText(triggerInfo.getName());
		iconIndex = Integer.valueOf(triggerInfo.getIcon());
		setTriggerIcon(iconIndex);

		// Renders groups 0 to conditionCnt - 1; the action section is filled by the loop below.
		for (int i = 0; i < conditionCnt; i++){
			showTargetConditionList(i);
		}
		List<Execute> executeList = trigger.getExecute();
		JSONArray array = new JSONArray();
		// Device executes are gathered into a JSON array for showActionDeviceList. Scene executes
		// go straight into selectedSceneMap and the scene list.
		for (Execute execute : executeList){
			switch (execute.getExecuteType()){
				case "device":
					JSONObject deviceObj = JSONObject.parseObject(execute.getDevice());
					array.add(deviceObj);
					break;
				case "scene":
					selectedSceneMap.put(execute.getScene().getSceneId(), execute.getScene());
					addScene(execute.getScene());
					break;
				default:
					break;
			}
		}
		showActionDeviceList(array);
	}

	@Override
	public void initEvent() {
		llTriggerIcon.setOnClickListener(this);
		tvTriggerIconText.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);

		ivTriggerAddCondition1.setOnClickListener(this);
		ivTriggerAddCondition2.setOnClickListener(this);
		ivTriggerAddDeviceOrScene.setOnClickListener(this);

		findView(R.id.iv_trigger_add_right_icon, this);
		findView(R.id.ivTriggerIcon, this);
		findView(R.id.tv_trigger_icon_text, this);
	}

	@Override
	public void onDragBottom(boolean indexBottom) {
		// The result is only set after a successful submit; otherwise the screen closes without
		// setting a result.
		if (needRefresh > 0){
			Intent intent = new Intent();
			intent.putExtra("KEY_REFRESH_FLAG", needRefresh);
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	/**
	 * 添加设备、定时器或工作时间条件 对话框
	 * @param targetType 条件所在的列表
	 */
	private void showAddDeviceOrTimeItemDialog(int targetType) {
		// Position 0 opens device selection. Positions 1 and 2 are passed on as the timer flag,
		// matching TIMER_TYPE_1 and TIMER_TYPE_2.
		String[] items = new String[]{"设备", "定时器", "工作时间"};

		new ItemDialog(context, items, null, targetType, (requestCode, position, item) -> {
			if (position == 0){
				// The section index travels as the window's int flag and comes back as
				// KEY_CATEGORY_DEVICE_WINDOW_INT_FLAG under request 998. The section's current
				// devices are passed so they appear preselected.
				toActivity(BottomCategoryDeviceWindow.createIntent(context,
						2, "选择设备", null, targetType,
						trigger.getSelectedDevice(targetType), new String[]{"security", "environment", "other"}), 998);
			}else {
				// Position -1 tells showTimerWindow to open an empty picker for a new condition.
				showTimerWindow(position,targetType,-1);
			}
		}).show();
	}

	/**
	 * flag chooses the picker mode, targetType the condition group, and position the existing
	 * condition to edit (negative means new). All of it runs on the UI thread.
	 */
	private void showTimerWindow(int flag,int targetType,int position){
		runUiThread(() -> {
		DateTimePicker dateTimePicker;

		int timerType = 0;
		boolean showWorkDay = false;
		boolean timerOrCycle = true;

		// Flag 1 gives a plain timer (type 0); flag 2 gives a work-day cycle (type 2). Any other
		// flag keeps the timer defaults.
		switch (flag) {
			case TIMER_TYPE_1:
				timerType = 0;
				timerOrCycle = true;
				showWorkDay = false;
				break;
			case TIMER_TYPE_2:
				timerType = 2;
				timerOrCycle = false;
				showWorkDay = true;
				break;
			default:
				break;
		}

		List targetList = trigger.getConditionListByType(targetType);
		// A new condition, or an empty group, gets an empty picker. Otherwise the picker is
		// prefilled from the condition at position.
		if (position < 0 || targetList == null || targetList.size() <= 0){
			dateTimePicker = new DateTimePicker(this, timerType, showWorkDay, timerOrCycle, true, position);
		}else {
			List dateTimeList,selectedWeeks;
			ICondition condition = (ICondition)targetList.get(position);
			String conditionType = condition.getConditionType();
			// Only reached from taps on timer or cycle rows in showTargetConditionList, so any
			// non-timer entry here is a Cycle.
			if ("timer".equals(conditionType)){
				Timer timer = (Timer)condition;
				dateTimeList = timer.getDateTimeList();
				selectedWeeks = timer.getWorkDay();
			}else{
				Cycle cycle = (Cycle)condition;
				dateTimeList = cycle.getDateTimeList();
				selectedWeeks = cycle.getWorkDay();
			}

			dateTimePicker = new DateTimePicker(this,timerType,showWorkDay,timerOrCycle,true,position,dateTimeList,selectedWeeks);
		}
		dateTimePicker.setOnTimePickListener((pickedDateTimeList, pickedWeeks, pickedFlag, pickedPosition) -> {
					// pickedFlag goes into the model together with the picked times and weekdays,
					// and the group is then rebuilt.
					trigger.setTimerOrCycle(targetType,pickedFlag,pickedDateTimeList,pickedWeeks);
					showTargetConditionList(targetType);
			});
		dateTimePicker.show();
		});
	}

	/**
	 * Appends a row for the scene to the action section and rebuilds its scene list. A null scene
	 * is ignored.
	 */
	private void addScene(Scene scene){
		if (scene == null){
			return;
		}

		CommonListItem sceneConditionItem = new CommonListItem();
		sceneConditionItem.setId(scene.getSceneId());
		sceneConditionItem.setTitle(scene.getName());
		// The drawable is looked up by name; for example, icon "3" resolves "scene3".
		sceneConditionItem.setLeftIconResId(AppUtils.getDrawableResIdByName(context,
				"scene" + scene.getIcon()));

		sceneConditionList.add(sceneConditionItem);
		showSelectedScene(conditionCnt, sceneConditionList);
	}

	private void showAddDeviceOrSceneItemDialog(int targetType) {
		String[] items = new String[]{"设备", "场景"};
		new ItemDialog(context, items, null, targetType, (requestCode, position, item) -> {
			switch (position){
				case 0:
					// requestCode here is the dialog's request code, which is the section index 2,
					// and it becomes the container id of the selection.
					showSelectDevicesWindow(requestCode,categoryTrigger);
					break;
				case 1:
					toSelectScene(false);
					break;
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		// The three icon views all open the icon picker; the plus buttons open the add dialog for
		// their own section.
		switch (v.getId()) {
			case R.id.iv_trigger_add_right_icon:
			case R.id.ivTriggerIcon:
			case R.id.tv_trigger_icon_text:
				selectIcon();
				break;
			case R.id.tvSubmit:
				submitTrigger();
				break;
			case R.id.iv_trigger_condition1_black_plus:
				showAddDeviceOrTimeItemDialog(0);
				break;
			case R.id.iv_trigger_condition2_black_plus:
				showAddDeviceOrTimeItemDialog(1);
				break;
			case R.id.iv_trigger_add_device_black_plus:
				showAddDeviceOrSceneItemDialog(2);
				break;
			default:
				break;
		}
	}

	/**
	 * 跳转到 选择设备 对话框
	 *
	 * @param containerId
	 * @param categorys
	 */
	private void showSelectDevicesWindow(int containerId,String[] categorys) {
		// The key, for example "sceneAddDeviceItem2", is the same ParameterTransfer key that
		// showActionSelectedDevice reads when request 18 returns.
		Intent intent = SceneSelectDevicesWindow.createIntent(context,
				"sceneAddDeviceItem" + containerId, categorys);
		intent.putExtra("INTENT_TITLE","\u53d6\u6d88");
		intent.putExtra(KEY_LIST_CONTAINER_ID,containerId);
		toActivity(intent, 18);
	}

	/**
	 * 跳转到 修改图标的对话框
	 */
	private void selectIcon() {
		// Builds a JSON grid of images[1] to images[6]. The window returns a 0-based
		// RESULT_ITEM_ID, which onActivityResult shifts by one, so item 0 maps to images[1].
		String grids = "[";
		grids += "{'name':'回家','resId':" + images[1] + "},";
		grids += "{'name':'离家','resId':" + images[2] + "},";
		grids += "{'name':'电影','resId':" + images[3] + "},";
		grids += "{'name':'就餐','resId':" + images[4] + "},";
		grids += "{'name':'睡眠','resId':" + images[5] + "},";
		grids += "{'name':'游戏','resId':" + images[6] + "}";
		grids += "]";
		Intent intent = MiddleMenuWindow.createIntent(context, R.layout.yoni_scene_add_menu_grid_window, false,
				grids, "yoni.smarthome.model.SceneAddIconVO", "yoni.smarthome.adapter.SceneAddIconAdapter");
		intent.putExtra("INTENT_TITLE", "选择图标");
		toActivity(intent,17,false);
	}

	private void toSelectScene(boolean isCache){
		HttpRequestYniot.getSceneList(CacheUtil.getCurrentHostAddress(), 0, isCache,
				(statusCode, response, throwable) -> {
					JSONObject result = parseResult(response);
					if (result == null) {
						return;
					}
					// The list is kept so that the index returned by request 20 can be resolved in
					// setSceneList.
					sceneList = JSONObject.parseArray(result.getString("list"), Scene.class);
					showSceneSelectWindow(sceneList);
				});
	}

	private void showSceneSelectWindow(List<Scene> sceneList){
		String grids = JSONObject.toJSONString(sceneList);
		Intent scene_add_menu_grid_window = MiddleMenuWindow.createIntent(context, R.layout.yoni_scene_add_menu_grid_window, false, grids, "yoni.smarthome.model.Scene", "yoni.smarthome.adapter.SceneAdapter");
		scene_add_menu_grid_window.putExtra("INTENT_TITLE","选择场景");
		toActivity(scene_add_menu_grid_window,20,false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 17:
					Bundle extras = data.getExtras();
					// Falls back to icon 1 when the result has no extras; otherwise the 0-based
					// grid index is shifted by one.
					int iconIndex = 1;
					if (extras != null) {
						iconIndex = 1 + extras.getInt("RESULT_ITEM_ID");
					}
					setTriggerIcon(iconIndex);
					break;
				case 18:
					showActionSelectedDevice();
					break;
				case 20:
					int selectSceneIndex = data.getIntExtra("RESULT_ITEM_ID", -1);
					if (selectSceneIndex < 0){
						return;
					}
					setSceneList(selectSceneIndex);
					break;
				// These results carry deviceId, deviceType and remoterId extras, which
				// setAddActionDevice matches against the visible action rows.
				case 19:
					setAddActionDevice(data);
					break;
				case 900: //BottomRadioWindow
					RadioData radioData = (RadioData)data.getSerializableExtra("KEY_BOTTOM_RADIO_WINDOW_DATA");
					// As used below, the first extra is the device's position in its group and the
					// second is the group index. These are the position and targetType that
					// showTargetConditionList passed to the window.
					int sensorId = data.getIntExtra("KEY_SENSOR_ID_OR_POSITION",-1);
					int deviceIdOrPosition = data.getIntExtra("KEY_SENSOR_PARENT_ID_OR_POSITION",-1);

					if (sensorId >= 0 && deviceIdOrPosition >= 0){
						int flag = deviceIdOrPosition;

						Device device = (Device) trigger.getConditionListByType("device",flag, sensorId);
						device.setRadioTriggerParams(radioData,context);
						showTargetConditionList(flag);
					}
					break;
				case 950: //BottomSensorLevelWindow
					List<LevelData> dataList = (List<LevelData>)data.getSerializableExtra("KEY_SENSOR_DATA");
					// Same scheme as the radio window result: the row position first, then the
					// group index.
					int deviceId = data.getIntExtra("KEY_SENSOR_ID_OR_POSITION",-1); //为传感器子Id或者位置
					int devicefullId = data.getIntExtra("KEY_SENSOR_PARENT_ID_OR_POSITION",-1);

					if (deviceId >= 0 && devicefullId >= 0){
						int flag = devicefullId;
						Device device = (Device) trigger.getConditionListByType("device", flag, deviceId);
						device.setLevelTriggerParams(dataList,context);
						showTargetConditionList(flag);
					}

					break;
				case 998: //触发器 (选择设备)
					List<Device> deviceList = (List<Device>) data.getSerializableExtra("KEY_SELECTED_DEVICE_LIST");
					int targetType = data.getIntExtra("KEY_CATEGORY_DEVICE_WINDOW_INT_FLAG", 0);
					// Defaults are applied before the devices replace the group, so newly picked
					// devices already carry trigger parameters when they are rendered.
					autoSetTriggerParams(deviceList);
					trigger.replaceTargetType(targetType,deviceList);
					showTargetConditionList(targetType);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Gives each picked device its default trigger parameters; a null list is skipped.
	 */
	private void autoSetTriggerParams(List<Device> deviceList){
		if (deviceList != null){
			for (Device device : deviceList){
				device.autoSetDefaultParams(context);
			}
		}
	}

	private void setSceneList(int flag){
		// flag indexes the sceneList from the most recent toSelectScene fetch.
		Scene scene = sceneList.get(flag);
		selectedSceneMap.put(scene.getSceneId(), scene);
		addScene(scene);
	}

	private void setTriggerIcon(int iconIndex){
		this.iconIndex = iconIndex;
		// Posted to the UI thread because this is also reached from showAllData inside the network
		// callback.
		runUiThread(() -> ivTriggerIcon.setImageResource(images[iconIndex]));
	}

	/**
	 * Merges the selection stored under "sceneAddDeviceItem2" into actionSelectedDeviceMap, then
	 * rebuilds the action device list. When the stored selection is missing or empty, the current
	 * map is shown unchanged.
	 */
	private void showActionSelectedDevice() {
		String sceneDeviceItemKey = "sceneAddDeviceItem" + conditionCnt;
		final List<SceneSelectedDeviceVO> selectedDeviceVOList = new ArrayList<>();

		Map<String, Map> sceneSelectedDeviceMap = (Map<String, Map>) parameterTransfer.get(sceneDeviceItemKey);
		if (sceneSelectedDeviceMap != null && sceneSelectedDeviceMap.size() > 0) {
			List<Object> resultDeleteKeyList = new ArrayList<>();
			// Devices that are no longer in the fresh selection are dropped from the action map.
			for (Object obj : actionSelectedDeviceMap.keySet()) {
				if (!sceneSelectedDeviceMap.containsKey(obj)) {
					resultDeleteKeyList.add(obj);
				}
			}
			for (Object key : resultDeleteKeyList) {
				actionSelectedDeviceMap.remove(key);
			}
			for (Object key : sceneSelectedDeviceMap.keySet()) {
				Map<String, Object> stringObjectMap = sceneSelectedDeviceMap.get(key);
				Map<String, Object> stringObjectMap2 = (Map<String, Object>) actionSelectedDeviceMap.get(key);
				if (stringObjectMap2 != null) {
					// Existing settings overwrite the fresh entry's values, so a device that stays
					// selected keeps its configured state.
					stringObjectMap.putAll(stringObjectMap2);
				}
				// Newly added devices default to state "1" with stateName "打开".
				if (!stringObjectMap.containsKey("state")) {
					stringObjectMap.put("state", "1");
					stringObjectMap.put("stateName", "打开");
				}
				actionSelectedDeviceMap.put(key, stringObjectMap);
			}
		}
		// Each property map is turned into a view object by formatting it to JSON and parsing it
		// back.
		for (Object key : actionSelectedDeviceMap.keySet()) {
			SceneSelectedDeviceVO sceneSelectedDeviceVO = JSONObject.parseObject(JSON
					.format(actionSelectedDeviceMap.get(key)), SceneSelectedDeviceVO.class);
			selectedDeviceVOList.add(sceneSelectedDeviceVO);
		}

		SceneSelectedDeviceAdapter sceneSelectedDeviceAdapter = new SceneSelectedDeviceAdapter(getActivity(),
				selectedDeviceVOList, (id, type, remoterId) -> {
			// The delete callback removes the matching key from both the action map and the stored
			// selection, so the device stays gone when the selection window is reopened.
			for (int i = 0; i < selectedDeviceVOList.size(); i++) {
				SceneSelectedDeviceVO sceneSelectedDeviceVO1 = selectedDeviceVOList.get(i);
				if (id.equals(sceneSelectedDeviceVO1.getDeviceId()) && type
						.equals(sceneSelectedDeviceVO1.getDeviceType()) && remoterId == sceneSelectedDeviceVO1
						.getRemoterId()) {
					String deleteKey = id + "-" + type + "-" + remoterId;
					actionSelectedDeviceMap.remove(deleteKey);
					Map<String, Map> stringMapMap = (Map<String, Map>) parameterTransfer.get(sceneDeviceItemKey);
					if (stringMapMap != null) {
						stringMapMap.remove(deleteKey);
					}
					selectedDeviceVOList.remove(sceneSelectedDeviceVO1);
				}
			}
			fixHeight(conditionCnt,true);
		}, sceneDeviceItemKey);

		runUiThread(() -> {
			getTargetListView(conditionCnt,true).setAdapter(sceneSelectedDeviceAdapter);
			fixHeight(conditionCnt,true);
		});
	}

	/**
	 * Binds the scene rows to the section's scene list. Its delete callback removes the scene from
	 * selectedSceneMap, which getExecute reads.
	 */
	private void showSelectedScene(int targetType, List<CommonListItem> sceneList) {
		CommonListItemAdapter deviceListViewAdapter = new CommonListItemAdapter(getActivity(), sceneList, (resId, position) -> {
			fixHeight(targetType,false);
			selectedSceneMap.remove(resId);
		});

		runUiThread(() -> {
			getTargetListView(targetType,false).setAdapter(deviceListViewAdapter);
			fixHeight(targetType,false);
		});
	}

	//condition
	private void showTargetConditionList(int targetType) {
		// Rebuilds one condition group's list from the model. Rows and model entries share
		// positions, which both callbacks rely on.
		List<CommonListItem> showList = trigger.toShow(targetType, context);
		CommonListItemAdapter commonListItemAdapter = new CommonListItemAdapter(getActivity(), showList, (flag, position) -> {
			// Removes the condition at the same position from the model, then resizes the list and
			// refreshes the tips.
			trigger.removeCondition(targetType,position);

			fixHeight(targetType,true);
		});

		commonListItemAdapter.setOnItemClickListener((parent, view, position, id) -> {
			List deviceOrOtherList = (List) trigger.getAllConditionList().get(targetType);
			ICondition deviceOrOther = (ICondition)deviceOrOtherList.get(position);
			CommonListItem listItem = showList.get(position);

			String conditionType = deviceOrOther.getConditionType();
			switch (conditionType){
				case "device":
					Device device = (Device) ((List) trigger.getAllConditionList().get(targetType)).get(position);
					String trigger = device.getTriggerParams(); //联动参数
					// The row's flag picks the editor window: 0 opens the radio window (result
					// 900), 1 opens the level window (result 950).
					int type = listItem.getFlag();
					switch (type) {
						case 0:
							toActivity(BottomRadioWindow.createIntent(context, device.getName(), Integer.valueOf(device.getDeviceType()), position, targetType, trigger), 900);
							break;
						case 1:
							toActivity(BottomSensorLevelWindow.createIntent(context, device.getName(), position,targetType, Integer.valueOf(device.getDeviceType()), trigger), 950);
							break;
						default:
							break;
					}
					break;
				case "timer":
					showTimerWindow(TIMER_TYPE_1,targetType,position);
					break;
				case "cycle":
					showTimerWindow(TIMER_TYPE_2,targetType,position);
					break;
				default:
					break;
			}

		});

		runUiThread(() -> {
			getTargetListView(targetType,true).setAdapter(commonListItemAdapter);
			fixHeight(targetType,true);
		});

	}

	/**
	 * ListViews inside this layout are sized to their content after every change. The tips of
	 * every section are then recomputed.
	 */
	private void fixHeight(int targetType,boolean isDevice){
		ListViewUtil.fixListViewHeight(getTargetListView(targetType,isDevice));
		showNoDataTips();
	}

	/**
	 * Looks for the action row whose view object, stored as the tag of its second text view,
	 * matches the returned device. Only child views currently attached to the list are scanned.
	 */
	private void setAddActionDevice(Intent data) {
		String deviceId = data.getStringExtra("deviceId");
		String deviceType = data.getStringExtra("deviceType");
		int remoterId = data.getIntExtra("remoterId", 0);
		ListView lvSceneTriggerDeviceList = getTargetListView(conditionCnt,true);
		for (int i = 0; i < lvSceneTriggerDeviceList.getChildCount(); i++) {
			View selectedDeviceListItem = lvSceneTriggerDeviceList.getChildAt(i);
			TextView tvSecond = selectedDeviceListItem.findViewById(R.id.tv_scene_add_selected_device_second);
			TextView tvThird = selectedDeviceListItem.findViewById(R.id.tv_scene_add_selected_device_third);
			TextView tvLevel = selectedDeviceListItem.findViewById(R.id.tv_scene_add_selected_device_level);
			SwitchView svSwitch = selectedDeviceListItem.findViewById(R.id.sv_scene_add_selected_device);
			SceneSelectedDeviceVO selectedDeviceVO = (SceneSelectedDeviceVO) tvSecond.getTag();
			if (deviceId.equals(selectedDeviceVO.getDeviceId()) && deviceType.equals(selectedDeviceVO.getDeviceType()) && remoterId == selectedDeviceVO.getRemoterId()) {
				// Edit mode and add mode use the row updater from UpdateSceneActivity and
				// AddSceneActivity respectively; both write into actionSelectedDeviceMap.
				if (triggerId > 0) {
					UpdateSceneActivity.setListViewItemBottomTitle(data, tvSecond, tvThird, tvLevel, svSwitch, deviceId,
							deviceType, selectedDeviceVO.getCategoryId(), selectedDeviceVO.getRemoterId(),
							selectedDeviceVO.getId(), actionSelectedDeviceMap);
				} else {
					AddSceneActivity.setListViewItemBottomTitle(data, tvSecond, tvThird, tvLevel, svSwitch, deviceId,
							deviceType, selectedDeviceVO.getCategoryId(), selectedDeviceVO.getRemoterId(),
							actionSelectedDeviceMap);
				}
				break;
			}
		}
	}

	/**
	 * Fetches the remoter list on first use and caches it. Later calls render straight from the
	 * cache.
	 */
	private synchronized void showActionDeviceList(JSONArray executeList) {
		if (remoterList == null || remoterList.size() <= 0) {
			HttpRequestYniot
					.getRemoterList(CacheUtil.getCurrentHostAddress(), 0, 0, false,
							(statusCode, response, throwable) -> {
								JSONObject data = parseResult(response);
								if (data == null) {
									return;
								}
								remoterList = data.getJSONArray("list");
								showActionDeviceAndRemoterList(remoterList,executeList);
							});
		}else{
			showActionDeviceAndRemoterList(remoterList,executeList);
		}
	}

	private void showActionDeviceAndRemoterList(JSONArray remoterList,JSONArray executeList){
		String sceneDeviceItemKey = "sceneAddDeviceItem" + conditionCnt;
		// Seeds the action map and the stored selection from the fetched executes;
		// showActionSelectedDevice then renders the result.
		UpdateSceneActivity.setSceneSelectedDeviceMap(sceneDeviceItemKey, actionSelectedDeviceMap,
				executeList, remoterList);
		showActionSelectedDevice();
	}


	/**
	 * Converts the action map into Device objects for getExecute. For example, deviceId "12"
	 * becomes 12, a missing executeStatus becomes "1", and a missing delayed becomes 0.
	 */
	private List<Device> changeSelectedDeviceDataFormat() {
		List executeParamList;
		// Edit mode and add mode use the converter of the matching scene screen.
		if (triggerId > 0) {
			executeParamList = UpdateSceneActivity.changeSelectedDeviceDataFormat(actionSelectedDeviceMap);
		} else {
			executeParamList = AddSceneActivity.changeSelectedDeviceDataFormat(actionSelectedDeviceMap);
		}
		List<Device> deviceList = new ArrayList<>();
		if (executeParamList == null) {
			return deviceList;
		}
		for (HashMap hashMap : (List<HashMap>) executeParamList) {
			Device device = new Device();
			device.setDeviceId(Integer.valueOf((String) hashMap.get("deviceId")));
			String executeStatus = (String) hashMap.get("executeStatus");
			String executeParams = (String) hashMap.get("executeParams");
			if (StringUtil.isEmpty(executeParams)) {
				executeParams = "";
			}
			device.setExecuteParams(executeParams);
			if (StringUtil.isEmpty(executeStatus)) {
				executeStatus = "1";
			}
			device.setExecuteStatus(executeStatus);
			if (hashMap.containsKey("delayed")) {
				device.setDelayed((Integer) hashMap.get("delayed"));
			}else{
				device.setDelayed(0);
			}
			device.setDeviceType((String) hashMap.get("deviceType"));
			deviceList.add(device);
		}
		return deviceList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the stored selection keys for sections 0 to 2, and the shared action map, so the
		// next screen starts empty.
		for (int i = 0;i < conditionCnt + 1;i ++){
			parameterTransfer.remove("sceneAddDeviceItem" + i);
		}
		if (!actionSelectedDeviceMap.isEmpty()){
			actionSelectedDeviceMap.clear();
		}
	}
}
