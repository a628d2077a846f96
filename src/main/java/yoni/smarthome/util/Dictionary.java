/*
 * Holds the app's fixed lookup tables for smart-home devices and rooms, and answers lookups
 * against them. A lazily created singleton fills every table once in init. The tables are static
 * fields, so callers go through getInstance before any lookup. Most device lookups first map a
 * product code such as "1101" to a type name such as "light" through deviceType, then use that
 * name as the key into the image, menu-item or command tables. When a key is missing they fall
 * back to R.drawable.light_on, -1, -999 or null. Other methods translate room image paths,
 * air-conditioner mode and wind keys, transponder remote keys and dialog kinds.
 */
package yoni.smarthome.util;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import yoni.smarthome.R;

import zuo.biao.library.util.StringUtil;

/**
 * 字典表
 * 
 */
@SuppressWarnings("rawtypes")
public class Dictionary {
	
	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static Dictionary dictionary;
	/**
	 * Room image names in display order, so position 0 gives "room1" and position 15 gives
	 * "room16".
	 */
	private static List<String> roomImageName;
	/**
	 * Maps each room image name in roomImageName to its drawable id; getRoomImageID looks up the
	 * file name without its extension here.
	 */
	private static Map roomImages;
	/**
	 * Maps a product code string to a type name, and several codes share one type. Most keys are
	 * numeric, but "yingshi" is not, which matters for getDialogTypeByDeviceType(String).
	 */
	private static Map deviceType;
	/**
	 * Maps a type name to an object whose keys are state codes ("0", "1", and "2" for lockset) and
	 * whose values are returned as image ids.
	 */
	private static JSONObject deviceImages;
	/**
	 * Maps a type name to an array of one-entry objects, each pairing an action id with its menu
	 * label; the array order fixes the menu order.
	 */
	private static JSONObject deviceItems;
	/**
	 * Maps a type name, not a product code, to command ids and command names; "host", "wifi" and
	 * "new" have entries here without any product code in deviceType.
	 */
	private static JSONObject deviceCmd;
	private static Map transponderRemoterImages;	// 万能转发器类型对应图片
	
	/**
	 * Keys run from "0" to "4" as strings.
	 */
	private static Map<String, String> airConditionerModeMap;	// 空调模式
	/**
	 * Keys run from "0" to "3" as strings.
	 */
	private static Map<String, String> airConditionerWindMap;	// 空调风力
	
	/**
	 * Private so that getInstance is the only way in; the constructor fills every static table
	 * through init.
	 */
	private Dictionary(){
		init();
	}
	
	/**
	 * The outer null check skips the lock once the instance exists, and the inner check under the
	 * class lock stops two first callers from both building it.
	 */
	public static Dictionary getInstance(){
		if(dictionary == null){
			synchronized (Dictionary.class) {
				if(dictionary == null){
					dictionary = new Dictionary();
				}
			}
		}
		
		return dictionary;
	}
	
