/*
 * Turns security messages into system notifications and an alert sound. Text messages arrive with
 * a WsResp as data. showWarningNotification checks the push setting and keeps only the "security"
 * data type. It then posts a "warn" or "info" notification on its own channel and either plays or
 * stops the alert sound. Besides releasing send errors, the other callbacks do nothing.
 */
package yoni.smarthome.util.ws;

import android.content.Context;
import android.content.Intent;

import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;

import org.java_websocket.framing.Framedata;

import yoni.smarthome.R;
import yoni.smarthome.model.WsResp;
import yoni.smarthome.util.AppUtils;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.SoundHelper;

import zuo.biao.library.util.StringUtil;

public class YNSecuritySocketListener implements SocketListener {

    private static final String TAG = "YNSecuritySocketListener";
    /**
     * Channel ids passed to AppUtils.showNotification, so warnings and plain notices go to
     * separate channels.
     */
    public static final String CHANNEL_ID_SECURITY_WARN = "5555";           // 安防报警通道
    public static final String CHANNEL_ID_SECURITY_INFO = "5556";           // 安防提示通道
    Context context;


    public YNSecuritySocketListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public <T> void onMessage(String message, T data) {
        // A data argument that is not a WsResp throws ClassCastException; null passes the cast and
        // is ignored below unless push is off.
        showWarningNotification((WsResp) data);
    }

    @Override
    public <T> void onMessage(ByteBuffer message, T data) {

    }

    @Override
    public void onConnectFailed(Throwable t) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onSendDataError(ErrorResponse error) {
        error.release();
    }

    @Override
    public void onPing(Framedata framedata) {

    }

    @Override
    public void onPong(Framedata framedata) {

    }

    private void showWarningNotification(WsResp resp) {
        // With push notifications off, any running alert is stopped before the message is looked
        // at.
        if (!CacheUtil.getPushNotification()) {
            SoundHelper.stopSecurityAlert(context);
            return;
        }

        if (resp != null && "security".equals(resp.getDataType())) {
            String respMsg = resp.getMsg();
            String respLevel = resp.getLevel();
            if (StringUtil.isEmpty(respLevel)) {
                // A missing level is treated as a warning, so it gets the alarm channel and the
                // sound.
                respLevel = "warn";
            }

            Intent intent = new Intent();
            intent.putExtra("KEY_WARNING_NOTIFICATION_CLICK", 1);
            boolean needPlaySound = false;

            // Levels other than warn and info post nothing and leave needPlaySound false, so the
            // sound is stopped.
            switch (respLevel) {
                case "warn":
                    // 显示通知警报
                    AppUtils.showNotification(context, true, "安防报警", respMsg, respMsg.hashCode(), CHANNEL_ID_SECURITY_WARN, R.drawable.logo1024, intent, true);
                    needPlaySound = true;
                    break;
                case "info":
                    // 显示通知提醒
                    AppUtils.showNotification(context, true, "安防通知", respMsg, respMsg.hashCode(), CHANNEL_ID_SECURITY_INFO, R.drawable.logo1024, intent, false);
                    break;
            }


            // 播放通知声音
            if (needPlaySound && CacheUtil.isPlayWarningSound()) {
                SoundHelper.playSecurityAlert(context);
            } else {
                SoundHelper.stopSecurityAlert(context);
            }

        }
    }
}
