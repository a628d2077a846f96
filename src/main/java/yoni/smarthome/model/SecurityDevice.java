/*
 * Turns generic Device objects into SecurityDevice objects by a fastjson round trip, one by one or
 * for a whole list.
 */
package yoni.smarthome.model;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class SecurityDevice extends Device {



    /**
     * Serializes the device to JSON and parses that into the subclass, so only properties fastjson
     * writes and can set are copied.
     */
    public static SecurityDevice parse(Device device) {
        //把对象转化为字符串 JSONObject.toJSONString
        //把字符串转化为对象 JSONObject.parseObject
        return JSONObject.parseObject(JSONObject.toJSONString(device),SecurityDevice.class);
    }

    public static List<SecurityDevice> parse(List<Device> list) {
        List<SecurityDevice> list1 = new ArrayList<>();
        // The result keeps the input order; an empty list gives an empty result, and a null list
        // throws NullPointerException.
        for (Device device : list) {
            list1.add(SecurityDevice.parse(device));
        }
        return list1;
    }
}
