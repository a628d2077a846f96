/*
 * Callbacks reporting SDK initialisation success with a result string, or failure with an error
 * code.
 */
package yoni.smarthome.interfaces;

public interface EZOpenSDKInitListener {

    /**
     * 初始化成功
     */
    void onSuccess(String result);

    /**
     * 初始化失败
     */
    void onError(String errorCode);
}
