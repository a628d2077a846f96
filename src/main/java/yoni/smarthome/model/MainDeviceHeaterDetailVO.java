/*
 * Data model for one heater detail entry with a temperature, a selection flag and its own long id.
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
public class MainDeviceHeaterDetailVO extends BaseModel {

    private long id;
    private int temp;
    private boolean selected;

    public int getTemp() {
        return temp;
    }

    public boolean isSelected() {
        return selected;
    }

    /**JSON对应者必须实现此方法用来判断JSON解析是否有效
     * @return id > 0;
     */
    @Override
    protected boolean isCorrect() {
        // Uses the id declared in this class; 0, the default when unset, counts as invalid.
        return id > 0;
    }
}
