/*
 * Data bean for one remote-control key code, with its category, brand and remote index kept as
 * strings; Lombok supplies accessors, and validity requires a positive inherited id.
 */
package yoni.smarthome.model;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

/**
 * 转发器远程控制器
 */

@Data
public class TransponderRemoterCodeVO extends BaseModel {

    @Override
    protected boolean isCorrect() {
        return id > 0;
    }

    private int key;
    private String keyName;
    private String desc;
    private String code;
    private String categoryId;
    private String categoryName;
    private String brandId;
    private String brandName;
    private String remoteIndex;

}
