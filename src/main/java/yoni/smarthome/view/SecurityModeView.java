/*
 * One cell in the security-mode grid; the item flagged isLastOne is drawn as an "add" button
 * instead of a mode. Tapping a mode image, when the logged-in user has a current host address,
 * asks the server via HttpRequestYniot.setSecurityStatus to flip enabled. Only a reply with "tips"
 * updates the model and image, shows the tip and sends a websocket command through
 * WebSocketHandler's default manager. Tapping the add cell opens SecurityModeAddActivity; a long
 * press on a mode image gives position and item to OnLongClickListener.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketManager;

import yoni.smarthome.R;
import yoni.smarthome.activity.main.SecurityModeAddActivity;
import yoni.smarthome.model.Host;
import yoni.smarthome.model.SecurityMode;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.model.WsReq;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class SecurityModeView extends BaseView<SecurityMode> implements View.OnClickListener {
    private static final String TAG = "SecurityModeView";
    public SecurityModeView(Activity context,
                            ViewGroup parent,
                            OnLongClickListener listener) {
        super(context, R.layout.security_mode_item_view, parent);
        this.onLongClickListener = listener;
    }

    private TextView tvSecurityModeName;
    private ImageView ivSecurityModeImage;
    private ImageView ivAddSecurityMode;

    private OnLongClickListener onLongClickListener;

    @Override
    public View createView() {

        tvSecurityModeName = findView(R.id.tvSecurityModeName, this);
        ivSecurityModeImage = findView(R.id.ivSecurityModeImage, this);
        ivAddSecurityMode = findView(R.id.ivAddSecurityMode, this);

        // Returning true consumes the long press, so no ordinary click follows it.
        ivSecurityModeImage.setOnLongClickListener(v -> {
            if (onLongClickListener != null) {
                onLongClickListener.onLongClick(position, data);
            }
            return true;
        });

        return super.createView();
    }


    @Override
    public void bindView(SecurityMode data) {

        // A null item is ignored and the cell keeps what it showed before.
        if (data == null) {
            return;
        }
        switchMode(data.getEnabled());

        // 设置视图项数据
        tvSecurityModeName.setText(data.getName());

        // The add cell hides name and image and shows the add icon; every other cell does the
        // reverse.
        boolean isLastOne = data.isLastOne();
        tvSecurityModeName.setVisibility(isLastOne ? View.GONE : View.VISIBLE);
        ivSecurityModeImage.setVisibility(isLastOne ? View.GONE : View.VISIBLE);
        ivAddSecurityMode.setVisibility(isLastOne ? View.VISIBLE : View.GONE);

        // Called last; it stores the item that onClick and the turnOnMode callback read from data.
        super.bindView(data);
    }

    private void switchMode(int enabled) {
        // Guards calls made before createView has found the image.
        if (ivSecurityModeImage == null) {
            return;
        }

        ivSecurityModeImage.setImageResource(
                enabled == 1 ? R.drawable.security_on : R.drawable.security_off);

    }

    @Override
    public void onClick(View v) {
        if (!BaseModel.isCorrect(data)) {
            return;
        }

        final UserInfo userInfo = CacheUtil.getLoginUser();

        switch (v.getId()) {
            case R.id.ivSecurityModeImage:
                if (StringUtil.isEmpty(userInfo.getCurrHostAddress())) {
                    showShortToast("没有绑定主机,操作无效");
                    return;
                }

                // enabled ^ 1 turns 1 into 0 and 0 into 1. The method returns early, without
                // rebinding, because the image changes only in the server callback.
                turnOnMode(userInfo.getCurrHostAddress(), data.getSecurityId(), data.getEnabled() ^ 1);
                return;
            case R.id.ivAddSecurityMode:
                // Started with request code 1.
                toActivity(SecurityModeAddActivity.createIntent(context), 1, true);
                break;

            default:
                break;

        }

        // Reached for the add cell and any other view; it redraws the cell from the current data.
        bindView(data);
    }

    private void turnOnMode(String address, int securityId, int enabled) {
        HttpRequestYniot.setSecurityStatus(address,
                enabled,
                securityId,
                0,
                (i, result, e) -> {
                    JSONObject jsonObject = JSONObject.parseObject(result);

                    if (jsonObject != null && jsonObject.containsKey("tips")) {
                        data.setEnabled(enabled);
                        switchMode(enabled);
                        showShortToast(jsonObject.getString("tips"));
                        // Disabling (enabled 0) passes on = true and sends "cancelSecurity";
                        // enabling sends "startUpSecurity".
                        switchAlertVoice(enabled == 0, securityId);
                    }
                }
        );
    }

    private void switchAlertVoice(boolean on, int securityId) {
        JSONObject msgContent = new JSONObject();
        // The message carries only the mode id; the token, and the manufacturer when a host is
        // cached, go in the request fields.
        msgContent.put("id", securityId);

        WebSocketManager socketManager = WebSocketHandler.getDefault();
        WsReq wsReq = new WsReq();
        wsReq.setCmd(on ? "cancelSecurity" : "startUpSecurity");
        wsReq.setToken(CacheUtil.getToken());
        wsReq.setMsg(msgContent);
        Host myHost = CacheUtil.getMyHost();
        if (myHost != null) {
            wsReq.setManufacturer(myHost.getManufacturer());
        }
        // The command is sent as the text that WsReq.toString produces.
        socketManager.send(wsReq.toString());
    }

    public interface OnLongClickListener {
        void onLongClick(int position, SecurityMode securityMode);
    }
}
