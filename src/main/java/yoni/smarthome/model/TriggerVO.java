/*
 * Trigger list entry with the same fields as TriggerInfo; validity needs a positive triggerId.
 */
package yoni.smarthome.model;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

/**
 * 触发器
 */

@Data
public class TriggerVO extends BaseModel {
    @Override
    protected boolean isCorrect() {
        return triggerId >0;
    }

    /**
     * Also copies the value into the inherited id, so the two stay equal.
     */
    public void setTriggerId(Integer triggerId){
        id = triggerId;
        this.triggerId = triggerId;
    }

    private String url;

    private String name;
    private Integer triggerId;
    private String hostAddress;
    private Integer isEnabled;
    private String icon;
}
