/*
 * Shows a bottom-sheet check the user must pass before acting on a device, either by fingerprint
 * or by typing that device's lock password. initData picks the starting mode from sensor support
 * and the cached "fingerPrint" setting, then requests the device's "lockPwd" attribute. The
 * handler's case 17 stores the password entry that belongs to the logged-in user. The toggle label
 * both shows and decides which mode a tap switches to, while isFingerprint tells onResume and
 * onPause whether to start or stop the sensor. Either success path returns RESULT_OK with the
 * device id, type and manufacturer, then closes the window.
 */
package yoni.smarthome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import javax.crypto.Cipher;

import yoni.smarthome.R;
import yoni.smarthome.model.MainLocketFingerprintPasswordVO;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.FingerprintUtils;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.ui.MaxHeightWrapLayout;
import zuo.biao.library.util.StringUtil;

public class FingerprintDialogWindow extends BaseBottomWindow implements View.OnClickListener {

	private static final String TAG = "FingerprintDialogWindow";

    private MaxHeightWrapLayout diyFingerprintArea;
    private TextView tvFingerprintCancel;
    private TextView tvFingerprintError;
    private TextView tvFingerprintVerification;
    private ImageView ivFingerprint;
    private TextView tvFingerprintTitle;
    private LinearLayout llFingerprintPasswordArea;
    private EditText etFingerprintPassword;
    private ImageView ivFingerprintConfirm;
    private TextView tvFingerprintForget;

    private FingerprintUtils fingerprintUtils;
    private FingerprintManager fingerprintManager;
    private CancellationSignal mCancellationSignal;
    private Cipher mCipher;
    /**
     * Set by stopListening so the error callback caused by our own cancellation is not shown as an
     * error; it is reset each time listening starts.
     */
    private boolean isSelfCancelled;
    /**
     * Cached fingerprint setting; only the value "1" enables fingerprint mode.
     */
    private String cacheValue;
    /**
     * True while the fingerprint view is active; onResume and onPause read it to start or stop the
     * sensor.
     */
    private boolean isFingerprint = true;
    /**
     * The logged-in user's lock password from the device reply. It stays null until that reply
     * arrives with a matching entry, so a confirm before then always fails.
     */
    private String password;
    private MainDeviceAsyncTask task;
    private String id;
    private String deviceType;
    private String manufacturer;

    /**
     * Builds the launch intent; the three extra keys must match the ones initData reads back.
     */
    public static Intent createIntent(Context context, String id, String deviceType, String manufacturer) {
        return new Intent(context, FingerprintDialogWindow.class)
                .putExtra("INTENT_ITEMS_ID", id)
                .putExtra("INTENT_ITEMS_DEVICE_TYPE", deviceType)
                .putExtra("INTENT_ITEMS_MANUFACTURER", manufacturer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_fingerprint_dialog);
        initView();
        initData();
        initEvent();
        setStatusBarColor(R.color.topbar_bg_pop_up_deep);
    }

