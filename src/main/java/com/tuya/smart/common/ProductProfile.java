/*
 * Immutable description of a product: id, numeric type, display name, icon and two lists holding
 * data-point names and data-point ids.
 */
package com.tuya.smart.common;

import java.util.List;

public class ProductProfile {

    private final String productId;
    private final int type;
    private final String name;
    private final String icon;
    private final List<String> dpNames;
    private final List<Integer> dpIds;

    /**
     * Both lists are stored by reference as given; nothing here checks that dpNames and dpIds have
     * the same length or line up by index.
     */
    public ProductProfile(String productId, int type, String name, String icon, List<String> dpNames, List<Integer> dpIds) {
        this.productId = productId;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.dpNames = dpNames;
        this.dpIds = dpIds;
    }

    public List<String> getDpNames() {
        return dpNames;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getProductId() {
        return productId;
    }

    public List<Integer> getDpIds() {
        return dpIds;
    }
}
