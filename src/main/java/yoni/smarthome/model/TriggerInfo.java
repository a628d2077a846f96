/*
 * Lombok data bean for a trigger's descriptive fields; triggerId defaults to zero rather than
 * null.
 */
package yoni.smarthome.model;

import lombok.Data;

@Data
public class TriggerInfo {
    private String url;
    private String name;
    private Integer triggerId = 0;
    private String hostAddress;
    private Integer isEnabled;
    private String icon;
}
