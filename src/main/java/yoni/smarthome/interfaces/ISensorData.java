/*
 * Read-only view of a sensor's adjustable range, step, current value and flags.
 */
package yoni.smarthome.interfaces;

public interface ISensorData {
    int getMin();
    int getMax();
    int getStep();
    int getCurrent();
    boolean isEnabled();
    boolean isLower();
    int getItemName();
}
