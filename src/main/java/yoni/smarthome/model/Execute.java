/*
 * Plain data holder for one action; Lombok generates accessors, equals, hashCode and toString.
 */
package yoni.smarthome.model;

import lombok.Data;

/*
执行动作
 */
@Data
public class Execute {
    private String executeType;
    private Scene scene;
    private String device;
}
