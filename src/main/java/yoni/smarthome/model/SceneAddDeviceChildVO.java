/*
 * Holds one device entry in a scene's device list. Lombok @Data generates the getters, setters,
 * equals, hashCode and toString for every field.
 */
package yoni.smarthome.model;

import lombok.Data;

@Data
public class SceneAddDeviceChildVO {
    private String address;
    private String name;
    private int deviceId;
    private String deviceType;
    private String deviceStatus;
    private int categoryId;
    private String categoryName;
    private int brandId;
    private String brandName;
    private String remoteIndex;
    private int remoterId;
    private String remoterName;
    private String remoterIdA3;
    private int imageId;  //show pic
    private String id;
    private String studyId;
    private int itemId;
}
