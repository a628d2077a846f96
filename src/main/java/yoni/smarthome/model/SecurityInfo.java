package yoni.smarthome.model;

import lombok.Data;

@Data
public class SecurityInfo {

    /**
     * Holds one security setting's id, name, icon and enabled flag.
     */
    private Integer securityId;

    private String name;

    private String icon;

    private Integer enabled;
}