	private void init(){
		// Each add call extends the list, so repeated construction would not duplicate entries;
		// init runs once, from the single constructor call.
		roomImageName = new ArrayList<String>();
		roomImageName.add("room1");
		roomImageName.add("room2");
		roomImageName.add("room3");
		roomImageName.add("room4");
		roomImageName.add("room5");
		roomImageName.add("room6");
		roomImageName.add("room7");
		roomImageName.add("room8");
		roomImageName.add("room9");
		roomImageName.add("room10");
		roomImageName.add("room11");
		roomImageName.add("room12");
		roomImageName.add("room13");
		roomImageName.add("room14");
		roomImageName.add("room15");
		roomImageName.add("room16");
		roomImages = new HashMap();
		roomImages.put("room1", R.drawable.room1);
		roomImages.put("room2", R.drawable.room2);
		roomImages.put("room3", R.drawable.room3);
		roomImages.put("room4", R.drawable.room4);
		roomImages.put("room5", R.drawable.room5);
		roomImages.put("room6", R.drawable.room6);
		roomImages.put("room7", R.drawable.room7);
		roomImages.put("room8", R.drawable.room8);
		roomImages.put("room9", R.drawable.room9);
		roomImages.put("room10", R.drawable.room10);
		roomImages.put("room11", R.drawable.room11);
		roomImages.put("room12", R.drawable.room12);
		roomImages.put("room13", R.drawable.room13);
		roomImages.put("room14", R.drawable.room14);
		roomImages.put("room15", R.drawable.room15);
		roomImages.put("room16", R.drawable.room16);
		deviceType = new HashMap();
		deviceType.put("1001", "socket");
		deviceType.put("1002", "socket");
		deviceType.put("1003", "socket");
		deviceType.put("1004", "socket");
		deviceType.put("1101", "light");
		deviceType.put("1102", "light");
		deviceType.put("1103", "light");
		deviceType.put("1104", "light");
		deviceType.put("1105", "light_luminance");
		deviceType.put("1106", "light_luminance");
		deviceType.put("1107", "light_luminance");
		deviceType.put("1108", "light_luminance");
		deviceType.put("1109", "light_temperature");
		deviceType.put("1110", "light_belt");
		deviceType.put("1111", "light_belt");
		deviceType.put("1112", "switch");
		deviceType.put("1113", "switch");
		deviceType.put("1114", "switch");
		deviceType.put("1115", "switch");
		deviceType.put("1116", "switch");
		deviceType.put("1117", "switch");
		deviceType.put("1118", "switch");
		deviceType.put("1119", "switch");
		deviceType.put("1201", "alarm");
		deviceType.put("1202", "sos");
		deviceType.put("1203", "lockset");
		deviceType.put("1204", "door");
		deviceType.put("1205", "move");
		deviceType.put("1206", "smoke");
		deviceType.put("1207", "water");	// 水浸传感器
		deviceType.put("1209", "shock");	// 震动传感器
		deviceType.put("1301", "temp");
		deviceType.put("1302", "temp");
		deviceType.put("1304", "curtains");
		deviceType.put("1305", "freshAir");
		deviceType.put("1307", "oneWayAirConditioner");
		deviceType.put("1313", "switch");
		deviceType.put("1314", "pm25");
		deviceType.put("1315", "co");
		deviceType.put("1316", "gas");
		deviceType.put("1317", "gas");
		deviceType.put("1318", "switch");
		deviceType.put("1319", "windowPusher");
		deviceType.put("8001", "airbox");
		deviceType.put("8002", "bgmusic");
		deviceType.put("8003", "centralair");
		deviceType.put("8004", "camera");
		deviceType.put("yingshi", "camera");
		deviceType.put("8005", "sweeper");
		deviceType.put("8006", "heater");
		deviceType.put("8007", "dehumidifier");
		deviceType.put("8008", "cleaning");
		deviceType.put("9001", "transponder");
		deviceType.put("9002", "clothesdryer");
		
		// Both state codes "0" and "1" are present for every type, so the fallback in
		// getDeviceImageId applies only to unknown types or to other codes.
		deviceImages = JSONObject.parseObject(""
				+ "{"
				+ "\"socket\": {\"0\":2131231005,\"1\":2131231006},"
				+ "\"light\": {\"0\":2131230987,\"1\":2131230988},"
				+ "\"light_luminance\": {\"0\":2131230985,\"1\":2131230986},"
				+ "\"light_temperature\": {\"0\":2131230985,\"1\":2131230986},"
				+ "\"light_belt\": {\"0\":2131230985,\"1\":2131230986},"
				+ "\"switch\": {\"0\":2131231011,\"1\":2131231012},"
				+ "\"alarm\": {\"0\":2131230908,\"1\":2131230909},"
				+ "\"sos\": {\"0\":2131231007,\"1\":2131231008},"
				+ "\"lockset\": {\"0\":2131230993,\"1\":2131230993,\"2\":2131230994},"
				+ "\"door\": {\"0\":2131230928,\"1\":2131230929},"
				+ "\"move\": {\"0\":2131230995,\"1\":2131230996},"
				+ "\"smoke\": {\"0\":2131231003,\"1\":2131231004},"
				+ "\"water\": {\"0\":2131231019,\"1\":2131231020},"
				+ "\"shock\": {\"0\":2131231001,\"1\":2131231002},"
				+ "\"temp\": {\"0\":2131231013,\"1\":2131231014},"
				+ "\"curtains\": {\"0\":2131230924,\"1\":2131230925},"
				+ "\"windowPusher\": {\"0\":2131231021,\"1\":2131231022},"
				+ "\"pm25\": {\"0\":2131230997,\"1\":2131230998},"
				+ "\"co\": {\"0\":2131230922,\"1\":2131230923},"
				+ "\"gas\": {\"0\":2131230933,\"1\":2131230934},"
				+ "\"airbox\": {\"0\":2131230906,\"1\":2131230907},"
				+ "\"bgmusic\": {\"0\":2131230912,\"1\":2131230913},"
				+ "\"centralair\": {\"0\":2131230916,\"1\":2131230917},"
				+ "\"airbox\": {\"0\":2131230906,\"1\":2131230907},"
				+ "\"camera\": {\"0\":2131230914,\"1\":2131230915},"
				+ "\"yingshi\": {\"0\":2131230914,\"1\":2131230915},"
				+ "\"sweeper\": {\"0\":2131231009,\"1\":2131231010},"
				+ "\"heater\": {\"0\":2131230935,\"1\":2131230936},"
				+ "\"dehumidifier\": {\"0\":2131230926,\"1\":2131230927},"
				+ "\"cleaning\": {\"0\":2131230918,\"1\":2131230919},"
				+ "\"freshAir\": {\"0\":2131230931,\"1\":2131230932},"
				+ "\"oneWayAirConditioner\": {\"0\":2131230904,\"1\":2131230905},"
				+ "\"transponder\": {\"0\":2131231015,\"1\":2131231016},"
				+ "\"clothesdryer\": {\"0\":2131230920,\"1\":2131230921}"
				+ "}"
				+ "");
		
		// Key "3" is the entry that getDeviceItems drops when hasRegister is false.
		deviceItems = JSONObject.parseObject(""
				+ "{"
				+ "\"socket\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"0\":\"定时\"}],"
				+ "\"light\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"0\":\"定时\"}],"
				+ "\"light_luminance\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"0\":\"定时\"}],"
				+ "\"light_temperature\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"0\":\"定时\"}],"
				+ "\"light_belt\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"11\":\"设备详情\"}],"
				+ "\"switch\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"alarm\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"sos\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"lockset\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"6\":\"开锁\"},{\"5\":\"上锁\"}],"
				+ "\"door\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"move\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"smoke\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"water\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"	// 水浸传感器
				+ "\"shock\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"	// 震动传感器
				+ "\"temp\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"8\":\"湿度\"},{\"7\":\"温度\"}],"
				+ "\"curtains\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"9\":\"rotation\"},{\"10\":\"curtains\"}],"
				+ "\"windowPusher\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"9\":\"rotation\"},{\"10\":\"curtains\"}],"
				+ "\"pm25\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"co\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"gas\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"airbox\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"bgmusic\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"centralair\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"airbox\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"camera\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"11\":\"设备详情\"}],"
				+ "\"yingshi\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"11\":\"设备详情\"}],"
				+ "\"sweeper\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"11\":\"设备详情\"}],"
				+ "\"heater\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"11\":\"设备详情\"}],"
				+ "\"dehumidifier\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"11\":\"设备详情\"}],"
				+ "\"cleaning\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"11\":\"设备详情\"}],"
				+ "\"oneWayAirConditioner\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"11\":\"设备详情\"}],"
				+ "\"freshAir\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}],"
				+ "\"transponder\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"},{\"11\":\"设备详情\"}],"
				+ "\"clothesdryer\": [{\"4\":\"删除\"},{\"3\":\"常用中删除\"},{\"1\":\"重命名\"},{\"2\":\"设备日志\"}]"
				+ "}"
				+ "");
		
		// cmdID keys are per type, so the same id "0" names a different command for each device
		// type.
		deviceCmd = JSONObject.parseObject(""
				+ "{"
				+ "\"socket\": {\"0\":\"socketOpen\",\"1\":\"socketClose\"},"
				+ "\"light\": {\"0\":\"lightOpen\",\"1\":\"lightClose\"},"
				+ "\"light_luminance\": {\"0\":\"lightOpen\",\"1\":\"lightClose\",\"2\":\"setLuminance\",\"3\":\"setSaturation\",\"4\":\"setColor\",\"5\":\"setColorTemperature\",\"6\":\"setHSL\",\"7\":\"setMode\"},"
				+ "\"light_temperature\": {\"0\":\"lightOpen\",\"1\":\"lightClose\",\"2\":\"setLuminance\",\"3\":\"setSaturation\",\"4\":\"setColor\",\"5\":\"setColorTemperature\",\"6\":\"setHSL\",\"7\":\"setMode\"},"
				+ "\"light_belt\": {\"0\":\"lightOpen\",\"1\":\"lightClose\",\"2\":\"setLuminance\",\"3\":\"setSaturation\",\"4\":\"setColor\",\"5\":\"setColorTemperature\",\"6\":\"setHSL\",\"7\":\"setMode\",\"8\":\"setColorByName\"},"
				+ "\"lockset\": {\"0\":\"lockSetOpen\",\"1\":\"lockSetClose\"},"
				+ "\"curtains\": {\"0\":\"curtainOpen\",\"1\":\"curtainClose\",\"2\":\"curtainStop\",\"3\":\"curtainLevel\",\"4\":\"curtainPositiveRotation\",\"5\":\"curtainReverseRotation\"},"
				+ "\"windowPusher\": {\"0\":\"curtainOpen\",\"1\":\"curtainClose\",\"2\":\"curtainStop\",\"3\":\"curtainLevel\",\"4\":\"curtainPositiveRotation\",\"5\":\"curtainReverseRotation\"},"
				+ "\"host\": {\"0\":\"allowJoin\",\"1\":\"denyJoin\"},"
				+ "\"wifi\": {\"0\":\"setWifi\"},"
				+ "\"new\": {\"0\":\"deviceAdd\"},"
				+ "\"transponder\": {\"0\":\"transponderTest\"},"
				+ "\"sweeper\": {\"0\":\"sweeperClearOn\",\"1\":\"sweeperClearOff\"},"
				+ "\"heater\": {\"0\":\"heaterOn\",\"1\":\"heaterOff\"},"
				+ "\"dehumidifier\": {\"0\":\"dehumidifierOn\",\"1\":\"dehumidifierOff\"},"
				+ "\"oneWayAirConditioner\": {\"0\":\"workModelDiy\",\"1\":\"workModelClose\"},"
				+ "\"freshAir\": {\"0\":\"freshAirOpen\",\"1\":\"freshAirClose\",\"2\":\"freshAirLow\",\"3\":\"freshAirMiddle\",\"4\":\"freshAirHigh\"},"
				+ "\"cleaning\": {\"0\":\"airCleanerOn\",\"1\":\"airCleanerOff\",\"2\":\"airCleanerSetWind\"},"
				+ "\"clothesdryer\": {\"0\":\"clothesDryerDirectionUp\",\"1\":\"clothesDryerDirectionDown\"}"
				+ "}"
				+ "");
		
		airConditionerModeMap = new HashMap<String, String>();
		airConditionerModeMap.put("0", "制冷");
		airConditionerModeMap.put("1", "制热");
		airConditionerModeMap.put("2", "自动");
		airConditionerModeMap.put("3", "送风");
		airConditionerModeMap.put("4", "除湿");
		
		airConditionerWindMap = new HashMap<String, String>();
		airConditionerWindMap.put("0", "自动风");
		airConditionerWindMap.put("1", "低速风");
		airConditionerWindMap.put("2", "中等风");
		airConditionerWindMap.put("3", "高速风");
		
		// Only keys "1", "2", "3", "5", "8" and "100" exist, so other remote keys such as "4" fall
		// back to -1 in getTransponderRemoterImage.
		transponderRemoterImages = new HashMap();
		transponderRemoterImages.put("1", R.drawable.device_icon_settopbox);		// 机顶盒
		transponderRemoterImages.put("2", R.drawable.device_icon_tv);			// 电视机
		transponderRemoterImages.put("3", R.drawable.device_icon_projector);	// 投影机
		transponderRemoterImages.put("5", R.drawable.device_icon_aircondition);	// 空调
		transponderRemoterImages.put("8", R.drawable.device_icon_wind);			// 风扇
		transponderRemoterImages.put("100", R.drawable.device_icon_diy);		// DIY按钮
	}
	
