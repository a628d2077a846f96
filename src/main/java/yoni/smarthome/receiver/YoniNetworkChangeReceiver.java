/*
 * Reads the active network on each broadcast it receives and reports the result. If the
 * connectivity service or a connected, available network is missing, it shows a short toast and
 * calls onDisconnected. Otherwise it calls onConnected. The listener lives in a static field, so
 * every instance shares it and the last setter call wins.
 */
package yoni.smarthome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.Log;

public class YoniNetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "YoniNetworkChangeReceiver";
    /**
     * This stays null until the setter is called, and while it is null a disconnect only shows the
     * toast.
     */
    private static NetworkStateListener networkStateListener;

    public static void setNetworkStateListener(NetworkStateListener networkStateListener) {
        YoniNetworkChangeReceiver.networkStateListener = networkStateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager connectionManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // When the connectivity service cannot be obtained, the state cannot be read, so it is
            // treated as a disconnect.
            if (connectionManager == null) {
                CommonUtil.showShortToast(context, "网络已断开,请检查网络!");
                if (networkStateListener != null) {
                    networkStateListener.onDisconnected();
                }
                return;
            }
            //获取活动的网络信息
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            //判断是否有网络
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                CommonUtil.showShortToast(context, "网络已断开,请检查网络!");
                if (networkStateListener != null) {
                    networkStateListener.onDisconnected();
                }
            } else if (networkStateListener != null) {
                networkStateListener.onConnected();
            }
        } catch (Exception e) {
            Log.i(TAG, e.getLocalizedMessage());
        }
    }

    public interface NetworkStateListener {
        /**
         * If this throws InterruptedException, onReceive catches it and only logs it.
         */
        void onConnected() throws InterruptedException;

        void onDisconnected();
    }
}
