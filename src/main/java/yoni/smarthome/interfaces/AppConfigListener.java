/*
 * Callbacks for an app config check: already latest, new version available, error code and
 * message, or config received.
 */
package yoni.smarthome.interfaces;

import yoni.smarthome.model.AppConfig;
import yoni.smarthome.model.NewVersion;

public interface AppConfigListener {
	void onIsLatest();
	void onGotNewVersion(NewVersion mNewVersion);
	void onError(String code, String msg);
	void onGotAppConfig(AppConfig mAppConfig);
}