	/**
	 * Returns null rather than throwing for positions outside 0 to 15, the current list size.
	 */
	public String getRoomImageName(int position){
		if(position < 0 || position >= roomImageName.size()) return null;
		return roomImageName.get(position);
	}
	
	/**
	 * Returns -1 for null, empty, a path without "/", a name without an extension or an unknown
	 * name, and returns -2 when the text lacks "room". For "a/room3.png", the text after the last
	 * slash is "room3.png", splitting on the dot gives "room3" and "png", and "room3" is looked
	 * up.
	 */
	public int getRoomImageID(String roomImage){
		if(roomImage == null || "".equals(roomImage)) return -1;
		if(!roomImage.contains("room")) return -2;
		
		int pos = roomImage.lastIndexOf("/");
		if(pos == -1) return -1;
		
		Integer id = null;
		// The pre-increment moves past the slash, so the slash itself is not part of the file
		// name.
		String[] image = roomImage.substring(++pos, roomImage.length())
				.split("\\.");
		
		if(image.length < 2) return -1;
		id = (Integer) roomImages.get(image[0]);
		
		if(id == null) return -1;
		return id.intValue();
	}
	
	/**
	 * Parses the state JSON once and passes it to both the image and level helpers. It returns a
	 * new map with Integer values under "id" and "level", and the level is -999 when the type has
	 * none.
	 */
	public Map getDeviceImageIDAndLevel(String deviceType, String deviceState, boolean isHeading){
		Map map = new HashMap();
		int id = 0, level = 0;
		JSONObject obj = JSONObject.parseObject(deviceState);
		String type = (String) this.deviceType.get(deviceType);
		id = getDeviceImageId(type, obj, isHeading);
		level = getDeviceLevel(type, obj);
		map.put("id", id);
		map.put("level", level);
		return map;
	}
	
