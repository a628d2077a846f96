// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.exception;

public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return errorCode + ": " + description;
    }
}
