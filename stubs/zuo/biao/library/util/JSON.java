// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.util;

import com.alibaba.fastjson.JSONObject;

/**JSON helpers over fastjson.
 */
public class JSON {

    /**@param obj JSON text or a bean
     * @return null for null
     */
    public static JSONObject parseObject(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof String) {
            return JSONObject.parseObject((String) obj);
        }
        return (JSONObject) com.alibaba.fastjson.JSON.toJSON(obj);
    }

    /**@return JSON text of the object, "null" for null
     */
    public static String format(Object obj) {
        return com.alibaba.fastjson.JSON.toJSONString(obj);
    }
}
