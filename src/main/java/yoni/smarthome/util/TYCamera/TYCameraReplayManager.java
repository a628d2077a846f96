/*
 * Plays back recordings stored on a camera through the camera SDK. It fetches the camera's
 * connection details, creates and connects a P2P session and starts a preview, then lets the page
 * ask which days of a month have recordings, list one day's clips, and play, pause, resume or stop
 * them. Each SDK callback posts a numbered message to the private Handler, and handleMessage sends
 * each number to a handle method, so follow-up work runs on that Handler's thread. Setup is one
 * chain: initVideo, getApi's success, initCameraView, message 2099, connect, message 2033,
 * preview. Query results go into two caches keyed by the camera object's month and day keys, and
 * snapshots and local MP4 recordings are written under external storage.
 */
package yoni.smarthome.util.TYCamera;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.camera.camerasdk.bean.RecordInfoBean;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.bean.CameraInfoBean;
import com.tuya.smart.camera.ipccamerasdk.bean.ConfigCameraBean;
import com.tuya.smart.camera.ipccamerasdk.bean.MonthDays;
import com.tuya.smart.camera.ipccamerasdk.business.CameraBusiness;
import com.tuya.smart.camera.ipccamerasdk.monitor.Monitor;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2PFactory;
import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;
import com.tuya.smart.camera.utils.AudioUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuyasmart.camera.devicecontrol.ITuyaCameraDevice;
import com.tuyasmart.camera.devicecontrol.TuyaCameraDeviceControlSDK;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.util.SoundHelper;
import yoni.smarthome.util.TYCamera.interfaces.TYCameraPlayBackListCallback;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.StringUtil;

/**
 * 回放管理类
 */
public class TYCameraReplayManager implements OnP2PCameraListener {
    private static String TAG = "TYCameraManager";

    /**
     * Set by the preview and playback callbacks; startPlayBack pauses first and pauseRealPlay acts
     * only while it is true.
     */
    private boolean isPlay = false;
    /**
     * Chooses between start and stop in recordClick; set from the recording callbacks and cleared
     * by stopRealPlayRecord.
     */
    private boolean isRecording;

    /**
     * Stays -1 until getApi's success callback copies the type from the camera info.
     */
    private int p2pType = -1;

    private String p2pId = "";

    private String p2pWd = "";
    private String localKey = "";
    private int sdkProvider;

    private ICameraP2P mCameraP2P;//连接以及功能类
    private ITuyaCameraDevice mDeviceControl;//设备控制类
    private Monitor mVideoView;
    /**
     * Created in initVideo and reused: handleDataDay clears and refills this same instance before
     * passing it to the playback-list callback, so a caller that keeps the reference sees later
     * refills.
     */
    private List<TimePieceBean> queryDateList;


    private String mInitStr = "";
    private String mP2pKey = "";

    private String mP2p3Id = null;
    private String token = null;
    private ConfigCameraBean configCameraBean;

    private String videoPath = null;
    /**
     * Starts at 1, so the first muteClick sends 0; after each successful call it holds the value
     * the SDK returns.
     */
    private int previewMute = 1; // mute: 1 open
    private LinearLayout mRealPlayRecordLy;
    private ImageView mRealPlayRecordIv;
    private TextView mRealPlayRecordTv;
    private CameraInfoBean infoBean;

    /**
     * Month key from the camera object mapped to the list of days that have recordings;
     * handleDataDate reads it to decide whether to query a day.
     */
    protected Map<String, List<String>> mBackDataMonthCache;
    /**
     * Day key from the camera object mapped to that day's clips; only non-empty results are
     * stored, so an earlier entry for the same key stays if a later query returns nothing.
     */
    protected Map<String, List<TimePieceBean>> mBackDataDayCache;
    private String mLocalId;
    private boolean mIsRunSoft = false;//是否使用软解
    /**
     * Day part of the last date given to queryDayByMonthClick.
     */
    private int queryDay;


    private Context context;
    private String cameraId;
    /**
     * Receives message 17 carrying each frame's timestamp as a string.
     */
    private Handler activityHandler;

    /**
     * Receives the clip list after every 2046 message that handleDataDay handles.
     */
    private TYCameraPlayBackListCallback tyCameraPlayBackListCallback;

    /**
     * Callback variant for implementers who only want the list: they implement queryPackage.
     */
    public interface iCloudReplayQuery extends TYCameraPlayBackListCallback {
        void queryPackage(List<TimePieceBean> packgeList);