	/**
	 * Only light_belt and curtains report a level, and every other case gives -999. Level may
	 * arrive as an Integer or a BigDecimal, which fastjson uses for decimals, or as text. Text
	 * "45.7" goes through BigDecimal to 45, "45" is parsed directly, and a missing Level leaves
	 * -999. Non-numeric text makes parseInt or BigDecimal throw NumberFormatException.
	 */
	private int getDeviceLevel(String deviceType, JSONObject obj){
		if(!"light_belt".equals(deviceType) && !"curtains".equals(deviceType)) return -999;
		if(obj == null) return -999;
		
		int level = -999;
		Object j = obj.get("Level");
		
		if(j instanceof Integer){
			level = ((Integer)j).intValue();
		}else if(j instanceof BigDecimal){
			BigDecimal big = (BigDecimal)j;
			if(big != null){
				level = big.intValue();
			}
		}else{
			String bright = (String)obj.getString("Level");
			if(bright != null){
				level = bright.indexOf(".") != -1 ? new BigDecimal(bright).intValue() : Integer.parseInt(bright);
			}
		}
		
		return level;
    }
	
	/**
	 * The state code defaults to "1". When a state object is present and oneImage is false, the
	 * code comes from State, or for the one-way air conditioner from WorkMode, but only when
	 * WorkMode is "0". Lockset is remapped: oneImage or state "2" gives "2", anything else gives
	 * "0". For a light with State "0", the light's "0" entry is returned.
	 */
	private int getDeviceImageId(String type,
			JSONObject obj, boolean oneImage) {
		int imageId = R.drawable.light_on;
        String stateCode = "1";
        String state = null;
        
        if(obj != null) {
        	//空调内容和其余图片显示不一致
        	if("oneWayAirConditioner".equals(type)){
        		state = obj.getString("WorkMode");
	            if (state != null && "0".equals(state) && !oneImage) {
	                stateCode = state;
	            }
        	}else{
        		state = obj.getString("State");
	            if (state != null && !oneImage) {
	                stateCode = state;
	            }
        	}
        }
        
        JSONObject datas = deviceImages.getJSONObject(type);
        // A type with no entry, including a null type from an unknown product code, returns the
        // default image.
        if(datas == null) return imageId;
        
        if("lockset".equals(type)) {
            if (oneImage) {
            	stateCode = "2";
            } else if ("2".equals(stateCode)) {
            	stateCode = "2";
            } else {
            	stateCode = "0";
            }
        }
        
        Integer index = datas.getInteger(stateCode);
        // A state code absent from the type's entry, such as State "5" for a socket, also returns
        // the default image.
        if(index == null) return imageId;
        
		return index.intValue();
	}
	
