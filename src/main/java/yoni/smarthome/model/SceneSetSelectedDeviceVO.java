/*
 * Describes one device action saved in a scene: device, key, code, category, brand, remote, action
 * and value. Lombok supplies accessors, and BaseModel supplies the id it validates.
 */
package yoni.smarthome.model;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

@Data
public class SceneSetSelectedDeviceVO extends BaseModel {

    private int deviceId;

    private String deviceType;

    private String deviceValue;

    private int key;

    private String keyName;

    private String desc;

    private String code;

    private int categoryId;

    private String categoryName;

    private int brandId;

    private String brandName;


    private String remoteId;

    private String remoteIndex;

    private String action;

    private String value;

    @Override
    protected boolean isCorrect() {
        // Valid only when the inherited id is positive; zero or a negative id fails the check.
        return id > 0;
    }
}