        /**
         * Forwards the list unchanged, so showPlayBackList and queryPackage get the same list
         * object.
         */
        default void showPlayBackList(List<TimePieceBean> timePieceBeans) { queryPackage(timePieceBeans); }
    }


    /**
     * Only stores the arguments and creates the two empty caches; no SDK object exists until
     * initVideo runs.
     */
    public TYCameraReplayManager(Context context, Monitor monitor, String cameraId, String localKey, int sdkProvider, String mLocalId, boolean runSoft, Handler handler, TYCameraPlayBackListCallback tyCameraPlayBackListCallback) {

        this.context = context;
        this.mVideoView = monitor;
        this.cameraId = cameraId;
        this.localKey = localKey;
        this.sdkProvider = sdkProvider;
        this.mLocalId = mLocalId;
        this.mIsRunSoft = runSoft;
        this.tyCameraPlayBackListCallback = tyCameraPlayBackListCallback;
        this.activityHandler = handler;
        mBackDataMonthCache = new HashMap<>();
        mBackDataDayCache = new HashMap<>();
    }


    /**
     * Shows a progress dialog, so the context must be a BaseActivity. getApi only starts an
     * asynchronous request; the camera class is picked by the SDK provider given to the
     * constructor, as in TYCameraManager.
     */
    public void initVideo() {
        ((BaseActivity) context).showProgressDialog("正在获取摄像机数据，请稍等");
        // Only starts the request. The camera object and device control are created right after
        // it, and initCameraView, reached from the request's success callback, relies on them.
        getApi();
        queryDateList = new ArrayList<TimePieceBean>();
        mCameraP2P = TuyaSmartCameraP2PFactory.generateTuyaSmartCamera(sdkProvider); //根据摄像头类型生成不同的类
        mDeviceControl = TuyaCameraDeviceControlSDK.getCameraDeviceInstance(cameraId); //控制类，主要用于连接
        // Registers this manager as the frame listener and binds the Monitor view now that
        // mCameraP2P exists.
        onResume();
    }

    /**
     * 获取P2P链接数据
     */
    private void getApi() {

        Map<String, String> postData = new HashMap<>();
        postData.put("devId", cameraId);
        CameraBusiness businessApi = new CameraBusiness();
        // The success callback turns the camera info into the ConfigCameraBean that createDevice
        // needs; nothing else in the setup chain runs until this callback arrives.
        businessApi.requestCameraInfo(cameraId, new Business.ResultListener<CameraInfoBean>() {
            //获取摄像头信息成功
            @Override
            public void onSuccess(BusinessResponse businessResponse, CameraInfoBean cameraBean, String s) {
                configCameraBean = new ConfigCameraBean();
                infoBean = cameraBean;
                mP2p3Id = infoBean.getId();
                p2pType = infoBean.getP2pSpecifiedType();
                // Only the first comma-separated entry is kept, for example "a,b" gives "a".
                p2pId = infoBean.getP2pId().split(",")[0];
                p2pWd = infoBean.getPassword();
                mInitStr = infoBean.getP2pConfig().getInitStr();
                mP2pKey = infoBean.getP2pConfig().getP2pKey();
                // The init string sent to the SDK is the init string and the P2P key joined by a
                // colon, for example "x" and "k" give "x:k".
                mInitStr = mInitStr + ":" + mP2pKey;
                // Without ICE data the token keeps its earlier value (null on a first call).
                if (infoBean.getP2pConfig().getIces() != null) {
                    token = infoBean.getP2pConfig().getIces().toString();
                }
                configCameraBean.setDevId(cameraId);
                configCameraBean.setLocalKey(localKey);
                configCameraBean.setInitString(mInitStr);
                configCameraBean.setToken(token);
                configCameraBean.setP2pType(p2pType);
                configCameraBean.setLocalId(mLocalId);
                configCameraBean.setPassword(p2pWd);
                // Type 2 uses the first P2P id and type 4 uses the camera info id; any other type
                // leaves the P2P id unset on the bean.
                if (2 == p2pType) {
                    configCameraBean.setP2pId(p2pId);
                } else if (4 == p2pType) {
                    configCameraBean.setP2pId(mP2p3Id);
                }
                // Second step of the setup chain; it must run after the bean is fully filled in.
                initCameraView();
            }
            //获取摄像头信息失败
            @Override
            public void onFailure(BusinessResponse businessResponse, CameraInfoBean cameraBean, String s) {
                // On failure the chain stops here, with only a toast.
                CommonUtil.showShortToast(context, "获取摄像头信息失败");
            }
        });
    }

