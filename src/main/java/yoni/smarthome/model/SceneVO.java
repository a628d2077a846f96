/*
 * Carries one scene's host address, icon, name, creation time and sort order, with Lombok
 * accessors.
 */
package yoni.smarthome.model;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

@Data
public class SceneVO extends BaseModel {
    private int sceneId;

    private String hostAddress;

    private String icon;

    private String name;

    private String time_created;

    private int sort;

    @Override
    protected boolean isCorrect() {
        return id > 0;
    }
}
