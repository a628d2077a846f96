/*
 * Passes a broadcast to the listener given at construction. The broadcast says whether host data
 * is absent and gives the current host address.
 */
package yoni.smarthome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zuo.biao.library.util.Log;

public class NoHostDataReceiver extends BroadcastReceiver {

    private static final String TAG = "NoHostDataReceiver";
    private NoHostDataListener noHostDataListener;

    public NoHostDataReceiver(NoHostDataListener noHostDataListener) {
        this.noHostDataListener = noHostDataListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing flag reads as false and a missing address reads as null, so the listener
            // is still called.
            boolean noHostData = intent.getBooleanExtra("KEY_NO_HOST_DATA", false);
            String currentHostAddress = intent.getStringExtra("currentHostAddress");
            if (noHostDataListener != null) {
                noHostDataListener.onNoHostData(noHostData, currentHostAddress);
            }
        } catch (Exception e) {
            // Any exception, including one from the listener, is logged and not rethrown.
            Log.i(TAG, e.getLocalizedMessage());
        }
    }

    public interface NoHostDataListener {
        void onNoHostData(boolean noHostData, String currentHostAddress);
    }
}
