/*
 * Runs a password-reset screen. The user enters a phone number, requests an SMS code, and then
 * submits the code with a new password typed twice. Both clicks go through onClick to
 * sendVerifyCode or toNextStep, which read the fields bound in initView and call HttpRequestYniot
 * with a callback. A code reply with tips locks the send label for 60 seconds, and a reset reply
 * with tips opens the login screen.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.R;
import yoni.smarthome.ui.component.CleanableEditText;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.util.StringUtil;

public class RestPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RestPasswordActivity";
    private Button btGotoNextStep;
    private TextView tvSendVerifyCode;
    private CleanableEditText etVerifyCode;
    private CleanableEditText etPhone;
    private CleanableEditText etNewPassword1;
    private CleanableEditText etNewPassword2;


    public static Intent createIntent(Context context) {
        return new Intent(context, RestPasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_activity);
        setStatusBarColor(R.color.yn_main_color);
        intent = getIntent();
        // initView must run before initEvent, because initEvent attaches click listeners to the
        // views found here; reversing the calls would dereference null fields.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSendVerifyCode:
                sendVerifyCode();
                break;
            case R.id.btGotoNextStep:
                toNextStep();
                break;
        }
    }

    @Override
    public void initView() {
        btGotoNextStep = (Button) findView(R.id.btGotoNextStep);
        tvSendVerifyCode = (TextView) findView(R.id.tvSendVerifyCode);
        etVerifyCode = (CleanableEditText) findView(R.id.etVerifyCode);
        etPhone = (CleanableEditText) findView(R.id.etPhone);
        etNewPassword1 = (CleanableEditText) findView(R.id.etNewPassword1);
        etNewPassword2 = (CleanableEditText) findView(R.id.etNewPassword2);
    }

    @Override
    public void initData() {

    }

    private void sendVerifyCode() {
        String phone = etPhone.getText().toString().trim();
        // Only exactly 11 digits pass after trimming, so a 10-digit entry or one with an inner
        // space or dash gets a toast and sends no request.
        if (StringUtil.isEmpty(phone) || !phone.matches("\\d{11}")) {
            showShortToast("请输入正确的手机号!");
            return;
        }
        HttpRequestYniot.sendSmsCode(phone, 2, 0, (code, result, error) -> {
            JSONObject data = parseResult(result);
            // The countdown starts only when the parsed reply has a tips key; otherwise nothing
            // visible happens and the label stays clickable.
            if (data != null && data.containsKey("tips")) {
                showShortToast(data.getString("tips"));
                startACountingTask(60);
            }
        });
    }

    private void startACountingTask(int seconds) {
        // Total time is seconds times 1000 ms with 1000 ms ticks, so 60 gives 60000 ms; the
        // remaining time is truncated to whole seconds, so 59400 left shows 发送(59). The label
        // stays disabled from the first tick until onFinish.
        new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long leftTime) {
                tvSendVerifyCode.setEnabled(false);
                tvSendVerifyCode.setText(String.format("发送(%d)", leftTime / 1000));
            }

            @Override
            public void onFinish() {
                tvSendVerifyCode.setEnabled(true);
                tvSendVerifyCode.setText("发送");
            }
        }.start();
    }

    private void toNextStep() {
        // 首先取出验证码
        String verifyCode = etVerifyCode.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String newPassword1 = etNewPassword1.getText().toString().trim();
        String newPassword2 = etNewPassword2.getText().toString().trim();
        // An empty field is reported before any password mismatch.
        if (!StringUtil.isAllValid(verifyCode, phone, newPassword1, newPassword2)) {
            showShortToast("请填写完整!");
            return;
        }
        // Both passwords were trimmed, so entries that differ only by outer spaces count as equal.
        if (!newPassword1.equals(newPassword2)) {
            showShortToast("两次密码输入不一致!");
            return;
        }
        // 执行重置操作
        HttpRequestYniot.resetPassword(phone, newPassword1, newPassword2, verifyCode, 0,
                (code, result, error) -> {
                    JSONObject data = parseResult(result);
                    // A tips key counts as success. Any other reply, including a null parse, shows
                    // the generic failure toast and stays on this screen.
                    if (data != null && data.containsKey("tips")) {
                        showShortToast(data.getString("tips"));
                        // 跳转回去
                        toActivity(LoginActivity.createIntent(context, 0));
                    } else {
                        showShortToast("重置密码失败,请稍后重试!");
                    }
                });
    }

    @Override
    public void initEvent() {
        btGotoNextStep.setOnClickListener(this);
        tvSendVerifyCode.setOnClickListener(this);
    }


}
