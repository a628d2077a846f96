/*
 * Groups a named list of device entries for a scene, and counts as correct only once its inherited
 * id is positive.
 */
package yoni.smarthome.model;

import java.util.List;

import lombok.Data;

import zuo.biao.library.base.BaseModel;

@Data
public class SceneAddDeviceVO extends BaseModel {
    private List<SceneAddDeviceChildVO> deviceList;
    private String name;

    @Override
    protected boolean isCorrect() {
        return id > 0;
    }
}
