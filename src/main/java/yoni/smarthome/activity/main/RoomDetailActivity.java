/*
 * Shows the devices of one room in a grid and, when the room has a camera-type device, plays its
 * live video above the grid. The room id and title arrive as intent extras, and initData asks
 * MainRoomAsyncTask for the room detail. The reply comes back to the shared handler, which fills
 * the grid and uses the first camera device to start either a TYCameraManager on the Monitor view
 * or an EZCameraManager on the SurfaceView. While the screen is open, a web socket listener pushes
 * device updates into the grid. The same handler also handles messages that rename or delete a
 * device or ask for a reload, and onStart/onStop resume and release playback.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.camera.ipccamerasdk.monitor.Monitor;
import com.videogo.widget.CheckTextButton;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;

import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainRoomDetailAdapter;
import yoni.smarthome.broadcast.ChangeMainFragmentSender;
import yoni.smarthome.model.MainRoomDetailVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.task.MainRoomAsyncTask;
import yoni.smarthome.util.DeviceItemUtils;
import yoni.smarthome.util.DeviceWebSocketUtils;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.EZCamera.EZCameraManager;
import yoni.smarthome.util.ParameterTransfer;
import yoni.smarthome.util.TYCamera.TYCameraManager;
import yoni.smarthome.util.WebSocketUtils;
import yoni.smarthome.util.ws.YNDeviceSocketListener;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

public class RoomDetailActivity extends BaseListActivity<MainRoomDetailVO, GridView, MainRoomDetailAdapter> implements View.OnClickListener, OnBottomDragListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Mirrors whether the playback control bar is visible. Surface taps flip the flag and the bar
     * together, and loading a "tuya" camera sets both to shown.
     */
    boolean isShowControlBar;
    private RelativeLayout rlMainRoomDetailTitle;
    private TextView tvMainRoomDetailTitle;
    private SurfaceView svMainRoomPlayerSurface;
    private LinearLayout llMainRoomPlayControlBar;
    private RelativeLayout rlMainRoomPlayerArea;
    private CheckTextButton ctbMainRoomDetailStop;
    private CheckTextButton ctbMainRoomDetailFullscreen;
    private Monitor mMainRoomPlayerMonitor;
    private EZCameraManager ezCameraManager;
    private TYCameraManager tyCameraManager;
    private MainRoomAsyncTask task;
    private MainDeviceAsyncTask deviceTask;
    /**
     * Address of the first camera device in the last full room load. onStart re-initialises the EZ
     * player only when this is non-blank.
     */
    private String address;
    /**
     * Parsed room id, reused for every room detail reload triggered from the handler.
     */
    private Integer id;
    /**
     * Hands each incoming socket message to DeviceWebSocketUtils, which updates the matching items
     * in lvBaseList. It is registered in initEvent and removed in onDragBottom and onDestroy.
     */
    private SocketListener socketListener = new YNDeviceSocketListener() {
        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            // A failed send shows a toast before the default listener handling runs.
            showShortToast(R.string.device_web_socket_send_data_error);
            super.onSendDataError(errorResponse);
        }

        @Override
        public <T> void onMessage(String text, T data) {
            DeviceWebSocketUtils.getInstance().updateDevice(text, lvBaseList, null);
        }
    };

    /**
     * The id travels as a string. initData closes the screen when it is null or empty, and
     * otherwise parses it with Integer.parseInt, so non-numeric text throws NumberFormatException.
     */
    public static Intent createIntent(Context context, String id, String title) {
        return new Intent(context, RoomDetailActivity.class)
                .putExtra("MAIN_ROOM_DETAIL_ID", id)
                .putExtra("MAIN_ROOM_DETAIL_TITLE", title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing this activity as the OnBottomDragListener routes bottom drags to onDragBottom.
        setContentView(R.layout.yoni_main_room_detail_activity, this);
        intent = getIntent();

        // initView must run before initData, because initData writes the title into
        // tvMainRoomDetailTitle.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {

        tvMainRoomDetailTitle = (TextView) findView(R.id.tv_main_room_detail_title);
        svMainRoomPlayerSurface = (SurfaceView) findView(R.id.sv_main_room_player_surface);
        mMainRoomPlayerMonitor = (Monitor) findView(R.id.m_main_room_player_monitor);
        llMainRoomPlayControlBar = (LinearLayout) findView(R.id.ll_main_room_play_control_bar);
        ctbMainRoomDetailStop = (CheckTextButton) findView(R.id.ctb_main_room_detail_stop);
        ctbMainRoomDetailFullscreen = (CheckTextButton) findView(R.id.ctb_main_room_detail_fullscreen);
        rlMainRoomPlayerArea = (RelativeLayout) findView(R.id.rl_main_room_player_area);
        rlMainRoomDetailTitle = (RelativeLayout) findView(R.id.rl_main_room_detail_title);

        // The base class's initView runs after the local views are found; lvBaseList, used by the
        // handler and listeners, comes from the base class.
        super.initView();
    }

    @Override
    public void initData() {

        task = MainRoomAsyncTask.getInstance();
        deviceTask = MainDeviceAsyncTask.getInstance();

        String id = intent.getStringExtra("MAIN_ROOM_DETAIL_ID");
        String title = intent.getStringExtra("MAIN_ROOM_DETAIL_TITLE");

        tvMainRoomDetailTitle.setText(title);

        // With no room id the screen closes without sending any request.
        if (id == null || "".equals(id)) {
            finish();
        } else {
            this.id = Integer.parseInt(id);
            // The room detail reply arrives on the handler as message 17.
            task.showRoomDetail(handler, this.id);
        }
    }

    @Override
    public void initEvent() {
        ctbMainRoomDetailStop.setOnClickListener(this);
        ctbMainRoomDetailFullscreen.setOnClickListener(this);
        svMainRoomPlayerSurface.setOnClickListener(this);

        WebSocketHandler.getDefault().addListener(socketListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctb_main_room_detail_stop: {
                if (ezCameraManager != null) {
                    // Each existing manager is toggled by the button state: checked stops real
                    // play, unchecked starts it.
                    if (ctbMainRoomDetailStop.isChecked()) {
                        ezCameraManager.stopRealPlay();
                    } else {
                        ezCameraManager.startRealPlay();
                    }
                }
                if (tyCameraManager != null) {
                    if (ctbMainRoomDetailStop.isChecked()) {
                        tyCameraManager.stopRealPlay();
                    } else {
                        tyCameraManager.startRealPlay();
                    }
                }
                break;
            }
            case R.id.ctb_main_room_detail_fullscreen: {
                // Checked hides the title bar and grid, forces landscape and stretches the player
                // area to fill its parent. Unchecked restores portrait, a 220 dp player height and
                // the hidden views.
                runUiThread(() -> {
                    if (((CheckTextButton) v).isChecked()) {
                        rlMainRoomDetailTitle.setVisibility(View.GONE);
                        lvBaseList.setVisibility(View.GONE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        rlMainRoomPlayerArea.setLayoutParams(param);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        // At density 2.0, 220 dp becomes 440.5, which truncates to 440 px.
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                dp2px(context, 220));
                        rlMainRoomPlayerArea.setLayoutParams(param);
                        rlMainRoomDetailTitle.setVisibility(View.VISIBLE);
                        lvBaseList.setVisibility(View.VISIBLE);
                    }
                });
                break;
            }
            case R.id.sv_main_room_player_surface: {
                if (isShowControlBar) {
                    llMainRoomPlayControlBar.setVisibility(View.GONE);
                    isShowControlBar = false;
                } else {
                    isShowControlBar = true;
                    llMainRoomPlayControlBar.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. For example, 1
     * dp at density 2.625 gives 3.125, so 3 px, where plain truncation of 2.625 would give 2.
     */
    public static int dp2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /***
     * 用于处理摄像头信息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast differently for each message code, so whoever posts each code must
            // send the payload type that case expects. The handler is also given to the task and
            // camera managers, so any of them can post here.
            switch (msg.what) {
                case 17: {
                    // Expects a map holding a JSON array under "data" and an optional "isCache"
                    // entry.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    if (map == null) {
                        return;
                    }
                    // The grid is filled before the camera check, so devices still show when
                    // camera setup is skipped.
                    List<MainRoomDetailVO> list = JSONArray.parseArray(map.get("data"), MainRoomDetailVO.class);
                    // 设置列表适配器
                    setList(list);
                    // Camera setup runs only when "isCache" is present and its value is not the
                    // literal "isCache". When the value is "isCache", the grid refreshes and the
                    // player is left as it was.
                    if (map.get("isCache") != null && !"isCache".equals(map.get("isCache"))) {
                        String str = null;
                        // Only the first device whose dictionary type is "camera" is used; later
                        // cameras are ignored.
                        for (int i = 0; i < list.size(); i++) {
                            MainRoomDetailVO vo = list.get(i);
                            if ("camera".equals(Dictionary.getInstance().getType(vo.getDeviceType()))) {
                                str = "{\"address\":\"" + vo.getAddress() + "\",\"validateCode\":\"" + vo.getValidateCode() + "\",\"manufacturer\":\"" + vo.getManufacturer() + "\"}";
                                break;
                            }
                        }
                        // With no camera in the list, the player area keeps its previous
                        // visibility.
                        if (StringUtil.isEmpty(str, true)) {
                            return;
                        }
                        JSONObject json = JSONObject.parseObject(str);
                        String mfr = json.getString("manufacturer");
                        address = json.getString("address");
                        rlMainRoomPlayerArea.setVisibility(View.VISIBLE);
                        // For "tuya", the Monitor view is shown and the SurfaceView hidden. Any
                        // previous tuya manager is destroyed before a new one is built with the
                        // lower-cased address, and the control bar is shown.
                        if ("tuya".equals(mfr)) {
                            String validateCode = json.getString("validateCode");
                            svMainRoomPlayerSurface.setVisibility(View.GONE);
                            mMainRoomPlayerMonitor.setVisibility(View.VISIBLE);
                            if (tyCameraManager != null) {
                                tyCameraManager.onDestroy();
                            }
                            tyCameraManager = new TYCameraManager(context, mMainRoomPlayerMonitor, address.toLowerCase(), validateCode, 2, handler);
                            tyCameraManager.initVideo(true);
                            isShowControlBar = true;
                            llMainRoomPlayControlBar.setVisibility(View.VISIBLE);
                        } else {
                            // Any other manufacturer plays on the SurfaceView, and the previous EZ
                            // manager is released before it is replaced.
                            svMainRoomPlayerSurface.setVisibility(View.VISIBLE);
                            mMainRoomPlayerMonitor.setVisibility(View.GONE);
                            // 萤石摄像头
                            if (ezCameraManager != null) {
                                ezCameraManager.release();
                            }
                            ezCameraManager = new EZCameraManager(getApplication(), context, svMainRoomPlayerSurface, address, handler);
                            ezCameraManager.initVideo();
                        }
                    }
                    break;
                }
                // Reloads the room detail, which comes back as message 17.
                case 22: {
                    task.showRoomDetail(handler, id);
                    break;
                }
                // Shows non-blank text as a toast and closes the progress dialog in either case.
                case 16: {
                    String data = (String) msg.obj;
                    if (StringUtil.isNotEmpty(data, true)) {
                        showShortToast(data);
                    }
                    dismissProgressDialog();
                    break;
                }
                case 23: {
                    // The same map first updates the matching grid item in "rename" mode and is
                    // then broadcast to the main fragment.
                    DeviceItemUtils.getInstance().updateDevice(context, lvBaseList, (Map<String, Object>) msg.obj, "rename", false);
                    ChangeMainFragmentSender.getInstance().sendRenameDevice(context, (Map<String, String>) msg.obj);
                    break;
                }
                case 24: {
                    // The delete is broadcast first, then the room is reloaded so the grid drops
                    // the device.
                    ChangeMainFragmentSender.getInstance().sendDeleteDevice(context, (Map<String, String>) msg.obj);
                    dismissProgressDialog();
                    if (task != null) {
                        task.showRoomDetail(handler, id);
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is read from the icon's tag, so the adapter must tag iv_device_img_icon with
        // its MainRoomDetailVO.
        ImageView iv = (ImageView) view.findViewById(R.id.iv_device_img_icon);
        MainRoomDetailVO vo = (MainRoomDetailVO) iv.getTag();
        // The whole item is serialised to JSON and passed along; the device id string is parsed
        // with Integer.valueOf.
        String extra = ((JSONObject) JSONObject.toJSON(vo)).toJSONString();
        DeviceItemUtils.getInstance()
                .deviceItemClick(context, extra, Integer.valueOf(vo.getDeviceId()), vo.getDeviceType(), vo.getName(), vo.getAddress(),
                        vo.getManufacturer(), vo.getDeviceStatus(), false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        ImageView iv = (ImageView) view.findViewById(R.id.iv_device_img_icon);
        MainRoomDetailVO vo = (MainRoomDetailVO) iv.getTag();
        String extra = ((JSONObject) JSONObject.toJSON(vo)).toJSONString();
        DeviceItemUtils.getInstance().deviceItemLongClick(context, extra, vo.getDeviceType(), vo.getName(), vo.getAddress());
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only left-to-right drags act; right-to-left drags are ignored.
        if (rightToLeft) {
            return;
        }
        // 全屏时先退出全屏，不关闭页面
        if (rlMainRoomPlayerArea.getVisibility() == View.VISIBLE && ctbMainRoomDetailFullscreen.isChecked()) {
            // performClick goes through onClick, reusing the branch that restores the portrait
            // layout.
            ctbMainRoomDetailFullscreen.performClick();
            return;
        }
        // The socket listener is removed before the screen closes.
        WebSocketHandler.getDefault().removeListener(socketListener);
        finish();
    }

    @Override
    public void getListAsync(int page) {

    }

    @Override
    public void setList(final List<MainRoomDetailVO> list) {

        // The callback supplies a MainRoomDetailAdapter when one is needed and pushes the new list
        // into it.
        setList(new AdapterCallBack<MainRoomDetailAdapter>() {
            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }

            @Override
            public MainRoomDetailAdapter createAdapter() {
                return new MainRoomDetailAdapter(context);
            }
        });

        // Click listeners are attached to the adapter again on every setList call.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 34: {
                // The result of request 34 is handed to DeviceItemUtils together with deviceTask
                // and this handler.
                DeviceItemUtils.getInstance().deviceItem(context, deviceTask, handler, data, false);
                break;
            }
            case 86: {
                String dId = data.getStringExtra("deviceId");
                String type = data.getStringExtra("deviceType");
                String manufacturer = data.getStringExtra("manufacturer");

                // The device id, type and manufacturer returned for request 86 are sent out
                // through WebSocketUtils.
                WebSocketUtils.defaultWebSocketSendLocketOpen(context, dId, type, manufacturer);

                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both players are released, the socket listener is removed and pending handler messages
        // are dropped before the references are cleared. The "tempRoomDetailFirstCamera" entry is
        // also removed from ParameterTransfer.
        if (ezCameraManager != null) {
            ezCameraManager.release();
        }
        if (tyCameraManager != null) {
            tyCameraManager.onDestroy();
        }
        tyCameraManager = null;
        WebSocketHandler.getDefault().removeListener(socketListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        deviceTask = null;
        socketListener = null;
        ParameterTransfer.getInstance().remove("tempRoomDetailFirstCamera");

        super.onDestroy();
    }

    @Override
    protected void onStart() {

        super.onStart();

        // The EZ player is fully re-initialised because onStop released it; the tuya player only
        // resumes real play.
        if (ezCameraManager != null && StringUtil.isNotEmpty(address, true)) {
            ezCameraManager.initVideo();
        }

        if (tyCameraManager != null) {
            tyCameraManager.startRealPlay();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        // The EZ player is released on stop, while the tuya player is only stopped and kept for
        // onStart.
        if (ezCameraManager != null) {
            ezCameraManager.release();
        }
        if (tyCameraManager != null) {
            tyCameraManager.stopRealPlay();
        }
    }
}
