/*
 * Gathers the details of a camera device (name, serial, verification code, type) and passes them
 * with Wi-Fi credentials to FindDeviceActivity, which performs the binding. The SSID and password
 * arrive in the launching intent from createIntent and are only forwarded. The SDK is initialised
 * in onCreate before the views are set up, with its outcome shown as a toast. The three code
 * fields can be typed or filled by scanning a QR code in HostQRcodeScanActivity, and the network
 * mode dialog picks wireless (the default) or wired setup.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.interfaces.EZOpenSDKInitListener;
import yoni.smarthome.ui.component.CleanableEditText;
import yoni.smarthome.util.EZCamera.SdkInitTool;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.ItemDialog;
import zuo.biao.library.util.StringUtil;

public class AddYingShiDeviceActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {
    public static final String TAG = "AddYingShiDeviceActivity";

    private static final String KEY_WIFI_SSID = "wifi_ssid";
    private static final String KEY_WIFI_PASSWORD = "wifi_password";

    private CleanableEditText cetDeviceName, cetDeviceSerial, cetDeviceValidCode, cetDeviceType;
    private Button btnBindHost;
    private ImageView ivScanHost;
    private TextView tvNetworkConfigTypeText;

    private String wifiSSID,wifiPassword;

    /**
     * Forwarded to FindDeviceActivity; true until the wired option is picked in the mode dialog.
     */
    private boolean useWirelessType = true;

    /**
     * The SSID and password are read back in onCreate and passed on unchanged by submitHost.
     */
    public static Intent createIntent(Context context,String wifiSSID,String wifiPassword){
        return new Intent(context,AddYingShiDeviceActivity.class)
                .putExtra(KEY_WIFI_SSID,wifiSSID)
                .putExtra(KEY_WIFI_PASSWORD,wifiPassword);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_activity,this);
        intent = getIntent();
        wifiSSID = intent.getStringExtra(KEY_WIFI_SSID);
        wifiPassword = intent.getStringExtra(KEY_WIFI_PASSWORD);
        initEZSDK();
        initView();
        initData();
        initEvent();
    }

    private void initEZSDK() {
        SdkInitTool.initEZSDK(getApplication(), new EZOpenSDKInitListener() {
            @Override
            public void onSuccess(String message) {
                showShortToast(message);
            }

            @Override
            public void onError(String errorMessage) {
                showShortToast(errorMessage);
            }
        });
    }

    @Override
    public void initView() {
        cetDeviceName = (CleanableEditText) findView(R.id.cetDeviceName);
        cetDeviceSerial = (CleanableEditText) findView(R.id.cetDeviceSerial);
        cetDeviceValidCode = (CleanableEditText) findView(R.id.cetDeviceValidCode);
        cetDeviceType = (CleanableEditText) findView(R.id.cetDeviceType);
        btnBindHost = (Button) findView(R.id.btnBindHost);
        ivScanHost = (ImageView) findView(R.id.ivScanHost);
        tvNetworkConfigTypeText = (TextView) findView(R.id.tvNetworkConfigTypeText);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent(){
        ivScanHost.setOnClickListener(this);
        btnBindHost.setOnClickListener(this);
        tvNetworkConfigTypeText.setOnClickListener(this);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        if(rightToLeft){
            return;
        }
        finish();
    }

    /**
     * Index 0 selects wireless setup and index 1 wired; the chosen label becomes the hint of the
     * mode text view.
     */
    private static final String[] manufacturerOptions = {"无线配网方式", "有线配网方式"};
    private void toSelectManufacturer(){
        new ItemDialog(context, manufacturerOptions, "选择品牌", 0, (view, which, object) -> {
            switch (which){
                case 0:
                    useWirelessType = true;
                    break;
                case 1:
                    useWirelessType = false;
                    break;
                default:
                    break;
            }
            tvNetworkConfigTypeText.setHint(object);
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivScanHost:
                toActivity(HostQRcodeScanActivity.createIntent(context), 1);
                break;
            case R.id.btnBindHost:
                submitHost();
                break;
            case R.id.tvNetworkConfigTypeText:
                toSelectManufacturer();
                break;
            default:
                break;
        }
    }

    /**
     * Any result carrying data is parsed as a scan, whatever the request code. The first non-null
     * of "RESULT_QRCODE_STRING" and "KEY_QRCODE_SCAN_CONTENT" is split on carriage returns; with
     * more than three parts, parts 1, 2 and 3 fill serial, verification code and type in upper
     * case, and part 0 is ignored. Shorter content leaves the fields unchanged without a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data == null){
            return;
        }

        String scanResultString = data.getStringExtra("KEY_QRCODE_SCAN_CONTENT");
        String resultQrCodeString = data.getStringExtra("RESULT_QRCODE_STRING");//获取扫描结果
        if(StringUtil.isAllEmpty(scanResultString,resultQrCodeString)){
            showShortToast("无法识别二维码!");
            return;
        }

        String[] split = (resultQrCodeString != null ? resultQrCodeString : scanResultString).split("\r");
        if(split.length > 3){
            cetDeviceSerial.setText(split[1].toUpperCase());
            cetDeviceValidCode.setText(split[2].toUpperCase());
            cetDeviceType.setText(split[3].toUpperCase());
        }
    }

    /**
     * All four fields must pass StringUtil.isAllValid; the serial is then upper-cased and must
     * contain only ASCII letters and digits, e.g. "ab12" becomes "AB12" and passes, while "AB-12"
     * is rejected. The verification code is forwarded exactly as typed, and request code 998 has
     * no handler in this class.
     */
    public void submitHost(){
        String serial = cetDeviceSerial.getText().toString();
        String type = cetDeviceType.getText().toString();
        String validCode = cetDeviceValidCode.getText().toString();
        String name = cetDeviceName.getText().toString();

        if (!StringUtil.isAllValid(serial,name,type,validCode)){
            showShortToast("请输入正确的设备信息");
            return;
        }

        String deviceSerialUp = serial.toUpperCase();

        if(!deviceSerialUp.matches("[0-9a-zA-Z]+")){
            showShortToast("请输入正确的设备序列号");
            return;
        }

        toActivity(FindDeviceActivity.createYingShiIntent(context,wifiSSID,wifiPassword,
                deviceSerialUp,validCode,name,type,useWirelessType),998);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
