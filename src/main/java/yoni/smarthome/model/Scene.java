/*
 * Scene view model that adds an icon resource id to SceneVO.
 */
package yoni.smarthome.model;

import lombok.Data;

@Data
public class Scene extends SceneVO {
    private int iconResId;
}
