/*
 * Data model for one remote control and the category and brand it belongs to. Lombok's @Data adds
 * setters beside the explicit getters. Equals and hashCode compare only the fields declared here.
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
public class MainDeviceTransponderRemoterVO extends BaseModel {

    private int categoryId;
    private String categoryName;
    private int brandId;
    private String brandName;
    private String remoteIndex;
    private int remoterId;
    private String remoterName;
    private String remoterIdA3;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getRemoteIndex() {
        return remoteIndex;
    }

    public int getRemoterId() {
        return remoterId;
    }

    public String getRemoterName() {
        return remoterName;
    }

    public String getRemoterIdA3() {
        return remoterIdA3;
    }

    /**JSON对应者必须实现此方法用来判断JSON解析是否有效
     * @return id > 0;
     */
    @Override
    protected boolean isCorrect() {
        // Checks the id inherited from BaseModel rather than remoterId, categoryId or brandId, so
        // data whose id stays 0 is rejected even when those are set.
        return id > 0;
    }
}
