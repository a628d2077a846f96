/*
 * Collects a room name, a cover picture and a set of devices, then submits them as a new room
 * through MainRoomAsyncTask and finishes with RESULT_OK when the task reports success. The picture
 * picker (request 17) and the device picker (request 18) are separate screens whose results return
 * through onActivityResult. The chosen devices are shared with the device picker through
 * ParameterTransfer under "mainRoomAddSelectedDeviceMap" and "tempData", keyed
 * "deviceId-deviceType" with the device name as value. Task results come back as messages to
 * handler, so the submit flow is split between submitAdd and handleMessage.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainRoomAddSelectedDeviceAdapter;
import yoni.smarthome.model.MainRoomAddSelectedDeviceVO;
import yoni.smarthome.task.MainRoomAsyncTask;
import yoni.smarthome.ui.MainRoomSelectDeviceWindow;
import yoni.smarthome.ui.MiddleMenuWindow;
import yoni.smarthome.util.BitmapUtil;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.ItemDialog;
import zuo.biao.library.util.StringUtil;

/**
 * 添加房间页面
 */
public class AddRoomActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener,AdapterView.OnItemClickListener{
	private static final String TAG = "AddRoomActivity";

	public static Intent createIntent(Context context) {
		return new Intent(context, AddRoomActivity.class);
	}


	//是否选择自定义图片
	private boolean isOptional = false;


	/**
	 * Set in submitAdd and reused from handleMessage, so handler messages must not arrive before a
	 * submit has run.
	 */
	private MainRoomAsyncTask task;

	private TextView tvMainRoomAddComplete;//完成按钮//
	private EditText etMainRoomAddName;//房间名称//
	private TextView tvMainRoomAddIconName;//房间封面提示//
	private ImageView ivMainRoomBlackPlus;//加号//
	private LinearLayout llMainRoomAddSelected;//房间封面选择展示layout//
	private ImageView ivMainRoomAddSelectedImg;//房间封面选择展示//
	private GridView gvMainRoomAddGrid;//设备网格布局//

