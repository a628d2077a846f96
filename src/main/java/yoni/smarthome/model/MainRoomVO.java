/*
 * Describes a room for display as a banner entry, with Lombok generating its accessors.
 */
package yoni.smarthome.model;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;
import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import lombok.Data;

@Data  //省略get set equals 等方法
public class MainRoomVO extends SimpleBannerInfo implements BaseBannerInfo {
    private int roomId;//房间编号
    private String name;//房间名字
    private String title;
    private String cover;
    private int imageId;
    private  long id;//唯一编号


    @Override
    public String getXBannerTitle() {
        return name;
    }

    @Override
    public Object getXBannerUrl() {
        return null;
    }
}
