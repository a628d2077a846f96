// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZCloudRecordFile {
    private String deviceSerial;
    private int cameraNo;
    private Calendar startTime;
    private Calendar stopTime;

    public EZCloudRecordFile() {
    }

    public EZCloudRecordFile(String deviceSerial, int cameraNo, Calendar startTime, Calendar stopTime) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }
}
