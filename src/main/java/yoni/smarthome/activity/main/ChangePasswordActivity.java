/*
 * Lets a user change their password through three masked fields: the old password and the new one
 * entered twice. Each field has an eye button that switches it between masked and shown. onCreate
 * reads the user id from the intent built by createIntent, then sets up views, data and listeners
 * in that order. onClick sends every tap either to the visibility toggle or to submit. submit
 * checks the input locally, sends the change through HttpRequestYniot, and on a reply carrying
 * userInfo caches the new password and closes the screen.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.R;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

public class ChangePasswordActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener {

    /**
     * Builds the launch intent; the id travels under INTENT_ID and is read back in onCreate.
     */
    public static Intent createIntent(Context context, long userId) {
        return new Intent(context, ChangePasswordActivity.class)
                .putExtra(INTENT_ID, userId);
    }

    /**
     * Id of the user whose password changes; it is taken from the intent, stays 0 when the extra
     * is absent, and is narrowed to int when sent.
     */
    private long userId;

    private EditText etOldPassword;
    private EditText etNewPassword1;
    private EditText etNewPassword2;
    private ImageButton ibShowOldPassword;
    private ImageButton ibShowNewPassword1;
    private ImageButton ibShowNewPassword2;
    private Button btSubmitPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_change_password, this);

        intent = getIntent();
        userId = intent.getLongExtra(INTENT_ID, userId);

        // initView must run before initEvent, because the listeners are attached to the views it
        // looks up; initData does nothing here.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }


    @Override
    public void initView() {
        etOldPassword = findView(R.id.etOldPassword);
        etNewPassword1 = findView(R.id.etNewPassword1);
        etNewPassword2 = findView(R.id.etNewPassword2);
        ibShowOldPassword = findView(R.id.ibShowOldPassword);
        ibShowNewPassword1 = findView(R.id.ibShowNewPassword1);
        ibShowNewPassword2 = findView(R.id.ibShowNewPassword2);
        btSubmitPassword = findView(R.id.btSubmitPassword);
        // All three fields start masked, and each eye button toggles only its own field from this
        // state.
        etOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        etNewPassword1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        etNewPassword2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ibShowOldPassword.setOnClickListener(this);
        ibShowNewPassword1.setOnClickListener(this);
        ibShowNewPassword2.setOnClickListener(this);
        btSubmitPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each eye button is paired with its own field, so toggling one leaves the other two
        // unchanged; ids not listed reach default and are ignored.
        switch (v.getId()) {
            case R.id.ibShowOldPassword:
                setPasswordVisible(ibShowOldPassword, etOldPassword);
                break;
            case R.id.ibShowNewPassword1:
                setPasswordVisible(ibShowNewPassword1, etNewPassword1);
                break;
            case R.id.ibShowNewPassword2:
                setPasswordVisible(ibShowNewPassword2, etNewPassword2);
                break;
            case R.id.btSubmitPassword:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Switches one field between masked and shown and swaps its button's icon to match; a null
     * view makes it a no-op. The field's current input type is compared with one fixed value. On a
     * match the field goes back to the masked text-password type with the closed-eye icon; any
     * other type gets the visible-password variation with the open-eye icon.
     */
    private void setPasswordVisible(ImageButton imageButton, EditText editText) {
        if (editText == null || imageButton == null) {
            return;
        }
        boolean visible = editText.getInputType() == 0x00000090;
        editText.setInputType(
                (visible ? (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT) :
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        imageButton.setBackgroundResource(visible ? R.drawable.icon_eye_closed : R.drawable.icon_eye_opened);
    }

    /**
     * Reads the three fields and checks them in order: all must be filled, else the fill-in toast;
     * then the two new entries must be equal, else the mismatch toast. Only then is the request
     * sent, so bad input never reaches the network. For example, old "a" with new "b" and "c"
     * stops at the mismatch toast.
     */
    private void submit() {
        String oldPassword = etOldPassword.getText().toString();
        String newPassword1 = etNewPassword1.getText().toString();
        String newPassword2 = etNewPassword2.getText().toString();

        if (StringUtil.isAllValid(oldPassword, newPassword1, newPassword2)) {
            if (newPassword1.equals(newPassword2)) {
                HttpRequestYniot.updatePassword((int) userId, oldPassword, newPassword1, 0, (responseCode, response, e) -> {
                    // A null parse result and a reply without userInfo both count as failure; if
                    // userInfo is present but maps to null, no toast is shown and the screen stays
                    // open.
                    JSONObject json = parseResult(response);
                    if (json == null || !json.containsKey("userInfo")) {
                        showShortToast("修改失败,请稍后重试!");
                    } else {
                        UserInfo userInfo = json.getObject("userInfo", UserInfo.class);
                        if (userInfo != null) {
                            // The cached password is updated only after the server returns the
                            // user, and then onDragBottom finishes the activity.
                            CacheUtil.savePassword(newPassword1);
                            showShortToast("修改成功!");
                            onDragBottom(false);
                        }
                    }
                });
            } else {
                showShortToast("两次密码输入不一致!");
            }
        } else {
            showShortToast("请填写完整!");
        }
    }

}