    @Override
    public void initView() {
        super.initView();
        diyFingerprintArea = findView(R.id.diy_fingerprint_area);
        tvFingerprintCancel = findView(R.id.tv_fingerprint_cancel);
        tvFingerprintError = findView(R.id.tv_fingerprint_error);
        tvFingerprintVerification = findView(R.id.tv_fingerprint_verification);
        ivFingerprint = findView(R.id.iv_fingerprint);
        tvFingerprintTitle = findView(R.id.tv_fingerprint_title);
        llFingerprintPasswordArea = findView(R.id.ll_fingerprint_password_area);
        etFingerprintPassword = findView(R.id.et_fingerprint_password);
        ivFingerprintConfirm = findView(R.id.iv_fingerprint_confirm);
        tvFingerprintForget = findView(R.id.tv_fingerprint_forget);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();

        fingerprintUtils = new FingerprintUtils(context);
        cacheValue = CacheUtil.getCacheValue("fingerPrint", false, true);

        // Fingerprint mode needs both sensor support and the cached setting equal to "1".
        // Otherwise the window opens in password mode with isFingerprint false, so onResume never
        // starts the sensor.
        if (fingerprintUtils.supportFingerprint(false)
                && "1".equals(cacheValue)) {
            // FingerprintManager exists only from API 23 (M), so the manager, key and cipher are
            // set up only there.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // 初始化指纹管理器
                fingerprintManager = context.getSystemService(FingerprintManager.class);
                // Initialize the key generator and the cipher.
                fingerprintUtils.initKey();
                fingerprintUtils.initCipher();
                mCipher = fingerprintUtils.getCipher();
            }
            ivFingerprint.setVisibility(View.VISIBLE);
            llFingerprintPasswordArea.setVisibility(View.GONE);
            tvFingerprintTitle.setVisibility(View.VISIBLE);
            tvFingerprintForget.setVisibility(View.GONE);
            // The toggle label names the other mode, the one a tap switches to.
            tvFingerprintVerification.setText("密码验证");
        } else {
            ivFingerprint.setVisibility(View.GONE);
            llFingerprintPasswordArea.setVisibility(View.VISIBLE);
            tvFingerprintTitle.setVisibility(View.GONE);
            tvFingerprintForget.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvFingerprintTitle.getLayoutParams();
            params.setMargins(30, 0, 0, 0);
            tvFingerprintTitle.setLayoutParams(params);
            tvFingerprintVerification.setText("指纹验证");
            isFingerprint = false;
        }
        id = intent.getStringExtra("INTENT_ITEMS_ID");
        deviceType = intent.getStringExtra("INTENT_ITEMS_DEVICE_TYPE");
        manufacturer = intent.getStringExtra("INTENT_ITEMS_MANUFACTURER");
        // Request code 17 is the what value handled by the handler's first case, and its reply
        // fills password.
        task = MainDeviceAsyncTask.getInstance();
        task.getDeviceAttribute(id, deviceType, "lockPwd", 17, handler);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Clicks on the panel and the title fall through the switch with no action. The listener
        // makes them clickable, so touches inside are consumed and don't reach the root's touch
        // listener.
        diyFingerprintArea.setOnClickListener(this);
        tvFingerprintCancel.setOnClickListener(this);
        tvFingerprintTitle.setOnClickListener(this);
        tvFingerprintVerification.setOnClickListener(this);
        ivFingerprintConfirm.setOnClickListener(this);
        // Any touch that reaches the root, that is, outside the clickable panel, closes the window
        // with no result set.
        vBaseBottomWindowRoot.setOnTouchListener((v, event) -> {
            finish();
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_fingerprint_cancel:
                finish();
                break;

            case R.id.tv_fingerprint_verification:
                // The label text is the mode state. The password label means fingerprint mode is
                // showing, so this branch switches to password entry and stops the sensor.
                if (((TextView) v).getText().equals("密码验证")) {
                    ivFingerprint.setVisibility(View.GONE);
                    tvFingerprintTitle.setVisibility(View.VISIBLE);
                    llFingerprintPasswordArea.setVisibility(View.VISIBLE);
                    isFingerprint = false;
                    stopListening();
                    tvFingerprintTitle.setText("密码验证");
                    tvFingerprintTitle.setGravity(Gravity.LEFT);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvFingerprintTitle.getLayoutParams();
                    params.setMargins(50, 0, 0, 0);
                    tvFingerprintTitle.setLayoutParams(params);
                    tvFingerprintVerification.setText("指纹验证");
                } else {
                    // Switching to fingerprint needs sensor support and the cached setting. With
                    // support but the setting off, only a toast is shown and the mode stays
                    // unchanged.
                    if (fingerprintUtils.supportFingerprint(true)) {
                        if (!"1".equals(cacheValue)) {
                            showShortToast("请先在设置开启指纹验证功能");
                        } else {
                            ivFingerprint.setVisibility(View.VISIBLE);
                            tvFingerprintTitle.setVisibility(View.VISIBLE);
                            llFingerprintPasswordArea.setVisibility(View.GONE);

                            // 初始化指纹管理器
                            if (fingerprintManager == null) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    fingerprintManager = context.getSystemService(FingerprintManager.class);
                                    // Initialize the key generator and the cipher.
                                    fingerprintUtils.initKey();
                                    fingerprintUtils.initCipher();
                                    mCipher = fingerprintUtils.getCipher();
                                }
                            }
                            // isFingerprint is set before listening so the next onPause stops the
                            // sensor.
                            isFingerprint = true;
                            if (isFingerprint) {
                                startListening(mCipher);
                            }
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvFingerprintTitle.getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                            tvFingerprintTitle.setLayoutParams(params);
                            tvFingerprintTitle.setText("指纹验证");
                            tvFingerprintTitle.setGravity(Gravity.CENTER);
                            tvFingerprintForget.setVisibility(View.GONE);
                            tvFingerprintVerification.setText("密码验证");
                        }
                    }
                }
                break;

