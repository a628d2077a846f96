/*
 * Groups a list of Device objects under a category name and a name. Lombok @Data adds the setters,
 * and isCorrect always reports the model as valid.
 */
package yoni.smarthome.model;

import java.util.List;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

@Data
public class CategoryDevice extends BaseModel {

    private String categoryName;
    private String name;
    private List<Device> deviceList;

    public String getCategoryName() {
        return categoryName;
    }

    public String getName() {
        return name;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    @Override
    protected boolean isCorrect() {
        return true;
    }

}
