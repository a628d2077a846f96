/*
 * Callback for the outcome of an HTTP request, keyed by the caller's request code.
 */
package yoni.smarthome.interfaces;

/**请求响应监听  */
public interface OnHttpResponseListener {

	void onHttpSuccess(int requestCode, int resultCode, String resultJson);

	void onHttpError(int requestCode, Exception e);
}
