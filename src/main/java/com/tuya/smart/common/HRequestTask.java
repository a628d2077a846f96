package com.tuya.smart.common;

import com.tuya.sdk.hardwareprotocol.bean.HRequest;

/** A built frame, or the reason it could not be built; execute hands either to the callback. */
class HRequestTask {

    /**
     * Each constructor sets exactly one side: a request, or an error code and message.
     */
    private final HRequest request;
    private final String errorCode;
    private final String errorMsg;

    HRequestTask(HRequest request) {
        this(request, null, null);
    }

    HRequestTask(String errorCode, String errorMsg) {
        this(null, errorCode, errorMsg);
    }

    private HRequestTask(HRequest request, String errorCode, String errorMsg) {
        this.request = request;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Calls the callback at once on the caller's thread; the callback must not be null.
     */
    public void execute(RequestCallback2<HRequest> callback) {
        if (request != null) {
            callback.onSuccess(request);
        } else {
            callback.onError(errorCode, errorMsg);
        }
    }
}
