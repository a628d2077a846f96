/*
 * Lombok-generated data bean for one remote-control category; a record counts as valid only when
 * its inherited id is positive.
 */
package yoni.smarthome.model;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

/**
 * 转发器远程控制器
 */

@Data
public class TransponderRemoterCategoryVO extends BaseModel {

    @Override
    protected boolean isCorrect() {
        return id > 0;
    }

    /**
     * 类型
     */
    private int categoryId;
    private String categoryName;
}
