/*
 * Loads an existing scene by id, lets the user change its name, icon and per-device actions, and
 * sends the result back through SceneAsyncTask. initData starts an asynchronous detail request and
 * the Handler at the bottom gets the reply. setSceneSelectedDeviceMap turns the reply into two
 * maps that share "deviceId-deviceType-remoterId" keys: sceneSelectedDeviceMap holds each device's
 * execution settings, and the ParameterTransfer entry "sceneAddDeviceItem" holds the row data that
 * addSelectedDeviceList turns into list items. Adjustment results rewrite one entry through
 * setListViewItemBottomTitle. The complete button flattens sceneSelectedDeviceMap with
 * changeSelectedDeviceDataFormat and submits it.
 */
package yoni.smarthome.activity.scene;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.SceneSelectedDeviceAdapter;
import yoni.smarthome.model.SceneSelectedDeviceVO;
import yoni.smarthome.task.SceneAsyncTask;
import yoni.smarthome.ui.MiddleMenuWindow;
import yoni.smarthome.ui.SceneSelectDevicesWindow;
import yoni.smarthome.ui.SwitchView;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.ListViewUtil;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StringUtil;

/**
 * 编辑场景界面
 *
 */
public class UpdateSceneActivity extends BaseListActivity<SceneSelectedDeviceVO, ListView, SceneSelectedDeviceAdapter> implements View.OnClickListener, OnBottomDragListener{
	/**
	 * Codes 47-49 are matched only in onActivityResult and 50-52 only as Message.what in the
	 * handler, so 17 and 18 appearing in both groups never collide.
	 */
	private final int REQUEST_FOR_SCENE_ADD_ICON = 17;//选择图标界面的请求码
	private final int REQUEST_FOR_SCENE_ADD_DEVICE = 18;//选择设备界面的请求码
	private final int REQUEST_FOR_SCENE_ADD_DEVICE_ADJUST = 19;//添加设备调节界面的请求码
	/**
	 * Passed to SceneAsyncTask with the handler and expected back as msg.what; 16 is the
	 * update-failure message.
	 */
	private final int REQUEST_FOR_SCENE_DETAIL = 18;
	private final int REQUEST_FOR_UPDATE_REQUEST_CODE = 17;
	private final int REQUEST_FOR_UPDATE_REQUEST_ERROR_CODE = 16;

	private TextView tvSceneTitle, tvSceneAddIconName, tvSceneAddComplete;
	private EditText etSceneAddName;
	private ImageView ivSceneRightIcon, ivSceneBlackPlus;

	/**
	 * Obtained in initData through getInstance and used both for the detail fetch and for the
	 * final updateScene call.
	 */
	private SceneAsyncTask task;


	/**
	 * Read from the INTENT_SCENE_ID extra, where -1 means the extra was absent and the screen
	 * closes straight away.
	 */
	private int sceneId;
	private ParameterTransfer parameterTransfer;

	/**
	 * Replaced as a whole by addSelectedDeviceList; the adapter's delete callback searches and
	 * shrinks this same list.
	 */
	private List<SceneSelectedDeviceVO> sceneSelectedDeviceList;

	/**
	 * Callers must pass a non-null sceneId, because initData treats a missing id (-1) as a reason
	 * to finish.
	 */
	public static Intent createIntent(Context context, Integer sceneId, String sceneName) {
		return new Intent(context, UpdateSceneActivity.class)
				.putExtra("INTENT_SCENE_ID", sceneId)
				.putExtra("INTENT_SCENE_NAME", sceneName);
	}

	/**
	 * Keyed "deviceId-deviceType-remoterId", for example "abc-light-0" for a device with no
	 * remote, with each value a map of execution fields; the handler clears it before each reload.
	 */
	private Map sceneSelectedDeviceMap;

