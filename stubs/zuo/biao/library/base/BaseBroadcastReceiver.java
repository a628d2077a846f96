// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    /**Registers with the platform, so that Context.unregisterReceiver undoes it.
     */
    public static BroadcastReceiver register(Context context, BroadcastReceiver receiver, String action) {
        if (context != null && receiver != null && action != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, new IntentFilter(action));
            }
        }
        return receiver;
    }
}
