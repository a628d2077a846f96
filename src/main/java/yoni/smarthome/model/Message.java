/*
 * Holds one message with its type, content, target, read flag and time; a positive messageId marks
 * it valid.
 */
package yoni.smarthome.model;

import java.util.Date;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

@Data
public class Message extends BaseModel {
    private Integer messageId;
    private Integer messageType;
    private String content;
    private Integer targetId;
    private Integer isRead;
    private Date time;

    @Override
    protected boolean isCorrect() {
        return messageId > 0;
    }
}
