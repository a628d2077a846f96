/*
 * Callback to rename or delete a device, given the device list, the target device, the new name,
 * the adapter and a delete flag.
 */
package yoni.smarthome.interfaces;

import java.util.List;

import yoni.smarthome.adapter.MainDeviceAdapter;
import yoni.smarthome.model.MainDeviceVO;

public interface DeviceChangeHandle {

    void handle(List<MainDeviceVO> devices, MainDeviceVO mainDeviceVO, String newName, MainDeviceAdapter deviceAdapter, boolean toDelete);
}
