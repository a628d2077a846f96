// Stand-in for the Tuya camera SDK's SD recording modes (not served by any registry): values of data point 151.
package com.tuyasmart.camera.devicecontrol.model;

public enum RecordMode {
    CONTINUOUS_RECORD("2");

    private final String dpValue;

    RecordMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
