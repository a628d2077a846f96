/*
 * Drives one Tuya P2P camera for an Android screen: it optionally loads the user's first home,
 * builds a P2P camera object, fetches the camera's P2P settings through the cloud API, then
 * creates the device, connects and starts the live preview. SDK callbacks arrive as
 * OperationDelegateCallBack results and are turned into messages for the inner handler, whose
 * handle* methods show toasts and start the next step, so the setup chain is createDevice, then
 * connect, then preview. Shared flags (isPlay, isRecording, isSpeaking, videoClarity, previewMute)
 * record what the camera is doing, and a one-second timer drives the recording clock. initVideo
 * must run first because it creates mCameraP2P and mDeviceControl. onDestroy releases the SDK
 * objects and drops the context and view.
 */
package yoni.smarthome.util.TYCamera;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.L;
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
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuyasmart.camera.devicecontrol.CameraDeviceCotroller;
import com.tuyasmart.camera.devicecontrol.model.PTZDirection;
import com.tuyasmart.camera.devicecontrol.model.RecordMode;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.RingView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import yoni.smarthome.R;
import yoni.smarthome.util.SoundHelper;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.StringUtil;

public class  TYCameraManager implements OnP2PCameraListener {
    private static String TAG = TYCameraManager.class.getSimpleName();

    /**
     * Set true only after a preview start succeeds and cleared by stopRealPlay or a failed start;
     * it decides whether a clarity change restarts the stream and whether the quality label is
     * enabled.
     */
    private boolean isPlay = false;

    private boolean mIsRunSoft = false;

    /**
     * Filled from the camera config in getApi; only the values 2 and 4 choose which id goes into
     * configCameraBean, and -1 means the config has not arrived yet.
     */
    private int p2pType = -1;

    private String p2pId = "";

    private String mP2p3Id = null;

    private String token = null;

    private String p2pWd = "";

    private String localKey = "";

    /**
     * Holds the init string from the config, then is rewritten as "initStr:p2pKey" before being
     * passed to the device config.
     */
    private String mInitStr = "";

    private String mP2pKey = "";

    private Context context;

    private ICameraP2P mCameraP2P;

    private DeviceBean mDevBean;

    private PopupWindow mQualityPopupWindow = null;

    private CameraDeviceCotroller mDeviceControl;

    /**
     * The timer and its task are always replaced together by startUpdateTimer and cleared together
     * by stopUpdateTimer, so at most one of each is live.
     */
    private Timer mUpdateTimer;
    private TimerTask mUpdateTimerTask;


    /**
     * 清晰度 View
     */
    private TextView tvMainDeviceDetailVideoQuality = null;


    /**
     * 清晰度：2 是流畅，4 是高清
     */
    private int videoClarity = 4;

    /**
     * 摄像机 LocalId
     */
    public String mLocalId;

    private CameraInfoBean infoBean;


    private ITuyaHomeManager iTuyaHomeManager;

    private ITuyaHome iTuyaHome;

    private Monitor mVideoView;

    private LinearLayout mRealPlayRecordLy;

    private ImageView mRealPlayRecordIv;

    private TextView mRealPlayRecordTv;

    private Handler activityHandler;

    /**
     * Built fresh on each successful config response and handed to createDevice; it must be
     * complete before initCameraView runs.
     */
    private ConfigCameraBean configCameraBean;

    private String cameraId;

    /**
     * Passed unchanged to TuyaSmartCameraP2PFactory to pick the P2P implementation; if the factory
     * returns null, initVideo stops with a "not support" toast.
     */
    private int sdkProvider;

    /**
     * Only stores the arguments; no SDK work starts until initVideo is called. context is later
     * cast to BaseActivity for progress dialogs, so it has to be one.
     */
    public TYCameraManager(Context context, Monitor mVideoView, String cameraId, String localKey, int sdkProvider, Handler activityHandler) {
        this.context = context;
        this.mVideoView = mVideoView;
        this.cameraId = cameraId;
        this.localKey = localKey;
        this.sdkProvider = sdkProvider;
        this.activityHandler = activityHandler;
    }