	/**
	 * Parallel to icons: picker position i shows images[i] and stores icons[i], which is i+1, so a
	 * scene icon value n is drawn with images[n-1].
	 */
	private int[] images = new int[] {R.drawable.scene1, R.drawable.scene2, R.drawable.scene3, R.drawable.scene4, R.drawable.scene5,
			R.drawable.scene6, R.drawable.scene7, R.drawable.scene8, R.drawable.scene9, R.drawable.scene10, R.drawable.scene11,
			R.drawable.scene12};
	private String[] icons = new String[] {"1", "2", "3", "4", "5","6", "7", "8", "9", "10", "11","12"};
	/**
	 * Holds the 1-based icon number as a string; the complete button refuses to submit while it is
	 * empty.
	 */
	private String icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData writes the scene name into
		// tvSceneTitle.
		setContentView(R.layout.yoni_scene_add_scene_activity, this);
		intent = getIntent();
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		super.initView();
		tvSceneTitle = findView(R.id.tv_scene_title);
		etSceneAddName = findView(R.id.et_scene_add_name);
		ivSceneRightIcon = findView(R.id.iv_scene_add_right_icon);
		ivSceneBlackPlus = findView(R.id.iv_scene_black_plus);
		tvSceneAddIconName = findView(R.id.tv_scene_add_icon_name);
		tvSceneAddComplete = findView(R.id.tv_scene_add_complete);
	}

	@Override
	public void initData() {
		intent = getIntent();
		// -1 is the sentinel for a missing id; finish is followed by return, so no request is
		// sent.
		sceneId = intent.getIntExtra("INTENT_SCENE_ID", -1);
		if(sceneId == -1){
			finish();
			return;
		}

		String sceneName = intent.getStringExtra("INTENT_SCENE_NAME");
		if(StringUtil.isNotEmpty(sceneName, true)) {
			tvSceneTitle.setText(sceneName);
		}
		parameterTransfer = ParameterTransfer.getInstance();
		// Returns the shared map that the detail reply and the adjustment results fill;
		// onReturnClick and onDestroy clear it.
		sceneSelectedDeviceMap = parameterTransfer.getTempData("TEMP_SCENE_SELECTED_DEVICE_MAP", false, HashMap.class);

		task = SceneAsyncTask.getInstance();
		showProgressDialog("获取场景详细数据，请稍等。");
		// The reply comes back on the UI thread as a REQUEST_FOR_SCENE_DETAIL message; the
		// progress dialog stays up until that branch finishes.
		task.sceneDetail(sceneId, REQUEST_FOR_SCENE_DETAIL, handler);
	}

	@Override
	public void setList(List<SceneSelectedDeviceVO> list) {
		// Wraps the base list's adapter setup, and the delete callback defined in createAdapter
		// recurses into this method to redraw.
		setList(new AdapterCallBack<SceneSelectedDeviceAdapter>() {
			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}

			@Override
			public SceneSelectedDeviceAdapter createAdapter() {
				// The delete callback finds the row by all three key parts, so two rows of one
				// device with different remoters stay separate.
				return new SceneSelectedDeviceAdapter(context, (deviceId, deviceType, remoterId) -> {
					for (int i = 0; i < sceneSelectedDeviceList.size(); i++) {
						SceneSelectedDeviceVO deviceVO = sceneSelectedDeviceList.get(i);
						if (deviceId.equals(deviceVO.getDeviceId())
								&& deviceType.equals(deviceVO.getDeviceType())
								&& remoterId == deviceVO.getRemoterId()) {

							// The entry is removed from the settings map and from the shared row
							// map, so the device is neither submitted nor rebuilt by a later
							// addSelectedDeviceList.
							sceneSelectedDeviceMap.remove(deviceId + "-" + deviceType + "-" + remoterId);
							((Map) parameterTransfer.get("sceneAddDeviceItem")).remove(deviceId + "-" + deviceType + "-" + remoterId);
							sceneSelectedDeviceList.remove(deviceVO);

							setList(sceneSelectedDeviceList);
						}
					}
				});
			}
		});
		// Runs after every refresh so the embedded ListView's height matches its new row count.
		ListViewUtil.fixListViewHeight(lvBaseList);
	}

	@Override
	public void initEvent() {
		ivSceneRightIcon.setOnClickListener(this);
		tvSceneAddIconName.setOnClickListener(this);
		ivSceneBlackPlus.setOnClickListener(this);
		tvSceneAddComplete.setOnClickListener(this);
	}

	@Override
	public void getListAsync(int page) {

	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
		// Only a left-to-right bottom drag closes the screen; right-to-left is ignored.
		if (rightToLeft) {
			return;
		}
		finish();
	}

	@Override
	public void onReturnClick(View v) {
		// Drops the shared row map and empties the settings map before leaving, so none of this
		// scene's devices are left in ParameterTransfer.
		parameterTransfer.remove("sceneAddDeviceItem");
		if (!sceneSelectedDeviceMap.isEmpty())
			sceneSelectedDeviceMap.clear();

		super.onReturnClick(v);
	}

	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_scene_add_right_icon:
			case R.id.tv_scene_add_icon_name:
				selectIcon();
				break;
			case R.id.iv_scene_black_plus:
				showSelectDevicesWindow();
				break;
			case R.id.tv_scene_add_complete:
			{
				// The name, the icon and at least one device are checked in that order, and the
				// first missing one gets its own toast.
				String sceneName = etSceneAddName.getText().toString();
				if(StringUtil.isEmpty(sceneName, true)) {
					showShortToast("请填写场景名称");
					return;
				}
				if(StringUtil.isEmpty(icon, true)) {
					showShortToast("请选择场景图标");
					return;
				}

				// Checked for null before the conversion, because changeSelectedDeviceDataFormat
				// calls isEmpty on the map directly.
				if (sceneSelectedDeviceMap ==null) {
					showShortToast("请添加场景设备");
					return;
				}

				// A null result means the map was empty, so it is reported the same way as a
				// missing map.
				List list = changeSelectedDeviceDataFormat(sceneSelectedDeviceMap);
				if(list == null) {
					showShortToast("请添加场景设备");
					return;
				}
				// The reply arrives as handler message 17 on success or 16 on failure.
				task.updateScene(sceneId, sceneName, icon, list, REQUEST_FOR_UPDATE_REQUEST_CODE, handler);

			}
			break;
		}
	}

	private void showSelectDevicesWindow(){
		// When the selector returns RESULT_OK, onActivityResult rebuilds the rows from whatever
		// the shared "sceneAddDeviceItem" map then holds.
		Intent i = SceneSelectDevicesWindow.createIntent(context);
		i.putExtra("INTENT_TITLE", "取消");
		toActivity(i, REQUEST_FOR_SCENE_ADD_DEVICE, false);
	}


	private void selectIcon(){
		StringBuilder json = new StringBuilder();
		// Builds a 12-entry array in the same order as images; the picker returns the chosen
		// position as RESULT_ITEM_ID, and that position indexes icons and images, so the three
		// orders must stay aligned.
		json = json.append("[");
		json.append("{'name':'回家','resId':" + images[0] + "},");
		json.append("{'name':'离家','resId':" + images[1] + "},");
		json.append("{'name':'电影','resId':" + images[2] + "},");
		json.append("{'name':'就餐','resId':" + images[3] + "},");
		json.append("{'name':'睡眠','resId':" + images[4] + "},");
		json.append("{'name':'游戏','resId':" + images[5] + "},");
		json.append("{'name':'开会','resId':" + images[6] + "},");
		json.append("{'name':'上班','resId':" + images[7] + "},");
		json.append("{'name':'下班','resId':" + images[8] + "},");
		json.append("{'name':'休闲','resId':" + images[9] + "},");
		json.append("{'name':'娱乐','resId':" + images[10] + "},");
		json.append("{'name':'阅读','resId':" + images[11] + "}");
		json.append("]");
		// The picker is given a grid layout plus the fully qualified model and adapter class names
		// it should use for the entries.
		Intent i = MiddleMenuWindow.createIntent(context, R.layout.yoni_scene_add_menu_grid_window
				, new Boolean(false), json.toString()
				, "yoni.smarthome.model.SceneAddIconVO"
				, "yoni.smarthome.adapter.SceneAddIconAdapter");
		i.putExtra("INTENT_TITLE", "选择图标");
		toActivity(i, REQUEST_FOR_SCENE_ADD_ICON, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child screens change nothing; each request code leads to a single
		// handler method.
		if(resultCode != RESULT_OK){
			return;
		}
		if (requestCode == REQUEST_FOR_SCENE_ADD_ICON) {
			setAddDeviceIcon(data);
		}
		else if(requestCode == REQUEST_FOR_SCENE_ADD_DEVICE){
			addSelectedDeviceList();
		}
		else if (requestCode == REQUEST_FOR_SCENE_ADD_DEVICE_ADJUST) {
			setAddDevice(data);
		}
	}

	/**
	 * 取得选择的设备信息存入到Map对象中,与已经选中的设备放到一起
	 */
	private void setAddDevice(Intent data) {
		// remoterId defaults to 0, which matches the key used for devices that are not
		// remote-controlled.
		String deviceId = data.getStringExtra("deviceId");
		String deviceType = data.getStringExtra("deviceType");
		int remoterId = data.getIntExtra("remoterId", 0);

		// Only the ListView's current child views are searched, and each row is identified by the
		// SceneSelectedDeviceVO stored as the tag of its second text view.
		for (int i = 0; i < lvBaseList.getChildCount(); i++) {
			View v = (View) lvBaseList.getChildAt(i);

			TextView second = v.findViewById(R.id.tv_scene_add_selected_device_second);
			TextView third = v.findViewById(R.id.tv_scene_add_selected_device_third);
			TextView level = v.findViewById(R.id.tv_scene_add_selected_device_level);
			SwitchView state = v.findViewById(R.id.sv_scene_add_selected_device);

			SceneSelectedDeviceVO obt = (SceneSelectedDeviceVO) second.getTag();
			if (deviceId.equals(obt.getDeviceId())
					&& deviceType.equals(obt.getDeviceType())
					&& remoterId == obt.getRemoterId()) {
				// Category, remoter and record id come from the matched row, while the new
				// settings come from the result intent.
				setListViewItemBottomTitle(data, second, third, level, state,
						deviceId, deviceType, obt.getCategoryId(), obt.getRemoterId(), obt.getId(), sceneSelectedDeviceMap);
				return;
			}

		}
	}


	/**
	 * Fills the row's text views from an adjustment result and puts a freshly built settings map
	 * into map under "deviceId-deviceType-remoterId", replacing any earlier entry for that device.
	 * The branch is chosen by Dictionary's type for deviceType. In every branch except
	 * transponder, sweeper and dehumidifier, heater, cleaning and clothesdryer, state comes from
	 * the row's switch.
	 */
	public static void setListViewItemBottomTitle(Intent data,
												  TextView second, TextView three, TextView level, SwitchView state,
												  String deviceId, String deviceType, int categoryId, int remoterId, long id, Map map) {

		String type = Dictionary.getInstance().getType(deviceType);
		// A new map is built on each call, so settings stored earlier for this device but not set
		// again are dropped.
		Map sceneDetailObt = new HashMap();
		if("transponder".equals(type)){
			int brandId = data.getIntExtra("brandId", -1);
			String remoterIndex = data.getStringExtra("remoterIndex");
			String title  = "";
			// Category 5 is handled as a state/mode/temperature/wind command. Categories 1, 2, 3,
			// 8 and 100 take a key code. Any other category leaves the title empty and stores only
			// brand and index.
			if(categoryId == 5){
				String temperature = data.getStringExtra("temperature");
				String mode = data.getStringExtra("mode");
				String speed  = data.getStringExtra("windSpeed");
				String modeName = "";
				String windName = "";
				String stateName = "";

				if (state.isOpened()) {
					sceneDetailObt.put("state", "1");
					stateName = "打开";
					sceneDetailObt.put("stateName", stateName);
				}
				else {
					sceneDetailObt.put("state", "0");
					stateName = "关闭";
					sceneDetailObt.put("stateName", stateName);
				}

				sceneDetailObt.put("temperature", temperature);
				sceneDetailObt.put("mode", mode);
				sceneDetailObt.put("windSpeed", speed);
				modeName = Dictionary.getInstance().getAirConditionerModeName(mode);
				windName = Dictionary.getInstance().getAirConditionerWindName(speed);
				sceneDetailObt.put("modeName", modeName);
				sceneDetailObt.put("windName", windName);

				// For example, an open switch, mode name M, temperature "26" and wind name W give
				// "执行：打开/M/26度/W"; changeSelectedDeviceDataFormat rebuilds the same desc from the
				// stored names.
				title  = "执行：" + stateName + "/" + modeName + "/" + temperature + "度/" + windName;
			}
			else if(categoryId == 2
					|| categoryId == 1
					|| categoryId == 3
					|| categoryId == 8
					|| categoryId == 100){
				// Only key, description and code are stored here, and no state, so the conversion
				// later sends a fixed executeStatus of "1".
				String key = data.getStringExtra("key");
				String deviceDesc = data.getStringExtra("deviceDesc");
				String code = data.getStringExtra("code");
				title = "执行：" + deviceDesc;
				sceneDetailObt.put("key", key);
				sceneDetailObt.put("deviceDesc", deviceDesc);
				sceneDetailObt.put("code", code);
			}

			// brandId is -1 when the result carries none.
			sceneDetailObt.put("brandId", brandId);
			sceneDetailObt.put("remoterIndex", remoterIndex);
			second.setText(title);
		}
		else if (type.equals("sweeper") || type.equals("dehumidifier")) {
			// Stored under the same names that changeSelectedDeviceDataFormat reads to build the
			// action/value/desc JSON.
			String action = data.getStringExtra("action");
			String value = data.getStringExtra("value");
			String deviceDesc = data.getStringExtra("deviceDesc");

			sceneDetailObt.put("action", action);
			sceneDetailObt.put("value", value);
			sceneDetailObt.put("deviceDesc", deviceDesc);
			second.setText("执行：" + deviceDesc);
		}
		//取暖器
		else if (type.equals("heater")) {
			// The extra "json" is kept whole under "action" and later sent unchanged as
			// executeParams.
			String json = data.getStringExtra("json");
			String desc = data.getStringExtra("desc");

			sceneDetailObt.put("action", json);
			sceneDetailObt.put("deviceDesc", desc);
			second.setText("执行：" + desc);
		}
		//净化器
		else if (type.equals("cleaning")) {
			String action = data.getStringExtra("json");
			String desc = data.getStringExtra("desc");

			sceneDetailObt.put("action", action);
			sceneDetailObt.put("deviceDesc", desc);
			second.setText("执行：" + desc);
		}
		//烘干机
		else if (type.equals("clothesdryer")) {
			String action = data.getStringExtra("json");
			String desc = data.getStringExtra("desc");
			sceneDetailObt.put("action", action);
			sceneDetailObt.put("deviceDesc", desc);
			second.setText("执行：" + desc);
		}
		//窗帘
		else if ("curtains".equals(type)) {
			String minute = data.getStringExtra("minute");
			String seconds = data.getStringExtra("seconds");
			String levels = data.getStringExtra("level");

			if (state.isOpened()) {
				sceneDetailObt.put("state", "1");
				sceneDetailObt.put("stateName", "打开");
			}
			else {
				sceneDetailObt.put("state", "0");
				sceneDetailObt.put("stateName", "关闭");
			}
			sceneDetailObt.put("minute", minute);
			sceneDetailObt.put("seconds", seconds);
			three.setText(minute + "分" + seconds + "秒");

			// A curtain with no level extra is stored with opening "0".
			levels = levels == null ? "0" : levels;
			sceneDetailObt.put("level", levels);
			level.setText("开合度：" + levels);
		}
		//灯
		else if ("light_luminance".equals(type)
				|| "light_temperature".equals(type)
				|| "light_belt".equals(type)) {
			String minute = data.getStringExtra("minute");
			String seconds = data.getStringExtra("seconds");
			String levels = data.getStringExtra("level");
			
			if (state.isOpened()) {
				sceneDetailObt.put("state", "1");
				sceneDetailObt.put("stateName", "打开");
			}
			else {
				sceneDetailObt.put("state", "0");
				sceneDetailObt.put("stateName", "关闭");
			}
			sceneDetailObt.put("minute", minute);
			sceneDetailObt.put("seconds", seconds);
			// A light with no level extra defaults to brightness "100"; the server-side parse in
			// setSceneSelectedDeviceMap uses the same default.
			levels = levels == null ? "100" : levels;
			sceneDetailObt.put("level", levels);
			three.setText(minute + "分" + seconds + "秒");
			
			if ("light_temperature".equals(type)
					|| "light_belt".equals(type)) {
				// Colour temperature is read only for temperature and belt lights; luminance
				// lights show brightness alone.
				String colorTemp = data.getStringExtra("color_temp");

				sceneDetailObt.put("color_temp", colorTemp);
				level.setText("亮度：" + levels + "  色温：" + colorTemp);
			}
			else {
				level.setText("亮度：" + levels);
			}
		}
		//一般设备,100，空调扇
		else {
			// Every other type stores only state and the minute/second delay.
			String minute = data.getStringExtra("minute");
			String seconds = data.getStringExtra("seconds");

			if (state.isOpened()) {
				sceneDetailObt.put("state", "1");
				sceneDetailObt.put("stateName", "打开");
			}
			else {
				sceneDetailObt.put("state", "0");
				sceneDetailObt.put("stateName", "关闭");
			}
			sceneDetailObt.put("minute", minute);
			sceneDetailObt.put("seconds", seconds);
			three.setText(minute + "分" + seconds + "秒");
		}


		// These identity fields are added in every branch, and id is stored as a string so that
		// the conversion's String cast and empty-check apply to it.
		sceneDetailObt.put("categoryId", categoryId);
		sceneDetailObt.put("remoterId", remoterId);
		sceneDetailObt.put("deviceId", deviceId);
		sceneDetailObt.put("deviceType", deviceType);
		sceneDetailObt.put("id", String.valueOf(id));
		map.put(deviceId + "-" + deviceType + "-" + remoterId, sceneDetailObt);
	}

	private void setAddDeviceIcon(Intent i){
		//把图标ID传回来
		Bundle b = i.getExtras();
		// The picked grid position is used directly as an index, so it must lie between 0 and 11.
		final int resId = b.getInt("RESULT_ITEM_ID");
		this.icon = icons[resId];
		// The drawable is sized to a square as tall as the text view and set as its right-hand
		// compound drawable.
		runUiThread(new Runnable() {
			@Override
			public void run() {
				Drawable img = getResources().getDrawable(images[resId]);
				img.setBounds(0, 0, tvSceneAddIconName.getHeight(), tvSceneAddIconName.getHeight());
				tvSceneAddIconName.setCompoundDrawables(null,null,img,null);
			}
		});
	}

	/**
	 * 取得选中的列表
	 */
	private void addSelectedDeviceList() {
		// Nothing is redrawn if the shared map was never created.
		Map map = (Map) parameterTransfer.get("sceneAddDeviceItem");
		if(map == null) {
			return;
		}

		Object[] set = map.keySet().toArray();
		// The list follows the key order of the shared map, which is insertion order when
		// setSceneSelectedDeviceMap creates it as a LinkedHashMap.
		sceneSelectedDeviceList = new ArrayList(set.length);

		for (int i = 0; i < set.length; i++ ) {
			// Each row map goes through a JSON string and back so that fastjson can fill the
			// SceneSelectedDeviceVO fields by name.
			SceneSelectedDeviceVO vo = JSONObject.parseObject(JSON.format((Map) map.get(set[i])), SceneSelectedDeviceVO.class);

			sceneSelectedDeviceList.add(vo);
		}

		setList(sceneSelectedDeviceList);
		ListViewUtil.fixListViewHeight(lvBaseList);
	}

	/**
	 * 取得选择的设备信息
	 */
	public static List changeSelectedDeviceDataFormat(Map map) {
		/**
		 * deviceId : 设备ID
		 * delayed : 持续时长
		 * executeStatus : 执行状态
		 * executeParams : 执行参数
		 */
		if ( map.isEmpty() ) {
			// null, rather than an empty list, is the signal the complete button checks for "no
			// devices".
			return null;
		}

		// Each entry becomes one request map with deviceId, deviceType, an optional id,
		// executeStatus and, depending on type, executeParams and delayed.
		List detailList = new ArrayList();

		Object[] set = map.keySet().toArray();
		for (Object oSet : set) {
			Map obt = (Map) map.get(oSet);
			Map m = new HashMap();
			m.put("deviceId", (String) obt.get("deviceId"));
			String deviceType = (String) obt.get("deviceType");
			m.put("deviceType", deviceType);
			// A device with no existing record id is sent without "id".
			String sceneId = (String) obt.get("id");
			if (StringUtil.isNotEmpty(sceneId, true)) {
				m.put("id", sceneId);
			}

			String type = Dictionary.getInstance().getType(deviceType);
			// Only the transponder branch keeps this "remoterId" prefix; the other branches
			// replace or skip the builder.
			StringBuilder executeParamsObt = new StringBuilder("{\"remoterId\":");
			if ("transponder".equals(type)) {
				String action = "";
				String actionDesc = "";
				// A missing categoryId counts as 0, which matches neither branch below, so action
				// and desc stay empty and no executeStatus is set.
				int categoryId = obt.get("categoryId") == null ? 0 : (int) obt.get("categoryId");

				executeParamsObt.append(((int) obt.get("remoterId")));
				if (categoryId == 5) {
					String temperature = (String) obt.get("temperature");
					String mode = (String) obt.get("mode");
					String windSpeed = (String) obt.get("windSpeed");
					String stateName = (String) obt.get("stateName");
					String modeName = (String) obt.get("modeName");
					String windName = (String) obt.get("windName");
					String state = (String) obt.get("state");

					// For example state "1", mode "2", temperature "26" and wind "1" give action
					// "1_2_26_1"; setSceneSelectedDeviceMap splits it back on "_".
					action = state + "_" + mode + "_" + temperature + "_" + windSpeed;
					actionDesc = stateName + "/" + modeName + "/" + temperature + "度/" + windName;

					m.put("executeStatus", state);
				} else if (categoryId == 2
						|| categoryId == 1
						|| categoryId == 3
						|| categoryId == 8
						|| categoryId == 100) {
					action = (String) obt.get("key");
					actionDesc = (String) obt.get("deviceDesc");
					m.put("executeStatus", "1");
				}

				// With remoterId 7, action "K" and desc "D" the result is
				// {"remoterId":7,"action":"K","desc":"D"}; the values are concatenated as they
				// are, without escaping.
				executeParamsObt.append(",\"action\":" + "\"" + action + "\"");
				executeParamsObt.append(",\"desc\":" + "\"" + actionDesc + "\"" + "}");
				m.put("executeParams", executeParamsObt.toString());
			} else if (type.equals("sweeper") || type.equals("dehumidifier")) {
				String action = (String) obt.get("action");
				String value = (String) obt.get("value");
				String actionDesc = (String) obt.get("deviceDesc");

				// A fresh builder is used here, so remoterId is not part of these devices'
				// parameters.
				executeParamsObt = new StringBuilder("{\"action\":" + "\"" + action + "\"");
				executeParamsObt.append(",\"value\":" + "\"" + value + "\"");
				executeParamsObt.append(",\"desc\":" + "\"" + actionDesc + "\"" + "}");

				m.put("executeStatus", "1");
				m.put("executeParams", executeParamsObt.toString());
				// 取暖器
			} else if (type.equals("heater")) {
				// Heater, cleaning and clothes-dryer entries already hold a complete JSON string,
				// which is passed through unchanged.
				String json = (String) obt.get("action");
				m.put("executeStatus", "1");
				m.put("executeParams", json);
				//净化器
			} else if (type.equals("cleaning")) {
				String json = (String) obt.get("action");
				m.put("executeStatus", "1");
				m.put("executeParams", json);
				// 烘干机
			} else if (type.equals("clothesdryer")) {
				String json = (String) obt.get("action");
				m.put("executeStatus", "1");
				m.put("executeParams", json);
			} else if ("curtains".equals(type)) {
				String level = (String) obt.get("level");
				// Empty or missing minute and seconds count as 0; any other text must parse as an
				// integer or parseInt throws.
				int min = StringUtil.isEmpty((String) obt.get("minute")) ? 0 : Integer.parseInt((String) obt.get("minute"));
				int second = StringUtil.isEmpty((String) obt.get("seconds")) ? 0 : Integer.parseInt((String) obt.get("seconds"));
				String state = (String) obt.get("state");

				m.put("executeParams", "{\"level\":" + "\"" + level + "\"}");
				// The delay is sent in seconds, for example minute "2" and seconds "30" give 150.
				m.put("delayed", min * 60 + second);
				m.put("executeStatus", state);
			} else if ("light_luminance".equals(type)
					|| "light_temperature".equals(type)
					|| "light_belt".equals(type)) {
				int min = StringUtil.isEmpty((String) obt.get("minute")) ? 0 : Integer.parseInt((String) obt.get("minute"));
				int second = StringUtil.isEmpty((String) obt.get("seconds")) ? 0 : Integer.parseInt((String) obt.get("seconds"));
				String state = (String) obt.get("state");

				// The level is placed in quotes as a string, and colour temperature is appended
				// only for temperature and belt lights.
				StringBuilder execParams = new StringBuilder("{\"level\":" + "\"" + (String) obt.get("level") + "\"");
				if ("light_temperature".equals(type)
						|| "light_belt".equals(type)) {
					execParams.append(" ,\"color_temp\":" + "\"" + (String) obt.get("color_temp") + "\"");
				}
				execParams.append("}");

				m.put("executeParams", execParams.toString());
				m.put("delayed", min * 60 + second);
				m.put("executeStatus", state);
				// 普通设备,100，空调扇
			} else {
				// Plain devices send only the delay and the on/off state, without executeParams.
				int min = StringUtil.isEmpty((String) obt.get("minute")) ? 0 : Integer.parseInt((String) obt.get("minute"));
				int second = StringUtil.isEmpty((String) obt.get("seconds")) ? 0 : Integer.parseInt((String) obt.get("seconds"));

				String state = (String) obt.get("state");

				m.put("delayed", min * 60 + second);
				m.put("executeStatus", state);
			}
			detailList.add(m);
		}

		return detailList;
	}


	/**
	 * 根据情景设备数据集合和遥控器数据集合
	 * 修饰情景设备集合Map数据信息
	 *
	 * @param sceneDetails
	 * @param remoters
	 */
	public static void
	setSceneSelectedDeviceMap(String from, Map sceneSelectedDeviceMap,
							  JSONArray sceneDetails, JSONArray remoters) {

		// The row map is created and registered under the given ParameterTransfer key if absent,
		// so later calls add to the same object.
		Map deviceInfoSelectedMap = (Map) ParameterTransfer.getInstance().get(from);
		if(deviceInfoSelectedMap == null) {
			deviceInfoSelectedMap = new LinkedHashMap();
			ParameterTransfer.getInstance().put(from, deviceInfoSelectedMap);
		}

		// For every device of the scene this builds m for sceneSelectedDeviceMap and deviceMap for
		// the row list, both stored under the same key.
		for (int i = 0; i < sceneDetails.size(); i++) {
			JSONObject obt = (JSONObject) sceneDetails.getJSONObject(i);

			String deviceId = checkJsonKey(obt, "deviceId", String.class);
			String deviceType = checkJsonKey(obt, "deviceType", String.class);
			String deviceStatus = checkJsonKey(obt, "deviceStatus", String.class);
			String deviceName = checkJsonKey(obt, "name", String.class);
			// The list row's image is chosen from the device type and its current status.
			int imageId = (int) Dictionary.getInstance().getDeviceImageIDAndLevel(deviceType, deviceStatus, true).get("id");

			Map m = new HashMap();
			Map deviceMap = new HashMap();
			deviceMap.put("deviceId", deviceId);
			m.put("deviceId", deviceId);
			deviceMap.put("deviceType", deviceType);
			m.put("deviceType", deviceType);
			deviceMap.put("imageId", imageId);
			m.put("imageId", imageId);
			deviceMap.put("name", deviceName);
			m.put("name", deviceName);

			String type = Dictionary.getInstance().getType(deviceType);
			String executeStatus = checkJsonKey(obt, "executeStatus", String.class);
			Integer delayed = checkJsonKey(obt, "delayed", Integer.class);
			// A missing delay counts as 0 seconds.
			delayed = delayed != null ? delayed : 0;
			String params = checkJsonKey(obt, "executeParams", String.class);

			JSONObject executeParams = JSONObject.parseObject(params);
			// Unparseable or missing executeParams become an empty object, so the getString calls
			// below return null rather than throw.
			executeParams = executeParams != null ? executeParams : new JSONObject();
			// Stays 0 for every type except transponder, giving keys such as "id-type-0".
			int remoterId = 0;

			// 遥控器设备
			if ("transponder".equals(type)) {
				// A transponder entry is expected to carry remoterId in its parameters, because
				// the value is unboxed into an int.
				remoterId = checkJsonKey(executeParams, "remoterId", Integer.class);
				String action = checkJsonKey(executeParams, "action", String.class);
				String desc = checkJsonKey(executeParams, "desc", String.class);
				// 空调扇
				if (action != null && action.indexOf("_") != -1) {
					// An action that contains "_" is treated as the four-part
					// state_mode_temperature_wind form.
					String[] conditions = action.split("_");
					// A malformed four-part action skips the device entirely, so it appears in
					// neither map.
					if (conditions.length != 4) {
						continue;
					}

					m.put("state", conditions[0]);
					m.put("mode", conditions[1]);
					m.put("temperature", conditions[2]);
					m.put("windSpeed", conditions[3]);

					// desc is expected to look like "state/mode/26度/wind"; index 2 holds the
					// temperature with its unit and is skipped, because the temperature comes from
					// the action.
					String[] descs = desc.split("\\/");
					m.put("stateName", descs[0]);
					m.put("modeName", descs[1]);
					m.put("windName", descs[3]);

					// 所有其他遥控器设备
				} else {
					m.put("state", "1");
					m.put("key", action);
					m.put("deviceDesc", desc);
				}

				// Category, brand, index and display name come from the first remoter whose
				// remoterId matches; if none matches, the entry has no categoryId.
				for (int j = 0; j < remoters.size(); j++) {
					JSONObject remoter = remoters.getJSONObject(j);
					if (remoter.getIntValue("remoterId") != remoterId) {
						continue;
					}

					m.put("categoryId", remoter.getIntValue("categoryId"));
					m.put("brandId", remoter.getIntValue("brandId"));
					// The remoter list supplies the index under "remoteIndex", but it is stored as
					// "remoterIndex", the name setListViewItemBottomTitle and the row model use.
					m.put("remoterIndex", remoter.getString("remoteIndex"));

					deviceMap.put("categoryId", remoter.getIntValue("categoryId"));
					deviceMap.put("brandId", remoter.getIntValue("brandId"));
					deviceMap.put("remoterIndex", remoter.getString("remoteIndex"));
					deviceMap.put("name", remoter.getString("remoterName"));
					m.put("name", remoter.getString("remoterName"));
					break;
				}
			} else if (type.equals("sweeper")
					|| type.equals("dehumidifier")) {
				m.put("action", executeParams.getString("action"));
				m.put("value", executeParams.getString("value"));
				m.put("deviceDesc", executeParams.getString("desc"));
				deviceMap.put("name", obt.getString("name"));
				// 取暖器
			} else if (type.equals("heater")) {
				m.put("action", params);
				m.put("deviceDesc", executeParams.getString("desc"));
				deviceMap.put("name", obt.getString("name"));
				//净化器
			} else if (type.equals("cleaning")) {
				m.put("action", params);
				m.put("deviceDesc", executeParams.getString("desc"));
				deviceMap.put("name", obt.getString("name"));
				// 烘干机
			} else if (type.equals("clothesdryer")) {
				m.put("action", params);
				m.put("deviceDesc", executeParams.getString("desc"));
				deviceMap.put("name", obt.getString("name"));
			} else if ("curtains".equals(type)) {
				// The stored delay in seconds is split back into minutes and seconds, for example
				// 150 becomes "2" and "30".
				int min = delayed / 60;
				int second = delayed % 60;
				m.put("state", executeStatus);
				m.put("minute", String.valueOf(min));
				m.put("seconds", String.valueOf(second));
				// A missing level, or the literal text "null", falls back to opening "0".
				m.put("level", executeParams.getString("level") == null || "null".equals(executeParams.getString("level")) ? "0" : executeParams.getString("level"));
				deviceMap.put("name", obt.getString("name"));
				deviceMap.put("categoryId", 0);
			} else
				if ("light_luminance".equals(type)
						|| "light_temperature".equals(type)
						|| "light_belt".equals(type)) {
					int min = delayed / 60;
					int second = delayed % 60;
					m.put("state", executeStatus);
					m.put("minute", String.valueOf(min));
					m.put("seconds", String.valueOf(second));

					// A missing key, a null value or the text "null" all fall back to brightness
					// "100".
					if (executeParams == null || !executeParams.containsKey("level")) {
						m.put("level", "100");
					} else if (executeParams.getString("level") == null || "null".equals(executeParams.getString("level"))) {
						m.put("level", "100");
					} else {
						m.put("level", executeParams.getString("level"));
					}

					if ("light_temperature".equals(type)
							|| "light_belt".equals(type)) {
						// Colour temperature falls back to "100" under the same three conditions.
						if (executeParams == null || !executeParams.containsKey("color_temp")) {
							m.put("color_temp", "100");
						} else if (executeParams.getString("color_temp") == null || "null".equals(executeParams.getString("color_temp"))) {
							m.put("color_temp", "100");
						} else {
							m.put("color_temp", executeParams.getString("color_temp"));
						}
					}
					deviceMap.put("name", obt.getString("name"));
					deviceMap.put("categoryId", 0);
					// 普通设备,100，空调扇
				} else {
					int min = delayed / 60;
					int second = delayed % 60;
					m.put("state", executeStatus);
					m.put("minute", String.valueOf(min));
					m.put("seconds", String.valueOf(second));
					deviceMap.put("name", obt.getString("name"));
					deviceMap.put("categoryId", 0);
				}

			// remoterId and id are added to both maps after the type branches, so every entry
			// carries them.
			m.put("remoterId", remoterId);
			m.put("id", obt.getString("id"));
			deviceMap.put("id", obt.getString("id"));
			deviceMap.put("remoterId", remoterId);

			// Both maps get the same key, which is what lets the delete callback and setAddDevice
			// find the matching entries.
			String key = deviceId+"-"+deviceType+"-"+remoterId;
			deviceInfoSelectedMap.put(key, deviceMap);
			sceneSelectedDeviceMap.put(key, m);

		}
	}

	/**
	 * Returns null when the object is null or lacks the key; otherwise fastjson converts the value
	 * to tClass.
	 */
	private static <T> T checkJsonKey(JSONObject jsonObject, String key, Class<T> tClass) {
		T r = null;
		if (jsonObject != null && jsonObject.containsKey(key)) {
			r = jsonObject.getObject(key, tClass);
		}
		return r;
	}

	@Override
	protected void onDestroy() {
		// Clears the shared row map and the settings map so that nothing from this scene is left
		// in ParameterTransfer after the screen closes.
		parameterTransfer.remove("sceneAddDeviceItem");
		if (!sceneSelectedDeviceMap.isEmpty())
			sceneSelectedDeviceMap.clear();
		sceneSelectedDeviceMap = null;

		if (sceneSelectedDeviceList != null) {
			sceneSelectedDeviceList.clear();
		}
		sceneSelectedDeviceList = null;

		// Pending messages are removed before the handler reference is dropped, so a late task
		// reply is not delivered to a destroyed screen.
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;

		task = null;
		parameterTransfer = null;

		super.onDestroy();
	}

	/**
	 * Created by the field initializer when the activity is constructed, so it already exists when
	 * initData passes it to the detail request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case REQUEST_FOR_SCENE_DETAIL: {
					Map map = (Map) msg.obj;
					// A missing or empty reply closes the screen, as do missing sceneDetail or
					// remoterAllList strings and a missing sceneInfo or deviceList.
					if (map == null || map.isEmpty()) {
						finish();
						return;
					}

					String sceneDetail = (String) map.get("sceneDetail");
					String remoters = (String) map.get("remoterAllList");
					if (StringUtil.isEmpty(sceneDetail, true)
							|| StringUtil.isEmpty(remoters, true)) {
						finish();
						return;
					}

					// The reply carries the scene JSON and all remoters as separate strings; the
					// remoters are used to fill in transponder category and brand.
					JSONObject sceneDetailObt = JSONObject.parseObject(sceneDetail);
					JSONArray remoterArray = JSONArray.parseArray(remoters);
					JSONObject sceneInfo = (JSONObject) checkJsonKey(sceneDetailObt, "sceneInfo", JSONObject.class);
					JSONArray deviceList = (JSONArray) checkJsonKey(sceneDetailObt, "deviceList", JSONArray.class);
					if (sceneInfo == null || deviceList == null) {
						finish();
						return;
					}
					// 清空原始map
					sceneSelectedDeviceMap.clear();
					// 情景名称
					String sceneName = (String) checkJsonKey(sceneInfo, "name", String.class);
					// The form is pre-filled with the stored name and icon, so submitting without
					// changes sends them back unchanged.
					etSceneAddName.setText(sceneName);
					// 情景图标索引
					int sceneIcon = (int) checkJsonKey(sceneInfo, "icon", Integer.class);
					// The icon must be present and within 1-12, because it is unboxed to int and
					// used as images[sceneIcon - 1].
					icon = String.valueOf(sceneIcon);
					// 设置UI里的图标
					Drawable img = getResources().getDrawable(images[sceneIcon - 1]);
					img.setBounds(0, 0, tvSceneAddIconName.getHeight(), tvSceneAddIconName.getHeight());
					tvSceneAddIconName.setCompoundDrawables(null, null, img, null);
					// 情景中的设备数据迭代
					setSceneSelectedDeviceMap("sceneAddDeviceItem", sceneSelectedDeviceMap, deviceList, remoterArray);
					// 和列表对应的数据集生成
					addSelectedDeviceList();

					// The progress dialog is dismissed only here, after both maps are filled and
					// the rows are drawn.
					dismissProgressDialog();
				}
				break;

				case REQUEST_FOR_UPDATE_REQUEST_CODE: {
					String result = (String) msg.obj;
					// An empty success text is ignored, so the screen stays open.
					if(StringUtil.isNotEmpty(result, true) == false) {
						return;
					}

					showShortToast(result);
					// RESULT_OK is set before finishing so that the caller can tell the scene was
					// updated.
					setResult(RESULT_OK);
					finish();
				}
				break;
				case REQUEST_FOR_UPDATE_REQUEST_ERROR_CODE:{
					String result = (String) msg.obj;
					if(StringUtil.isNotEmpty(result, true) == false) {
						return;
					}
					// On failure the server text is shown, the progress dialog is dismissed and
					// the screen stays open for another attempt.
					showShortToast(result);
					dismissProgressDialog();
				}
				break;
			}
		}
	};

}
