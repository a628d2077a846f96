// Stand-in for the Tuya camera SDK's PTZ directions (not served by any registry): values of data point 119.
package com.tuyasmart.camera.devicecontrol.model;

public enum PTZDirection {
    UP("0"), RIGHT("2"), DOWN("4"), LEFT("6");

    private final String dpValue;

    PTZDirection(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
