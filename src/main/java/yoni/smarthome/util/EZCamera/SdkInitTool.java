/*
 * Initializes the camera SDK once an access token is available, taking it from the local cache or,
 * when the cached value is empty or blank, requesting it through EZCameraTask with response code
 * 18. In both paths the caller's listener gets onSuccess or onError with a text. A fetched,
 * non-blank token is saved under the key ezAccessToken, so later starts skip the network request.
 */
package yoni.smarthome.util.EZCamera;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.ezviz.sdk.configwifi.Config;
import com.videogo.debug.TestParams;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;

import yoni.smarthome.interfaces.EZOpenSDKInitListener;

import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.util.StringUtil;

public class SdkInitTool {
	
	/**
	 * Sets the SDK options, including a 600-second wifi-config timeout, before initLib, then
	 * applies the token and server addresses; the return value is initLib's result alone.
	 */
	private static boolean initSdk(Application application, String accessToken) {
		Config.mTimeoutSecond=600;
		// debug开关
		TestParams.setUse(true);
		//sdk日志开关

		EZOpenSDK.showSDKLog(true);
		//设置是否支持P2P取流

		EZOpenSDK.enableP2P(true);
		//APP_KEY请替换成自己申请的

		boolean initSdk = EZOpenSDK.initLib(application, "YOUR_EZVIZ_APP_KEY");

		if (accessToken != null) {
			EZOpenSDK.getInstance().setAccessToken(accessToken);
		}

		if (!StringUtil.isEmpty("https://open.ys7.com") && !StringUtil.isEmpty("https://openauth.ys7.com"))
			EzvizAPI.getInstance().setServerUrl("https://open.ys7.com", "https://openauth.ys7.com");


		return initSdk;
	}

	//初始化萤石SDK
	public static void initEZSDK(final Application application, final EZOpenSDKInitListener listener) {

		String accessToken = CacheManager.getInstance().get(String.class, "ezAccessToken");
		if (StringUtil.isEmpty(accessToken, true)) {//缓存中没有AccessToken时先获取

			// The no-argument Handler binds to the calling thread's looper, so this must be called
			// on a thread that has one; messages 18 and 16 arrive there.
			EZCameraTask.getInstance().getEZAccessToken(18, new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 18:
							String returnEZToken = (String) msg.obj;
							if (StringUtil.isEmpty(returnEZToken, true)) {
								listener.onError("萤石SDK初始化失败");
								return;
							}

							if (initSdk(application, returnEZToken)) {
								listener.onSuccess("萤石SDK初始化成功");
							} else {
								listener.onError("萤石SDK初始化失败");
							}
							// The token is cached whether or not initSdk succeeded, as long as it
							// is non-blank.
							CacheManager.getInstance().save(String.class, returnEZToken, "ezAccessToken");
							break;

						case 16:
							String message = (String) msg.obj;
							// A blank error text falls back to the generic failure message.
							if (StringUtil.isNotEmpty(message, true)) {
								listener.onError(message);
							} else {
								listener.onError("萤石SDK初始化失败");
							}
							break;
					}
				}
			});

		} else {//萤石AccessToken已存在，萤石SDK初始化

			if (initSdk(application, accessToken)) {
				listener.onSuccess("萤石SDK初始化成功");
			} else {
				listener.onError("萤石SDK初始化失败");
			}

		}


	}
	
}
