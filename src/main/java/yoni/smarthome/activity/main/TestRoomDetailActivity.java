/*
 * Shows one room's detail screen: a title, a grid of the room's devices kept current from a shared
 * WebSocket, and a live preview from a Tuya camera. The camera starts up as a chain of
 * asynchronous steps. initData asks the Tuya cloud for the camera's P2P configuration, and getApi
 * fills a ConfigCameraBean from the reply. initCameraView creates the device, and its callbacks
 * post what-code 2099 to the handler, which calls connect; connect's callbacks post 2033, which
 * calls preview. Each step starts only after the one before succeeds. onResume binds the video
 * view and listener to the P2P object, and onDestroy tears the camera down and unregisters the
 * socket listener.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnRenderDirectionCallback;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.bean.CameraInfoBean;
import com.tuya.smart.camera.ipccamerasdk.bean.ConfigCameraBean;
import com.tuya.smart.camera.ipccamerasdk.monitor.Monitor;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2PFactory;
import com.tuya.smart.camera.utils.AudioUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.jsbridge.utils.ToastUtil;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuyasmart.camera.devicecontrol.ITuyaCameraDevice;
import com.tuyasmart.camera.devicecontrol.TuyaCameraDeviceControlSDK;
import com.tuyasmart.camera.devicecontrol.model.PTZDirection;
import com.videogo.widget.CheckTextButton;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.model.MainRoomDetailVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.task.MainRoomAsyncTask;
import yoni.smarthome.util.DeviceItemUtils;
import yoni.smarthome.util.DeviceWebSocketUtils;
import yoni.smarthome.util.ParameterTransfer;
import yoni.smarthome.util.ws.YNDeviceSocketListener;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**
 * The OnBottomDragListener implementation handles the bottom-drag gesture for back navigation. The
 * OnP2PCameraListener callbacks are implemented but left empty.
 */