    /**
     * Created without an explicit Looper, so it uses the Looper of the thread that builds the
     * manager; SDK callbacks post here so that the handle methods and toasts run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // In most results arg1 is 0 for success and nonzero for failure, because the
            // two-argument obtainMessage puts its value in obj and leaves arg1 at 0.
            switch (msg.what) {
                // 创建device
                case 2099:
                    handleCreateDevice(msg);
                    break;
                case 2033:
                    handleConnect(msg);
                    break;
                case 2024:
                    // 静音
                    handleMute(msg);
                    break;

                case 200:
                    // 刷新界面
                    updateRealPlayUI();
                    break;


                //日历数据返回，处理要展示的数据
                case 2045:
                // Both codes show the day's clips from the day cache.
                case 2046:
                    handleDataDay(msg);
                    break;

                // Sent after the month query; it starts the query for the clicked day.
                case 2035:
                    //查询按天
                    handleDataDate(msg);
                    break;

                case 2017:
                    // 截图
                    handleSnapshot(msg);
                    break;

                // 2019 and 2018 report starting a local recording, and 2020 reports stopping it.
                case 2019:
                    handleRecordSuccess();
                    CommonUtil.showShortToast(context, "录像开启");
                    break;
                case 2018:
                    handleRecordFail();
                    CommonUtil.showShortToast(context, "录像开启失败");
                    break;
                case 2020:
                    handleVideoRecordOver(msg);
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * 初始化摄像机视图
     */
    private void initCameraView() {
        // Third step of the setup chain: creates the P2P device from configCameraBean, and success
        // leads to connect through message 2099.
        mCameraP2P.createDevice(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // The value 0 goes into obj, so arg1 stays 0 and handleCreateDevice takes its
                // success branch.
                handler.sendMessage(handler.obtainMessage(2099, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                handler.sendMessage(handler.obtainMessage(2099, 1, 0));
            }
        }, configCameraBean);
    }


    /**
     * The view always resumes; listener registration and view binding wait until initVideo has
     * created mCameraP2P.
     */
    public void onResume() {
        mVideoView.onResume();
        if (mCameraP2P != null) {
            AudioUtils.getModel(context);
            mCameraP2P.registorOnP2PCameraListener(this);
            mCameraP2P.generateCameraView(mVideoView);
        }
    }


