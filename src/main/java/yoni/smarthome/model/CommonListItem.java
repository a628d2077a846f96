/*
 * Describes one row of a generic list: an id, a title, a subtitle, left and right icon resource
 * ids and a flag. Lombok @Data supplies the setters.
 */
package yoni.smarthome.model;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

@Data
public class CommonListItem extends BaseModel {

    private long id;
    private String title;
    private String subtitle;
    /**
     * Both icon ids start at 0 and flag starts at -1, so a row whose fields were never set returns
     * these values and not null.
     */
    private Integer leftIconResId = 0;
    private Integer rightIconResId = 0;
    private Integer flag = -1;

    @Override
    protected boolean isCorrect() {
        return true;
    }

    /**
     * Overrides BaseModel's id accessors so that they read and write this class's own id field.
     */
    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Integer getLeftIconResId() {
        return leftIconResId;
    }

    public Integer getRightIconResId() {
        return rightIconResId;
    }

    public Integer getFlag() {
        return flag;
    }


}
