/*
 * Callback that receives the exception raised when a background task fails.
 */
package yoni.smarthome.interfaces;

public interface AsyncTaskException {
    void alertException(Exception e);
}
