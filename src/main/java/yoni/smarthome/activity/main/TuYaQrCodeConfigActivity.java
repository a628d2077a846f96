/*
 * Runs QR-code Wi-Fi provisioning for camera devices through the Tuya SDK and lists the devices
 * that join. On create it reads the Wi-Fi credentials from the Intent, logs into the SDK or reuses
 * a cached home id, and fetches an activator token. The token builds a camera activator, whose
 * QR-code URL is drawn into an image for the camera to scan. When a device activates, its bean is
 * sent over the shared WebSocket, and a "device_join" reply adds a row to the list. A handler
 * rotates hint texts every 5 seconds, and every exit path stops and releases the activator before
 * finishing.
 */
package yoni.smarthome.activity.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaDeviceActivator;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;
import com.zxing.encoding.EncodingHandler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PongFrame;

import yoni.smarthome.R;
import yoni.smarthome.adapter.NewDeviceAdapter;
import yoni.smarthome.model.NewDevice;
import yoni.smarthome.model.WsResp;
import yoni.smarthome.util.AppUtils;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.WebSocketUtils;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

/**
 * The list screen shows newDeviceList through NewDeviceAdapter. The finish button and bottom drag
 * both end in onDragBottom.
 */
public class TuYaQrCodeConfigActivity extends BaseListActivity<NewDevice, ListView, NewDeviceAdapter> implements View.OnClickListener, OnBottomDragListener {
	private static final String TAG = "FindDeviceActivity";
	private static final String KEY_WIFI_SSID = "wifi_ssid";
	private static final String KEY_WIFI_PASSWORD = "wifi_password";
	private static final String KEY_DEVICE_JOIN = "device_join";
	/**
	 * showTips increments count before indexing, so the first hint shown is tips[1]. The fifth
	 * tick gives count 5, and 5 % 5 wraps to tips[0].
	 */
	private static String[] tips={"注意:二维码展示在摄像头的正前方15~30厘米处",
			"注意:请等待下方显示新增设备",
			"注意:请在显示新增设备后再进行退出操作",
			"注意:设备型号不同,配网所需时间不同",
			"请耐心等待..."
	};
	private ImageView ivQRcode;
	private Button btnRetry;
	private TextView tvBtnFinish;
	private TextView tvFindDeviceCntText;
	private TextView tvFindDeviceTipsText;
	private int manufacturerId;
	private String wifiSSID;
	private String wifiPassword;
	private String deviceSerial;
	private String token;
	private String deviceType;
	private String deviceName;
	private String validateCode;
	/**
	 * The same list instance is passed to the adapter on every refresh. Each device_join message
	 * appends one entry, so a repeated join adds another row.
	 */
	private List<NewDevice> newDeviceList= new ArrayList<>();
	/**
	 * Passed unchanged to the camera activator builder as its timeout.
	 */
	private int timeout= 600;
	private boolean useWirelessType=true;
	/**
	 * Created in onCreate. onClick and onDragBottom use it, so it must exist before any view event
	 * fires.
	 */
	private INetworkConfig networkConfig;

	/**跳转到当前Activity的Intent
	 * @param context 上下文
	 */
	public static Intent createIntent(Context context,String wifiSSID,String wifiPassword) {
		// Without the extra, onCreate reads manufacturerId as 0 and deviceSerial as null.
		return new Intent(context, TuYaQrCodeConfigActivity.class)
				.putExtra(KEY_WIFI_SSID, wifiSSID)
				.putExtra(KEY_WIFI_PASSWORD, wifiPassword);
	}

	/**
	 * 创建Intent
	 */
	public static Intent createIntent(Context context, String wifiSSID, String wifiPassword, int manufacturerId) {
		return new Intent(context, TuYaQrCodeConfigActivity.class)
				.putExtra(KEY_WIFI_SSID, wifiSSID)
				.putExtra(KEY_WIFI_PASSWORD, wifiPassword)
				.putExtra("manufacturerId", manufacturerId);
	}

