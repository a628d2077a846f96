/*
 * Collects a phone number, an SMS code and a password typed twice, and turns them into two server
 * calls. The send-code link checks the phone and asks HttpRequestYniot to send a code, and once
 * the server replies a countdown locks the link. The next-step button checks the code and the
 * passwords locally and submits the registration. A reply carrying "tips" opens the login page,
 * and the login link goes there directly.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.R;
import yoni.smarthome.ui.component.CleanableEditText;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**注册页面
 *
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener{

    /**
     * Builds the intent for this page, storing registerType as an int extra that onCreate reads
     * back with a default of 0.
     */
    public static Intent createIntent(Context context, int registerType) {
        return new Intent(context, UserRegisterActivity.class).putExtra(LOGIN_TYPE, registerType);
    }
    private static final String LOGIN_TYPE = "";
    private static final String TAG = "UserRegisterActivity";

    private int registerType = 0;
    private CleanableEditText etPhone, etSmsCode, etPassword1, etPassword2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register, this);

        intent = getIntent();
        registerType = intent.getIntExtra(LOGIN_TYPE, 0);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {

        etPhone = (CleanableEditText) findView(R.id.etPhone);
        etSmsCode = (CleanableEditText) findView(R.id.etSmsCode);
        etPassword1 = (CleanableEditText) findView(R.id.etPassword1);
        etPassword2 = (CleanableEditText) findView(R.id.etPassword2);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

        findView(R.id.btnNextStep).setOnClickListener(this);
        findView(R.id.tvSendSmsCode).setOnClickListener(this);
        findView(R.id.tvLoginAsap).setOnClickListener(this);

    }

    /**用户注册
     */
    private void register() {
        // All four fields are trimmed, so leading or trailing spaces never count toward the
        // password length or the match check.
        String phone = etPhone.getText().toString().trim();
        String smsCode = etSmsCode.getText().toString().trim();
        String password1 = etPassword1.getText().toString().trim();
        String password2 = etPassword2.getText().toString().trim();
        if(StringUtil.isEmpty(smsCode))
        {
            showShortToast("请输入正确的验证码");
            return;
        }
        // The two passwords must be identical, and both must
        // have at least 6 characters after trimming.
        if(StringUtil.isEmpty(password1) || StringUtil.isEmpty(password2) || !password1.equals(password2) || password1.length() < 6){
            showShortToast("请输入正确的密码,不少于6位");
            return;
        }
        // password1 and password2 are equal at this point, since the check above returned
        // otherwise.
        HttpRequestYniot.userRegister(phone, password1, password2, smsCode, 1, 0, (id, result, error) -> {
            JSONObject res = parseResult(result);
            // A reply that cannot be parsed, or has no "tips" field, counts as failure; any reply
            // with "tips" is treated as success, its text is shown and the login page opens.
            if(res == null || !res.containsKey("tips")) {
                showShortToast("账户注册失败,请稍后重试!");
                return;
            }
            showShortToast(res.getString("tips"));
            toActivity(LoginActivity.createIntent(context, 0));
        });

    }

    /**注册页面跳转登录页面
     */
    private void toLoginPage() {
        toActivity(LoginActivity.createIntent(context, 0));
        finish();
    }

    /**发送验证码
     */
    private void sendSms() {
        String phone = etPhone.getText().toString().trim();
        // matches() must cover the whole string, so only exactly 11 digits pass: "13800138000" is
        // accepted, while 10 digits, a leading "+" or inner spaces are rejected.
        if (StringUtil.isEmpty(phone) || !phone.matches("\\d{11}")) {
            showShortToast("请输入正确的手机号!");
            return;
        }

        HttpRequestYniot.sendSmsCode(phone, 1, 0,(id, result, error) -> {
            JSONObject res = super.parseResult(result);
            // An unparseable reply shows nothing and starts no countdown, so the link stays usable
            // for another try.
            if (res == null) {
                return;
            }
            showShortToast(res.getString("tips"));
            // The countdown starts only after the server answers, so the link can still be tapped
            // while the request is pending.
            startACountingTask(90);
        });

    }

    /**
     * 开始倒计时
     * @param time
     */
    private void startACountingTask(int time){

        TextView mTimer2 = (TextView) findView(R.id.tvSendSmsCode);

        new CountDownTimer(time*1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The link is disabled on each tick and re-enabled only in onFinish, so no new
                // code can be asked for until the countdown ends.
                mTimer2.setEnabled(false);
                // Remaining milliseconds are divided by 1000 with integer division, so 45900 ms
                // left is shown as 45.
                mTimer2.setText(String.format("发送(%d)", millisUntilFinished / 1000));
            }
            public void onFinish() {
                mTimer2.setEnabled(true);
                mTimer2.setText("发送" );
            }
        }.start();
    }



    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNextStep:
                register();
                break;
            case R.id.tvLoginAsap:
                toLoginPage();
                break;
            case R.id.tvSendSmsCode:
                sendSms();
                break;
        }
    }

}