	/**
	 * Single-entry option list for the dialog shown when a selected device is tapped; any choice
	 * removes that device.
	 */
	private String[] deviceOperations = {"删除"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yoni_main_room_add_activity, this);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		tvMainRoomAddComplete = (TextView) findView(R.id.tv_main_room_add_complete);//完成按钮//
		etMainRoomAddName = (EditText) findView(R.id.et_main_room_add_name);//房间名称//
		tvMainRoomAddIconName = (TextView) findView(R.id.tv_main_room_add_icon_name);//房间封面提示//
		ivMainRoomBlackPlus = (ImageView) findView(R.id.iv_main_room_black_plus);//加号//
		llMainRoomAddSelected= (LinearLayout) findView(R.id.ll_main_room_add_selected);//房间封面选择展示layout//
		ivMainRoomAddSelectedImg= (ImageView) findView(R.id.iv_main_room_add_selected_img);//房间封面选择展示//
		gvMainRoomAddGrid = (GridView) findView(R.id.gv_main_room_add_grid);//设备网格布局//
	}

	@Override
	public void initData() {

	}

	@Override
	public void initEvent() {
		tvMainRoomAddIconName.setOnClickListener(this);
		ivMainRoomBlackPlus.setOnClickListener(this);
		tvMainRoomAddComplete.setOnClickListener(this);
	}

	/**
	 * A left-to-right drag closes the screen; a right-to-left drag is ignored.
	 */
	@Override
	public void onDragBottom(boolean rightToLeft) {
		if(rightToLeft){
			return;
		}
		finish();
	}

	/**
	 * Also drops the shared temporary device selections, so the next visit to this screen starts
	 * with an empty device grid.
	 */
	@Override
	public void onReturnClick(View v) {
		super.onReturnClick(v);
		cleanTempRoomAddDeviceIdList();
	}
	/**
	 * Preview drawables for the preset covers; selectIcon offers all 16 and setAddDeviceIcon
	 * indexes this array with the id the picker returns.
	 */
	private int[] images = {R.drawable.room1, R.drawable.room2, R.drawable.room3, R.drawable.room4, R.drawable.room5, R.drawable.room6, R.drawable.room7,
					R.drawable.room8, R.drawable.room9 ,R.drawable.room10,R.drawable.room11,R.drawable.room12, R.drawable.room13,R.drawable.room14,
					R.drawable.room15,R.drawable.room16,};//房间背景图片id//

	/**
	 * Holds the preset picture name from Dictionary or the chosen file path, and submitAdd
	 * requires it to be non-empty.
	 */
	private String iconName = "";//背景图//
	/**
	 * Reads the device VO stored as the tag of the cell's name view, then offers removal; choosing
	 * it deletes the "id-type" key from the temporary map, copies what remains into the shared
	 * selected map and rebuilds the grid.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView tvDeviceName = (TextView) view.findViewById(R.id.tv_main_room_add_selected_device_name);
		Object tag = tvDeviceName.getTag();
		MainRoomAddSelectedDeviceVO deviceVO = (MainRoomAddSelectedDeviceVO) tag;
		final String deviceId = deviceVO.getDeviceId();
		final String deviceType = deviceVO.getDeviceType();
		final AddRoomActivity activity = this;

		new ItemDialog(context, deviceOperations, "", 0, (v, p, s) -> {
			Map<String, Object> tempData = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
			Map<String, String> selectedDeviceMap = (Map<String, String>) ParameterTransfer.getInstance().get("mainRoomAddSelectedDeviceMap");
			// With no temporary data nothing is removed and the grid is not rebuilt.
			if (tempData == null) {
				return;
			}

			if (tempData != null) {
				Map<String, String> deviceIdMap = (Map<String, String>) tempData.get("TEMP_ROOM_ADD_DEVICE_ID_MAP");
				if (deviceIdMap != null) {
					deviceIdMap.remove(deviceId + "-" + deviceType);
					selectedDeviceMap.clear();
					selectedDeviceMap.putAll(deviceIdMap);
				}
			}
			addSelectedDeviceList(activity);
		}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// The preview image reaches this branch only after setAddDeviceIcon gives it this
			// listener, so tapping the shown cover reopens the picker.
			case R.id.iv_main_room_add_selected_img:
			case R.id.tv_main_room_add_icon_name:
				//选择房间背景图//
				selectIcon();
				break;
			case R.id.iv_main_room_black_plus:
				showSelectDevicesWindow();
				break;
			case R.id.tv_main_room_add_complete:
				submitAdd();
				break;
		}
	}

	/**
	 * 显示设备选择
	 */
	private void showSelectDevicesWindow() {
		// Opened for request code 18; on RESULT_OK the grid is rebuilt from the shared
		// selected-device map that this window is expected to fill.
		Intent intent = MainRoomSelectDeviceWindow.createIntent(context);
		intent.putExtra("INTENT_TITLE", "关闭");
		toActivity(intent, 18, false);


	}

	/**
	 * 选择房间背景图
	 * */
	private void selectIcon() {
		// Builds a JSON-like list pairing imageId 1 to 16 with the matching drawable id from
		// images; MiddleMenuWindow receives it with the model and adapter class names it uses to
		// show the choices.
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("{'imageId': 1 ,'resId':"+  images[0] +"}");
		sb.append("{'imageId': 2 ,'resId':" + images[1] + "},");
		sb.append("{'imageId': 3 ,'resId':" + images[2] + "},");
		sb.append("{'imageId': 4 ,'resId':" + images[3] + "},");
		sb.append("{'imageId': 5 ,'resId':" + images[4] + "},");
		sb.append("{'imageId': 6 ,'resId':" + images[5] + "},");
		sb.append("{'imageId': 7 ,'resId':" + images[6] + "},");
		sb.append("{'imageId': 8 ,'resId':" + images[7] + "},");
		sb.append("{'imageId': 9 ,'resId':" + images[8] + "},");
		sb.append("{'imageId': 10 ,'resId':" + images[9] + "},");
		sb.append("{'imageId': 11 ,'resId':" + images[10] + "},");
		sb.append("{'imageId': 12 ,'resId':" + images[11] + "},");
		sb.append("{'imageId': 13 ,'resId':" + images[12] + "},");
		sb.append("{'imageId': 14 ,'resId':" + images[13] + "},");
		sb.append("{'imageId': 15 ,'resId':" + images[14] + "},");
		sb.append("{'imageId': 16 ,'resId':" + images[15] + "}");
		sb.append("]");
		Intent intent = MiddleMenuWindow.createRoomPictureIntent(context,
				R.layout.yoni_scene_add_menu_list_window, true, sb.toString(),
				"yoni.smarthome.model.MainRoomAddIconVO",
				"yoni.smarthome.adapter.MainRoomAddIconAdapter");
		toActivity(intent, 17, false);

	}

	/**
	 * 提交添加房间
	 */
	private void submitAdd() {
		// Checks run in order (name present, at most 12 by StringUtil.getLength, cover chosen, at
		// least one device), and the first failure shows a toast and stops.
		String name = etMainRoomAddName.getText().toString();

		if (StringUtil.isEmpty(name)) {
			showShortToast("填写房间名称");
			return;
		}
		if(StringUtil.getLength(name,true)>12){
			showShortToast("房间名称不能超过12个文字");
			return;
		}
		if(StringUtil.isEmpty(iconName,true)){
			showShortToast("请选择房间图片");
			return;
		}

		Map<String, Object> selectedDeviceList = (Map<String, Object>)
				ParameterTransfer.getInstance().get("mainRoomAddSelectedDeviceMap");
		if(selectedDeviceList == null || selectedDeviceList.isEmpty()){
			showShortToast("请添加房间设备");
			return;
		}

		// Device ids are sent as the full map keys; for example the key "12-light" with value
		// "Lamp" gives deviceIds ["12-light"].
		Object[] keys = selectedDeviceList.keySet().toArray();
		List<String> deviceIds = new ArrayList<String>(keys.length);
		for(int i = 0 ; i < keys.length ; ++i){
			deviceIds.add(keys[i].toString());
		}

		task = MainRoomAsyncTask.getInstance();

		// The dialog is dismissed only by handler messages 17 or 16.
		context.showProgressDialog("数据正在提交");

		// A custom picture is compressed to fileImg.jpg on external storage and uploaded first;
		// handler message 18 then carries name, devices and the uploaded "url" into submitAddRoom.
		// A preset picture is submitted directly by its name.
		if(isOptional){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", name);
			params.put("devices", deviceIds);

			String source = iconName;
			String certificates = Environment.getExternalStorageDirectory()+"/fileImg.jpg";
			iconName = BitmapUtil.compressImage(source,certificates);
			task.uploadFile(handler, iconName, 18, params,true);
		}else{
			task.submitAddRoom(handler, name, iconName, deviceIds, false);
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave the current cover and device list unchanged.
		if(resultCode != RESULT_OK){
			return;
		}

		switch (requestCode){
			case 17:
				setAddDeviceIcon(data);
				break;
			case 18:
				addSelectedDeviceList(this);
				break;
			default:
				break;
		}
	}

	/**设置房间背景图*/
	private void setAddDeviceIcon(Intent data) {

		final Bundle extras = data.getExtras();
		// A preset result maps its id to a picture name through Dictionary and clears isOptional;
		// a file result keeps the path and sets isOptional, which picks the upload branch in
		// submitAdd.
		if (extras.containsKey("RESULT_ITEM_ID")) {
			int resultId = extras.getInt("RESULT_ITEM_ID");
			isOptional = false;
			iconName = Dictionary.getInstance().getRoomImageName(resultId);

		}else if(extras.containsKey("RESULT_ITEM_FILE_PATH")){
			iconName = extras.getString("RESULT_ITEM_FILE_PATH");
			isOptional = true;
		}

		// Shows the preview row and loads either the preset drawable for the returned id or the
		// decoded file.
		runUiThread(() -> {

			llMainRoomAddSelected.setVisibility(View.VISIBLE);

			if (extras.containsKey("RESULT_ITEM_ID")) {

				int resultId = extras.getInt("RESULT_ITEM_ID");

				ivMainRoomAddSelectedImg.setImageResource(images[resultId]);
			}else if(extras.containsKey("RESULT_ITEM_FILE_PATH")){
				String resultId = extras.getString("RESULT_ITEM_FILE_PATH");
				Bitmap  bitmap = BitmapFactory.decodeFile(resultId);
				ivMainRoomAddSelectedImg.setImageBitmap(bitmap);
			}
		});
		ivMainRoomAddSelectedImg.setOnClickListener(this);
	}

	/**
	 * 添加设备列表
	 */
	private void addSelectedDeviceList(AdapterView.OnItemClickListener listener){

		runUiThread(() -> {

			Map<String,String> selectedDeviceList = (Map<String, String>)
					ParameterTransfer.getInstance().get("mainRoomAddSelectedDeviceMap");
			if(selectedDeviceList == null){
				return;
			}

			Object[] keys = selectedDeviceList.keySet().toArray();


			List<MainRoomAddSelectedDeviceVO> mainRoomAddSelectedDeviceVOLists =
					new ArrayList<MainRoomAddSelectedDeviceVO>(keys.length);
			for(int i = 0 ; i < keys.length ; ++i){
				String deviceName = selectedDeviceList.get(keys[i]);
				String[] split = keys[i].toString().split("-");
				if(split == null || split.length < 2){
					continue;
				}
				MainRoomAddSelectedDeviceVO selectDeviceVO = new MainRoomAddSelectedDeviceVO();
				selectDeviceVO.setDeviceId(split[0]);
				selectDeviceVO.setName(deviceName);
				selectDeviceVO.setDeviceType(split[1]);
				mainRoomAddSelectedDeviceVOLists.add(selectDeviceVO);
			}

			MainRoomAddSelectedDeviceAdapter adapter = new MainRoomAddSelectedDeviceAdapter(context,mainRoomAddSelectedDeviceVOLists);
			adapter.setOnItemClickListener(listener);
			gvMainRoomAddGrid.setAdapter(adapter);
		});
	}

	/**
	 * What codes 18, 17 and 16 mean here is set by MainRoomAsyncTask, and they are unrelated to
	 * the request codes 17 and 18 used in onActivityResult.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				// Upload finished; msg.obj is the params map built in submitAdd plus the "url" of
				// the uploaded picture, and the room is submitted with that url.
				case 18:
					Map<String, Object> params = (Map<String, Object>)msg.obj;
					task.submitAddRoom(handler, (String) params.get("name"),
							(String) params.get("url"), (List<String>)params.get("devices"),true);
					break;
				case 17:
					// Room created; the shared selections are removed so a later visit starts
					// empty, msg.obj is shown as a toast and the caller gets RESULT_OK.
					String deviceId = (String) msg.obj;

					Map<String, Object> tempData = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
					if (tempData != null){
						tempData.remove("TEMP_ROOM_ADD_DEVICE_ID_MAP");
					}
					ParameterTransfer.getInstance().remove("mainRoomAddSelectedDeviceMap");

					showShortToast(deviceId);
					dismissProgressDialog();
					setResult(RESULT_OK);
					finish();
					break;
				case 16:
					// Failure path: shows the message when present and closes the progress dialog
					// so the user can retry.
					String message = (String) msg.obj;
					if(StringUtil.isNotEmpty(message, true)){
						showShortToast(message);
					}
					dismissProgressDialog();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Drops queued task messages so none run against the finished screen, and clears the shared
	 * selections.
	 */
	@Override
	protected void onDestroy() {
		cleanTempRoomAddDeviceIdList();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		super.onDestroy();
	}

	/**
	 * 清除临时添加的设备列表
	 */
	private void cleanTempRoomAddDeviceIdList(){
		Map<String, Object> tempData = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
		if(tempData != null){
			Map<String,String> tempDeviceList = (Map<String, String>)tempData.get("TEMP_ROOM_ADD_DEVICE_ID_MAP");
			if(tempDeviceList != null){
				tempData.remove("TEMP_ROOM_ADD_DEVICE_ID_MAP");
			}
		}
		ParameterTransfer.getInstance().remove("mainRoomAddSelectedDeviceMap");
	}
}
