// Stand-in for the Tuya device SDK (not served by any registry): written from the app's call sites.
package com.tuya.smart.sdk.api;

public interface ITuyaActivatorGetToken {
    void onSuccess(String token);

    void onFailure(String errorCode, String errorMsg);
}
