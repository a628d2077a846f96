// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.exception;

public class BaseException extends Exception {
    public static final int DEVICE_NOT_EXIST = 120002;
    public static final int PARAM_ERROR = 110001;
    public static final int PTZ_LIMIT = 160002;
    public static final int PLAYER_RELEASED = 400001;

    private final ErrorInfo errorInfo;

    public BaseException(String message, int errorCode) {
        super(message);
        errorInfo = new ErrorInfo(errorCode, message);
    }

    public int getErrorCode() {
        return errorInfo.errorCode;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
