// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants.EZTalkbackCapability;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo {
    private String deviceSerial;
    private String deviceName;
    /**
     * In this stub every device is online, with all abilities and half-duplex talk as fixed
     * values. The real info reports what the platform knows of the device.
     */
    private final int status = 1;
    private final List<EZCameraInfo> cameraInfoList = new ArrayList<>();
    private final boolean supportPTZ = true;
    private final boolean supportZoom = true;
    private final boolean supportDefence = true;
    private final boolean supportMirrorCenter = true;
    private final EZTalkbackCapability supportTalk = EZTalkbackCapability.EZTalkbackHalfDuplex;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** 1 online, 2 offline. */
    public int getStatus() {
        return status;
    }

    public int getCameraNum() {
        return cameraInfoList.size();
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    public EZCameraInfo getCameraInfo(int cameraNo) {
        for (EZCameraInfo c : cameraInfoList) {
            if (c.getCameraNo() == cameraNo) {
                return c;
            }
        }
        return null;
    }

    public boolean isSupportPTZ() {
        return supportPTZ;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public boolean isSupportDefence() {
        return supportDefence;
    }

    public boolean isSupportDefencePlan() {
        return supportDefence;
    }

    public boolean isSupportMirrorCenter() {
        return supportMirrorCenter;
    }

    public EZTalkbackCapability isSupportTalk() {
        return supportTalk;
    }
}
