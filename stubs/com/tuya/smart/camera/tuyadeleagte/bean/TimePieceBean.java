// Stand-in for the Tuya camera SDK's recording piece (not served by any registry).
package com.tuya.smart.camera.tuyadeleagte.bean;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class TimePieceBean {
    /**Seconds since the epoch.
     */
    private int startTime;
    private int endTime;

    @JSONField(serialize = false)
    public long getStartTimeInMillisecond() {
        return startTime * 1000L;
    }

    @JSONField(serialize = false)
    public long getEndTimeInMillisecond() {
        return endTime * 1000L;
    }
}
