/*
 * Runs Wi-Fi provisioning for a new smart-home device and lists each device that gets added.
 * onCreate reads the launch extras, and getSdk picks an INetworkConfig: manufacturerId 1 builds
 * YingShiSdk, which drives the Ezviz camera SDKs, and any other id builds TuYaSdk, which drives
 * the Tuya home SDK. loginSDK starts the chosen flow, and each flow ends in showDevice, which
 * appends to newDeviceList, the list behind the adapter. YingShiSdk probes the camera, picks
 * sound-wave, AP, mixed or wired LAN search, and reports the camera once to the backend over HTTP.
 * TuYaSdk gets a home id and token, runs EZ activation, sends deviceAdd over the WebSocket and
 * adds a row for each device_join reply. The finish button, a drag and most failures call
 * onDragBottom, which stops and destroys the config and then closes the screen.
 */
package yoni.smarthome.activity.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ezviz.hcnetsdk.EZSADPDeviceInfo;
import com.ezviz.sdk.configwifi.EZConfigWifiErrorEnum;
import com.ezviz.sdk.configwifi.EZConfigWifiInfoEnum;
import com.ezviz.sdk.configwifi.EZWiFiConfigManager;
import com.ezviz.sdk.configwifi.ap.ApConfigParam;
import com.ezviz.sdk.configwifi.common.EZConfigWifiCallback;
import com.ezviz.sdk.configwifi.mixedconfig.MixedConfigParam;
import com.ezviz.sdk.configwifi.soundwave.SoundWaveConfigParam;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaDeviceActivator;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;
import com.videogo.openapi.EZHCNetDeviceSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PongFrame;

import yoni.smarthome.R;
import yoni.smarthome.adapter.NewDeviceAdapter;
import yoni.smarthome.model.NewDevice;
import yoni.smarthome.model.WsResp;
import yoni.smarthome.receiver.YoniNetworkChangeReceiver;
import yoni.smarthome.util.AppUtils;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;
import yoni.smarthome.util.WebSocketUtils;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

/**
 * 查找设备列表
 */
public class FindDeviceActivity extends BaseListActivity<NewDevice, ListView, NewDeviceAdapter> implements View.OnClickListener, OnBottomDragListener {
    /**
     * Log tag shared by the activity and both inner SDK classes.
     */
    private static final String TAG = "FindDeviceActivity";

    /**
     * Intent extra keys. onCreate reads the same values as literal strings, so a change here must
     * be made there and in the first createIntent as well.
     */
    private static final String KEY_WIFI_SSID = "wifi_ssid";
    private static final String KEY_WIFI_PASSWORD = "wifi_password";
    /**
     * Compared with the dataType of each parsed WebSocket message; only a match adds a row to the
     * list.
     */
    private static final String KEY_DEVICE_JOIN = "device_join";


    /**
     * Copied from the launch extras in onCreate. The serial, name, validate code and type are only
     * consumed by YingShiSdk.
     */
    private String deviceType;
    private String deviceSerial;
    private String deviceName;
    private String validateCode;
    /**
     * Defaults to 0 when the extra is absent, which getSdk maps to TuYaSdk.
     */
    private int manufacturerId;

    private String wifiSSID;
    private String wifiPassword;
    private TextView tvBtnFinish;
    private Button btnRetry;
    private TextView tvFindDeviceCntText;//找到?个设备
    private TextView tvFindDeviceTipsText;//配网提示
    /**
     * No manufacturerId extra, so onCreate reads 0 and the Tuya flow runs.
     */
    public static Intent createIntent(Context context, String wifiSsid, String wifiPassword) {
        return new Intent(context, FindDeviceActivity.class).putExtra("wifi_ssid", wifiSsid).putExtra("wifi_password", wifiPassword);
    }

    /**
     * The caller's manufacturerId goes straight to getSdk: 1 selects YingShiSdk and any other
     * value selects TuYaSdk.
     */
    public static Intent createIntent(Context context, String wifiSsid, String wifiPassword, int manufacturerId) {
        return new Intent(context, FindDeviceActivity.class).putExtra(KEY_WIFI_SSID, wifiSsid).putExtra(KEY_WIFI_PASSWORD, wifiPassword).putExtra("manufacturerId", manufacturerId);
    }

