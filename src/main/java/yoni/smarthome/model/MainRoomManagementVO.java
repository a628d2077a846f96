/*
 * Holds one room's name, cover and image reference as a Lombok data class; only a positive id
 * counts as valid.
 */
package yoni.smarthome.model;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

@Data
public class MainRoomManagementVO extends BaseModel {
    private int roomId;//房间编号
    private String name;//房间名字
    private String cover;
    private int imageId;
    private  long id;//唯一编号
    @Override
    protected boolean isCorrect() {
        return id > 0;
    }
}
