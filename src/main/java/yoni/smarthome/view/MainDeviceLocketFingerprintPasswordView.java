/*
 * One row of a smart lock's password list. It shows the entry's nickname and its key value in an
 * editable field. The delete icon asks for confirmation and then sends a "delete" request. The
 * edit icon checks the edited text and then sends a "modify" request. Both requests go through the
 * MainDeviceAsyncTask singleton with the same constant and the entry's device id, device type and
 * value id, and pass along the Handler given by the creator of the row.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.MainLocketFingerprintPasswordVO;
import yoni.smarthome.task.MainDeviceAsyncTask;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;

/**
 * 智能锁-指纹密码列表获取页面
 */
public class MainDeviceLocketFingerprintPasswordView extends BaseView<MainLocketFingerprintPasswordVO> implements View.OnClickListener {

    private TextView tvDeviceFingerprintPasswordUsername;
    private EditText etDeviceFingerprintPassword;
    private ImageView ivDeviceFingerprintDelete;
    private ImageView ivDeviceFingerprintEdit;
    /**
     * This Handler is supplied by the owner and forwarded unchanged to every setDeviceAttribute
     * call.
     */
    private Handler handler;

    public MainDeviceLocketFingerprintPasswordView(Activity context, ViewGroup parentView, Handler handler) {
        super(context, R.layout.item_device_locket_fingerprint_password_list, parentView);
        this.handler = handler;
    }

    @Override
    public View createView() {
        tvDeviceFingerprintPasswordUsername = findView(R.id.tv_device_fingerprint_password_username);
        etDeviceFingerprintPassword = findView(R.id.et_device_fingerprint_password);
        ivDeviceFingerprintDelete = findView(R.id.iv_device_fingerprint_delete);
        ivDeviceFingerprintEdit = findView(R.id.iv_device_fingerprint_edit);
        ivDeviceFingerprintDelete.setOnClickListener(this);
        ivDeviceFingerprintEdit.setOnClickListener(this);
        return super.createView();
    }

    @Override
    public void bindView(MainLocketFingerprintPasswordVO data) {
        super.bindView(data != null ? data : new MainLocketFingerprintPasswordVO());

        tvDeviceFingerprintPasswordUsername.setText(this.data.getNickName());
        // The stored key value is placed in the editable field, so the user edits it in place.
        // onClick compares the edited text against this same value.
        etDeviceFingerprintPassword.setText(this.data.getKeyValue());
    }

    @Override
    public void onClick(View view) {
        MainDeviceAsyncTask mainDeviceAsyncTask = MainDeviceAsyncTask.getInstance();

        switch (view.getId()) {
            case R.id.iv_device_fingerprint_delete:
                // The delete request is sent only when the dialog callback's isCancel flag is
                // true. The other answer closes the dialog and does nothing else.
                AlertDialog alertDialog = new AlertDialog(context, "提示", "是否删除" + this.data.getNickName(), true, 0, (which, isCancel) -> {
                    if (isCancel) {
                        // Delete passes null as the new value. The value id selects which lock
                        // entry is affected.
                        mainDeviceAsyncTask.setDeviceAttribute(this.data.getDeviceId(), this.data.getDeviceType(), "delete", "lockPwd", null, this.data.getValueId(), 19, handler);
                    }
                });
                alertDialog.show();
                break;
            case R.id.iv_device_fingerprint_edit:
                // With the true flag the text is trimmed before the check, so whitespace-only
                // input is rejected like empty input.
                if (StringUtil.isEmpty(etDeviceFingerprintPassword.getText().toString(), true)) {
                    showShortToast("请填写需要修改的密码");
                    return;
                }
                // An unchanged password is rejected. An entry with no stored key value counts as
                // changed.
                if (etDeviceFingerprintPassword.getText().toString().equals(this.data.getKeyValue())) {
                    showShortToast("修改的密码和原来的密码一样");
                    return;
                }
                // The text is sent as typed, without trimming, under the same value id as the
                // entry being edited.
                mainDeviceAsyncTask.setDeviceAttribute(this.data.getDeviceId(), this.data.getDeviceType(), "modify", "lockPwd", etDeviceFingerprintPassword.getText().toString(), this.data.getValueId(), 19, handler);
                break;
            default:
                break;
        }
    }
}
