/*
 * User profile record whose accessors Lombok's @Data generates, overriding the base model's
 * correctness check.
 */
package yoni.smarthome.model;

import lombok.Data;
import zuo.biao.library.base.BaseModel;

/**
 * 用户信息
 */
@Data
public class UserInfo extends BaseModel {
    private Integer userId;
    private String userName;
    private String nickName;
    private String email;
    private String phone;
    private String avator;
    // 1:男 2:女
    private Integer sex;
    private String currHostAddress;
    private String guid;
    private String ruleText;
    private Boolean isCurrentUser;

    @Override
    protected boolean isCorrect() {
        // Only a positive id passes; null, 0 or -5 make the record incorrect.
        return userId != null && userId > 0;
    }
}