	/**
	 * No state object is passed, so non-lockset types always get their "1" image. Lockset gets "2"
	 * when isSoftwareSwitch is true and "0" otherwise.
	 */
	public int getDeviceImageResId(int deviceProductCode, boolean isSoftwareSwitch){
		String type = (String) deviceType.get(deviceProductCode + "");
		if(StringUtil.isEmpty(type)){
			return R.drawable.light_on;
		}

		// Because obj is null, isSoftwareSwitch only changes the result for lockset.
		return getDeviceImageId(type, null, isSoftwareSwitch);
	}
	
	
	/**
	 * Unlike the private overload, the index is used as given with no lockset remapping; a null
	 * index means "1", so an unknown index or type gives R.drawable.light_on.
	 */
	public int getDeviceImageId(String deviceType, String index){
		if(index == null) index = "1";
		
		String type = (String) this.deviceType.get(deviceType);
		JSONObject datas = deviceImages.getJSONObject(type);
		if(datas == null) return R.drawable.light_on;
		
		Integer id = datas.getInteger(index);
		if(id == null) return R.drawable.light_on;
		
		return id.intValue();
	}
	
	/**
	 * Returns null both for empty input and for a code not found in deviceType.
	 */
	public String getType(String deviceType){
		if(StringUtil.isEmpty(deviceType)){
			return null;
		}
		
		return (String) this.deviceType.get(deviceType);
	}
	