    /**
     * 查询日历
     */
    public void queryDayByMonthClick(final String newDate) {
        //2018/7/24格式
        if (TextUtils.isEmpty(newDate)) {
            return;
        }
        // Expects year/month/day split by slashes, for example "2018/7/24" gives year 2018, month
        // 7 and day 24; anything without a slash is ignored.
        String dateFormat = newDate;
        if (dateFormat.contains("/")) { //是否有要求的格式
            String[] arr = dateFormat.split("/");//根据斜杠来分割
            // Fewer than three parts means no query at all.
            if (arr.length > 2) {
                // A non-numeric part throws here, and the empty catch drops it, so no query runs
                // and no message is sent.
                try {
                    final int year = Integer.parseInt(arr[0]);
                    final int month = Integer.parseInt(arr[1]);
                    queryDay = Integer.parseInt(arr[2]);
                    mCameraP2P.queryRecordDaysByMonth(year, month, new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            MonthDays sdDays = JSONObject.parseObject(data, MonthDays.class);
                            // Caches the days of this month that have recordings, under the camera
                            // object's current month key, before handleDataDate reads it.
                            mBackDataMonthCache.put(mCameraP2P.getMonthKey(), sdDays.getDataDays());
                            Message msg = new Message();
                            msg.what = 2035;
                            Map<String, String> map = new HashMap<>();
                            map.put("data", data);
                            map.put("nowDate", newDate);
                            // Both the raw response and the original date string travel to
                            // handleDataDate, which re-parses the date to query the day.
                            msg.obj = map;
                            msg.arg1 = 0;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {
                            // arg1 = 1 makes handleDataDate skip the day query.
                            handler.sendMessage(handler.obtainMessage(2035, 1, 0));
                        }
                    });
                } catch (Exception e) {
                }
            }

        }
    }

    private void preview() {
        // Last step of the setup chain, reached after a successful connect.
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.d(TAG, "start preview onSuccess");
                //region 启动预览之后,默认开启声音播放
                muteClick();
                // Set after muteClick has only been requested, not after it finishes.
                isPlay = true;
                //endregion
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.d(TAG, "start preview onFailure");
                isPlay = false;
            }
        });

    }


    private void connect() {
        // Wake-up uses the local key from the home SDK's device bean, not the localKey given to
        // the constructor.
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(cameraId);
        // Only devices whose UI name is exactly "CameraPbList" get a wireless wake before
        // connecting.
        if (mDeviceControl != null && bean != null && bean.getUiName() != null && bean.getUiName().equals("CameraPbList")) {
            String keyStr = bean.getLocalKey();
            mDeviceControl.wirelessWake(keyStr, cameraId);
        }
        // The connect runs whether or not a wake was sent.
        mCameraP2P.connect(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                handler.sendMessage(handler.obtainMessage(2033, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Message msg = new Message();
                msg.what = 2033;
                msg.obj = 1;
                // On failure arg1 carries the SDK error code, which handleConnect treats as
                // failure when it is nonzero.
                msg.arg1 = errCode;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 开启回放
     */
    public void startPlayBack(TimePieceBean clickDate) {

        // The pause is only requested; playback is started without waiting for the pause to
        // finish.
        if (isPlay) {
            pauseRealPlay();
        }
        // Plays the clip from its own start time to its end time, starting at the start time.
        mCameraP2P.startPlayBack(clickDate.getStartTime(), clickDate.getEndTime(), clickDate.getStartTime(), new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isPlay = true;
                //回到播放界面，取消加载dialog
                ((BaseActivity) TYCameraReplayManager.this.context).dismissProgressDialog();
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                isPlay = false;
                //回到播放界面，取消加载dialog
                ((BaseActivity) TYCameraReplayManager.this.context).dismissProgressDialog();
            }
        }, new OperationDelegateCallBack() {
            // The second callback clears isPlay on either outcome; only its failure branch also
            // dismisses the dialog.
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isPlay = false;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                isPlay = false;
                //回到播放界面，取消加载dialog
                ((BaseActivity) TYCameraReplayManager.this.context).dismissProgressDialog();
            }
        });

    }

    /**
     * 停止回放
     */
    public void stopPlayBack() {
        // Both callbacks are empty, so isPlay keeps its value after a stop.
        mCameraP2P.stopPlayBack(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {

            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {

            }

        });
    }

    /**
     * 暂停回放
     */
    public void pauseRealPlay() {
        if (mCameraP2P == null) {
            return;
        }
        // Nothing is sent when isPlay is false; isPlay is cleared only when the pause succeeds,
        // and a failed pause leaves it true.
        if (isPlay) {
            mCameraP2P.pausePlayBack(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isPlay = false;
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            });
        }
    }

    /**
     * 继续播放
     */
    public void resumeRealPlay() {
        if (mCameraP2P == null) {
            return;
        }
        // Sent whatever isPlay is; only success sets it back to true.
        mCameraP2P.resumePlayBack(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isPlay = true;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
            }
        });
    }

    /**
     * After this, pauseRealPlay, resumeRealPlay, onCapturePicBtnClick and stopRealPlayRecord
     * return early because mCameraP2P is null.
     */
    public void onDestroy() {
        if (mCameraP2P != null) {
            mCameraP2P.destroyP2P();
        }
        // Also released when mCameraP2P was never created.
        TuyaSmartCameraP2PFactory.onDestroyTuyaSmartCamera();
        mCameraP2P = null;
        mDeviceControl = null;
        mVideoView = null;
        context = null;
    }

    /**
     * 每帧回调，把时间戳转给页面
     */
    @Override
    public void onReceiveFrameYUVData(int i, ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int width, int height, int frameRate, int keyFrame, long timestamp, long progress, long duration, Object o) {
        // Runs once for every decoded frame, so the activity gets one message 17 per frame.
        activityHandler.sendMessage(activityHandler.obtainMessage(17, String.valueOf(timestamp)));
    }


    /**
     * Raw MediaCodec frames, session status changes and speaker echo data are ignored.
     */
    @Override
    public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

    }

    @Override
    public void onSessionStatusChanged(Object o, int i, int i1) {

    }

    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer byteBuffer, int i) {

    }


    /**
     * sd卡检查
     */
    private boolean checkSDCard(String warnMessage) {
        // Each failure shows its own toast and returns false, so callers just stop.
        if (!SDCardUtil.isSDCardUseable()) {
            CommonUtil.showShortToast(context, "存储卡不可用");
            return false;
        }

        // 剩余空间不足10M
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            // Reached when less than 10485760 bytes (10 × 1024 × 1024) are free.
            CommonUtil.showShortToast(context, warnMessage);
            return false;
        }

        return true;
    }


    /**
     * Needs the SD card check to pass and a path to exist; the result toast comes later through
     * message 2017.
     */
    public void onCapturePicBtnClick() {
        if (mCameraP2P == null) {
            return;
        }
        if (!checkSDCard("截图失败,存储空间已满")) {
            return;
        }
        String path = null;
        // The capture folder is built and created only from KITKAT onward; on older versions path
        // stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path = Environment.getExternalStorageDirectory().getPath() + "/0_YONICamera//Captures//";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // A null or blank path ends the capture with a toast before any sound or snapshot.
        if (StringUtil.isEmpty(path, true)) {
            CommonUtil.showShortToast(context, "截图失败");
            return;
        }
        // The shutter sound plays before the snapshot is requested, so it plays even if the
        // snapshot later fails.
        SoundHelper.getInstance(context).playSoundWithRedId(R.raw.paizhao, 0);


        // Captures in LIVE play mode; on success data is sent on as the text shown by
        // handleSnapshot.
        mCameraP2P.snapshot(path, context, ICameraP2P.PLAYMODE.LIVE, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 0;
                msg.what = 2017;
                msg.obj = data;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                handler.sendMessage(handler.obtainMessage(2017, 1, 0));
            }
        });
    }


    /**
     * The three views are stored for stopRealPlayRecord; each call either starts or stops
     * depending on isRecording.
     */
    public void recordClick(LinearLayout mRealPlayRecordLy, ImageView mRealPlayRecordIv, TextView mRealPlayRecordTv) {
        this.mRealPlayRecordLy = mRealPlayRecordLy;
        this.mRealPlayRecordIv = mRealPlayRecordIv;
        this.mRealPlayRecordTv = mRealPlayRecordTv;

        if (!isRecording) {
            // Without storage permission the tap only requests it, with request code 10, and
            // nothing is recorded until the user taps again.
            if (Constants.hasStoragePermission()) {
                String path = Environment.getExternalStorageDirectory().getPath() + "/0_YONICamera/Records/";
                // The file name is the current time in milliseconds, so each recording gets a new
                // name.
                String name = String.valueOf(System.currentTimeMillis());
                videoPath = path + name;
                mCameraP2P.startRecordLocalMp4(path, name, context, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        isRecording = true;
                        handler.sendEmptyMessage(2019);
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        handler.sendEmptyMessage(2018);
                    }
                });
            } else {
                //请求权限
                Constants.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, "open_storage");
            }
        } else {
            // Both outcomes clear isRecording, so a failed stop still lets the next tap start a
            // new recording.
            mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isRecording = false;
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 0;
                    msg.what = 2020;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    isRecording = false;
                    handler.sendMessage(handler.obtainMessage(2020, 1, 0));
                }
            });
        }
    }


    /**
     * 停止实时视频录像
     */
    public void stopRealPlayRecord() {
        // Called from handleVideoRecordOver after a successful stop, and from handleRecordFail
        // while recording.
        if (mCameraP2P == null) {
            return;
        }
        SoundHelper.getInstance(context).playSoundWithRedId(R.raw.record, 0);
        // Uses the layout stored by recordClick, so recordClick must have run first.
        mRealPlayRecordLy.setVisibility(View.GONE);
        isRecording = false;
        // The views are released here, so the next recordClick has to pass them again.
        mRealPlayRecordLy = null;
        mRealPlayRecordIv = null;
        mRealPlayRecordTv = null;

    }

    /**
     * Runs on the Handler after the start callback has already set isRecording.
     */
    private void handleRecordSuccess() {
        if (mCameraP2P == null) {
            return;
        }

        isRecording = true;

    }

    private void handleRecordFail() {
        Utils.showToast(context, "录像失败");
        // Only when isRecording is true does it hide the recording layout and release the views.
        if (isRecording) {
            stopRealPlayRecord();
        }
    }


    /**
     * Called by preview after it starts, and can be called again to toggle.
     */
    public void muteClick() {

        // Sends the opposite of the current state: 1 gives 0 and 0 gives 1.
        int value = previewMute == 1 ? 0 : 1;
        mCameraP2P.setMute(ICameraP2P.PLAYMODE.LIVE, value, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // previewMute takes the SDK's returned value, so a failure leaves it unchanged and
                // the next call sends the same value again.
                previewMute = Integer.valueOf(data);
                handler.sendMessage(handler.obtainMessage(2024, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                handler.sendMessage(handler.obtainMessage(2024, 1, 0));
            }
        });
    }


    /**
     * On success the stopped file path (msg.obj) is shown after the recording UI is hidden.
     */
    private void handleVideoRecordOver(Message msg) {
        if (msg.arg1 == 0) {
            stopRealPlayRecord();
            CommonUtil.showShortToast(context, "录像成功：" + msg.obj);
        } else {
            CommonUtil.showShortToast(context, "录像失败");
        }
    }


    /**
     * Only failures are reported; a successful change shows nothing.
     */
    private void handleMute(Message msg) {
        if (msg.arg1 != 0) {
            CommonUtil.showShortToast(context, "operation fail");
        }
    }

    /**
     * 截图结果提示
     */
    private void handleSnapshot(Message msg) {
        // msg.obj holds the path data from the snapshot callback only on success.
        if (msg.arg1 == 0) {
            CommonUtil.showShortToast(context, "截图成功：" + msg.obj);
        } else {
            CommonUtil.showShortToast(context, "截图失败：");
        }
    }


    /**
     * 查询当天的回放片段
     */
    private void handleDataDate(Message msg) {
        // A failed month query (arg1 = 1) ends here with no day query and no list refresh.
        if (msg.arg1 == 0) {
            // Reads the days just stored by queryDayByMonthClick's callback under the same month
            // key.
            List<String> dateList = mBackDataMonthCache.get(mCameraP2P.getMonthKey());
            try {
                // A month with no recorded days stops here, so the list callback is not called.
                if (dateList.size() == 0) {
                    return;
                }
                Map<String, String> map = (Map<String, String>) msg.obj;
                String nowDate = map.get("nowDate");
                // Same slash format as queryDayByMonthClick, for example "2018/7/24" queries day
                // 24 of July 2018.
                String[] arr = nowDate.split("/");
                final int year = Integer.parseInt(arr[0]);
                final int month = Integer.parseInt(arr[1]);
                int day = Integer.parseInt(arr[2]);
                mCameraP2P.queryRecordTimeSliceByDay(year, month, day, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        parsePlaybackData(data);
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        // This message has arg1 0, so handleDataDay still runs and shows whatever
                        // the day cache holds for the current key.
                        handler.sendMessage(handler.obtainMessage(2046));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 显示天数据
     */
    private void handleDataDay(Message msg) {
        // All 2046 messages sent in this file leave arg1 at 0, so this branch runs after every
        // day-query outcome.
        if (msg.arg1 == 0) {
            queryDateList.clear();
            // Reads the cache twice with the same day key; a missing entry leaves the list empty.
            if (mBackDataDayCache.get(mCameraP2P.getDayKey()) != null) {
                queryDateList.addAll(mBackDataDayCache.get(mCameraP2P.getDayKey()));
                if (!queryDateList.isEmpty()) {
                    // The first clip starts playing on its own as soon as the list is filled.
                    startPlayBack(queryDateList.get(0));
                }
            }
            // The callback gets the list even when it is empty.
            tyCameraPlayBackListCallback.showPlayBackList(queryDateList);
        }

    }


    /**
     * 解析数据
     */
    private void parsePlaybackData(Object responseData) {
        // The day query response is turned into a record info bean whose items are the day's
        // clips.
        RecordInfoBean recordInfoBean = JSONObject.parseObject(responseData.toString(), RecordInfoBean.class);
        // A count of 0 means no clips, so the cache is not touched and the earlier entry for this
        // day key, if any, is kept.
        if (recordInfoBean.getCount() != 0) {
            List<TimePieceBean> beans = recordInfoBean.getItems();
            // A null or empty item list is not cached even when count is nonzero.
            if (beans != null && beans.size() != 0)
                mBackDataDayCache.put(mCameraP2P.getDayKey(), beans);
            // The value 0 goes into obj, not arg1; the same holds for the 1 in the else branch.
            handler.sendMessage(handler.obtainMessage(2046, 0));
        } else {
            handler.sendMessage(handler.obtainMessage(2046, 1));
        }


    }


    private void handleConnect(Message msg) {
        // Success moves the chain on to preview.
        if (msg.arg1 == 0) {
            preview();
        } else {
            CommonUtil.showShortToast(context, "connect fail");
        }
    }

    /**
     * 刷新ui，目前无需处理
     */
    private void updateRealPlayUI() {

    }


    private void handleCreateDevice(Message msg) {
        // Success moves the chain on to connect; failure ends it with a toast.
        if (msg.arg1 == 0) {
            connect();
        } else {
            CommonUtil.showShortToast(context, "create device fail");
        }
    }
}
