/*
 * Lombok data bean wrapping one fastjson JSONObject that holds trigger state.
 */
package yoni.smarthome.model;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

@Data
public class TriggerParams {
    private JSONObject state;
}
