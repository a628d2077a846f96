/*
 * Models one sub-device that can act as an automation trigger condition and be shown as a list
 * row. fastjson binds its JSON form through getDevice. getShowItem calls autoSetDefaultParams so
 * that showType, triggerParams and subtitle are filled in before the row is built.
 * autoSetDefaultParams picks a branch by showType: RadioData handles 0, LevelData handles 1, and
 * the cached device setting supplies the single-choice and fallback cases. Equality and ordering
 * both rest on deviceId alone.
 */
package yoni.smarthome.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.interfaces.ICondition;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.Dictionary;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.util.StringUtil;

/**
 * 子设备
 */
public class Device  extends BaseModel implements ICondition, Comparator<Device> {
	/**
	 * Record id; isCorrect accepts only positive values.
	 */
	private long id;
	private int deviceId;
	private String name;
	private String address;
	private String deviceType;
	private String deviceDesc;
	private String modelId;
	private String deviceStatus;// 设备状态
	private int enabled= 0;
	private String manufacturer;
	private int showHeight=0;
	private boolean selected;
	private  String subtitle="";
	/**
	 * -1 means not yet resolved. autoSetDefaultParams replaces any negative value with the type
	 * looked up from deviceType, and getShowItem copies the result into the row flag.
	 */
	private int showType=-1;
	private int delayed=0;
	/**
	 * Holds a JSON string. In the single-choice and fallback branches its shape is {key: {val,
	 * operator}}.
	 */
	private String triggerParams;// 触发条件  当设备状态为某某时
	private int sort = 0; //设备排序

	public Device() {
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
	}

	public void setDelayed(int delayed) {
		this.delayed = delayed;
	}

