/*
 * Carries one linkage condition as a type string plus whichever applies of a device, a Timer or a
 * Cycle. Lombok @Data supplies the accessors for these fields.
 */
package yoni.smarthome.model;

import lombok.Data;

@Data
public class Condition {
    private String conditionType;
    /**
     * 条件为设备
     */
    private String device;
    /**
     * 条件为定时器
     */
    private Timer timer;
    /**
     * 条件为周期
     */
    private Cycle cycle;

    public String getConditionType() {
        return conditionType;
    }

    public String getDevice() {
        return device;
    }

    public Timer getTimer() {
        return timer;
    }

    public Cycle getCycle() {
        return cycle;
    }

    public void setDevice(Device device) {
    }

}
