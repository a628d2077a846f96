/*
 * Shows MainRoomVO rows over the caller's list. At construction it copies the id strings stored
 * under "mainAddFrequentlyRoomItem" in the shared ParameterTransfer store into a list kept under
 * "TEMP_ROOM_ID_LIST" in the same "tempData" map that other adapters use.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.model.MainRoomVO;
import yoni.smarthome.util.ParameterTransfer;
import yoni.smarthome.view.MainRoomView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 主界面房间视图列表适配器
 *
 */
public class MainRoomAdapter extends BaseAdapter<MainRoomVO, MainRoomView> {

	public MainRoomAdapter(Activity context, List list) {
		super(context);
		this.list = list;
		// 从传值器中获取数据
		List<String> items = ((List<String>) ParameterTransfer.getInstance()
				.get("mainAddFrequentlyRoomItem"));
		Map<String, Object> tempData = ((Map<String, Object>) ParameterTransfer.getInstance()
			.get("tempData"));
		List<String> idList = null;
		// A missing tempData map is created and registered so later readers get the same object.
		if (tempData == null) {
			tempData = new HashMap<String, Object>();
			ParameterTransfer.getInstance().put("tempData", tempData);
		} else {
			idList = (List<String>) tempData.get("TEMP_ROOM_ID_LIST");
		}

		// An existing id list is cleared and refilled in place, so other holders of it see the new
		// ids.
		if (idList == null) {
			idList = new ArrayList<>();
			tempData.put("TEMP_ROOM_ID_LIST", idList);
		} else {
			idList.clear();
		}
		// With no stored items, the id list stays empty.
		if (null!=items) {
			idList.addAll(items);
		}
	}

	public MainRoomView createView(final int position, ViewGroup parent) {
		return new MainRoomView(context, parent);
	}

	public long getItemId(int position) {
		return getItem(position).getId();
	}



}