    /**
     * Adds the serial, but not the name, validate code or type, so onCreate leaves those fields
     * null.
     */
    public static Intent createIntent(Context context, String wifiSsid, String wifiPassword, int manufacturerId, String deviceSerial) {
        return new Intent(context, FindDeviceActivity.class).putExtra(KEY_WIFI_SSID, wifiSsid).putExtra(KEY_WIFI_PASSWORD, wifiPassword).putExtra("deviceSerial", deviceSerial).putExtra("manufacturerId", manufacturerId);
    }

    /**
     * Fills every extra the camera flow reads and fixes manufacturerId at 1, so getSdk returns
     * YingShiSdk. useWireless false makes the camera flow use wired LAN search instead of the
     * probe-based choice.
     */
    public static Intent createYingShiIntent(Context context, String wifiSsid, String wifiPassword, String deviceSerial, String validateCode, String name, String deviceType, boolean useWireless) {
        return new Intent(context, FindDeviceActivity.class).putExtra(KEY_WIFI_SSID, wifiSsid)
                .putExtra(KEY_WIFI_PASSWORD, wifiPassword)
                .putExtra("validateCode", validateCode)
                .putExtra("name", name)
                .putExtra("deviceSerial", deviceSerial)
                .putExtra("deviceType", deviceType)
                .putExtra("KEY_CONFIG_NET_WIRELESS", useWireless)
                .putExtra("manufacturerId", 1);
    }

    /**
     * The default label comes first, but the switch still matches case 1, so only 1 gives
     * YingShiSdk; 0, 2 or -1 all give TuYaSdk. Reads the activity fields deviceSerial, deviceName,
     * validateCode, deviceType and useWirelessType, so it has to run after onCreate has copied the
     * extras.
     */
    private INetworkConfig getSdk(int manufacturerId, String ssid, String password, Application application) {
        switch (manufacturerId) {
            default:
                return new TuYaSdk(ssid, password, application);
            case 1:
                return new YingShiSdk(ssid, password, deviceSerial, deviceName, validateCode, deviceType, useWirelessType, application);
        }
    }
    /**
     * Collects every device shown on this screen. Rows are only appended, never removed, so one
     * device reported twice shows twice.
     */
    private List<NewDevice> newDeviceList = new ArrayList<>();

    /**
     * Appends a row and refreshes the count label. A type of 0 or below becomes 8004: the camera
     * flow always passes 0, so its rows get 8004.
     */
    private void showDevice(String deviceName, int deviceType) {
        NewDevice newDevice = new NewDevice(deviceName, deviceType <= 0 ? 8004 : deviceType);
        newDeviceList.add(newDevice);
        setList(newDeviceList);

        int newDeviceCnt = newDeviceList == null ? 0 : newDeviceList.size();
        // After a third device the label reads the yn_find_device_text string followed by "(3)".
        tvFindDeviceCntText.setText(getResources().getString(R.string.yn_find_device_text) + "(" + newDeviceCnt + ")");
    }

