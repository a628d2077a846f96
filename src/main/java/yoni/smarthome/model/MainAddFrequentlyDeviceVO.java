/*
 * Groups a named list of MainAddFrequentlyDeviceChildVO entries as a @Data model.
 */
package yoni.smarthome.model;

import java.util.List;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

@Data
public class MainAddFrequentlyDeviceVO extends BaseModel {
    private List<MainAddFrequentlyDeviceChildVO> deviceList;
    private String name;


    @Override
    protected boolean isCorrect() {
        // Only the inherited id is checked; deviceList contents are not.
        return id > 0;
    }


}