public class TestRoomDetailActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener
        , AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnP2PCameraListener {

    private static final int ASPECT_RATIO_HEIGHT = 16;
    private static final int ASPECT_RATIO_WIDTH = 9;
    private static final String TAG = "TestRoomDetailActivity";

    private Integer id;
    private String cameraId;
    /**
     * Builds the launch intent. The four extra keys here must match the keys initData reads. The
     * provider int is passed straight to TuyaSmartCameraP2PFactory to choose the camera SDK.
     */
    public static Intent createIntent(Context context, String id, String title, String cameraId, int sdkProvider) {
        return new Intent(context, TestRoomDetailActivity.class)
                .putExtra("MAIN_ROOM_DETAIL_ID", id)
                .putExtra("MAIN_ROOM_DETAIL_TITLE", title)
                .putExtra("MAIN_ROOM_DETAIL_CAMERA_ID", cameraId)
                .putExtra("MAIN_ROOM_DETAIL_CAMERA_PROVIDER",sdkProvider);
    }

    //View--------------------------------------------------------------------------------------------------

    private GridView gvMainRoomDetailGrid;//房间设备信息
    private TextView tvMainRoomDetailTitle;//房间名称
    private CheckTextButton ctbMainRoomDetailStop;//设备开关
    private CheckTextButton ctbMainRoomDetailFullscreen;//设备全屏预览
    private RelativeLayout rlMainRoomDetailTitle;
    private RelativeLayout rlMainRoomPlayerArea;
    /**
     * Camera SDK provider read from the intent; it is -1 when the extra is absent.
     */
    private int sdkProvider;

    // task
    private MainRoomAsyncTask task;
    private MainDeviceAsyncTask deviceTask;

    /**
     * The order matters: views must exist before initData sets the title and wires the video view,
     * and initEvent attaches listeners to those same views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second argument is this activity, which implements OnBottomDragListener.
        setContentView(R.layout.yoni_main_room_detail_activity2, this);
        // Cached in the BaseActivity field so initData can read the extras from it.
        intent = getIntent();

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tvMainRoomDetailTitle = findView(R.id.tv_main_room_detail_title);
        gvMainRoomDetailGrid = findView(R.id.gv_main_room_detail_grid);
        ctbMainRoomDetailStop = findView(R.id.ctb_main_room_detail_stop);
        ctbMainRoomDetailFullscreen = findView(R.id.ctb_main_room_detail_fullscreen);
        rlMainRoomPlayerArea = findView(R.id.rl_main_room_player_area);
        rlMainRoomDetailTitle = findView(R.id.rl_main_room_detail_title);
        // mVideoView is declared further down; it has to be found here, before initVideo and
        // onResume use it.
        mVideoView = findView(R.id.camera_video_view);

    }

    /**
     * Per-camera control object obtained in initData from cameraId. It is used to send PTZ
     * commands and to wake battery cameras.
     */
    private ITuyaCameraDevice mDeviceControl;

    /**
     * Turns swipes on the video view into pan/tilt commands, but only if the camera reports
     * support for DP "119". Without it, gestures on the view send nothing.
     */
    private void initVideo() {
        if (mDeviceControl != null && mDeviceControl.isSupportCameraDps("119")) {
            mVideoView.setOnRenderDirectionCallback(new OnRenderDirectionCallback() {
                @Override
                public void onLeft() {
                    mDeviceControl.publishCameraDps("119", PTZDirection.LEFT.getDpValue());
                }

                @Override
                public void onRight() {
                    mDeviceControl.publishCameraDps("119", PTZDirection.RIGHT.getDpValue());
                }

                @Override
                public void onUp() {
                    mDeviceControl.publishCameraDps("119", PTZDirection.UP.getDpValue());
                }

                @Override
                public void onDown() {
                    mDeviceControl.publishCameraDps("119", PTZDirection.DOWN.getDpValue());
                }

                @Override
                public void onCancel() {
                    // Cancelling a swipe sends true on a separate DP "116" instead of a direction
                    // value on "119".
                    mDeviceControl.publishCameraDps("116", true);
                }
            });
        }
    }

    /**
     * Runs after initView, so the title view and mVideoView are already bound. It ends by starting
     * the asynchronous config request that drives the whole camera start-up.
     */
    @Override
    public void initData() {
        task = MainRoomAsyncTask.getInstance();
        deviceTask = MainDeviceAsyncTask.getInstance();

        // 获取传入值
        intent.getStringExtra("MAIN_ROOM_DETAIL_ID");
        String title = intent.getStringExtra("MAIN_ROOM_DETAIL_TITLE");
        cameraId = intent.getStringExtra("MAIN_ROOM_DETAIL_CAMERA_ID");
        // A missing provider extra gives -1, which is handed to the factory unchanged.
        sdkProvider = intent.getIntExtra("MAIN_ROOM_DETAIL_CAMERA_PROVIDER",-1);
        // Defaults to true when the launcher did not set "isRunsoft".
        mIsRunSoft = getIntent().getBooleanExtra("isRunsoft", true);

        System.out.println("===============================TestRoomDetailActivity=======================================");

        tvMainRoomDetailTitle.setText(title);

        // The P2P object must exist before getApi's callback reaches initCameraView, and onResume
        // also checks it.
        mCameraP2P = TuyaSmartCameraP2PFactory.generateTuyaSmartCamera(sdkProvider);
        mDeviceControl = TuyaCameraDeviceControlSDK.getCameraDeviceInstance(cameraId);
        // initVideo needs mDeviceControl from the line above; getApi goes last because its reply
        // uses cameraId and mCameraP2P.
        initVideo();
        getApi();
    }

    /**
     * Camera render surface; it is bound to the P2P session in onResume through
     * generateCameraView.
     */
    private Monitor mVideoView;
    private DeviceBean mDevBean;
    private ICameraP2P mCameraP2P;
    private boolean isPlay = false;
    private String mlocalId;
    private boolean mIsRunSoft = false;
    /**
     * Filled only in getApi's success callback and then passed to createDevice. It is null until
     * the config reply arrives.
     */
    private ConfigCameraBean configCameraBean;
    private CameraInfoBean infoBean;
    /**
     * -1 until the config arrives. Only the values 2 and 4 choose which id becomes the P2P id.
     */
    private int p2pType = -1;
    private String p2pId = "";
    private String mP2p3Id = null;
    private String token = null;
    private String p2pWd = "";
    private String localKey = "LOCAL_KEY_PLACEHOLDER";
    private String mInitStr = "";
    private String mP2pKey = "";

    /**
     * Calls the cloud API "tuya.m.ipc.config.get", version "2.0", with the camera's devId. The
     * reply is the P2P setup that createDevice needs, so initCameraView is called only from the
     * success path.
     */
    private void getApi(){
        Map<String, Object> map = new HashMap<>();
        map.put("devId", cameraId);

        TuyaHomeSdk.getRequestInstance()
                .requestWithApiName("tuya.m.ipc.config.get", "2.0", map, new IRequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        configCameraBean = new ConfigCameraBean();
                        // fastjson maps the reply's string form onto CameraInfoBean; the fields
                        // below are copied out of it.
                        infoBean = JSONObject.parseObject(result.toString(), CameraInfoBean.class);

                        Log.d("onSuccess", "camera config received");
                        mP2p3Id = infoBean.getId();
                        p2pType = infoBean.getP2pSpecifiedType();
                        // Only the first entry of a comma-separated list is kept, so "idA,idB"
                        // becomes "idA".
                        p2pId = infoBean.getP2pId().split(",")[0];
                        p2pWd = infoBean.getPassword();
                        mInitStr = infoBean.getP2pConfig().getInitStr();
                        mP2pKey = infoBean.getP2pConfig().getP2pKey();
                        // The init string sent to the SDK is the init string and the P2P key
                        // joined by a colon, for example "abc" and "k1" give "abc:k1".
                        mInitStr = mInitStr + ":" + mP2pKey;
                        // The ICE list is optional; when it is absent, token keeps its earlier
                        // value, which starts as null.
                        if (infoBean.getP2pConfig().getIces() != null) {
                            token = infoBean.getP2pConfig().getIces().toString();
                        }

                        configCameraBean.setDevId(cameraId);
                        configCameraBean.setLocalKey(localKey);
                        configCameraBean.setInitString(mInitStr);
                        configCameraBean.setToken(token);
                        configCameraBean.setP2pType(p2pType);
                        configCameraBean.setLocalId(mlocalId);
                        configCameraBean.setPassword(p2pWd);
                        // Type 2 uses the first P2P id from the list, and type 4 uses the record's
                        // own id. For any other type no P2P id is set on the bean.
                        if (2 == p2pType) {
                            configCameraBean.setP2pId(p2pId);
                        } else if (4 == p2pType) {
                            configCameraBean.setP2pId(mP2p3Id);
                        }

                        // Continues the start-up chain only after configCameraBean is fully
                        // filled.
                        initCameraView();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // On failure the chain stops here; no device is created and no retry is
                        // made.
                        ToastUtil.shortToast(TestRoomDetailActivity.this, "get cameraInfo failed");
                    }
                });
    }

    /**
     * Creates the SDK device from configCameraBean. Both outcomes are posted to the handler, so
     * handleCreateDevice runs on the handler's thread and not on the SDK callback thread.
     */
    private void initCameraView() {
        mCameraP2P.createDevice(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // obtainMessage(what, arg1, arg2) puts 0 or 1 into arg1, which
                // handleCreateDevice switches on.
                handler.sendMessage(handler.obtainMessage(2099, 0, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                handler.sendMessage(handler.obtainMessage(2099, 1, 0));
            }
        }, configCameraBean);
    }

    /**
     * The four handlers below share a pattern: arg1 of 0 means success and shows msg.obj in the
     * toast, and any other value shows "operation fail". Nothing in this activity posts their
     * what-codes.
     */
    private void handleStopTalk(Message msg) {
        if (msg.arg1 == 0) {
            ToastUtil.shortToast(this, "stop talk success" + msg.obj);
        } else {
            ToastUtil.shortToast(this, "operation fail");
        }
    }

    private void handleStartTalk(Message msg) {
        if (msg.arg1 == 0) {
            ToastUtil.shortToast(this, "start talk success" + msg.obj);
        } else {
            ToastUtil.shortToast(this, "operation fail");
        }

    }

    private void handleVideoRecordOver(Message msg) {
        if (msg.arg1 == 0) {
            ToastUtil.shortToast(this, "record success " + msg.obj);
        } else {
            ToastUtil.shortToast(this, "operation fail");
        }
    }

    private void handlesnapshot(Message msg) {
        if (msg.arg1 == 0) {
            ToastUtil.shortToast(this, "snapshot success " + msg.obj);
        } else {
            ToastUtil.shortToast(this, "operation fail");
        }
    }

    /**
     * A successful mute change is silent; only failures show a toast.
     */
    private void handleMute(Message msg) {
        if (msg.arg1 != 0) {
            ToastUtil.shortToast(this, "operation fail");
        }
    }

    private void handleClarity(Message msg) {
        switch (msg.arg1){
            case 0:
                break;

            default:
                ToastUtil.shortToast(this, "operation fail");
        }

    }

    /**
     * Reads the outcome from arg1. Connect success leaves arg1 at its default 0, and failure puts
     * the SDK error code in arg1, so any non-zero code shows "connect fail".
     */
    private void handleConnect(Message msg) {
        switch (msg.arg1) {
            case 0:
                preview();
                break;
            default:
                ToastUtil.shortToast(this, "connect fail");

        }
    }

    /**
     * Second link of the chain: arg1 0 goes on to connect, and anything else ends start-up with a
     * toast.
     */
    private void handleCreateDevice(Message msg) {
        switch (msg.arg1) {
            case 0:
                connect();
                break;
            default:
                ToastUtil.shortToast(this, "create device fail");
        }
    }

    /**
     * Last step of the start-up chain. It only records in isPlay whether the preview started;
     * failures are logged but not shown to the user.
     */
    private void preview() {
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                System.out.println("=================startPreview=======================");
                Log.d("TestRoomDetailActivity","start preview onSuccess");
                isPlay = true;

            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.d("TestRoomDetailActivity","start preview onFailure");
                System.out.println("startPreview.onFailure==========sessionId==" + sessionId + "======requestId====" + requestId + "=======errCode========" + errCode);
                isPlay = false;

            }
        });

    }

    /**
     * If the device record's UI name is "CameraPbList", the camera is first sent a wake request
     * using its stored local key. The connect call below is made either way, without waiting for
     * the wake.
     */
    private void connect() {
        // The cached device record is looked up under the lowercased camera id. A null record
        // simply skips the wake step.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(cameraId.toLowerCase());
        System.out.println("======================cameraId=================" + cameraId);
        System.out.println("======================deviceBean===============" + deviceBean);
        if (mDeviceControl != null && deviceBean != null) {
            if (deviceBean.getUiName() != null && deviceBean.getUiName().equals("CameraPbList")) {
                String localKey = deviceBean.getLocalKey();
                mDeviceControl.wirelessWake(localKey, cameraId);
            }
        }

        // Success posts 2033 with nothing in arg1, so handleConnect sees 0 and starts the preview.
        mCameraP2P.connect(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                System.out.println("==================connect====================" + sessionId);
                // Here the 0 lands in obj, not in arg1.
                handler.sendMessage(handler.obtainMessage(2033, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                System.out.println("=====================9999=====================");
                // Failure builds the message by hand: obj is 1 and arg1 holds the SDK error code
                // that handleConnect switches on.
                Message msg = new Message();
                msg.what = 2033;
                msg.obj = 1;
                msg.arg1 = errCode;

                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Adds socketListener to the shared default WebSocket handler; onDestroy removes it again, so
     * it does not outlive this activity.
     */
    @Override
    public void initEvent() {
        ctbMainRoomDetailStop.setOnClickListener(this);
        ctbMainRoomDetailFullscreen.setOnClickListener(this);
        //设备信息socket
        WebSocketHandler.getDefault().addListener(socketListener);
    }

    /**
     * Only the fullscreen button is handled. The stop button is registered too, but its clicks
     * fall through to the default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctb_main_room_detail_fullscreen:
                // The button's checked state has already flipped when this runs, so checked means
                // enter fullscreen and unchecked means leave it.
                runUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = null;

                        CheckTextButton ctb = (CheckTextButton) v;
                        // Fullscreen hides the title bar and device grid, forces landscape, and
                        // lets the player area fill its parent.
                        if (ctb.isChecked()) {
                            rlMainRoomDetailTitle.setVisibility(View.GONE);
                            gvMainRoomDetailGrid.setVisibility(View.GONE);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            rlMainRoomPlayerArea.setLayoutParams(layoutParams);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            // Leaving fullscreen restores portrait and a fixed 220 dp player
                            // height, then shows the title and grid again.
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 220));
                            rlMainRoomPlayerArea.setLayoutParams(layoutParams);
                            rlMainRoomDetailTitle.setVisibility(View.VISIBLE);
                            gvMainRoomDetailGrid.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Converts dp to pixels using the display density. Adding 0.5 before truncating rounds to the
     * nearest pixel, for example 220 dp at density 2.0 gives 440.5, which becomes 440, and at 1.5
     * gives 330.5, which becomes 330.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 1、点击房间信息监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The device's value object is stored as the tag of the row's icon view. It is serialized
        // to JSON and passed, with its main fields, to DeviceItemUtils to open the device.
        MainRoomDetailVO vo = (MainRoomDetailVO) view.findViewById(R.id.iv_device_img_icon).getTag();
        JSONObject jsonInfo = (JSONObject) JSONObject.toJSON(vo);
        DeviceItemUtils.getInstance().deviceItemClick(context, jsonInfo.toJSONString(),
                vo.getDeviceId(), vo.getDeviceType(), vo.getName(), vo.getAddress(),
                vo.getManufacturer(), vo.getDeviceStatus(), false);
    }
    /**
     * 房间信息监听
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Same tag lookup as a single tap, but routed to the long-click action with fewer fields.
        MainRoomDetailVO vo = (MainRoomDetailVO) view.findViewById(R.id.iv_device_img_icon).getTag();
        JSONObject jsonInfo = (JSONObject) JSONObject.toJSON(vo);
        DeviceItemUtils.getInstance().deviceItemLongClick(context, jsonInfo.toJSONString(),
                vo.getDeviceType(), vo.getName(), vo.getAddress());
        // Returning true consumes the long press, so no item click also fires.
        return true;
    }

    /**
     * 设备信息socket
     */
    private SocketListener socketListener = new YNDeviceSocketListener() {
        // Shows a toast for a failed send, then keeps the base listener's handling.
        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            showShortToast(R.string.device_web_socket_send_data_error);
            super.onSendDataError(errorResponse);
        }

        @Override
        public <T> void onMessage(String message, T data) {
            // Every incoming device message is handed to DeviceWebSocketUtils, which updates the
            // matching cell in the device grid.
            DeviceWebSocketUtils.getInstance().updateDevice(message, gvMainRoomDetailGrid, null);
        }
    };

    // 分发任务和摄像头回调的消息
    private Handler handler = new Handler() {
        // Created as a field during activity construction, so messages posted from SDK callbacks
        // are handled on the thread that built the activity, where touching views is allowed.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 16 shows a non-empty text toast and always dismisses the progress dialog,
                // even when there is no text.
                case 16: {
                    String text = (String) msg.obj;
                    if (StringUtil.isNotEmpty(text, true)) {
                        showShortToast(text);
                    }
                    dismissProgressDialog();
                    break;
                }
                // 设备改名
                case 23:
                    // msg.obj must be a Map describing the renamed device; it is applied to the
                    // grid with the "rename" action.
                    DeviceItemUtils.getInstance().updateDevice(context, gvMainRoomDetailGrid, (Map) msg.obj, "rename", false);
                    break;
                // Codes 2017 to 2054 report camera operations. This file posts only 2033 and 2099,
                // but the handler is also passed to DeviceItemUtils.deviceItem.
                case 2017:
                    handlesnapshot(msg);
                    break;
                case 2018:
                    ToastUtil.shortToast(TestRoomDetailActivity.this, "record start fail");
                    break;
                case 2019:
                    ToastUtil.shortToast(TestRoomDetailActivity.this, "record start success");
                    break;
                case 2020:
                    handleVideoRecordOver(msg);
                    break;
                case 2022:
                    handleStartTalk(msg);
                    break;
                case 2023:
                    handleStopTalk(msg);
                    break;
                case 2024:
                    handleMute(msg);
                    break;
                // Posted by connect's callbacks.
                case 2033:
                    handleConnect(msg);
                    break;
                case 2054:
                    handleClarity(msg);
                    break;
                // Posted by initCameraView's callbacks.
                case 2099:
                    handleCreateDevice(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A left-to-right bottom drag closes the screen; right-to-left is ignored.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        if(rightToLeft) {
            return;
        }

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns early, so a cancelled child screen changes
        // nothing.
        switch (resultCode) {
            case RESULT_OK:break;
            default:return;
        }
        switch (requestCode) {
            // 设备改名
            case 34:
                // Request 34 is the rename flow. DeviceItemUtils gets the device task and this
                // handler, which is how case 23 can be reached.
                DeviceItemUtils.getInstance().deviceItem(context, deviceTask, handler, data, false);
                break;
            default:break;
        }
    }

    // 处理退出事件
    @Override
    protected void onDestroy() {
        // Releases the camera held by the factory, clears the "tempRoomDetailFirstCamera" entry
        // from the shared ParameterTransfer store, and stops listening to the WebSocket.
        super.onDestroy();
        TuyaSmartCameraP2PFactory.onDestroyTuyaSmartCamera();
        ParameterTransfer.getInstance().remove("tempRoomDetailFirstCamera");
        WebSocketHandler.getDefault().removeListener(socketListener);
    }

    /**
     * Runs after onCreate, so mCameraP2P is already set by initData even though the config request
     * may still be pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
        if (mCameraP2P != null) {
            AudioUtils
                    .getModel(this);
            // This activity is registered as the P2P listener and the video view is bound on every
            // resume, so the surface is attached before any preview starts.
            mCameraP2P.registorOnP2PCameraListener(this);
            mCameraP2P.generateCameraView(mVideoView);
            // Restarts the preview only for a session that is already connecting. Otherwise the
            // preview is left to the create/connect chain.
            if (mCameraP2P.isConnecting()) {
                mCameraP2P.startPreview(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        isPlay = true;
                    }
                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                    }
                });
            }
        }
    }

    //CameraListener
    @Override
    public void receiveFrameDataForMediaCodec(int sessionId, byte[] frameData, int frameLength, int frameType, byte[] extraData, boolean isKeyFrame, int extraLength) {

    }

    /**
     * Session status changes are ignored; the connection outcome reaches the activity only through
     * connect's callback.
     */
    @Override
    public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {

    }

    /**
     * Decoded frames are drawn through the bound Monitor view, so the raw YUV buffers are not used
     * here.
     */
    @Override
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int width, int height, int frameRate, int isKeyFrame, long timestamp, long progress, long duration, Object camera) {

    }

    /**
     * Speaker echo PCM data is received but discarded.
     */
    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sizeRead) {

    }
}
