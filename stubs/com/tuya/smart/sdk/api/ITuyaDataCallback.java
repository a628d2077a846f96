// Stand-in for the Tuya device SDK (not served by any registry): written from the app's call sites.
package com.tuya.smart.sdk.api;

public interface ITuyaDataCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
