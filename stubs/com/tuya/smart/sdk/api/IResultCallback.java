// Stand-in for the Tuya device SDK (not served by any registry): written from the app's call sites.
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
