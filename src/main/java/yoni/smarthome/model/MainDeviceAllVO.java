/*
 * Groups a named list of MainDeviceAllChildVO entries with a show flag.
 */
package yoni.smarthome.model;

import java.util.List;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

@Data
public class MainDeviceAllVO extends BaseModel {
    private List<MainDeviceAllChildVO> deviceList;
    private String name;
    /**
     * Lombok names this boolean's accessors isShow() and setShow(), not isIsShow().
     */
    private boolean isShow;


    @Override
    protected boolean isCorrect() {
        return id > 0;
    }


}
