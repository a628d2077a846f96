package yoni.smarthome.interfaces;

/**
 * when need login
 */
public interface ReLoginCallBack {
    /**
     * Called when the session requires the user to log in again.
     */
    void call();
}
