/*
 * Bundles a room's ids, name, cover, MainDeviceVO list and display flags; isCorrect reads the long
 * id declared here through its Lombok getter.
 */
package yoni.smarthome.model;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import zuo.biao.library.base.BaseModel;

/**
 * Equality covers every field declared here, including the long id, but nothing from BaseModel.
 */
@Accessors(prefix = "")
@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
public class MainRoomAllVO extends BaseModel{

    private int roomId;
    private String name;
    private String cover;

    private List<MainDeviceVO> deviceList;

    private long id;

    /**
     * 是否显示
     */
    private boolean isShow;
    /**
     * 是否可选
     */
    private boolean isOptional;

    @Override
    protected boolean isCorrect() {
        return getId() > 0;
    }
}
