/*
 * Edits an existing room: it fills the name and picture from the launching intent, asks
 * MainRoomAsyncTask for the room's devices, and lets the user change the picture, add or remove
 * devices and then submit. The device selection is shared through the ParameterTransfer singleton.
 * "mainRoomAddSelectedDeviceMap" maps "deviceId-deviceType" keys to device names, and "tempData"
 * holds a copy under "TEMP_ROOM_ADD_DEVICE_ID_MAP" that the delete dialog edits. Results come back
 * on the handler: 17 loads the devices, 16 reports an error, 19 follows a custom picture upload,
 * and 18 ends a successful update. The shared entries are removed on return, on success and in
 * onDestroy.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainRoomAddSelectedDeviceAdapter;
import yoni.smarthome.broadcast.ChangeMainFragmentSender;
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

public class UpdateRoomActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener, AdapterView.OnItemClickListener {
	public static Intent createIntent(Context context) {
		return new Intent(context, UpdateRoomActivity.class);
	}

	private TextView tvMainRoomAddTitle;
	private TextView tvMainRoomAddComplete;
	private EditText etMainRoomAddName;
	private TextView tvMainRoomAddIconName;
	private ImageView ivMainRoomBlackPlus;
	private GridView gvMainRoomAddGrid;

	private LinearLayout llMainRoomAddSelected;
	private ImageView ivMainRoomAddSelectedImg;

	private MainRoomAsyncTask task;
	/**
	 * Set to true when the user picks a picture file rather than a built-in picture; submitUpdate
	 * then uploads the file before updating the room.
	 */
	private boolean isOptional = false;
	private String[] deviceOperations = {"删除"};
	/**
	 * The order matters: the picker's RESULT_ITEM_ID is used directly as an index here, and
	 * initData matches a resolved drawable against these positions.
	 */
	private int[] images = {R.drawable.room1, R.drawable.room2, R.drawable.room3, R.drawable.room4, R.drawable.room5,
			R.drawable.room6, R.drawable.room7, R.drawable.room8, R.drawable.room9, R.drawable.room10,
			R.drawable.room11, R.drawable.room12, R.drawable.room13, R.drawable.room14, R.drawable.room15,
			R.drawable.room16};

	/**
	 * Starts empty so submitUpdate refuses to submit until initData or the picker sets a picture.
	 */
	private String iconName = "";
	private String name;
	/**
	 * Holds the picture the room had on entry; message 18 compares it with iconName to decide
	 * whether to broadcast a change.
	 */
	private String imageName;
	private String roomId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yoni_main_room_add_activity, this);

		// The inherited intent field must be set before initData reads the NAME, IMAGEID and
		// ROOMID extras.
		intent = getIntent();
		initView();
		initData();
		initEvent();

	}

	@Override
	public void initView() {
		tvMainRoomAddTitle = (TextView) findView(R.id.tv_main_room_add_title);
		tvMainRoomAddComplete = (TextView) findView(R.id.tv_main_room_add_complete);
		etMainRoomAddName = (EditText) findView(R.id.et_main_room_add_name);
		tvMainRoomAddIconName = (TextView) findView(R.id.tv_main_room_add_icon_name);
		ivMainRoomBlackPlus = (ImageView) findView(R.id.iv_main_room_black_plus);
		gvMainRoomAddGrid = (GridView) findView(R.id.gv_main_room_add_grid);
		llMainRoomAddSelected = (LinearLayout) findView(R.id.ll_main_room_add_selected);
		ivMainRoomAddSelectedImg = (ImageView) findView(R.id.iv_main_room_add_selected_img);
		llMainRoomAddSelected.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		tvMainRoomAddTitle.setText("修改房间");
		name = intent.getStringExtra("NAME");
		String imageId = intent.getStringExtra("IMAGEID");
		roomId = intent.getStringExtra("ROOMID");
		// Reuses the shared selection map if one exists and empties it, so entries left by an
		// earlier screen are dropped; message 17 refills it with this room's devices.
		Map<String, String> selectedDeviceMap = (Map<String, String>) ParameterTransfer.getInstance().get("mainRoomAddSelectedDeviceMap");
		if(selectedDeviceMap == null){
			selectedDeviceMap = new HashMap<>();
			ParameterTransfer.getInstance().put("mainRoomAddSelectedDeviceMap",selectedDeviceMap);
		}else{
			selectedDeviceMap.clear();
		}
		etMainRoomAddName.setText(name);
		// Values containing "room" are built-in picture names. The drawable is found, and its
		// index in images gives the stored name; for example, a match at images[2] uses
		// getRoomImageName(2). Any other value is loaded with Glide and kept unchanged as the
		// picture name.
		if (imageId.contains("room")) {
			int resId = Dictionary.getInstance().getRoomImageID(imageId);
			for (int i = 0; i < images.length; i++) {
				if (resId == images[i]) {
					imageName = Dictionary.getInstance().getRoomImageName(i);
					iconName = imageName;
					break;
				}
			}
			ivMainRoomAddSelectedImg.setImageResource(resId);
		} else {
			iconName = imageName = imageId;
			Glide.with(context).asBitmap().load(imageId).into(ivMainRoomAddSelectedImg);
		}

		task = MainRoomAsyncTask.getInstance();
		// roomId must be numeric, or parseInt throws. The room's device list is handled in the
		// handler's case 17.
		task.showRoomDetail(handler,Integer.parseInt(roomId));
	}

	@Override
	public void initEvent() {
		tvMainRoomAddIconName.setOnClickListener(this);
		ivMainRoomBlackPlus.setOnClickListener(this);
		tvMainRoomAddComplete.setOnClickListener(this);
		ivMainRoomAddSelectedImg.setOnClickListener(this);
	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
		// Only a left-to-right drag closes the screen.
		if (rightToLeft) {
			return;
		}
		finish();
	}

	@Override
	public void onReturnClick(View v) {
		super.onReturnClick(v);
		// Drops the shared selection so another room screen does not inherit it.
		cleanTempRoomAddDeviceIdList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The device data is read from the tag of the name view inside the clicked grid cell.
		TextView tv = view.findViewById(R.id.tv_main_room_add_selected_device_name);
		MainRoomAddSelectedDeviceVO item = (MainRoomAddSelectedDeviceVO) tv.getTag();
		String itemId = item.getDeviceId();
		String itemTypeName = item.getDeviceType();

		UpdateRoomActivity activity = this;
		// The dialog has a single operation. Choosing it removes the key built as id-type (for
		// example "5-light") from the temp copy, then copies the whole temp map into the selection
		// map and rebuilds the grid. If tempData is absent, nothing changes.
		ItemDialog itemDialog = new ItemDialog(context, deviceOperations, "", 0, (requestCode, itemPosition, itemName) -> {
			Map map = (Map) ParameterTransfer.getInstance().get("tempData");
			Map<String, String> selectedDeviceMap = (Map<String, String>) ParameterTransfer.getInstance().get("mainRoomAddSelectedDeviceMap");
			if(map == null) return;
			if(map != null){
				Map<String, String> tempAddDeviceIdMap = (Map<String, String>) map.get("TEMP_ROOM_ADD_DEVICE_ID_MAP");
				if(tempAddDeviceIdMap != null){
					tempAddDeviceIdMap.remove(itemId + "-" + itemTypeName);
					selectedDeviceMap.clear();
					selectedDeviceMap.putAll(tempAddDeviceIdMap);
				}
			}
			addSelectedDeviceList(activity);
		});
		itemDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping either the picture or its label opens the picture picker.
			case R.id.iv_main_room_add_selected_img:
			case R.id.tv_main_room_add_icon_name:
				selectIcon();
				break;
			case R.id.iv_main_room_black_plus:
				showSelectDevicesWindow();
				break;
			case R.id.tv_main_room_add_complete:
				submitUpdate();
				break;
		}
	}

	private void showSelectDevicesWindow() {
		Intent intent = MainRoomSelectDeviceWindow.createIntent(context);
		intent.putExtra("INTENT_TITLE", "关闭");
		// Request code 18 is matched in onActivityResult and rebuilds the device grid.
		toActivity(intent, 18, false);
	}

	private void selectIcon() {
		// Builds a JSON array of sixteen entries, each pairing an imageId from 1 to 16 with a
		// drawable id from images. The picker shows it using the model and adapter classes named
		// by their class-name strings, and its result returns under request code 17.
		String jsonStr = "[{'imageId': 1 ,'resId':" + images[0] + "}";

		jsonStr += "{'imageId': 2 ,'resId':" + images[1] + "},";
		jsonStr += "{'imageId': 3 ,'resId':" + images[2] + "},";
		jsonStr += "{'imageId': 4 ,'resId':" + images[3] + "},";
		jsonStr += "{'imageId': 5 ,'resId':" + images[4] + "},";
		jsonStr += "{'imageId': 6 ,'resId':" + images[5] + "},";
		jsonStr += "{'imageId': 7 ,'resId':" + images[6] + "},";
		jsonStr += "{'imageId': 8 ,'resId':" + images[7] + "},";
		jsonStr += "{'imageId': 9 ,'resId':" + images[8] + "},";
		jsonStr += "{'imageId': 10 ,'resId':" + images[9] + "},";
		jsonStr += "{'imageId': 11 ,'resId':" + images[10] + "},";
		jsonStr += "{'imageId': 12 ,'resId':" + images[11] + "},";
		jsonStr += "{'imageId': 13 ,'resId':" + images[12] + "},";
		jsonStr += "{'imageId': 14 ,'resId':" + images[13] + "},";
		jsonStr += "{'imageId': 15 ,'resId':" + images[14] + "},";
		jsonStr += "{'imageId': 16 ,'resId':" + images[15] + "}";

		jsonStr += "]";
		toActivity(MiddleMenuWindow
				.createRoomPictureIntent(context, R.layout.yoni_scene_add_menu_list_window, new Boolean(true), jsonStr,
						"yoni.smarthome.model.MainRoomAddIconVO",
						"yoni.smarthome.adapter.MainRoomAddIconAdapter"), 17, false);
	}

	private void submitUpdate() {
		// Checks run in order: the name must be non-empty and at most 12 as counted by
		// StringUtil.getLength, a picture must be chosen, and at least one device must be
		// selected. Each failure shows a toast and stops.
		String roomName = etMainRoomAddName.getText().toString();
		if (StringUtil.isEmpty(roomName)) {
			showShortToast("填写房间名称");
			return;
		}
		if (StringUtil.getLength(roomName, true) > 12) {
			showShortToast("房间名称不能超过12个文字");
			return;
		}
		if (StringUtil.isEmpty(iconName, true)) {
			showShortToast("请选择房间图片");
			return;
		}

		Map<String,String> selectedDeviceIdMap = (Map<String, String>) ParameterTransfer.getInstance().get("mainRoomAddSelectedDeviceMap");
		if(selectedDeviceIdMap != null && (!selectedDeviceIdMap.isEmpty())){
			// The ids sent to the server are the full "deviceId-deviceType" keys, not just the
			// ids.
			Object[] keys = selectedDeviceIdMap.keySet().toArray();
			List<String> idList = new ArrayList<>(keys.length);
			for(int i = 0; i < keys.length; i++){
				idList.add(keys[i].toString());
			}
			context.showProgressDialog("数据正在提交");
			if (isOptional) {
				// a custom picture is uploaded first; the update follows in message 19
				Map<String, Object> extras = new HashMap<>();
				extras.put("name", roomName);
				extras.put("devices", idList);
				// The chosen file is compressed into a fixed file on external storage, and
				// iconName is switched to that path. The extras carry the name and devices through
				// the upload so message 19 can finish the update.
				iconName = BitmapUtil.compressImage(iconName,
						Environment.getExternalStorageDirectory() + "/fileImg.jpg");
				task.uploadFile(handler, iconName, 19, extras, true);

			} else if (iconName.contains("room")) {
				// Built-in picture names pass false as the last flag. Kept URLs or paths from
				// initData pass true.
				task.updateRoom(handler, roomId, roomName, iconName, idList, false);
			} else {
				task.updateRoom(handler, roomId, roomName, iconName, idList, true);
			}
		}else{
			showShortToast("请添加房间设备");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the picture and devices stay as they were.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
			case 17:
				setAddDeviceIcon(data);
				break;
			case 18:
				addSelectedDeviceList(this);
				break;
		}
	}

	private void setAddDeviceIcon(Intent data) {
		Bundle bundle = data.getExtras();
		// A picked built-in picture arrives as an index, which is used both for the name lookup
		// and for images[id]. A picked file arrives as a path.
		if (bundle.containsKey("RESULT_ITEM_ID")) {
			int id = bundle.getInt("RESULT_ITEM_ID");
			isOptional = false;
			iconName = Dictionary.getInstance().getRoomImageName(id);
		} else if (bundle.containsKey("RESULT_ITEM_FILE_PATH")) {
			iconName = bundle.getString("RESULT_ITEM_FILE_PATH");
			isOptional = true;
		}
		// The bundle is checked again on the UI thread to update the preview. A file is decoded
		// into a full bitmap directly from its path.
		runUiThread(() -> {
			if (bundle.containsKey("RESULT_ITEM_ID")) {
				int id = bundle.getInt("RESULT_ITEM_ID");
				ivMainRoomAddSelectedImg.setImageResource(images[id]);
			} else if (bundle.containsKey("RESULT_ITEM_FILE_PATH")) {
				Bitmap bitmap = BitmapFactory.decodeFile(bundle.getString("RESULT_ITEM_FILE_PATH"));
				ivMainRoomAddSelectedImg.setImageBitmap(bitmap);
			}

		});
	}

	/**
	 * Rebuilds the grid from the shared selection map. Each key is split on "-", so "12-switch"
	 * gives id 12 and type switch. Keys with fewer than two parts are skipped, and any extra parts
	 * are ignored. The given listener makes each cell open the delete dialog.
	 */
	private void addSelectedDeviceList(AdapterView.OnItemClickListener l) {
		runUiThread(() -> {
			Map<String,String> selectedDeviceIdMap = (Map<String, String>) ParameterTransfer.getInstance().get("mainRoomAddSelectedDeviceMap");
			if(selectedDeviceIdMap == null) return;
			Object[] keys = selectedDeviceIdMap.keySet().toArray();
			List<MainRoomAddSelectedDeviceVO> list = new ArrayList<>(keys.length);
			for(int i = 0; i < keys.length; i++){
				String name = selectedDeviceIdMap.get(keys[i]);
				// keys have the form "deviceId-deviceType"
				String[] temp = keys[i].toString().split("-");
				if(temp == null || temp.length < 2){
					continue;
				}
				MainRoomAddSelectedDeviceVO vo = new MainRoomAddSelectedDeviceVO();
				vo.setDeviceId(temp[0]);
				vo.setName(name);
				vo.setDeviceType(temp[1]);
				list.add(vo);
			}
			MainRoomAddSelectedDeviceAdapter mAdapter = new MainRoomAddSelectedDeviceAdapter(context,list);
			mAdapter.setOnItemClickListener(l);
			gvMainRoomAddGrid.setAdapter(mAdapter);
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the shared selection and drops pending messages, so late task results do not
		// touch this destroyed screen's views.
		cleanTempRoomAddDeviceIdList();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		task = null;
		super.onDestroy();
	}
	private void cleanTempRoomAddDeviceIdList(){
		Map tempData = (Map) ParameterTransfer.getInstance().get("tempData");
		if(tempData != null){
			Map<String, String> tempAddDeviceIdMap = (Map<String, String>) tempData.get("TEMP_ROOM_ADD_DEVICE_ID_MAP");
			if(tempAddDeviceIdMap != null){
				tempData.remove("TEMP_ROOM_ADD_DEVICE_ID_MAP");
			}
		}
		ParameterTransfer.getInstance().remove("mainRoomAddSelectedDeviceMap");
	}
	/**
	 * Created while the activity is constructed, so it runs on the main thread's looper, and the
	 * cases below may touch views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 17:
					// msg.obj is a map whose "data" entry is a JSON array of objects with
					// deviceId, deviceType and name. A missing field becomes the string "null"
					// through String.valueOf.
					JSONArray resultList = JSONArray.parseArray(((Map<String, String>)msg.obj).get("data"));
					Map<String, String> selectedDeviceIdMap = (Map<String, String>) ParameterTransfer.getInstance().get("mainRoomAddSelectedDeviceMap");
					List<MainRoomAddSelectedDeviceVO> list = new ArrayList<>(resultList.size());
					for (int i = 0; i < resultList.size(); i++) {
						JSONObject obj = (JSONObject) resultList.get(i);
						MainRoomAddSelectedDeviceVO vo = new MainRoomAddSelectedDeviceVO();
						String deviceId = String.valueOf(obj.get("deviceId"));
						String deviceType = String.valueOf(obj.get("deviceType"));
						String name = String.valueOf(obj.get("name"));
						vo.setDeviceId(deviceId);
						vo.setDeviceType(deviceType);
						vo.setName(name);
						selectedDeviceIdMap.put(deviceId+"-"+deviceType,name);
						list.add(vo);
					}
					// The temp copy is created, or emptied and refilled, so it matches the
					// selection exactly. The delete dialog later edits this copy and copies it
					// back.
					Map tempData = (Map) ParameterTransfer.getInstance().get("tempData");
					if(tempData == null){
						tempData = new HashMap();
						ParameterTransfer.getInstance().put("tempData",tempData);
						Map<String, String> tmpIdList = new HashMap<>();
						tempData.put("TEMP_ROOM_ADD_DEVICE_ID_MAP",tmpIdList);
						tmpIdList.putAll(selectedDeviceIdMap);
					}else{
						Map<String,String> tmpDeviceIdList = (Map<String, String>) tempData.get("TEMP_ROOM_ADD_DEVICE_ID_MAP");
						if(tmpDeviceIdList != null){
							tmpDeviceIdList.clear();
						}else{
							tmpDeviceIdList = new HashMap<>();
							tempData.put("TEMP_ROOM_ADD_DEVICE_ID_MAP",tmpDeviceIdList);
						}
						tmpDeviceIdList.putAll(selectedDeviceIdMap);
					}
					MainRoomAddSelectedDeviceAdapter mAdapter = new MainRoomAddSelectedDeviceAdapter(context,list);
					gvMainRoomAddGrid.setAdapter(mAdapter);
					// context is this activity, so cells open the delete dialog through
					// onItemClick.
					mAdapter.setOnItemClickListener((UpdateRoomActivity) context);
					break;
				case 16:
					// An error text is shown only if it is not blank. The progress dialog is
					// closed either way.
					String errorInfo = (String) msg.obj;
					if (StringUtil.isNotEmpty(errorInfo, true)) {
						showShortToast(errorInfo);
					}
					dismissProgressDialog();
					break;
				case 18:
					Map<String, String> data = (Map<String, String>) msg.obj;
					String result = (String) data.get("result");

					// On success both shared selection entries are removed before the screen
					// closes.
					Map tmp = (Map) ParameterTransfer.getInstance().get("tempData");
					if(tmp != null){
						tmp.remove("TEMP_ROOM_ADD_DEVICE_ID_MAP");
					}
					ParameterTransfer.getInstance().remove("mainRoomAddSelectedDeviceMap");

					showShortToast(result);
					dismissProgressDialog();

					String newName = data.get("roomName");
					// The rename broadcast is sent only when the name or picture differs from what
					// the screen opened with. For example, an unchanged name with iconName still
					// equal to imageName sends nothing.
					if (!name.equals(newName) || !imageName.equals(iconName)) {
						String imageId = (String) data.get("roomImage");
						ChangeMainFragmentSender.getInstance().sendRenameRoom(context, roomId, newName, imageId);
					}
					setResult(RESULT_OK, null);
					finish();
					break;
				case 19:
					Map<String, Object> datas = (Map<String, Object>) msg.obj;
					// After the upload, the returned "url" becomes the room picture, with the name
					// and devices carried in the extras and the last flag set to true.
					task.updateRoom(handler, roomId, (String) datas.get("name"), (String) datas.get("url"), (List<String>) datas.get("devices"), true);
					break;
			}
		}
	};
}