	/**
	 * 创建Intent
	 * @param deviceSerial 三方设备序列号
	 */
	public static Intent createIntent(Context context, String wifiSSID, String wifiPassword, int manufacturerId, String deviceSerial) {
		return new Intent(context, TuYaQrCodeConfigActivity.class)
				.putExtra(KEY_WIFI_SSID, wifiSSID)
				.putExtra(KEY_WIFI_PASSWORD, wifiPassword)
				.putExtra("deviceSerial", deviceSerial)
				.putExtra("manufacturerId", manufacturerId);
	}
	/**
	 * The base list activity receives a callback. createAdapter builds the NewDeviceAdapter, and
	 * refreshAdapter pushes the given list into it.
	 */
	@Override
	public void setList(List<NewDevice> list) {
		setList(new AdapterCallBack<NewDeviceAdapter>() {
			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}

			@Override
			public NewDeviceAdapter createAdapter() {
					return new NewDeviceAdapter(context);
			}
		});

	}

	@Override
	public void initData() {// 必须调用
		super.initData();
	}

	/**
	 * The page number is ignored and the in-memory list is returned as it stands. The onRefresh
	 * call in onCreate therefore shows the current, initially empty, list.
	 */
	@Override
	public void getListAsync(int page) {
            onLoadSucceed(page, newDeviceList);
	}
	@Override
	public void initEvent() {// 必要
		tvBtnFinish.setOnClickListener(this);
		btnRetry.setOnClickListener(this);

	}

	/**
	 * This is the single exit path for the finish button, the drag gesture and activator errors.
	 * It removes the socket listener and releases the activator before the Activity finishes.
	 */
	@Override
	public void onDragBottom(boolean rightToLeft) {
		networkConfig.stopConfig();
		networkConfig.destroy();
		finish();
	}
	/**************************************OnClickListener***************************************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Retry reuses the token already stored in the outer field, so no new login or token
			// request is made.
			case R.id.btnRetry:
				networkConfig.startConfig();
				btnRetry.setVisibility(View.GONE);
				break;
			case R.id.tv_finish_config_network:
				onDragBottom(true);
				break;
		}
	}
	private void sendAddDeviceBroadcast() {
		Intent intent = new Intent("yoni.smarthome.fragment.MainFragment.CHANGE_CONTENT");
		intent.putExtra("INTENT_ITEMS_TO_DO", "addDevice");
		//发送ContentChange广播，修改界面内容
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * initView must run before initEvent and before loginSDK. initEvent attaches listeners to the
	 * found views, and the SDK callbacks write into ivQRcode and the count text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_config_tuya_qrcode_activity, this);
		intent = getIntent();
		deviceType = intent.getStringExtra("deviceType");
		wifiSSID = intent.getStringExtra(KEY_WIFI_SSID);
		wifiPassword = intent.getStringExtra(KEY_WIFI_PASSWORD);
		manufacturerId = intent.getIntExtra("manufacturerId", 0);
		deviceSerial = intent.getStringExtra("deviceSerial");
		deviceName = intent.getStringExtra("name");
		validateCode = intent.getStringExtra("validateCode");
		useWirelessType=intent.getBooleanExtra("KEY_CONFIG_NET_WIRELESS",true);
		// The constructor also registers the SDK's need-login listener.
		networkConfig = new TuYaSdk(wifiSSID, wifiPassword, getApplication());
		initView();
		initData();
		initEvent();// 必须在onCreate方法内调用
		onRefresh();
		// Starts the chain loginSDK → getToken → startConfig → qrCodeConfig, which ends with the
		// QR code on screen.
		networkConfig.loginSDK();
		showTips();
	}
	@Override
	public void initView() {// 必须调用
		ivQRcode = findViewById(R.id.ivQRcode);
		tvFindDeviceTipsText = findView(R.id.tvFindDeviceTipsText);
		btnRetry = findView(R.id.btnRetry);
		tvBtnFinish = findView(R.id.tv_finish_config_network);
		tvFindDeviceCntText = findView(R.id.tvFindDeviceCntText);
		super.initView();
	}

	private int count=0;
	/**
	 * Created with the Activity, so posted runnables run on that thread's looper, the UI thread.
	 */
	private Handler handler = new Handler();

	private void showTips(){
		Runnable run = new Runnable() {
			@Override
			public void run() {
				count++;
				tvFindDeviceTipsText.setText(tips[count%tips.length]);
				// The runnable posts itself again every 5 seconds until onDestroy removes it, so
				// the tips keep rotating while the screen is alive.
				handler.postDelayed(this, 5000);
			}
		};
		// The first tick runs right away, and each tick reschedules itself.
		handler.post(run);
	}

	@Override
	protected void onDestroy() {
		// Passing null drops every pending runnable, which stops the tip rotation.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * A type of 0 or below falls back to 8004; for example, DeviceType 0 is stored as 8004. The
	 * count text becomes the label plus the list size, such as "(1)" after the first join.
	 */
	private void showDevice(String deviceName, int deviceType){
		newDeviceList.add(new NewDevice(deviceName,deviceType<=0?8004:deviceType));
		setList(newDeviceList);
		int deviceCount = newDeviceList==null?0:newDeviceList.size();
		tvFindDeviceCntText.setText(getResources().getString(R.string.yn_find_device_text)+"("+deviceCount+")");
	}
	/**
	 * loginSDK is the entry point and leads to startConfig once a token exists. stopConfig and
	 * destroy are the teardown, used in that order on exit.
	 */
	interface INetworkConfig {
		void startConfig();
		void stopConfig();
		void destroy();
		void loginSDK();
	}
	/**
	 * Keeps its own copies of the credentials. The token it fetches is written to the outer
	 * Activity field, where startConfig reads it.
	 */
	class TuYaSdk implements INetworkConfig {
		private String wifiSSID;
		private String wifiPassword;
		private Application application;
		/**
		 * Stays null until a token has been obtained and qrCodeConfig has run, which is why
		 * teardown checks for null.
		 */
		protected ITuyaCameraDevActivator mTuyaActivator;

		TuYaSdk(String wifiSSID, String wifiPassword,Application application) {
			this.wifiSSID = wifiSSID;
			this.wifiPassword = wifiPassword;
			this.application=application;
			// When the SDK reports that login is needed, the whole login, token and config
			// sequence runs again.
			TuyaHomeSdk.setOnNeedLoginListener(context -> loginSDK());

		}

		@Override
		public void loginSDK() {
			// A negative cached id means no home is known, so the SDK login supplies one.
			// Otherwise the cached id goes straight to the token request.
			long tuyaHomeId = CacheUtil.getTUYAHomeId();
			if(tuyaHomeId<0) {
				AppUtils.loginTUYASDK(new IUidLoginCallback() {
					@Override
					public void onSuccess(User user, long homeId) {
						getToken(homeId);
					}

					@Override
					public void onError(String errorCode, String error) {

					}
				});
			}else{
				getToken(tuyaHomeId);
			}
		}

		private void getToken(long homeId) {
			// If no activator instance is returned, the method returns after logging, and no QR
			// code is produced.
			ITuyaDeviceActivator mTuyaDeviceActiator = TuyaHomeSdk.getActivatorInstance();
			if (mTuyaDeviceActiator == null) {
				Log.i(TAG, "获取配置器实例失败!");
				return;
			}
			mTuyaDeviceActiator.getActivatorToken(homeId, new ITuyaActivatorGetToken() {
				@Override
				public void onSuccess(String s) {
					// An empty token is only logged, and configuration is not started.
					if (StringUtil.isEmpty(s)) {
						Log.i(TAG, "获取令牌失败,请稍后重试");
					} else {
						Log.i(TAG, "获取令牌成功");
						token = s;
						startConfig();
					}

				}
				@Override
				public void onFailure(String s, String s1) {
					showShortToast(s1);
				}
			});
		}
		/**
		 * Registered in onActivated and removed in destroy. It only acts on text messages; the
		 * other callbacks just log.
		 */
		private SocketListener configNetworkWsListener = new SocketListener() {
			@Override
			public void onConnected() {
				Log.i(TAG, "连接成功!");
			}

			@Override
			public void onConnectFailed(Throwable e) {
				if (e != null)
					Log.i(TAG, "连接失败!原因:" + e.toString());
				else
					Log.i(TAG, "连接失败!");
			}

			@Override
			public void onDisconnect() {
				Log.i(TAG, "断开连接");
			}

			@Override
			public void onSendDataError(ErrorResponse errorResponse) {
				Log.i(TAG, "发送消息失败");
				errorResponse.release();
			}

			@Override
			public <T> void onMessage(String message, T data) {
				// The WebSocket library hands over the parsed object as data. A null value means
				// parsing failed, and the raw text is logged.
				WsResp resp = data == null ? null : (WsResp) data;
				if (resp == null) {
					Log.i(TAG, "解析失败!原始内容:" + message);
				} else {
					// Only messages whose data type is "device_join" add a device. DeviceName and
					// DeviceType are read from the data JSON.
					if (KEY_DEVICE_JOIN.equals(resp.getDataType())) {
						JSONObject dataJson = (JSONObject) resp.getData();
						showDevice(dataJson.getString("DeviceName"),dataJson.getInteger("DeviceType"));

					}
					Log.i(TAG, "解析成功,data:" + (resp.getData() == null ? null : resp.getData().toJSONString()));
				}
			}

			@Override
			public <T> void onMessage(ByteBuffer bytes, T data) {
				Log.i(TAG, "获取消息,bytes");
			}

			@Override
			public void onPing(Framedata framedata) {
				byte[] payloadData = framedata.getPayloadData().array();
				Log.i(TAG, "心跳onPing");
			}

			@Override
			public void onPong(Framedata framedata) {
				byte[] payloadData = framedata.getPayloadData().array();
				PongFrame pongFrame = (PongFrame) framedata;
				Log.i(TAG, "心跳onPong");
			}

		};
		/**
		 * The listener is added before the request is sent, so the device_join reply has a
		 * receiver.
		 */
		private void onActivated(DeviceBean devResp) {
			WebSocketHandler.getDefault().addListener(configNetworkWsListener);
			String reqItem = WebSocketUtils.pack(devResp, "deviceAdd", "tuya");
			WebSocketHandler.getDefault().send(reqItem);
		}
		private void qrCodeConfig(String token) {
			// An empty token means the login or token step did not succeed, so no activator is
			// built.
			if (StringUtil.isEmpty(token)) {
				showShortToast("sdk初始化失败");
				return;
			}
			TuyaCameraActivatorBuilder builder = new TuyaCameraActivatorBuilder()
					.setSsid(wifiSSID)
					.setContext(context)
					.setPassword(wifiPassword)
					.setTimeOut(timeout)
					.setToken(token)
					.setListener(new ITuyaSmartCameraActivatorListener() {
						@Override
						public void onQRCodeSuccess(String qrcodeUrl) {
							try {
								if (StringUtil.isEmpty(qrcodeUrl)){
									return;
								}
								// The URL from the SDK is encoded with size 250. Any encoding
								// exception is caught, which leaves the image view unchanged.
								Bitmap qrCode = EncodingHandler.createQRCode(qrcodeUrl, 250);
								ivQRcode.setImageBitmap(qrCode);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String errorCode, String errorMsg) {
							Log.e(TAG, "配网失败!" + errorMsg);
							showShortToast("配网失败,原因[" + errorMsg + "]");
							// Any activator error closes the whole screen after the toast instead
							// of offering a retry.
							onDragBottom(true);
						}

						@Override
						public void onActiveSuccess(DeviceBean devResp) {
							onActivated(devResp);
						}
					});
			// createQRCode must come before start. The resulting URL arrives asynchronously in
			// onQRCodeSuccess.
			mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newCameraDevActivator(builder);
			mTuyaActivator.createQRCode();
			mTuyaActivator.start();
			Log.i(TAG,"开始配网");
		}
		@Override
		public void startConfig() {
    		// Reads the outer token field. Each call builds a fresh activator and stores it in
    		// mTuyaActivator.
    		qrCodeConfig(token);
		}

		@Override
		public void stopConfig() {
			// 令牌未获取前尚未创建配网器
			if (mTuyaActivator != null) {
				mTuyaActivator.stop();
			}
		}

		@Override
		public void destroy() {
			// Removing the listener first means no later device_join message reaches the list of a
			// finishing screen.
			WebSocketHandler.getDefault().removeListener(configNetworkWsListener);
			stopConfig();
			if (mTuyaActivator != null) {
				mTuyaActivator.onDestroy();
			}
		}
	}
}
