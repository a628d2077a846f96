/*
 * Data model for one scheduled timer entry. Every attribute except id is a String, so the time,
 * work days, enable flag and execute parameters get no parsing or range checks here. Lombok's
 * @Data adds setters beside the explicit getters. Equals and hashCode use only the fields declared
 * here, including the local id.
 */
package yoni.smarthome.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import zuo.biao.library.base.BaseModel;

/**
 * device实体类
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class MainDeviceTimerVO extends BaseModel {

    private long id;
    private String timerRowid;
    private String timerId;
    private String executeTime;
    private String workMode;
    private String workDay;
    private String targetId;
    private String targetType;
    private String deviceAddress;
    private String deviceType;
    private String executeStatus;
    private String executeParams;
    /**
     * Kept as a String, not a boolean, so its accessor is getIsEnabled and it can hold any text.
     */
    private String isEnabled;
    private String timeCreated;

    public String getTimerRowid() {
        return timerRowid;
    }

    public String getTimerId() {
        return timerId;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public String getWorkMode() {
        return workMode;
    }

    public String getWorkDay() {
        return workDay;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getExecuteStatus() {
        return executeStatus;
    }

    public String getExecuteParams() {
        return executeParams;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public String getTimeCreated() {
        return timeCreated;
    }

    /**JSON对应者必须实现此方法用来判断JSON解析是否有效
     * @return id > 0;
     */
    @Override
    protected boolean isCorrect() {
        // Valid only when the locally declared id is positive; the string timerId and timerRowid
        // are not consulted.
        return id > 0;
    }
}
