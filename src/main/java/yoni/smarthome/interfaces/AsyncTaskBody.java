/*
 * Work run in the background that returns string results, or throws an exception to report
 * failure.
 */
package yoni.smarthome.interfaces;

public interface AsyncTaskBody {
    String[] execute() throws Exception;
}
