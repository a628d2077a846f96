package yoni.smarthome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import yoni.smarthome.util.SoundHelper;

public class NotificationActionReceiver extends BroadcastReceiver {
  public static final String TYPE = "type";

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // Switching on a null action throws, so every intent sent here must carry an action; actions
    // other than these two are ignored.
    switch (action) {
      // A click sends a local broadcast asking the app to show the security tab, then stops the
      // security alert sound.
      case "notification_clicked":
        //点击通知:找到需要操作的页面打开并且正在响铃info的停止
        Intent goToSecurityIntent = new Intent("ACTION_GO_TO_SECURITY_TAB");
        LocalBroadcastManager.getInstance(context).sendBroadcast(goToSecurityIntent);
        SoundHelper.stopSecurityAlert(context);
        break;
      // Dismissing the notification only stops the sound.
      case "notification_cancelled":
        //删除通知之后停止响铃
        SoundHelper.stopSecurityAlert(context);
    }
  }
}
