/*
 * Holds one device picked for a scene, combining device identity and switch state with infrared
 * remote data: category, brand and remote index. Lombok @Data generates its accessors, equals,
 * hashCode and toString.
 */
package yoni.smarthome.model;

import lombok.Data;

@Data
public class SceneSelectedDeviceVO {

    private long id;

    private String url;

    private String name;

    private int imageId;

    private String deviceId;

    private String deviceType;

    private int switchState;

    /**
     * Starts as a zero minutes, zero seconds label, so a new instance shows that text until it is
     * set.
     */
    private String bottomTitle = "00分00秒";

    private int categoryId;

    private String categoryName;

    private int brandId;

    private String brandName;

    private String remoterIndex;

    private int remoterId;

    private String remoterName;

    private String remoterIdA3;

}
