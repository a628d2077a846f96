/*
 * Lists every room with its devices and keeps the device tiles in step with live changes. initData
 * asks MainRoomAsyncTask to load rooms through the activity's Handler, and message 17 hands back
 * JSON text that roomAllData turns into MainRoomAllVO items for a new MainRoomAllAdapter. Device
 * changes arrive two ways. WebSocket text goes to DeviceWebSocketUtils through the listener added
 * in initEvent. Results from a device screen come back through onActivityResult and then handler
 * messages 23 and 24, which also notify the main fragment via ChangeMainFragmentSender. Both
 * onDragBottom and onDestroy remove the socket listener.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainRoomAllAdapter;
import yoni.smarthome.broadcast.ChangeMainFragmentSender;
import yoni.smarthome.model.MainDeviceVO;
import yoni.smarthome.model.MainRoomAllVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.task.MainRoomAsyncTask;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.DeviceItemUtils;
import yoni.smarthome.util.DeviceWebSocketUtils;
import yoni.smarthome.util.WebSocketUtils;
import yoni.smarthome.util.ws.YNDeviceSocketListener;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

public class RoomAllActivity extends BaseActivity implements OnBottomDragListener {
    private ListView lvMainRoomAllList;
    private TextView tvMainRoomAllTitle;

    private MainRoomAsyncTask task;
    private MainDeviceAsyncTask deviceTask;

    /**
     * Incoming socket text is applied to the grid views with id gv_main_room_all inside the room
     * list. A send error shows a toast before the parent YNDeviceSocketListener handling runs.
     */
    private SocketListener socketListener = new YNDeviceSocketListener() {

        @Override
        public void onSendDataError(ErrorResponse error) {
            showShortToast(R.string.device_web_socket_send_data_error);

            super.onSendDataError(error);
        }

        @Override
        public <T> void onMessage(String text, T data) {
            DeviceWebSocketUtils.getInstance()
                    .updateDevice(text, lvMainRoomAllList, R.id.gv_main_room_all);
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, RoomAllActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_room_all_list_activity, this);
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        lvMainRoomAllList = findView(R.id.lv_main_room_all);
        tvMainRoomAllTitle = findView(R.id.tv_main_room_all_title);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity, so these
     * cases update views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    String roomAllString = (String) msg.obj;
                    roomAllData(roomAllString);
                    break;
                case 22:
                    // Re-requests the whole room list through the same handler.
                    task.showRoomAll(handler);
                    break;
                case 23:
                    // A rename patches the matching list item in place rather than reloading, then
                    // forwards the same map to the main fragment.
                    DeviceItemUtils.getInstance()
                            .updateDevice(context, lvMainRoomAllList,
                                    (Map<String, Object>) msg.obj, "rename", true);
                    ChangeMainFragmentSender.getInstance()
                            .sendRenameDevice(context, (Map<String, Object>) msg.obj);
                    break;
                case 24:
                    // A delete notifies the main fragment first and then reloads the full list.
                    // task is null-checked because onDestroy clears it.
                    ChangeMainFragmentSender.getInstance()
                            .sendDeleteDevice(context, (Map<String, Object>) msg.obj);
                    dismissProgressDialog();
                    if (task != null) {
                        task.showRoomAll(handler);
                    }
                    break;
                case 16:
                    // The text is optional; a blank one only dismisses the progress dialog.
                    String desc = (String) msg.obj;
                    if (StringUtil.isNotEmpty(desc, true)) {
                        showShortToast(desc);
                    }
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initData() {
        task = MainRoomAsyncTask.getInstance();
        task.showRoomAll(handler);

        deviceTask = MainDeviceAsyncTask.getInstance();
    }

    @Override
    public void initEvent() {
        WebSocketHandler.getDefault().addListener(socketListener);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag is ignored; only the opposite direction unregisters the socket
        // listener and closes the screen.
        if (rightToLeft == true) {
            return;
        }
        WebSocketHandler.getDefault().removeListener(socketListener);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancel, leaves the list unchanged, and data is read only
        // past this check.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 34:
                DeviceItemUtils.getInstance().deviceItem(context, deviceTask, handler, data, false);
                break;
            case 86:
                String newDeviceId = data.getStringExtra("deviceId");
                String newFactory = data.getStringExtra("deviceType");
                String newProductId = data.getStringExtra("manufacturer");
                // The three values are read by the keys shown, so the returning screen must put
                // deviceId, deviceType and manufacturer extras.
                WebSocketUtils.defaultWebSocketSendLocketOpen(
                        context, newDeviceId, newFactory, newProductId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        WebSocketHandler.getDefault().removeListener(socketListener);
        // Queued messages are cleared so that none already posted is handled after the fields
        // below are nulled.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        deviceTask = null;
        socketListener = null;
        super.onDestroy();
    }

    private void roomAllData(String resultYN) {
        JSONArray returnMessage = JSONArray.parseArray(resultYN);
        //返回message数据
        List<MainRoomAllVO> data = new ArrayList<>(returnMessage.size());
        // The cached show type sets each room's expanded flag: 0 expands all and 1 collapses all.
        // With 2, only index 0 is set true and later rooms keep the VO's default. Any other value
        // collapses. For example, type 2 with three rooms sets only the first room.
        Integer roomItemShowType = CacheUtil.getRoomShowType();
        // 将返回参数转化为实体类
        for (int i = 0; i < returnMessage.size(); i++) {
            JSONObject roomAllJson = (JSONObject) returnMessage.get(i);
            // Each element must be an object holding a roomInfo object, and roomId must already be
            // an Integer, since it is cast directly.
            JSONObject roomInfo = (JSONObject) roomAllJson.get("roomInfo");
            MainRoomAllVO roomItem = new MainRoomAllVO();
            roomItem.setRoomId((Integer) roomInfo.get("roomId"));
            roomItem.setCover((String) roomInfo.get("cover"));
            roomItem.setName((String) roomInfo.get("name"));

            // 控制显示第一个还是全显
            switch (roomItemShowType) {
                case 0:
                    roomItem.setShow(true);
                    break;
                case 1:
                    roomItem.setShow(false);
                    break;
                case 2:
                    if (i == 0) {
                        roomItem.setShow(true);
                    }
                    break;
                default:
                    roomItem.setShow(false);
            }

            // A missing or null deviceList leaves the room's device list unset. Otherwise the
            // array is re-serialised and parsed into MainDeviceVO objects.
            if (roomAllJson.containsKey("deviceList")) {
                JSONArray deviceList = roomAllJson.getJSONArray("deviceList");
                if (deviceList != null) {
                    List<MainDeviceVO> deviceListData = JSONArray
                            .parseArray(deviceList.toJSONString(), MainDeviceVO.class);
                    roomItem.setDeviceList(deviceListData);
                }
            }
            data.add(roomItem);
        }
        // The count is the number of rooms in the reply, so four rooms show 所有房间(4). Each load
        // builds a new adapter that replaces the previous one.
        tvMainRoomAllTitle.setText("所有房间(" + returnMessage.size() + ")");
        MainRoomAllAdapter adapter = new MainRoomAllAdapter(context, data);
        lvMainRoomAllList.setAdapter(adapter);
    }
}