    /**
     * Wraps the list in an AdapterCallBack that can create a NewDeviceAdapter or refresh it with
     * this list; BaseListActivity decides which of the two runs.
     */
    @Override
    public void setList(List<NewDevice> list) {
        setList(new AdapterCallBack<NewDeviceAdapter>() {
            @Override
            public NewDeviceAdapter createAdapter() {
                return new NewDeviceAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Loads nothing remote: any page reports the in-memory newDeviceList, so onRefresh in onCreate
     * shows an empty list until devices arrive.
     */
    @Override
    public void getListAsync(final int page) {
        onLoadSucceed(page, newDeviceList);
    }

    /**
     * Needs initView to have run first, or the views would be null; onCreate calls the two in that
     * order.
     */
    @Override
    public void initEvent() {
        tvBtnFinish.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
    }

    /**
     * Common exit path: the finish button, a failed camera probe, AP errors and Tuya activation
     * errors all end here. rightToLeft is ignored. Config is stopped before it is destroyed, and
     * the activity closes last.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        networkConfig.stopConfig();
        networkConfig.destroy();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish_config_network:
                onDragBottom(true);
                break;
            case R.id.btnRetry:
                // Restarts with the existing networkConfig. The button is only made visible by the
                // camera timeout handler, and hiding it here stops a second press until the next
                // timeout.
                networkConfig.startConfig();
                btnRetry.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Built once in onCreate by getSdk, then used by the click handlers and onDragBottom.
     */
    private INetworkConfig networkConfig;
    /**
     * Passed unchanged to setTimeOut on every Tuya activator builder.
     */
    private int timeout = 600;
    /**
     * 萤石摄像头是否使用无线类型
     */
    private boolean useWirelessType = true;

    /**
     * App-local broadcast; a receiver registered for this action reads INTENT_ITEMS_TO_DO, here
     * "addDevice". Sent only after the backend confirms a camera.
     */
    private void sendAddDeviceBroadcast() {
        Intent intent = new Intent("yoni.smarthome.fragment.MainFragment.CHANGE_CONTENT");
        intent.putExtra("INTENT_ITEMS_TO_DO", "addDevice");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_config_device_list_activity, this);
        // intent is a field inherited from the base activity.
        intent = getIntent();
        deviceType = intent.getStringExtra("deviceType");
        wifiSSID = intent.getStringExtra("wifi_ssid");
        wifiPassword = intent.getStringExtra("wifi_password");
        manufacturerId = intent.getIntExtra("manufacturerId", 0);
        deviceSerial = intent.getStringExtra("deviceSerial");
        deviceName = intent.getStringExtra("name");
        validateCode = intent.getStringExtra("validateCode");
        // Defaults to true, so without the extra the camera flow chooses a wireless mode from the
        // probe.
        useWirelessType = intent.getBooleanExtra("KEY_CONFIG_NET_WIRELESS", true);

        // Must come after the extras are read, because getSdk copies those fields into the SDK
        // wrapper.
        networkConfig = getSdk(manufacturerId, wifiSSID, wifiPassword, getApplication());
        initView();
        initData();
        initEvent();
        // onRefresh ends in getListAsync, which binds the still-empty newDeviceList.
        onRefresh();

        // 登入sdk
        networkConfig.loginSDK();
        // loginSDK returns before its async work finishes, so the tip rotation starts at once.
        showTips();
    }

    /**
     * Six tips shown in rotation; the index is count modulo the array length.
     */
    private static String[] tips = {"注意:请将手机靠近设备", "注意:请等待下方显示新增设备", "注意:请在显示新增设备后再进行退出操作", "注意:设备型号不同,配网所需时间不同", "请耐心等待...", "注意:部分型号手机可能需要手动切换wifi"};
    /**
     * Incremented before use, so the first tip shown is tips[1]; tips[0] appears only when count
     * reaches 6, 12 and so on.
     */
    private int count = 0;

    /**
     * Created with the activity on the main thread. It runs the tip loop and the camera AP Wi-Fi
     * check, and onDestroy clears both.
     */
    private Handler handler = new Handler();

    private void showTips() {
        Runnable showTips = new Runnable() {
            @Override
            public void run() {
                count++;
                // With count at 7 this shows tips[7 % 6] = tips[1].
                tvFindDeviceTipsText.setText(tips[count % tips.length]);
                // Reposts itself every 5 seconds until onDestroy removes it.
                handler.postDelayed(this, 5 * 1000);
            }
        };
        // The first run is immediate; each later run comes 5 seconds after the previous one.
        handler.post(showTips);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable, which ends the self-reposting tip loop and
        // drops a pending AP Wi-Fi check.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Contract for both vendor flows: loginSDK starts everything, startConfig is what Retry calls,
     * and onDragBottom calls stopConfig and then destroy.
     */
    interface INetworkConfig {
        void loginSDK();

        void startConfig();

        void stopConfig();

        void destroy();
    }


    /**
     * The views are assigned before the base initView runs.
     */
    @Override
    public void initView() {
        tvFindDeviceTipsText = findView(R.id.tvFindDeviceTipsText);
        btnRetry = findView(R.id.btnRetry);
        tvBtnFinish = findView(R.id.tv_finish_config_network);
        tvFindDeviceCntText = findView(R.id.tvFindDeviceCntText);
        super.initView();
    }

    /**
     * 萤石SDK
     */
    class YingShiSdk implements INetworkConfig {
        /**
         * Prefix for the camera hotspot credentials: serial "ABC123" gives SSID "EZVIZ_ABC123",
         * and validate code "XYZ" gives password "EZVIZ_XYZ".
         */
        private static final String mEzvizDeviceHotspotPrefix = "EZVIZ_";
        /**
         * 混合配网类型.
         */
        private static final int MIXED_TYPE = 0;
        /**
         * 热点配网类型.
         */
        private static final int AP_TYPE = 1;
        /**
         * 有线配网
         */
        private static final int WIRE_TYPE = 2;
        /**
         * 声波配网
         */
        private static final int SOUND_WAVE_TYPE = 3;
        /**
         * Starts as mixed, is overwritten by the probe result before startConfig, and keeps its
         * last value for Retry.
         */
        private int networkConfigType = MIXED_TYPE;

        /**
         * 热点名称
         */
        private String deviceApSSID;
        /**
         * 热点密码
         */
        private String deviceApPassword;
        /**
         * Handed to each EZWiFiConfigManager start call.
         */
        private Application application;

        private String deviceName;
        private String validateCode;
        private String wifiSSID;
        private String wifiPassword;
        private String deviceSerial;
        private String deviceType;

        /**
         * 是否使用无线方式进行摄像头的配网
         */
        private boolean useWirelessType = true;

        /**
         * Stores the inputs and derives the hotspot SSID and password from the serial and validate
         * code.
         */
        YingShiSdk(String wifiSSID, String wifiPassword, String deviceSerial, String deviceName, String validateCode, String deviceType, boolean useWirelessType, Application application) {
            this.application = application;
            this.deviceName = deviceName;
            this.validateCode = validateCode;
            this.wifiSSID = wifiSSID;
            this.wifiPassword = wifiPassword;
            this.deviceSerial = deviceSerial;
            this.deviceType = deviceType;

            this.deviceApSSID = mEzvizDeviceHotspotPrefix + deviceSerial;
            this.deviceApPassword = mEzvizDeviceHotspotPrefix + validateCode;
            this.useWirelessType = useWirelessType;
        }

        /**
         * Probes the camera on an AsyncTask background thread, then passes the result through
         * publishProgress to onProgressUpdate on the UI thread. That method picks the mode and
         * starts configuration.
         */
        @Override
        public void loginSDK() {
            new AsyncTask<Void, EZProbeDeviceInfoResult, Exception>() {
                @Override
                protected Exception doInBackground(Void... params) {
                    try {
                        if (EZOpenSDK.getInstance() != null) {
                            // probeDeviceInfo is a network call, so it runs here and not on the UI
                            // thread.
                            EZProbeDeviceInfoResult ezProbeDeviceInfoResult = EZOpenSDK.getInstance().probeDeviceInfo(deviceSerial, deviceType);
                            publishProgress(ezProbeDeviceInfoResult);
                        } else {
                            showShortToast("无法获取配网SDK");
                        }
                        // Returning null means the probe finished without an exception.
                        return null;
                    } catch (Exception e) {
                        // The exception message is wrapped and handed to onPostExecute, which only
                        // calls super.
                        return new Exception("Task.asyncTask.doInBackground  Exception : " + e
                                .getMessage());
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Exception resultException) {
                    super.onPostExecute(resultException);
                }

                @Override
                protected void onProgressUpdate(EZProbeDeviceInfoResult... result) {
                    // Skips if the array is null; only the first published result is used.
                    if (result == null) {
                        return;
                    }
                    EZProbeDeviceInfo ezProbeDeviceInfo = result[0].getEZProbeDeviceInfo();
                    // A null probe info ends the flow with a toast and an exit through
                    // onDragBottom.
                    if (ezProbeDeviceInfo != null) {
                        /**
                         * 1.支持声波的，采用声波配网
                         * 2.不支持声波但支持Ap的，采用Ap配网
                         * 3.其余的采用混合配网
                         */
                        if (useWirelessType) {
                            // Worked cases: supportSoundWave 1 gives sound wave; otherwise
                            // supportAP 2 gives AP; any other combination gives mixed.
                            if (ezProbeDeviceInfo.getSupportSoundWave() == 1) {
                                networkConfigType = SOUND_WAVE_TYPE;
                            } else if (ezProbeDeviceInfo.getSupportAP() == 2) {
                                networkConfigType = AP_TYPE;
                            } else {
                                networkConfigType = MIXED_TYPE;
                            }
                        } else {
                            // Wired mode is chosen whatever the probe says once useWirelessType is
                            // false.
                            networkConfigType = WIRE_TYPE;
                        }
                        //开始配网
                        startConfig();
                    } else {
                        // Exits through onDragBottom, which stops all camera config and closes the
                        // screen.
                        showShortToast("设备不在线或已经被添加!");
                        // 无法获取设备信息,退出配网
                        onDragBottom(true);
                    }
                }
            }.execute();
        }


        /**
         * Reports the camera to the backend at most once per YingShiSdk. The sent flag is set
         * right after the request is issued, before any response, so later calls from
         * CONNECTED_TO_WIFI, the LAN search or the AP timer return early. sent is never reset, so
         * Retry does not report again.
         */
        private void send(final String deviceSerial, String deviceName, String validateCode) {
            if (sent) {
                return;
            }
            HttpRequestYniot.addCamera(CacheUtil.getCurrentHostAddress(), deviceSerial, deviceName, validateCode, 0, (code, responseText, exception) -> {
                JSONObject jsonObject = parseResult(responseText);
                // A "tips" key means success: broadcast, toast, a row with type 0 (shown as 8004),
                // then stop. An "errDesc" key only toasts and stops.
                if (jsonObject != null && jsonObject.containsKey("tips")) {
                    sendAddDeviceBroadcast();
                    showShortToast(jsonObject.getString("tips"));
                    showDevice(deviceName, 0);

                    stopConfig();
                } else if (jsonObject != null && jsonObject.containsKey("errDesc")) {
                    showShortToast(jsonObject.getString("errDesc"));
                    stopConfig();
                }
                // Clears the listener set up in the AP flow, so a later reconnect schedules no
                // further report. This runs whichever keys the response has.
                YoniNetworkChangeReceiver.setNetworkStateListener(null);
            });
            sent = true;
        }

        /**
         * volatile makes the sent write visible to each thread that later calls send.
         */
        private volatile boolean sent = false;


        /**
         * Dispatches on networkConfigType. The shared callback serves sound-wave and mixed modes,
         * AP mode has its own callback in startApConfig, and wired mode uses LAN search.
         */
        @Override
        public void startConfig() {
            EZConfigWifiCallback callback = new EZConfigWifiCallback() {
                @Override
                public void onInfo(int op, String data) {
                    super.onInfo(op, data);

                    // Only CONNECTED_TO_WIFI acts, by reporting the camera; CONNECTING_TO_WIFI
                    // does nothing.
                    if (EZConfigWifiInfoEnum.CONNECTING_TO_WIFI.code == op) {

                    } else if (EZConfigWifiInfoEnum.CONNECTED_TO_WIFI.code == op) {
                        send(deviceSerial, deviceName, validateCode);
                    }
                }

                @Override
                public void onError(int code, String data) {
                    super.onError(code, data);
                    // A timeout shows Retry and stops config. A low media volume only toasts while
                    // config goes on, since sound-wave mode plays audio.
                    if (code == EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code) {
                        showShortToast("配网超时,请检查信息后重试!");
                        btnRetry.setVisibility(View.VISIBLE);
                        stopConfig();
                    } else if (code == EZConfigWifiErrorEnum.PHONE_MEDIA_VALUE_NOT_MAX.code) {
                        showShortToast("请调整手机音量至最大,以提高配网成功率!");
                    }
                }

                @Override
                public void reportInfo(EZConfigWifiInfoEnum ezConfigWifiInfoEnum) {
                    super.reportInfo(ezConfigWifiInfoEnum);
                }

                @Override
                public void reportError(EZConfigWifiErrorEnum ezConfigWifiErrorEnum) {
                    super.reportError(ezConfigWifiErrorEnum);
                }
            };
            switch (networkConfigType) {
                case SOUND_WAVE_TYPE:
                    //声波配网
                    SoundWaveConfigParam swcp = new SoundWaveConfigParam();
                    swcp.deviceSerial = deviceSerial;
                    swcp.routerWifiPwd = wifiPassword;
                    swcp.routerWifiSsid = wifiSSID;
                    // Sends the router SSID and password to the camera by sound.
                    EZWiFiConfigManager.startSoundWaveConfig(application, swcp, callback);

                    break;
                case AP_TYPE:
                    //AP配网
                    handler.postDelayed(() -> {

                        final WifiManager wifiManage =
                                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        // Without a WifiManager the check is skipped.
                        if (wifiManage == null) {
                            return;
                        }
                        final WifiInfo wifiInfo = wifiManage.getConnectionInfo();
                        // Quotes are stripped from both sides first, so "\"EZVIZ_ABC123\"" matches
                        // EZVIZ_ABC123.
                        final boolean isConnected = null != wifiInfo && wifiInfo.getSSID().replaceAll("\"", "")
                                .equals(deviceApSSID.replaceAll("\"", ""));
                        if (!isConnected) {
                            new AlertDialog(context, "自动切换wifi失败", "请手动连接[" + deviceApSSID + "]", false, 0, (requestCode, confirm) -> {
                                if (confirm) {
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                }
                            }).show();
                        }
                    }, 25 * 1000);
                    // A Handler on the current thread's looper runs startApConfig on a later loop
                    // pass, not inline.
                    new Handler().post(() -> startApConfig());
                    break;
                case MIXED_TYPE://Ez
                    //混合配网
                    MixedConfigParam param = new MixedConfigParam();
                    param.deviceSerial = deviceSerial;
                    param.routerWifiPwd = wifiPassword;
                    param.routerWifiSsid = wifiSSID;
                    // Mixed mode takes the same router credentials as sound wave.
                    EZWiFiConfigManager.startMixedConfig(application, param, callback);
                    break;
                case WIRE_TYPE:
                    //有线配网
                    searchLocalDevice();
                    break;
                default:
                    break;
            }
        }

        /**
         * 局域网搜索配网
         */
        private void searchLocalDevice() {
            // Starts a LAN search; each found device's serial is compared with the target serial,
            // and a match reports the camera through send. Several matches do no harm because send
            // runs once.
            showShortToast("开始搜索局域网设备");
            EZHCNetDeviceSDK.getInstance().startLocalSearch((EZSADPDeviceInfo deviceInfo) -> {
                String serial = deviceInfo.getDeviceSerial();
                Log.d(TAG, "onDeviceFound  " + deviceInfo.getDeviceSerial());
                if (StringUtil.isEmpty(serial)) {
                    return;
                }
                //搜索到的设备序列号位数有可能比目标序列号长,需要截取末尾相同位数进行对比
                if (serial.length() > deviceSerial.length()) {
                    // Example: found "XX123456789" and target "123456789" (9 chars) give a tail of
                    // "123456789", which matches. A shorter found serial is skipped.
                    serial = serial.substring(serial.length() - deviceSerial.length());
                } else if (serial.length() < deviceSerial.length()) {
                    return;
                }
                if (!deviceSerial.equals(serial)) {
                    return;
                }
                send(deviceSerial, deviceName, validateCode);
            });
        }

        /**
         * Fills the AP parameters from the router credentials, serial and validate code, then
         * starts AP config with its own callback.
         */
        private void startApConfig() {
            ApConfigParam apConfigParam = new ApConfigParam();
            apConfigParam.routerWifiPwd = wifiPassword;
            apConfigParam.routerWifiSsid = wifiSSID;
            apConfigParam.deviceSerial = deviceSerial;
            apConfigParam.deviceVerifyCode = validateCode;

            // The hotspot SSID and password are passed wrapped in double quotes, e.g.
            // "\"EZVIZ_ABC123\"".
            apConfigParam.deviceHotspotSsid = "\"" + deviceApSSID + "\"";
            apConfigParam.deviceHotspotPwd = "\"" + deviceApPassword + "\"";

            // 开始AP配网
            EZWiFiConfigManager.startAPConfig(application, apConfigParam, new EZConfigWifiCallback() {
                @Override
                public void onError(int code, String description) {
                    // Only timeout and wrong-parameter errors get a toast, but every error leaves
                    // the screen through onDragBottom.
                    super.onError(code, description);
                    if (code == EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code) {
                        showShortToast(EZConfigWifiErrorEnum.CONFIG_TIMEOUT.description);
                    } else if (code == EZConfigWifiErrorEnum.WRONG_CONFIG_PARAM.code) {
                        showShortToast(EZConfigWifiErrorEnum.WRONG_CONFIG_PARAM.description);
                    }
                    onDragBottom(true);
                }

                @Override
                public void onInfo(int code, String message) {
                    super.onInfo(code, message);
                    // Once the settings reach the camera, a network listener is registered. When
                    // the phone reconnects it shows a toast and reports the camera 30 seconds
                    // later.
                    if (EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE.code == code) {
                        YoniNetworkChangeReceiver.setNetworkStateListener(new YoniNetworkChangeReceiver.NetworkStateListener() {
                            @Override
                            public void onConnected() {
                                CommonUtil.showShortToast(context, "设备已收到wifi配置,正在等待服务器响应...");
                                new Handler().postDelayed(() -> send(deviceSerial, deviceName, validateCode), 30 * 1000);
                            }

                            @Override
                            public void onDisconnected() {
                                CommonUtil.showShortToast(context, "网络连接断开");
                            }
                        });

                    } else if (EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code == code) {
                        // Reaching the platform only shows a toast; the report is sent from the
                        // reconnect path.
                        CommonUtil.showShortToast(context, "连接到平台");

                    }
                }
            });
        }


        private void changeWifi(Context context, String ssid, String pwd) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }
            List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.equals(ssid)) {
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(existingConfig.networkId, true);
                    wifiManager.reconnect();
                    break;
                }
            }
        }

        /**
         * Stops sound-wave/mixed config, AP config and the LAN search together, so callers need
         * not know which mode is running.
         */
        @Override
        public void stopConfig() {
            EZOpenSDK.getInstance().stopConfigWiFi();
            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
            EZHCNetDeviceSDK.getInstance().stopLocalSearch();
        }

        /**
         * Camera teardown is the same as stopping.
         */
        @Override
        public void destroy() {
            stopConfig();
        }
    }

    /**
     * 涂鸦SDK
     */
    class TuYaSdk implements INetworkConfig {
        /**
         * Mode passed to startConfig(String, int) once a token arrives: 0 means EZ and 1 means AP.
         */
        private int type = 0;
        /**
         * 配网实例
         */
        protected ITuyaActivator mTuyaActivator;

        /**
         * Stored with the Wi-Fi credentials by the constructor.
         */
        private Application application;

        /**
         * Registers a need-login callback: each time the Tuya SDK asks for a login, loginSDK runs
         * again and repeats the token and activation steps.
         */
        TuYaSdk(String wifiSSID, String wifiPassword, Application application) {
            this.wifiSSID = wifiSSID;
            this.wifiPassword = wifiPassword;
            this.application = application;
            TuyaHomeSdk.setOnNeedLoginListener(context -> loginSDK());
        }


        @Override
        public void loginSDK() {
            // A negative cached home id means none is stored: log in first, then use the home id
            // from the login. A login error does nothing.
            long homeId = CacheUtil.getTUYAHomeId();
            if (homeId < 0) {
                AppUtils.loginTUYASDK(new IUidLoginCallback() {
                    @Override
                    public void onSuccess(User user, long homeId) {
                        getToken(homeId);
                    }

                    @Override
                    public void onError(String errorCode, String error) {

                    }
                });
            } else {
                getToken(homeId);
            }

        }

        /**
         * Asks for an activation token for the home. An empty token is only logged; a failure
         * shows the error text from the second argument.
         */
        private void getToken(long homeId) {
            ITuyaDeviceActivator mTuyaActivatorInstance = TuyaHomeSdk.getActivatorInstance();
            if (mTuyaActivatorInstance == null) {
                Log.i(TAG, "获取配置器实例失败!");
                return;
            }

            mTuyaActivatorInstance.getActivatorToken(homeId, new ITuyaActivatorGetToken() {
                @Override
                public void onSuccess(String s) {
                    if (StringUtil.isEmpty(s)) {
                        Log.i(TAG, "获取令牌失败,请稍后重试");
                        return;
                    }
                    Log.i(TAG, "获取令牌成功");
                    // Uses the type field, 0 (EZ) by default.
                    startConfig(s, type);
                }

                @Override
                public void onFailure(String s, String s1) {
                    showShortToast(s1);
                }
            });
        }

        @Override
        public void startConfig() {

        }

        /**
         * 设备激活(添加)成功
         *
         * @param deviceBean 设备信息实例
         */
        private void onActivated(DeviceBean deviceBean) {
            // Adds the WebSocket listener before sending, so device_join replies reach showDevice.
            // The listener stays until destroy removes it.
            WebSocketHandler.getDefault().addListener(configNetworkWsListener);
            // Packs the activated device as a "deviceAdd" message tagged "tuya".
            String data = WebSocketUtils.pack(deviceBean, "deviceAdd", "tuya");
            WebSocketHandler.getDefault().send(data);
        }

        /**
         * Router credentials given to the constructor and used by ezOrAp.
         */
        private String wifiSSID;
        private String wifiPassword;

        /**
         * 配网监听
         */
        private ITuyaSmartActivatorListener tuyaSmartActivatorListener = new ITuyaSmartActivatorListener() {
            // Any activation error shows the reason from the second argument and leaves the
            // screen.
            @Override
            public void onError(String s, String s1) {
                Log.e(TAG, "配网失败!" + s1);
                showShortToast("配网失败,原因[" + s1 + "]");
                onDragBottom(true);
                //s 错误码
                //s1 错误描述

            }

            @Override
            public void onActiveSuccess(DeviceBean deviceBean) {
                //激活成功的设备信息实例
                if (deviceBean == null) {
                    return;
                }
                // Only a non-null device is sent to the server.
                onActivated(deviceBean);
            }

            @Override
            public void onStep(String s, Object o) {
                //响应配网步骤的回调
            }
        };

        /**
         * 网关配网
         *
         * @param token 配网令牌
         * @param devId 网关设备id,为空时配网网关本身
         */
        private void zigBeeConfig(String token, String devId) {
            //通过ZigBee协议的配对实现绑定过程称为配网.
            if (!StringUtil.isEmpty(devId)) {
                //网关配网的设备
                mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newGwSubDevActivator(new TuyaGwSubDevActivatorBuilder()
                        .setDevId(devId)
                        .setTimeOut(timeout)
                        .setListener(tuyaSmartActivatorListener));
            } else {
                //配网网关的设备
                mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newGwActivator(new TuyaGwActivatorBuilder()
                        .setToken(token)
                        .setTimeOut(timeout)
                        //context is activity or fragment
                        .setContext(context)
                        .setListener(tuyaSmartActivatorListener));
            }
            mTuyaActivator.start();//开启设备配网
        }

        /**
         * EZ/AP 配网
         *
         * @param token 配网令牌
         * @param isEz  是否是EZ配网
         */
        private void ezOrAp(String token, boolean isEz) {
            // Both modes use the same builder except the activator model. EZ builds a
            // multi-activator and AP a normal one, and the result is kept in mTuyaActivator so
            // stopConfig and destroy can reach it.
            ActivatorBuilder builder = new ActivatorBuilder()
                    .setSsid(wifiSSID)
                    .setContext(context)
                    .setPassword(wifiPassword)
                    .setActivatorModel(isEz ? ActivatorModelEnum.TY_EZ : ActivatorModelEnum.TY_AP)
                    .setTimeOut(timeout)
                    .setToken(token)
                    .setListener(tuyaSmartActivatorListener);
            if (isEz) {
                mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(builder);
            } else {
                mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newActivator(builder);
            }
            mTuyaActivator.start();
            Log.i(TAG, "开始配网");
        }

        /**
         * Types other than 0 and 1 start nothing.
         */
        private void startConfig(String token, int type) {
            switch (type) {
                case 0://EZ配网
                    ezOrAp(token, true);
                    break;
                case 1://AP配网
                    ezOrAp(token, false);
                    break;
                default:
                    break;

            }
        }

        @Override
        public void stopConfig() {
            // The activator is null until a token has arrived, e.g. when the user exits early.
            if (mTuyaActivator == null) {
                return;
            }
            mTuyaActivator.stop();
        }

        @Override
        public void destroy() {
            // The listener is removed first so no rows arrive after teardown; then the activator
            // is stopped and released.
            WebSocketHandler.getDefault().removeListener(configNetworkWsListener);
            stopConfig();
            if (mTuyaActivator != null) {
                mTuyaActivator.onDestroy();
            }
        }

        /**
         * Only onMessage with a device_join type changes the UI; the other callbacks log.
         */
        private SocketListener configNetworkWsListener = new SocketListener() {
            @Override
            public void onConnected() {
                Log.i(TAG, "连接成功!");
            }

            @Override
            public void onConnectFailed(Throwable e) {
                if (e != null) {
                    Log.i(TAG, "连接失败!原因:" + e.toString());
                } else {
                    Log.i(TAG, "连接失败!");
                }
            }

            @Override
            public void onDisconnect() {
                Log.i(TAG, "断开连接");
            }

            @Override
            public void onSendDataError(ErrorResponse errorResponse) {
                Log.i(TAG, "发送消息失败");
                // The error response is released after logging.
                errorResponse.release();
            }

            @Override
            public <T> void onMessage(String message, T data) {
                // data is expected to be a WsResp; null means parsing failed, and the raw text is
                // logged.
                WsResp wsResp = (WsResp) data;
                if (wsResp == null) {
                    Log.i(TAG, "解析失败!原始内容:" + message);
                } else {
                    if (KEY_DEVICE_JOIN.equals(wsResp.getDataType())) {
                        JSONObject deviceMsg = wsResp.getData();
                        // A missing DeviceType reads as 0. A value of 0 or below is shown as the
                        // default type.
                        showDevice(deviceMsg.getString("DeviceName"), deviceMsg.getIntValue("DeviceType"));
                    }
                    Log.i(TAG, "解析成功,data:" + wsResp.getData().toJSONString());
                }
            }

            @Override
            public <T> void onMessage(ByteBuffer bytes, T data) {
                // Binary frames are only logged.
                Log.i(TAG, "获取消息,bytes");
            }

            @Override
            public void onPing(Framedata framedata) {
                framedata.getPayloadData();
                Log.i(TAG, "心跳onPing");
            }

            @Override
            public void onPong(Framedata framedata) {
                framedata.getPayloadData();
                PongFrame pongFrame = (PongFrame) framedata;
                Log.i(TAG, "心跳onPong");
            }
        };
    }
}
