// Stand-in for the Tuya home SDK's device cache (not served by any registry): devices activated
// through the stand-in activators and the data points published to any device id.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ITuyaHomeDataManager {

    private final Map<String, DeviceBean> devices = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> dps = new ConcurrentHashMap<>();

    /**@return the activated device, or null for an unknown id
     */
    public synchronized DeviceBean getDeviceBean(String devId) {
        return devices.get(devId);
    }

    public synchronized void addDevice(DeviceBean bean) {
        devices.put(bean.getDevId(), bean);
    }

    public synchronized int getDeviceCount() {
        return devices.size();
    }

    /**@return the live data-point map of a device (created empty on first use)
     */
    public Map<String, Object> getDps(String devId) {
        return dps.computeIfAbsent(devId, k -> new ConcurrentHashMap<>());
    }
}