	public void setDeviceDesc(String deviceDesc) {
		this.deviceDesc = deviceDesc;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceStatus(String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public void setExecuteParams(String executeParams) {
		this.executeParams = executeParams;
	}

	public void setExecuteStatus(String executeStatus) {
		this.executeStatus = executeStatus;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setShowHeight(int showHeight) {
		this.showHeight = showHeight;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTriggerParams(String triggerParams) {
		this.triggerParams = triggerParams;
	}

	public void setTriggerStatus(String triggerStatus) {
		this.triggerStatus = triggerStatus;
	}

	public long getId() {
		return id;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getDeviceDesc() {
		return deviceDesc;
	}

	public String getModelId() {
		return modelId;
	}

	public String getDeviceStatus() {
		return deviceStatus;
	}

	public int getEnabled() {
		return enabled;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public int getShowHeight() {
		return showHeight;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTriggerParams() {
		return triggerParams;
	}

	public String getExecuteParams() {
		return executeParams;
	}

	public String getExecuteStatus() {
		return executeStatus;
	}

	public String getTriggerStatus() {
		return triggerStatus;
	}

	public int getShowType() {
		return showType;
	}

	public int getDelayed() {
		return delayed;
	}

	public int getSort() {
		return sort;
	}

	private String executeParams;//执行条件 开关的某一路
	private String executeStatus;// 执行状态 on
	private String conditionType;
	private String triggerStatus;

	@Override
	protected boolean isCorrect() {
		return id > 0;
	}

	public static Device getDevice(JSONObject jsonObject, Context context) {
		// Binds matching JSON properties onto a new Device through fastjson; fields absent from
		// the JSON keep their declared defaults, such as showType -1.
		return jsonObject.toJavaObject(Device.class);
	}

	@Override
	public CommonListItem getShowItem(Context context) {
		CommonListItem item = new CommonListItem();
		item.setTitle(getName());
		// Must run before getSubtitle below, because it may fill triggerParams and rewrite
		// subtitle for the current showType.
		autoSetDefaultParams(context);
		// Only showType 0 and 1 get the forward arrow; 2 and the fallback types do not.
		if (showType>=0&&showType<2){
			item.setRightIconResId(R.drawable.icon_forward);
		}
		item.setSubtitle(getSubtitle());
		item.setFlag(showType);
		// deviceType is parsed with Integer.valueOf, so it must hold a decimal number; a null or
		// non-numeric value throws NumberFormatException.
		item.setLeftIconResId( Dictionary.getInstance().getDeviceImageResId(Integer.valueOf(getDeviceType()),true));
		return item;
	}

	public JSONObject toConditionJson() {
		JSONObject obj = new JSONObject();
		obj.put("conditionType", getConditionType());
		// Puts the Device object itself, so all its properties are serialized together with the
		// condition type when the JSON is written out.
		obj.put("device", this);
		return obj;
	}

	@Override
	public String getConditionType() {
		// The conditionType field is not consulted here; every Device reports the same type, which
		// toConditionJson writes under the conditionType key.
		return "device";
	}

	public void autoSetDefaultParams(Context context){
		// Only a negative showType is looked up, so a value already set by JSON or setShowType is
		// kept.
		if (showType< 0){
			showType = ICondition.getDialogTypeByDeviceType(context,getDeviceType());
		}
		JSONArray enumArray;
		switch (showType){
			case 0:
				RadioData radioData;
				// Empty params mean no condition has been chosen yet. In that case the default
				// radio data is serialized and stored; otherwise the stored params are parsed
				// back.
				if (StringUtil.isEmpty(triggerParams)) {
					radioData = RadioData.getDefaultData(Integer.valueOf(getDeviceType()), context);
					setTriggerParams(radioData.toParams());
				}else{
					radioData = RadioData.parseParams(Integer.valueOf(getDeviceType()),triggerParams,context);
				}
				setSubtitle(radioData.getConditionText());
				break;
			case 1:
				List<LevelData> data;
				// Same pattern for level conditions. Items in the default list are in their
				// catalog state, so they stay disabled unless the catalog JSON sets enabled, and
				// the subtitle built below is then empty.
				if (StringUtil.isEmpty(triggerParams)) {
					data = LevelData.getDefaultData(context, Integer.valueOf(getDeviceType()));
					setTriggerParams( LevelData.toParams(data));
				}else{
					data = LevelData.parseParams(context,Integer.valueOf(getDeviceType()),triggerParams);
				}
				String subtittle = LevelData.getConditionListText(data);
				setSubtitle(subtittle);
				break;
			case 2:
				 enumArray = ICondition.getDeviceEnum(context,getDeviceType());
				// Params and subtitle are set only when the type offers exactly one choice; with
				// zero or several choices, both keep their previous values.
				if (enumArray!=null&&enumArray.size()==1){
					JSONObject live = enumArray.getJSONObject(0);
					setTriggerParams(getOtherDeviceTriggerParams(live));
					setSubtitle(live.getString("label"));
				}
				break;
			default:
				// Unlike cases 0 and 1, this branch overwrites triggerParams on every call, using
				// the first otherType entry from the cached setting.
				setTriggerParams(getOtherDeviceTriggerParams(context));
				setSubtitle("被激活时");
				break;
		}
	}

	//获取默认的参数
	private String getOtherDeviceTriggerParams(Context context){
		// Expects the cached setting to be JSON holding otherType.enum with at least one entry;
		// otherwise a null lookup or an index error follows.
		String deviceSetting = CacheUtil.getDeviceSetting(context);
		JSONObject setting = JSONObject.parseObject(deviceSetting);
		JSONObject other = setting.getJSONObject("otherType");
		JSONArray enum1 = other.getJSONArray("enum");
		JSONObject liveObject = enum1.getJSONObject(0);
		return getOtherDeviceTriggerParams(liveObject);
	}

	private String getOtherDeviceTriggerParams(JSONObject liveObject){
		JSONObject eventObject = new JSONObject();
		JSONObject detailObject = new JSONObject();
		String key = liveObject.getString("key");
		String operator = liveObject.getString("operator");
		int dataType = liveObject.getIntValue("dataType");
		// dataType 0 copies val as an int, 1 copies it as a string, and any other value omits val.
		// Example: key k, operator eq, dataType 0, val 1 gives an entry k holding val 1 and
		// operator eq.
		switch (dataType){
			case 0:
				int intVal = liveObject.getIntValue("val");
				detailObject.put("val",intVal);
				break;
			case 1:
				String myVal = liveObject.getString("val");
				detailObject.put("val",myVal);
				break;
		}
		detailObject.put("operator",operator);
		eventObject.put(key,detailObject);
		return eventObject.toJSONString();
	}

	public void setLevelTriggerParams(List<LevelData> data,Context context){
		// Serializes the list with LevelData.toParams and stores it; subtitle is not updated here.
		String params = LevelData.toParams(data);
		setTriggerParams(params);
	}

	public void setRadioTriggerParams(RadioData radioData,Context context){
		String params = radioData.toParams();
		setTriggerParams(params);
	}

	@Override
	public int compare(Device device, Device t1) {
		// Orders by deviceId ascending using the difference; for example, deviceId 3 against 5
		// gives -2.
		return device.getDeviceId()-t1.getDeviceId();
	}

	public boolean equals(Object obj){
		if (obj instanceof Device){
			// Equality rests on deviceId alone, so two objects with different id or status but the
			// same deviceId are equal.
			return getDeviceId() == ((Device) obj).getDeviceId();
		}
		return false;
	}
}
