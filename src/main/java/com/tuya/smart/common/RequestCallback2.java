/*
 * Reports a typed result on success, or an error code and message.
 */
package com.tuya.smart.common;

public interface RequestCallback2<T> {

    void onError(String code, String error);

    void onSuccess(T result);
}
