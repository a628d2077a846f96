// Stand-in for the Tuya device SDK (not served by any registry): written from the app's call sites.
package com.tuya.smart.sdk.api;

public interface IRequestCallback {
    void onSuccess(Object result);

    void onFailure(String errorCode, String errorMsg);
}