    /**
     * Shows a progress dialog, loads the home list, saves the first home's id under "homeId" and
     * continues to getData. If the manager is null the dialog is dismissed and nothing else
     * happens.
     */
    private void getDataFromServer() {
        ((BaseActivity) context).showProgressDialog("正在获取摄像机数据，请稍等");
        iTuyaHomeManager = TuyaHomeSdk.getHomeManagerInstance();
        if (iTuyaHomeManager == null) {
            ((BaseActivity) context).dismissProgressDialog();
            return;
        }
        iTuyaHomeManager.queryHomeList(new ITuyaGetHomeListCallback() {
            long id = -1;
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // With an empty list the method returns here, so getData and initVideo are not
                // reached.
                if (homeBeans.size() == 0) {
                    return;
                }
                id = homeBeans.get(0).getHomeId();
                PreferencesUtil.set("homeId", id);
                getData(id);
            }

            @Override
            public void onError(String errorCode, String error) {
                // id is still -1 here unless an earlier onSuccess set it, so the local-cache
                // lookup uses whatever value the field holds; only a cache error dismisses the
                // dialog.
                TuyaHomeSdk.newHomeInstance(id).getHomeLocalCache(new ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        L.d(TAG,JSONObject.toJSONString(bean));
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        ((BaseActivity) context).dismissProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * Loads the home detail for the given id and only then calls initVideo; the bean itself is not
     * read, the call just has to succeed first.
     */
    private void getData(long id) {
        iTuyaHome = TuyaHomeSdk.newHomeInstance(id);
        if (iTuyaHome == null) {
            ((BaseActivity) context).dismissProgressDialog();
            return;
        }
        iTuyaHome.getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                initVideo();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ((BaseActivity) context).dismissProgressDialog();
            }
        });
    }

    /**
     * Called by the owning screen and by initVideo. It resumes the Monitor view and, once
     * mCameraP2P exists, re-registers this object as the P2P listener and binds the Monitor as the
     * render target before any preview restart.
     */
    public void onResume() {
        mVideoView.onResume();
        if (mCameraP2P != null) {
            AudioUtils.getModel(context);
            mCameraP2P.registorOnP2PCameraListener(TYCameraManager.this);
            mCameraP2P.generateCameraView(mVideoView);
            // onResume 通过 connecting 判断连接状态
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

    /**
     * true goes through getDataFromServer (home list, then home detail, then initVideo); false
     * shows the dialog and calls initVideo at once. Either way, the dialog shown here is dismissed
     * at the end of initVideo or on an early failure.
     */
    public void initVideo(boolean isNeedToFetchData) {
        if (isNeedToFetchData)
            getDataFromServer();
        else {
            ((BaseActivity) context).showProgressDialog("正在获取摄像机数据，请稍等");
            initVideo();
        }
    }

    /**
     * mLocalId must be set before getApi's response arrives because it is copied into
     * configCameraBean there; with no logged-in user it stays null.
     */
    private void initVideo() {
        if (TuyaHomeSdk.getUserInstance().getUser() != null) {
            mLocalId = TuyaHomeSdk.getUserInstance().getUser().getUid();
        }

        mCameraP2P = TuyaSmartCameraP2PFactory.generateTuyaSmartCamera(sdkProvider);
        if (mCameraP2P == null) {
            CommonUtil.showShortToast(context,"device is not support!");
            ((BaseActivity) context).dismissProgressDialog();
            return;
        }
        // Created before getApi so that checkDeviceSupportOperate, setMirror and the PTZ listeners
        // have a controller once the preview starts.
        mDeviceControl = new CameraDeviceCotroller(cameraId);
        getApi();
        // getApi only starts an asynchronous request, so this onResume runs before the device is
        // created; it registers the listener and binds the view, and the preview itself comes
        // later through the handler chain.
        onResume();
        ((BaseActivity) context).dismissProgressDialog();
    }

    /**
     * Requests the "tuya.m.ipc.config.get" API for cameraId, copies the P2P fields from the parsed
     * CameraInfoBean into a new ConfigCameraBean and then calls initCameraView. On error it only
     * shows a toast and the chain stops.
     */
    private void getApi() {
        Map<String, Object> paramMap = new HashMap();
        paramMap.put("devId", cameraId);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.ipc.config.get", "2.0", paramMap, String.class, new ITuyaDataCallback<String>() {
            public void onSuccess(String s) {
                configCameraBean = new ConfigCameraBean();
                infoBean = JSONObject.parseObject(s, CameraInfoBean.class);
                Log.d("onSuccess", s);
                mP2p3Id = infoBean.getId();
                p2pType = infoBean.getP2pSpecifiedType();
                // Only the first comma-separated entry is kept, e.g. "a,b" becomes "a".
                p2pId = infoBean.getP2pId().split(",")[0];
                p2pWd = infoBean.getPassword();
                mInitStr = infoBean.getP2pConfig().getInitStr();
                mP2pKey = infoBean.getP2pConfig().getP2pKey();
                mInitStr = mInitStr + ":" + mP2pKey;
                if (infoBean.getP2pConfig().getIces() != null) {
                    // token stays null when the config has no ICE list, and null is then stored in
                    // the config.
                    token = infoBean.getP2pConfig().getIces().toString();
                }
                configCameraBean.setDevId(cameraId);
                configCameraBean.setLocalKey(localKey);
                configCameraBean.setInitString(mInitStr);
                configCameraBean.setToken(token);
                configCameraBean.setP2pType(p2pType);
                configCameraBean.setLocalId(mLocalId);
                configCameraBean.setPassword(p2pWd);
                // Type 2 uses the first p2pId entry and type 4 uses the bean's id; for any other
                // type no P2P id is set on the config.
                if (2 == p2pType) {
                    configCameraBean.setP2pId(p2pId);
                } else if (4 == p2pType) {
                    configCameraBean.setP2pId(mP2p3Id);
                }
                initCameraView();
            }

            public void onError(String errorCode, String errorMessage) {
                CommonUtil.showShortToast(context, "get cameraInfo failed");
            }
        });


    }

    /**
     * Asks the SDK to create the device from configCameraBean; the result is posted as
     * CAMERA_VIDEO_CREATE_DEVICE so handleCreateDevice calls connect on success.
     */
    private void initCameraView() {
        mCameraP2P.createDevice(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // obtainMessage(what, obj) puts 0 into obj and leaves arg1 at 0, which
                // handleCreateDevice reads as success.
                handler.sendMessage(handler.obtainMessage(CAMERA_VIDEO_CREATE_DEVICE, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                // 失败结果放在 arg1 中，由 handleCreateDevice 判断
                handler.sendMessage(handler.obtainMessage(CAMERA_VIDEO_CREATE_DEVICE, 1, 0));
            }
        }, configCameraBean);
    }

    /**
     * Message codes for the inner handler; each code only has to be distinct from the others,
     * since the switch below routes on it.
     */
    private static final int CAMERA_VIDEO_HANDLE_AUDIO = 2020;

    private static final int CAMERA_VIDEO_HANDLE_SNAPSHOT = 2017;

    private static final int CAMERA_VIDEO_HANDLE_MUTE = 2024;

    private static final int CAMERA_VIDEO_START_TALK = 2022;

    private static final int CAMERA_VIDEO_STOP_TALK = 2023;

    private static final int MSG_REALPLAY_PLAY_FAIL = 2018;

    private static final int MSG_REALPLAY_PLAY_SUCCESS = 2019;

    private static final int MSG_REALPLAY_PLAY_RECORD_TIME = 200;

    /**
     * 摄像机双向连接
     */
    private static final int CAMERA_VIDEO_CLICK_CONNECT = 2033;

    /**
     * 设备创建
     */
    private static final int CAMERA_VIDEO_CREATE_DEVICE = 2099;

    /**
     * 设置清晰度操作
     */
    private static final int CAMERA_VIDEO_QUALITY_MODE = 2054;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this object. SDK callbacks and the timer post here, which keeps toasts and view
     * updates off their threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CAMERA_VIDEO_CLICK_CONNECT:
                    handleConnect(msg);
                    break;
                case CAMERA_VIDEO_CREATE_DEVICE:
                    handleCreateDevice(msg);
                    break;
                case CAMERA_VIDEO_QUALITY_MODE:
                    handleClarity(msg);
                    break;
                case MSG_REALPLAY_PLAY_RECORD_TIME:
                    updateRealPlayUI();
                    break;
                case MSG_REALPLAY_PLAY_FAIL:
                    handleRecordFail();
                    CommonUtil.showShortToast(context, "record start fail");
                    break;
                case MSG_REALPLAY_PLAY_SUCCESS:
                    handleRecordSuccess();
                    CommonUtil.showShortToast(context, "record start success");
                    break;
                case CAMERA_VIDEO_HANDLE_MUTE:
                    handleMute(msg);
                    break;
                case CAMERA_VIDEO_HANDLE_SNAPSHOT:
                    handleSnapshot(msg);
                    break;
                case CAMERA_VIDEO_HANDLE_AUDIO:
                    handleVideoRecordOver(msg);
                    break;
                case CAMERA_VIDEO_START_TALK:
                    handleStartTalk(msg);
                    break;
                case CAMERA_VIDEO_STOP_TALK:
                    handleStopTalk(msg);
                    break;
            }
        }
    };

    /**
     * Every talk result ends in handleStartTalk or handleStopTalk; isSpeaking has already been set
     * in the callback, so these only report failures.
     */
    private void handleStopTalk(Message msg) {
        // 整个过程已经走完，这里只判断是否成功
        if (msg.arg1 != 0) {
            CommonUtil.showShortToast(context,"关闭对话失败");
        }
    }

    private void handleStartTalk(Message msg) {
        if (msg.arg1 != 0) {
            CommonUtil.showShortToast(context,"开启对话失败");
        }
    }

    /**
     * arg1 0 means stopRecordLocalMp4 succeeded; obj then holds the data string from the SDK,
     * shown in the toast, and stopRealPlayRecord hides the recording UI.
     */
    private void handleVideoRecordOver(Message msg) {
        if (msg.arg1 == 0) {
            stopRealPlayRecord();
            CommonUtil.showShortToast(context, "record success "+msg.obj);
        } else {
            CommonUtil.showShortToast(context,"operation fail");
        }
    }

    /**
     * On success obj is the data string the snapshot callback returned; the failure message
     * carries no detail.
     */
    private void handleSnapshot(Message msg) {
        if (msg.arg1 == 0) {
            CommonUtil.showShortToast(context, "截图成功：" + msg.obj);
        } else {
            CommonUtil.showShortToast(context,"截图失败：");
        }
    }

    private void handleMute(Message msg) {
        if (msg.arg1 != 0) {
            CommonUtil.showShortToast(context, "operation fail");
        }
    }

    /**
     * On failure obj is the Integer error code boxed by setVideoClarity, and the cast unboxes it
     * for the toast.
     */
    private void handleClarity(Message msg) {
        if (msg.arg1 == 0) {
            handleSetVideoModeSuccess();
        } else {
            handleSetVideoModeFail((int) msg.obj);
        }
    }

    /**
     * The connect failure path stores the SDK error code in arg1, so any non-zero code lands in
     * the failure toast and a zero code would be read as success.
     */
    private void handleConnect(Message msg) {
        if (msg.arg1 == 0) {
            preview();
        } else {
            CommonUtil.showShortToast(context,"connect fail");
        }
    }

    /**
     * Last step of createDevice: success moves on to connect, failure (arg1 1) only shows a toast
     * and the chain stops.
     */
    private void handleCreateDevice(Message msg) {
        if (msg.arg1 == 0) {
            connect();
        } else {
            CommonUtil.showShortToast(context,"create device fail");
        }
    }

    /**
     * 开启预览
     */
    private void preview() {
        // Unlike startRealPlay, a successful start here also calls muteClick once, so the first
        // preview after connecting sends a mute change.
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s) {
                Log.d(TAG, "start preview onSuccess");
                muteClick();

                Map<String, Boolean> supportMap = checkDeviceSupportOperate();
                // The support map is null when mDeviceControl is null; the receiving screen gets
                // it as obj of message 20.
                activityHandler.sendMessage(activityHandler.obtainMessage(20, supportMap));

                startUpdateTimer();
                isPlay = true;
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                Log.d(TAG, "start preview onFailure");
                isPlay = false;
            }
        });
    }

    /**
     * If the device's UI name is "CameraPbList", a wake is sent with the device's own local key
     * before connecting. The connect result goes to handleConnect, which calls preview on success.
     */
    private void connect() {

        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(cameraId);
        if (mDeviceControl != null && deviceBean != null && deviceBean.getUiName() != null && deviceBean.getUiName().equals("CameraPbList")) {
            String localKey = deviceBean.getLocalKey();
            mDeviceControl.wirelessWake(localKey, cameraId);
        }
        mCameraP2P.connect(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s) {
                handler.sendMessage(handler.obtainMessage(CAMERA_VIDEO_CLICK_CONNECT, 0));
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                // The failure message carries the SDK error code in arg1 and 1 in obj;
                // handleConnect only looks at arg1.
                Message message = new Message();
                message.what = CAMERA_VIDEO_CLICK_CONNECT;
                message.obj = 1;
                message.arg1 = i2;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * Restarts preview after a clarity change; it repeats preview's support check and timer start,
     * but does not toggle mute.
     */
    public void startRealPlay() {
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.d(TAG, "start preview onSuccess");
                Map<String, Boolean> supportMap = checkDeviceSupportOperate();
                activityHandler.sendMessage(activityHandler.obtainMessage(20, supportMap));
                startUpdateTimer();
                isPlay = true;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.d(TAG, "start preview onFailure");
                isPlay = false;
            }
        });

    }

    /**
     * 停止预览
     */
    public void stopRealPlay() {
        // Without an active preview there is nothing to stop, so a second call is a no-op.
        if (!isPlay) {
            return;
        }
        mCameraP2P.stopPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {

            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
            }
        });
        // Cleared right away, without waiting for the stop callback, so a restart right after sees
        // the stream as stopped.
        isPlay = false;
    }


    /**
     * 断开连接
     */
    public void disconnect() {
        // Both callbacks are empty, so a failed disconnect is not reported.
        mCameraP2P.disconnect(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s) {

            }

            @Override
            public void onFailure(int i, int i1, int i2) {

            }
        });
    }


    /**
     * Stops the timer before destroying the P2P object, so no tick posts after teardown. Fields
     * are nulled afterwards; calling any method that uses context, mVideoView or mCameraP2P needs
     * a new instance.
     */
    public void onDestroy() {
        stopUpdateTimer();
        if (mCameraP2P != null) {
            mCameraP2P.destroyP2P();
        }
        if (iTuyaHomeManager != null) {
            iTuyaHomeManager.onDestroy();
        }
        if (iTuyaHome != null) {
            iTuyaHome.onDestroy();
        }
        // Called even when mCameraP2P was never created, so the factory is torn down in every
        // case.
        TuyaSmartCameraP2PFactory.onDestroyTuyaSmartCamera();
        mCameraP2P = null;
        mDeviceControl = null;
        mVideoView = null;
        context = null;
        mDevBean = null;
    }

    /**
     * Returns false and shows a toast when storage is unusable or when SDCardUtil reports less
     * than 10 * 1024 * 1024 (10,485,760) remaining; errMsg is used only for the low-space case.
     */
    private boolean checkSDCard(String errMsg){
        if (!SDCardUtil.isSDCardUseable()) {
            CommonUtil.showShortToast(context,"存储卡不可用");
            return false;
        }
        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024L) {
            CommonUtil.showShortToast(context,errMsg);
            return false;
        }
        return true;
    }

    /**
     * Returns null without a controller; otherwise it records whether DPs "103", "119" and "150"
     * are supported. It also writes values: "150" is set to true when it reads false, and "151" is
     * always set to the continuous-record value, so each preview start sends these again.
     */
    public Map<String, Boolean> checkDeviceSupportOperate() {
        if (mDeviceControl == null) {
            return null;
        }
        Map<String, Boolean> supportMap = new HashMap<String, Boolean>();
        supportMap.put("isSupportMirrorCenter", checkSupport("103"));
        supportMap.put("isSupportPTZ", checkSupport("119"));

        supportMap.put("isSupportRecord", checkSupport("150"));

        if (!mDeviceControl.queryBooleanCameraDps("150")) {
            mDeviceControl.publishCameraDps("150", true);
        }
        mDeviceControl.publishCameraDps("151", RecordMode.CONTINUOUS_RECORD.getDpValue());
        return supportMap;
    }

    /**
     * Needs mDeviceControl to be set; callers only reach it after the null check in
     * checkDeviceSupportOperate.
     */
    private boolean checkSupport(String dpId) {
        return mDeviceControl.isSupportCameraDps(dpId);
    }

    /**
     * 设置清晰度
     */
    private void setVideoClarity() {
        // Asks for the other level: 4 goes to 2 and any other value goes to 4. The new level is
        // taken from the callback data, not assumed.
        mCameraP2P.setVideoClarity(videoClarity == 4 ? 2 : 4, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // data is parsed as an int, so a non-numeric reply throws inside the SDK callback
                // and no message is posted.
                videoClarity = Integer.valueOf(data);
                handler.sendMessage(handler.obtainMessage(CAMERA_VIDEO_QUALITY_MODE, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                msg.what = CAMERA_VIDEO_QUALITY_MODE;
                msg.obj = errCode;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * All four quality buttons call the same toggle, so which button was tapped does not change
     * the requested level.
     */
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.quality_hd_btn:
                case R.id.quality_super_hd_btn:
                case R.id.quality_balanced_btn:
                case R.id.quality_flunet_btn:
                    setQualityMode();
                    break;

                default:
                    break;
            }
        }

    };


    /**
     * Does nothing until mCameraP2P exists. parent must be the TextView that shows the quality,
     * since it is kept for later label updates; any open popup is closed before the new one is
     * built.
     */
    public void openQualityPopupWindow(View parent) {
        if (mCameraP2P != null) {
            tvMainDeviceDetailVideoQuality = (TextView) parent;
            closeQualityPopupWindow();
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup viewGroup = (ViewGroup) layoutInflater
                    .inflate(R.layout.realplay_quality_items, null, true);

            Button superHDBtn = (Button) viewGroup.findViewById(R.id.quality_super_hd_btn);
            superHDBtn.setOnClickListener(mOnPopWndClickListener);

            Button HDBtn = (Button) viewGroup.findViewById(R.id.quality_hd_btn);
            HDBtn.setOnClickListener(mOnPopWndClickListener);

            Button balancedBtn = (Button) viewGroup.findViewById(R.id.quality_balanced_btn);
            balancedBtn.setOnClickListener(mOnPopWndClickListener);

            Button flunetBtn = (Button) viewGroup.findViewById(R.id.quality_flunet_btn);
            flunetBtn.setOnClickListener(mOnPopWndClickListener);
            // Only one button stays visible: at HD (4) the fluent button, otherwise the HD button,
            // matching the one level setVideoClarity can switch to.
            flunetBtn.setVisibility(View.GONE);
            balancedBtn.setVisibility(View.GONE);
            HDBtn.setVisibility(View.GONE);
            superHDBtn.setVisibility(View.GONE);
            if (videoClarity == 4) {
                flunetBtn.setVisibility(View.VISIBLE);
            } else {
                HDBtn.setVisibility(View.VISIBLE);
            }

            mQualityPopupWindow = new PopupWindow(viewGroup, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set on the focusable popup so outside touches and back
            // presses can dismiss it.
            mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            // The field is nulled before closeQualityPopupWindow so the dismiss it triggers does
            // not dismiss the same window again.
            mQualityPopupWindow.setOnDismissListener(() -> {
                LogUtil.infoLog(TAG, "KEYCODE_BACK DOWN");
                mQualityPopupWindow = null;
                closeQualityPopupWindow();
            });
            try {
                int xPos = 0;
                int yPos = 0;

                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mQualityPopupWindow.getContentView().measure(widthSpec, heightSpec);
                // showAsDropDown anchors at the parent's bottom-left. With parent height 40 and
                // popup height 120, yPos = -160, so the popup's bottom lines up with the parent's
                // top edge.
                yPos = -(parent.getHeight() + mQualityPopupWindow.getContentView()
                        .getMeasuredHeight());
                xPos = parent.getWidth() / 2;

                // With parent width 200, xPos becomes -(100 - 4) = -96, shifting the popup left by
                // nearly half the anchor width.
                xPos = -(xPos - 4);
                mQualityPopupWindow.showAsDropDown(parent, xPos, yPos);
            } catch (Exception e) {
                e.printStackTrace();
                closeQualityPopupWindow();
            }
        }
    }

    /**
     * Safe to call repeatedly; it only acts while a popup is tracked and always clears the field.
     */
    private void closeQualityPopupWindow() {
        if (mQualityPopupWindow != null) {
            dismissPopWindow(mQualityPopupWindow);
            mQualityPopupWindow = null;
        }

    }

    /**
     * Needs a network connection and a created camera; the progress dialog shown here is dismissed
     * by the success or failure handler.
     */
    private void setQualityMode() {
        if (!ConnectionDetector.isNetworkAvailable(context)) {
            Utils.showToast(context, "设置失败，请检查您的网络");
            return;
        }
        if (mCameraP2P != null) {
            ((BaseActivity) context).showProgressDialog("正在设置画面质量…");
            // setVideoClarity runs on a separate thread; its result still reaches the UI through
            // the handler.
            new Thread() {
                @Override
                public void run() {
                    setVideoClarity();
                }
            }.start();
        }
    }

    /**
     * The success message reaches here after videoClarity has been updated, so setVideoLevel shows
     * the new level. A playing stream is stopped, then after 500 ms started again.
     */
    private void handleSetVideoModeSuccess() {
        closeQualityPopupWindow();
        setVideoLevel();
        try {
            ((BaseActivity) context).dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // SystemClock.sleep blocks the handler's thread for the whole 500 ms pause.
        if (isPlay) {
            stopRealPlay();
            SystemClock.sleep(500);
            startRealPlay();
        }
    }

    /**
     * Also refreshes the label, which still shows the unchanged level, and passes the SDK error
     * code into the format of realplay_set_vediomode_fail.
     */
    private void handleSetVideoModeFail(int errorCode) {
        closeQualityPopupWindow();
        setVideoLevel();
        try {
            ((BaseActivity) context).dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.showToast(context, R.string.realplay_set_vediomode_fail, errorCode);
    }

    /**
     * 显示当前清晰度
     */
    private void setVideoLevel() {
        // Needs tvMainDeviceDetailVideoQuality, which is only set by openQualityPopupWindow.
        if (mCameraP2P == null) {
            return;
        }

        // The label is enabled only while a preview is running.
        if (isPlay) {
            tvMainDeviceDetailVideoQuality.setEnabled(true);
        } else {
            tvMainDeviceDetailVideoQuality.setEnabled(false);
        }

        // Matches the level codes used by setVideoClarity; any other value shows "unknown".
        if (2 == videoClarity) {
            tvMainDeviceDetailVideoQuality.setText("流畅");
        } else if (4 == videoClarity) {
            tvMainDeviceDetailVideoQuality.setText("高清");
        } else {
            tvMainDeviceDetailVideoQuality.setText("unknown");
        }
    }


    /**
     * 拍照
     *
     * @param playMode
     */
    public void onCapturePicBtnClick(ICameraP2P.PLAYMODE playMode) {
        // Needs a created camera and usable storage with enough free space. The image goes under
        // the Captures folder on external storage, and the result comes back through
        // handleSnapshot.
        if (mCameraP2P == null) {
            return;
        }

        if (!checkSDCard("截图失败,存储空间已满")) {
            return;
        }

        String strDir = null;
        // strDir is only set on KITKAT and later; on older versions it stays null and the check
        // below ends with a failure toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            strDir = Environment.getExternalStorageDirectory().getPath() +  "/0_AcmeCamera//Captures//";
            File strDirFile = new File(strDir);
            if (!strDirFile.exists()) {
                strDirFile.mkdirs();
            }
        }
        // The second argument makes StringUtil.isEmpty also treat a blank path as empty.
        if (StringUtil.isEmpty(strDir, true)) {
            CommonUtil.showShortToast(context, "截图失败");
            return;
        }

        //正在截图
        SoundHelper.getInstance(context).playSoundWithRedId(R.raw.paizhao, 0);
        // 开始抓图，保存到sd卡中
        mCameraP2P.snapshot(strDir, context, playMode, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Message message = handler.obtainMessage();
                message.arg1 = 0;
                message.what = CAMERA_VIDEO_HANDLE_SNAPSHOT;
                message.obj = data;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                handler.sendMessage(handler.obtainMessage(CAMERA_VIDEO_HANDLE_SNAPSHOT, 1, 0));
            }
        });
    }


    /**
     * 镜像
     */
    public void setMirror() {
        // Toggles the boolean DP "103" by reading its current value and publishing the opposite;
        // when the DP is not supported nothing is sent.
        boolean support = mDeviceControl.isSupportCameraDps("103");
        if (support) {
            boolean isMirrorOn = mDeviceControl.queryBooleanCameraDps("103");
            if (isMirrorOn) {
                mDeviceControl.publishCameraDps("103", false);
            } else {
                mDeviceControl.publishCameraDps("103", true);
            }

        }
    }




    /**
     * Besides answering whether DP "119" is supported, a true result also installs a swipe
     * callback on the Monitor. Each direction publishes the matching PTZDirection value on "119",
     * and cancel publishes true on "116".
     */
    public boolean isSupportCameraDps() {
        boolean support = mDeviceControl.isSupportCameraDps("119");
        if (!support) {
            return false;
        }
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
                mDeviceControl.publishCameraDps("116", true);
            }
        });
        return true;
    }


    /**
     * Set by the record callbacks and by handleRecordSuccess, cleared by the stop callbacks and
     * stopRealPlayRecord; the timer task only counts seconds while it is true.
     */
    private boolean isRecording;

    /**
     * 录制
     *
     * @param ly
     * @param iv
     * @param tv
     */
    public void recordClick(LinearLayout ly, ImageView iv, TextView tv) {
        // The views are stored on every call, before the branch, because handleRecordSuccess,
        // updateRecordTime and stopRealPlayRecord use them from the handler later.
        this.mRealPlayRecordLy = ly;
        this.mRealPlayRecordIv = iv;
        this.mRealPlayRecordTv = tv;

        if (!isRecording) {
            if (Constants.hasStoragePermission()) {
                // The file name is the current time in milliseconds, so each recording gets a new
                // name; videoPath holds folder plus name.
                String store = Environment.getExternalStorageDirectory().getPath() + "/0_AcmeCamera/Records/";
                String fileName = String.valueOf(System.currentTimeMillis());
                videoPath = store + fileName;
                // isRecording becomes true only in the success callback, so a second tap before it
                // arrives takes the start branch again.
                mCameraP2P.startRecordLocalMp4(store, fileName, context, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        isRecording = true;
                        handler.sendEmptyMessage(MSG_REALPLAY_PLAY_SUCCESS);
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        handler.sendEmptyMessage(MSG_REALPLAY_PLAY_FAIL);
                    }
                });
            } else {
                // Without storage permission only the request is made and recording does not
                // start; the user has to tap again after granting it.
                Constants.requestPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE", 10, "open_storage");
            }
        } else {
            // 正在录像
            mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // isRecording is cleared in both callbacks, so a failed stop still leaves the
                    // manager in the not-recording state.
                    isRecording = false;

                    Message message = handler.obtainMessage();
                    message.arg1 = 0;
                    message.what = CAMERA_VIDEO_HANDLE_AUDIO;
                    message.obj = data;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    isRecording = false;
                    handler.sendMessage(handler.obtainMessage(CAMERA_VIDEO_HANDLE_AUDIO, 1, 0));
                }
            });
        }
    }


    /**
     * Also cancels the update timer that preview started, so the clock stops until the next
     * preview start. The view references are dropped, so the next recordClick must pass them
     * again.
     */
    public void stopRealPlayRecord() {
        if (mCameraP2P == null) {
            return;
        }

        //停止录像
        SoundHelper.getInstance(context).playSoundWithRedId(R.raw.record, 0);
        // mRealPlayRecordLy has to be set by an earlier recordClick when this runs.
        mRealPlayRecordLy.setVisibility(View.GONE);
        isRecording = false;
        stopUpdateTimer();

        mRealPlayRecordLy = null;
        mRealPlayRecordIv = null;
        mRealPlayRecordTv = null;
    }

    /**
     * mRecordSecond counts elapsed recording seconds; mRecordTime is the last time string seen,
     * used to count each second once.
     */
    private int mRecordSecond = 0;
    private String mRecordTime = null;
    /**
     * Runs on the handler after a successful start: it shows the recording row, resets the text to
     * "00:00" and the counter to 0.
     */
    private void handleRecordSuccess() {
        if (mCameraP2P == null) {
            return;
        }

        isRecording = true;

        mRealPlayRecordLy.setVisibility(View.VISIBLE);
        mRealPlayRecordTv.setText("00:00");
        mRecordSecond = 0;
    }

    /**
     * Only stops the recording UI if a recording was marked active; after a failed start
     * isRecording is usually false, so only the toast shows.
     */
    private void handleRecordFail() {
        Utils.showToast(context, "录像失败");
        if (isRecording) {
            stopRealPlayRecord();
        }
    }

    /**
     * 正在录像
     */
    private void updateRecordTime() {
        // The icon toggles visibility on each tick, so it blinks once every two seconds.
        if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
            mRealPlayRecordIv.setVisibility(View.INVISIBLE);
        } else {
            mRealPlayRecordIv.setVisibility(View.VISIBLE);
        }
        // Hours are dropped: 3725 seconds gives remainder 125, then minute 2 and second 5, shown
        // as "02:05".
        int remainder = mRecordSecond % 3600;
        int minute = remainder / 60;
        int second = remainder % 60;

        String szTime = String.format("%02d:%02d", minute, second);
        mRealPlayRecordTv.setText(szTime);
    }

    /**
     * Called on every timer tick; the display only changes while recording.
     */
    private void updateRealPlayUI() {
        if (isRecording) {
            updateRecordTime();
        }
    }

    /**
     * Calling stopUpdateTimer first ensures at most one timer is running and resets the counter to
     * 0. The task runs at once, then every 1000 ms on the Timer's own thread.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // mRecordSecond goes up only when the formatted time changes, so a late or doubled
                // tick inside the same second does not count twice.
                if ((mCameraP2P != null) && (isRecording)) {
                    String strTime = Utils.OSD2Time(new GregorianCalendar());
                    if (!TextUtils.equals(strTime, mRecordTime)) {
                        mRecordSecond++;
                        mRecordTime = strTime;
                    }
                }
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_REALPLAY_PLAY_RECORD_TIME);
                }
            }
        };
        // The period is in milliseconds, so 1 * 1000 is one tick per second.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1 * 1000);
    }

    /**
     * Pending clock messages are removed first, so no tick already queued updates the views after
     * stopping.
     */
    private void stopUpdateTimer() {
        handler.removeMessages(MSG_REALPLAY_PLAY_RECORD_TIME);

        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }

        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
        // The counter resets here, so the next recording starts from 0 even without
        // handleRecordSuccess.
        mRecordSecond = 0;
    }

    /**
     * 1 and 0 are the two mute values sent to setMute; it starts at 1, so the first muteClick
     * sends 0.
     */
    private int previewMute = 1;

    public void muteClick() {
        // Always sends the opposite of the last confirmed value: 1 sends 0 and any other value
        // sends 1.
        final int enableMute = previewMute == 1 ? 0 : 1;
        mCameraP2P.setMute(ICameraP2P.PLAYMODE.LIVE, enableMute, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // The stored value comes from the SDK reply, so a failed call leaves previewMute
                // unchanged and the next click sends the same request again.
                previewMute = Integer.valueOf(data);
                handler.sendMessage(handler.obtainMessage(CAMERA_VIDEO_HANDLE_MUTE, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                handler.sendMessage(handler.obtainMessage(CAMERA_VIDEO_HANDLE_MUTE, 1, 0));
            }
        });
    }

    private String videoPath = null;


    private static final int ASPECT_RATIO_WIDTH = 9;

    private static final int ASPECT_RATIO_HEIGHT = 16;

    /**
     * Set only in the talk callbacks, so it reflects the last SDK result rather than the button
     * state.
     */
    private boolean isSpeaking = false;

    /**
     * 说话
     */
    private void speakClick() {
        // Each call flips between starting and stopping talk; the result toast comes from
        // handleStartTalk or handleStopTalk.
        if (isSpeaking) {
            // 来回切换
            mCameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isSpeaking = false;
                    handler.sendMessage(handler.obtainMessage(CAMERA_VIDEO_STOP_TALK, 0));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    isSpeaking = false;
                    handler.sendMessage(handler.obtainMessage(CAMERA_VIDEO_STOP_TALK, 1, 0));
                }
            });
        } else {
            // Without record-audio permission only the request is made; talk starts on a later
            // press after the permission is granted.
            if (Constants.hasRecordPermission()) {
                mCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        isSpeaking = true;
                        handler.sendMessage(handler.obtainMessage(CAMERA_VIDEO_START_TALK, 0));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        isSpeaking = false;
                        handler.sendMessage(handler.obtainMessage(CAMERA_VIDEO_START_TALK, 1, 0));
                    }
                });
            } else {
                Constants.requestPermission(context, "android.permission.RECORD_AUDIO", 11, "open_recording");
            }
        }
    }

    /**
     * The talk popup, its ring view and its control button are set by showPopupWindow;
     * closeTalkPopupWindow clears the popup and the ring view.
     */
    private PopupWindow popupWindow;

    private RingView mTalkRingView = null;

    private Button mTalkBackControlBtn = null;

    /**
     * Shows the talk panel full-width with the given height below parent. The panel itself takes
     * focus so the back key reaches its key listener, while the popup stays non-focusable and not
     * dismissable by outside touches.
     */
    public void showPopupWindow(int height, View parent, LayoutInflater layoutInflater){

        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(
                R.layout.device_ez_realplay_talk, null, true);
        viewGroup.setFocusable(true);
        viewGroup.setFocusableInTouchMode(true);
        viewGroup.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeTalkPopupWindow(true, false);
                }
                // Returning false lets the back key event continue to other handlers after the
                // panel closes.
                return false;
            }
        });

        ImageButton talkCloseBtn = (ImageButton) viewGroup.findViewById(R.id.talkback_close_btn);
        talkCloseBtn.setOnClickListener((View v) -> closeTalkPopupWindow(true, false));

        mTalkRingView = (RingView) viewGroup.findViewById(R.id.talkback_rv);
        mTalkBackControlBtn = (Button) viewGroup.findViewById(R.id.talkback_control_btn);
        mTalkBackControlBtn.setOnTouchListener(mOnTouchListener);

        // The panel is sized to the parent's width and to the caller's height, with no extra
        // offset from the anchor.
        popupWindow = new PopupWindow(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.showAsDropDown(parent);
        popupWindow.update();

        // The button's height is only known after layout, so the ring radius is set in a posted
        // task; the null check covers the panel closing before the task runs.
        mTalkRingView.post(() -> {
            if (mTalkRingView != null) {
                mTalkRingView.setMinRadiusAndDistance(mTalkBackControlBtn.getHeight() / 2.0f, Utils.dip2px(
                        context, 22));
            }
        });
    }

    /**
     * needClose forces isSpeaking to true first, so speakClick always takes the stop branch and
     * sends a stop request even if no talk was running. showSwipeTip is not read.
     */
    private void closeTalkPopupWindow(boolean needClose, boolean showSwipeTip) {
        if (popupWindow != null) {
            dismissPopWindow(popupWindow);
            popupWindow = null;
        }

        mTalkRingView = null;

        if (needClose) {
            isSpeaking = true;
            speakClick();
        }
    }

    /**
     * Exceptions from dismiss are swallowed so closing a popup that is already gone does not
     * crash.
     */
    private void dismissPopWindow(PopupWindow window) {
        if (window != null) {
            try {
                window.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returned by getOnClickListener for the screen's buttons: sound, snapshot (live mode) and
     * mirror.
     */
    private View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.ctb_main_device_detail_video_sound:
                // Both branches call muteClick, so the value sent depends on previewMute and not
                // on the button's checked state.
                if (!((CheckTextButton) view).isChecked()) {
                    muteClick();
                } else {
                    muteClick();
                }
                break;
            case R.id.tv_main_device_detail_camera_clip:
                onCapturePicBtnClick(ICameraP2P.PLAYMODE.LIVE);
                break;
            case R.id.tv_main_device_detail_camera_turn:
                setMirror();
                break;

            default:
                break;
        }
    };

    public View.OnClickListener getOnClickListener() {
        return this.mOnClickListener;
    }

    /**
     * Shared by the PTZ buttons and the talk button. Press-down sends a direction on DP "119" and
     * press-up sends true on "116"; for talk, down and up both call speakClick, so talk runs only
     * while the button is held.
     */
    private View.OnTouchListener mOnTouchListener = (v, event) -> {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.ib_main_device_detail_camera_left:
                        mDeviceControl.publishCameraDps("119", PTZDirection.LEFT.getDpValue());
                        break;
                    case R.id.ib_main_device_detail_camera_right:
                        mDeviceControl.publishCameraDps("119", PTZDirection.RIGHT.getDpValue());
                        break;
                    case R.id.ib_main_device_detail_camera_top:
                        mDeviceControl.publishCameraDps("119", PTZDirection.UP.getDpValue());
                        break;
                    case R.id.ib_main_device_detail_camera_bottom:
                        mDeviceControl.publishCameraDps("119", PTZDirection.DOWN.getDpValue());
                        break;
                    case R.id.talkback_control_btn:
                        speakClick();
                        break;
                }
                break;

            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.ib_main_device_detail_camera_left:
                    case R.id.ib_main_device_detail_camera_right:
                    case R.id.ib_main_device_detail_camera_top:
                    case R.id.ib_main_device_detail_camera_bottom:
                        mDeviceControl.publishCameraDps("116", true);
                        break;
                    case R.id.talkback_control_btn:
                        speakClick();
                        break;
                }
                break;
            default:
                break;
        }
        // Returning false does not consume the touch, so the views' own click and press handling
        // still runs.
        return false;
    };

    /**
     * Returns the same listener used for the talk button, so one object serves both the screen's
     * PTZ buttons and the talk panel.
     */
    public View.OnTouchListener getPtzButtonTouchListener() {
        return this.mOnTouchListener;
    }

    /**
     * The four listener callbacks have empty bodies, so frame, session-status and echo data
     * delivered through the registration in onResume are ignored here.
     */
    @Override
    public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, int i1, int i2, int i3, int i4, long l, long l1, long l2, Object o) {

    }

    @Override
    public void onSessionStatusChanged(Object o, int i, int i1) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

    }

    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer byteBuffer, int i) {

    }
}