            case R.id.iv_fingerprint_confirm:
                // Empty input is rejected with a prompt before any comparison.
                if(StringUtil.isEmpty(etFingerprintPassword.getText().toString(), true)) {
                    showShortToast("请输入验证密码");
                    return;
                }
                // The typed text is compared with the stored password ignoring case. A null
                // password (reply not yet arrived, or no entry for this user) counts as a failure.
                if(password != null && password.equalsIgnoreCase(etFingerprintPassword.getText().toString())){
                    showShortToast("密码验证成功");
                    // Carries the same result extras as the fingerprint path, so the caller reads
                    // one format whichever way the user passed.
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", this.id);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("manufacturer", manufacturer);
                    setResult(Activity.RESULT_OK, intent);
                    // In password mode the signal is usually null, so this call then does nothing.
                    stopListening();
                    finish();
                }else {
                    showShortToast("密码验证失败");
                }
                break;
        }
    }

    // Start listening for authentication state.
    @Override
    public void onResume() {
        super.onResume();
        // Resume re-arms the sensor only in fingerprint mode; in password mode the sensor stays
        // off.
        if (isFingerprint) {
            startListening(mCipher);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the sensor while paused; isSelfCancelled keeps the resulting cancellation error
        // from being displayed.
        if (isFingerprint) {
            stopListening();
        }
    }

    /**
     * Each call makes a fresh CancellationSignal, because a cancelled signal cannot be reused. It
     * also wraps the cipher in a CryptoObject so authentication is tied to that key.
     */
    private void startListening(Cipher cipher) {
        isSelfCancelled = false;
        mCancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), mCancellationSignal, 0 /* flags */, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Errors after our own cancellation are ignored and other errors are displayed. A
                // lockout also closes the window, because the sensor refuses further tries for a
                // while.
                if (!isSelfCancelled) {
                    tvFingerprintError.setText(errString);
                    tvFingerprintError.setVisibility(View.VISIBLE);
                    if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                        showShortToast(errString.toString());
                        stopListening();
                        finish();
                    }
                }
            }

            @Override
            public void onAuthenticationHelp(int help, CharSequence helpString) {
                tvFingerprintError.setText(helpString);
                tvFingerprintError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                showShortToast("指纹认证成功");
                Intent intent = new Intent();
                intent.putExtra("deviceId", id);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("manufacturer", manufacturer);
                setResult(Activity.RESULT_OK, intent);
                stopListening();
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                tvFingerprintError.setText("指纹认证失败，请再试一次");
                tvFingerprintError.setVisibility(View.VISIBLE);
            }
        }, null);
    }

    /**
     * Cancels the current attempt and marks the cancellation as our own. A second call does
     * nothing, because the signal is cleared after the first.
     */
    private void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
            isSelfCancelled = true;
        }
    }

    @Override
    protected void setResult() {

    }

    /**
     * Created on the UI thread, so replies are handled there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 17:
                    String data1 = (String) msg.obj;
                    // An empty reply means the attribute could not be read, so the window closes
                    // because no password can be checked.
                    if (StringUtil.isEmpty(data1, true)) {
                        showShortToast("获取设备属性失败");
                        finish();
                        return;
                    }
                    List<MainLocketFingerprintPasswordVO> fingerprintPasswordList = JSONObject.parseArray(data1, MainLocketFingerprintPasswordVO.class);
                    // An empty list leaves password null, so typed passwords fail while
                    // fingerprint can still succeed.
                    if (fingerprintPasswordList == null || fingerprintPasswordList.isEmpty()) {
                        return;
                    }
                    UserInfo loginUser = CacheUtil.getLoginUser();
                    // Every entry is scanned; if several belong to the user, the last one's value
                    // wins.
                    for(int i=0; i<fingerprintPasswordList.size(); i++){
                        MainLocketFingerprintPasswordVO fingerprintPassword = fingerprintPasswordList.get(i);
                        if(fingerprintPassword.getUserId() == loginUser.getUserId().intValue()){
                            password = fingerprintPassword.getKeyValue();
                        }
                    }
                    break;

                // Code 16 shows its text, if any, and hides the progress dialog.
                case 16:
                    String data2 = (String) msg.obj;
                    if (StringUtil.isNotEmpty(data2, true)) {
                        showShortToast(data2);
                    }
                    dismissProgressDialog();
                    break;
            }
        }
    };

}