	/**
	 * Returns null when the code maps to no type or the type has no menu. Otherwise it returns
	 * "idList" and "textList" as parallel lists in menu order. For a socket with hasRegister
	 * false, the ids come out as 4, 1, 2 and 0.
	 */
	public Map getDeviceItems(String deviceType, boolean hasRegister){
		String type = (String) this.deviceType.get(deviceType);
		JSONArray array = deviceItems.getJSONArray(type);
		if(array == null) return null;
		
		Map map = new HashMap();
		List<String> textList = new ArrayList<String>(array.size()),
				idList = new ArrayList<String>(array.size());
		
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = (JSONObject) array.get(i);
			Iterator<Entry<String, Object>> iterator = obj.entrySet().iterator();
			while(iterator.hasNext()){
				Entry<String, Object> entry = iterator.next();
				String key = entry.getKey();
				// Leaving out id "3" and its label together keeps both lists aligned by index.
				if(!hasRegister && "3".equals(key)){
					continue;
				}
				
				idList.add(key);
				textList.add((String) entry.getValue());
			}
		}
		
		map.put("idList", idList);
		map.put("textList", textList);
		
		return map;
	}
	
	/**
	 * Expects a type name such as "lockset", not a product code. It returns null for a null or
	 * unknown type, or for a cmdID the type lacks.
	 */
	public String getDeviceCmd(String deviceType, String cmdID){
		if(deviceType == null){
			return null;
		}
		
		JSONObject obj = deviceCmd.getJSONObject(deviceType);
		if(obj == null) return null;
		if("lockset".equals(deviceType)){
			// Lockset has only ids "0" and "1", so any id other than "0", including null, is sent
			// as "1".
			cmdID = "0".equals(cmdID) ? cmdID : "1";
		}
		
		return obj.getString(cmdID);
	}
	
	/**
	 * 获得空调模式的文字描述
	 * @param key
	 * @return
	 */
	public String getAirConditionerModeName(String key){
		// Keys rejected by StringUtil.isEmpty with true give null, and unknown keys also give null
		// from the map.
		if(StringUtil.isEmpty(key, true)){
			return null;
		}
		
		return airConditionerModeMap.get(key);
	}
	
	/**
	 * 获得风力的文字描述
	 * @param key
	 * @return
	 */
	public String getAirConditionerWindName(String key){
		// Same rules as for the mode name: rejected or unknown keys give null.
		if(StringUtil.isEmpty(key, true)){
			return null;
		}
		
		return airConditionerWindMap.get(key);
	}
	
	/**
	 * Returns -1 for a key rejected by StringUtil.isEmpty with true, and for a key with no image.
	 */
	public int getTransponderRemoterImage(String key){
		if(StringUtil.isEmpty(key, true)){
			return -1;
		}
		
		System.out.println("=================key==================================" + key);
		
		Integer id = (Integer) transponderRemoterImages.get(key);
		return id == null ? -1 : id.intValue();
	}
	
	/**
	 * Codes grouped as dialog kind 0 by getDialogTypeByDeviceType.
	 */
	private static int[] clickType = {1101,1102,1103,1104,1316,1317};
	
	/**
	 * Codes grouped as dialog kind 1; 1316 and 1317 are also in clickType, so they resolve to 0.
	 */
	private static int[] sensorType = {1301,1302,1303,1314,1315,1316,1317,1318};
	
	private static String[] switchOptions = {"打开时","关闭时"}; 
	
	/**
	 * 根据设备类型确定自定义对话框类型
	 * 注：因为该函数只用到两个对话框，所以return int
	 * 0 无按钮对话框
	 * 1 有按钮对话框
	 */
	public int getDialogTypeByDeviceType(String deviceType){
		// Integer.valueOf throws NumberFormatException for null or non-numeric codes such as
		// "yingshi".
		return getDialogTypeByDeviceType(Integer.valueOf(deviceType));
	}
	/**
	 * 根据设备类型确定自定义对话框类型
	 * 注：因为该函数只用到两个对话框，所以return int
	 * 0 无按钮对话框
	 * 1 有按钮对话框
	 */
	public int getDialogTypeByDeviceType(int deviceType){
		// The result is the index of the first array holding the code, so clickType is checked
		// before sensorType and -1 means neither. For 1302 the result is 1, and for 1316 it is 0.
		int[][] number = {clickType,sensorType};
		for(int x=0;x<number.length;x++){
			for(int y=0;y<number[x].length;y++){
				if(deviceType==number[x][y]){
					return x;
				}
			}
		}
		return -1;
	}
	/**
	 * 根据设备类型确定设备展开选项内容，目前始终返回 null
	 * @param deviceType
	 * @param context
	 * @return
	 */
	public String[] getRadioOptionsByDeviceType(int deviceType,Context context){
		
		// fastjson's parseObject throws on malformed settings text, so bad cached settings surface
		// here even though the method returns null.
		JSONObject deviceRecord = JSONObject.parseObject(CacheUtil.getDeviceSetting(context));
		
		int[][] number = {clickType,sensorType};
		
		return null ;
	}
	
	
}
