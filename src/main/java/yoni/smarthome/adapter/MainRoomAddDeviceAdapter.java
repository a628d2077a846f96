/*
 * Shows MainRoomAddDeviceVO rows over the caller's list. At construction it makes sure the shared
 * ParameterTransfer store holds a selection map under "mainRoomAddSelectedDeviceMap" and a
 * "tempData" map with an id map under "TEMP_ROOM_ADD_DEVICE_ID_MAP", syncing that id map from the
 * selection when possible.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.model.MainRoomAddDeviceVO;
import yoni.smarthome.util.ParameterTransfer;
import yoni.smarthome.view.MainRoomAddDeviceView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 房间添加设备视图列表适配器
 *
 */
public class MainRoomAddDeviceAdapter extends BaseAdapter<MainRoomAddDeviceVO, MainRoomAddDeviceView> {

	public MainRoomAddDeviceAdapter(Activity context, List list) {
		super(context);
		this.list = list;
		// 从传值器中获取Data
		Map<String, Object> data = (Map<String, Object>)ParameterTransfer.getInstance().get("tempData");
		// 从传值器中获取Map<choose, id>
		Map<Integer, String> choose = (Map<Integer, String>)ParameterTransfer.getInstance().get("mainRoomAddSelectedDeviceMap");
		// Created when missing, so choose is never null past this point.
		if (choose == null) {
			choose = new HashMap<>();
			ParameterTransfer.getInstance().put("mainRoomAddSelectedDeviceMap", choose);
		}
		Map<Integer, String> idMap = null;

		if (data == null) {
			data = new HashMap<String, Object>();
			ParameterTransfer.getInstance().put("tempData", data);
		} else {
			idMap = (Map<Integer, String>)data.get("TEMP_ROOM_ADD_DEVICE_ID_MAP");
		}

		// On first use the id map is created empty, even if the selection holds entries.
		if (idMap == null) {
			idMap = new HashMap<>();
			data.put("TEMP_ROOM_ADD_DEVICE_ID_MAP", idMap);
		} else if(choose != null && choose.isEmpty() != true) {
			// 将全局choose添加到idMap中
			idMap.clear();
			idMap.putAll(choose);
		}
	}

	public MainRoomAddDeviceView createView(final int position, ViewGroup parent) {
		return new MainRoomAddDeviceView(context, parent);
	}

	public long getItemId(int position) {
		return getItem(position).getId();
	}



}
