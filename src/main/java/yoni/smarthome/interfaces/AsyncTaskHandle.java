/*
 * Callback that receives a finished background task's string results as varargs.
 */
package yoni.smarthome.interfaces;

public interface AsyncTaskHandle {
    void handle(String... content);
}
