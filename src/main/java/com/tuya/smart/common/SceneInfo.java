/*
 * Immutable scene: a name, an icon and two lists of data-point codes and values, stored by
 * reference.
 */
package com.tuya.smart.common;

import java.util.List;

public class SceneInfo {
    private final String name;
    private final List<String> dpCodes;
    private final List<String> dpValues;
    private final String icon;

    /**
     * Arguments come as name, icon, codes, values, which is not the field order, so check
     * positions when calling.
     */
    public SceneInfo(String name, String icon, List<String> dpCodes, List<String> dpValues) {
        this.name = name;
        this.dpCodes = dpCodes;
        this.dpValues = dpValues;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public List<String> getDpCodes() {
        return dpCodes;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getDpValues() {
        return dpValues;
    }
}
