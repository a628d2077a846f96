/*
 * Reports how an operation ended: success, or an error code and message.
 */
package com.tuya.smart.common;

public interface OperationCallback {

    void onSuccess();

    void onError(String code, String error);
}
