/*
 * Binds a host to the logged-in user from a typed name and a host ID that is typed or filled in
 * from a QR scan. The scan screen is started for a result, and its reply is checked before it goes
 * into the ID field. The bind request is sent through HttpRequestYniot. On success, and on every
 * other exit, finish reports RESULT_OK.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.R;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.ui.component.CleanableEditText;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**
 * 主机添加扫描主机二维码绑定
 */
public class AddHostActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {
    public static final String TAG = "AddHostActivity";

    private static final String KEY_NO_HOST = "KEY_NO_HOST";

    private CleanableEditText cetHostName;        // 	主机名称
    private CleanableEditText cetHostAddress;    // 主机地址

    //上一个Activity传过来的数据
    private long userId = 0;

    /**
     * The user ID travels under "INTENT_ID"; onCreate reads it back, keeping 0 if absent.
     */
    public static Intent createIntent(Context context, long userId) {
        return new Intent(context, AddHostActivity.class).putExtra("INTENT_ID", userId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_host_activity, this);
        intent = getIntent();
        userId = intent.getLongExtra("INTENT_ID", userId);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        cetHostName = findView(R.id.cetHostName);
        // The address field is the view with the cetDeviceSerial id.
        cetHostAddress = findView(R.id.cetDeviceSerial);
    }

    @Override
    public void initData() {
    }

    public void initEvent() {
        findView(R.id.ivScanHost).setOnClickListener(this);
        findView(R.id.btnBindHost).setOnClickListener(this);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag leaves the screen.
        if (rightToLeft) {
            return;
        }
        // When the cache says no host is bound, the host list is fetched again. The callback
        // re-checks and shows a toast, but finish below runs at once without waiting for it.
        if (CacheUtil.isNoHost()) {
            HttpRequestYniot.getHostList(CacheUtil.getLoginUser().getUserId().intValue(), 0,
                    (code, response, error) -> {
                        if (CacheUtil.isNoHost()) {
                            showShortToast("请先绑定主机!");
                        }
                    });
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivScanHost:
                // Starts the scanner with request code 1; its result comes back in
                // onActivityResult.
                toActivity(HostQRcodeScanActivity.createIntent(context), 1, true);
                break;
            case R.id.btnBindHost:
                submitHost();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {
        // No result intent, as when the scanner is left without a result, changes nothing.
        if (Data == null) {
            return;
        }
        String qrCodeString = Data.getStringExtra("hostAddress");
        String hostString2 = Data.getStringExtra("RESULT_QRCODE_STRING");

        if (StringUtil.isAllEmpty(qrCodeString, hostString2)) {
            showShortToast("无法识别二维码!");
            return;
        }
        // The "hostAddress" extra wins; "RESULT_QRCODE_STRING" is used only when it is empty.
        qrCodeString = StringUtil.isEmpty(qrCodeString) ? hostString2 : qrCodeString;
        // Uppercased before checking, so "ab12" becomes "AB12" and passes, while "AB-12" is
        // rejected for the dash.
        qrCodeString = qrCodeString.toUpperCase();
        if (!qrCodeString.matches("[0-9a-zA-Z]+")) {
            showShortToast("请扫描正确的二维码");
            return;
        }
        cetHostAddress.setText(qrCodeString);
    }

    public void submitHost() {
        UserInfo userInfo = CacheUtil.getLoginUser();
        String hostName = cetHostName.getText().toString();
        String hostAddress = cetHostAddress.getText().toString();
        // Both name and address must be valid before the address is checked.
        if (!StringUtil.isAllValid(hostAddress, hostName)) {
            showShortToast("请输入正确的主机信息");
            return;
        }
        hostAddress = hostAddress.toUpperCase();

        if (!hostAddress.matches("[0-9a-zA-Z]+")) {
            showShortToast("请输入正确的主机ID");
            return;
        }
        // The user ID comes from the cached login, not from the ID passed in the intent.
        HttpRequestYniot.addHost(userInfo.getUserId(), hostAddress, hostName, 0,
                (code, response, error) -> {
                    // Only a non-null parsed result shows the "tips" text and leaves through
                    // onDragBottom(false), which may refetch hosts and then finishes.
                    JSONObject jsonObject = super.parseResult(response);
                    if (jsonObject != null) {
                        showShortToast(jsonObject.getString("tips"));
                        onDragBottom(false);
                    }
                });
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK, whether or not a host was bound.
        setResult(RESULT_OK);
        super.finish();
    }
}
