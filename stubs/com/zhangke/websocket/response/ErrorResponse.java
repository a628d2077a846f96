// Stand-in for the com.zhangke.websocket wrapper over Java-WebSocket (not served by any registry): written from the app's call sites.
package com.zhangke.websocket.response;

/**A failed send (or a message the dispatcher rejected); responseData holds the payload concerned.
 */
public class ErrorResponse {
    /**The socket is not connected (network failure or closed). */
    public static final int ERROR_NO_CONNECT = 0;
    public static final int ERROR_UNKNOWN = 1;
    /**The socket was never initialised. */
    public static final int ERROR_UN_INIT = 2;

    private int errorCode;
    private String description;
    private Response<?> responseData;
    private Throwable cause;
    private boolean released;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Response<?> getResponseData() {
        return responseData;
    }

    public void setResponseData(Response<?> responseData) {
        this.responseData = responseData;
    }

    public Throwable getCause() {
        return cause;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    /**Marks the error as handled; its fields stay readable for listeners still to be called.
     */
    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public String toString() {
        return "ErrorResponse{code=" + errorCode + ", description=" + description + ", data=" + responseData + "}";
    }
}
