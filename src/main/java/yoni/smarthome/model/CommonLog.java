/*
 * Pairs a log title with its time string; isCorrect always accepts the model.
 */
package yoni.smarthome.model;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

@Data
public class CommonLog extends BaseModel {
    private String title;
    private String time;

    @Override
    protected boolean isCorrect() {
        return true;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

}
