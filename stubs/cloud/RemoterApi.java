// Stand-in for the app's cloud (HTTP API): the transponder's IR catalog, remoters and learned (DIY) codes. Not the real service.
package cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static cloud.CloudServer.ERR_VALIDATION;
import static cloud.CloudServer.field;
import static cloud.CloudServer.intField;
import static cloud.CloudServer.tips;
import static cloud.HomeApi.list;

/**
 * A small IR catalog of the stand-in's own: categories, two brands each, two code sets (remote indexes) per brand,
 * and the keys of each category with codes derived from category, brand, index and key. Remoters made from it, and
 * DIY remoters (category 100) whose codes were learned over the socket, belong to a transponder device.
 */
public class RemoterApi {

    static final int DIY = 100;
    private static final String[][] CATEGORIES = {
            {"1", "机顶盒", "华为,中兴", "power,homepage,menu,back,ok,volume_up,volume_down,channel_up,channel_down,navigate_up,navigate_down,navigate_left,navigate_right"},
            {"2", "电视机", "海信,创维", "power,homepage,menu,back,ok,volume_up,volume_down,channel_up,channel_down,navigate_up,navigate_down,navigate_left,navigate_right"},
            {"3", "投影机", "爱普生,明基", "power_on,power_off,menu,back,ok,volume_up,volume_down,navigate_up,navigate_down,navigate_left,navigate_right"},
            {"5", "空调", "格力,美的", "power,mode,temp_up,temp_down,wind"},
            {"8", "风扇", "艾美特,先锋", "power,wind,shake,timer"},
            {"100", "DIY", "", ""}};
    private static final String KEY_NAMES = "power 电源,power_on 开机,power_off 关机,homepage 主页,menu 菜单,back 返回,ok 确定,"
            + "volume_up 音量+,volume_down 音量-,channel_up 频道+,channel_down 频道-,navigate_up 上,navigate_down 下,"
            + "navigate_left 左,navigate_right 右,mode 模式,temp_up 温度+,temp_down 温度-,wind 风速,shake 摇头,timer 定时";

    private final CloudServer server;

    public RemoterApi(CloudServer server) {
        this.server = server;
    }

    public void register() {
        String base = "/device/device_transponder_remoter/";
        server.route(base + "category", body -> list(categories()));
        server.route(base + "brand", this::brands);
        server.route(base + "remoterindex", this::indexes);
        server.route(base + "remotercode", this::codes);
        server.route(base + "remoterlist", this::remoters);
        server.route(base + "remotercreate", this::create);
        server.route(base + "remoteredit", this::edit);
        server.route(base + "remoterdel", this::delete);
        server.route(base + "modifystudycode", this::renameCode);
    }

    private static String[] category(int id) {
        for (String[] c : CATEGORIES) {
            if (Integer.parseInt(c[0]) == id) {
                return c;
            }
        }
        throw new CloudServer.ApiException(ERR_VALIDATION, "遥控器类型不存在");
    }

    private static List<JSONObject> categories() {
        List<JSONObject> list = new ArrayList<>();
        for (String[] c : CATEGORIES) {
            JSONObject o = new JSONObject(true);
            o.put("categoryId", Integer.parseInt(c[0]));
            o.put("categoryName", c[1]);
            list.add(o);
        }
        return list;
    }

    /** Brand ids are category * 10 + 1 and + 2. */
    private JSONObject brands(JSONObject body) {
        int categoryId = intField(body, "categoryId", 0);
        String filter = field(body, "brandName");
        List<JSONObject> list = new ArrayList<>();
        String[] names = category(categoryId)[2].split(",");
        for (int i = 0; i < names.length; i++) {
            if (!names[i].isEmpty() && (filter == null || names[i].contains(filter))) {
                JSONObject o = new JSONObject(true);
                o.put("brandId", categoryId * 10 + i + 1);
                o.put("brandName", names[i]);
                list.add(o);
            }
        }
        return list(list);
    }

    private JSONObject indexes(JSONObject body) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            JSONObject o = new JSONObject(true);
            o.put("remoteIndex", intField(body, "brandId", 0) + "0" + i);
            list.add(o);
        }
        return list(list);
    }

    /** The codes of a remoter (by remoterId) or of a catalog code set (categoryId, brandId, remoterIndex). */
    private JSONObject codes(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        if (field(body, "remoterId") != null) {
            JSONObject r = remoter(host, intField(body, "remoterId", 0));
            if (r.getIntValue("categoryId") == DIY) {
                return list(host.studyCodes.getOrDefault(r.getIntValue("remoterId"), new ArrayList<>()));
            }
            return list(catalogCodes(r.getIntValue("categoryId"), r.getIntValue("brandId"), r.getString("remoteIndex")));
        }
        return list(catalogCodes(intField(body, "categoryId", 0), intField(body, "brandId", 0), field(body, "remoterIndex")));
    }

    private static List<JSONObject> catalogCodes(int categoryId, int brandId, String index) {
        String[] c = category(categoryId);
        List<JSONObject> list = new ArrayList<>();
        String[] keys = c[3].split(",");
        for (int k = 0; k < keys.length && !keys[k].isEmpty(); k++) {
            JSONObject o = new JSONObject(true);
            o.put("id", categoryId * 10000 + (brandId % 100) * 100 + k + 1);
            o.put("key", k + 1);
            o.put("keyName", keys[k]);
            o.put("desc", KEY_NAMES.replaceAll(".*\\b" + keys[k] + " ([^,]*).*", "$1"));
            o.put("code", String.format("%02X%04X%02X", categoryId, Math.abs((brandId + "-" + index).hashCode()) & 0xFFFF, k + 1));
            o.put("categoryId", String.valueOf(categoryId));
            o.put("categoryName", c[1]);
            o.put("brandId", String.valueOf(brandId));
            o.put("brandName", brandId > 0 && brandId % 10 > 0 ? c[2].split(",")[(brandId % 10 - 1) % 2] : "");
            o.put("remoteIndex", index);
            list.add(o);
        }
        return list;
    }

    static JSONObject remoter(HomeApi.Host host, int remoterId) {
        for (JSONObject r : host.remoters) {
            if (r.getIntValue("remoterId") == remoterId) {
                return r;
            }
        }
        throw new CloudServer.ApiException(ERR_VALIDATION, "遥控器不存在");
    }

    private JSONObject remoters(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        boolean all = "all".equals(field(body, "listType"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : host.remoters) {
            if (all || r.getIntValue("deviceId") == intField(body, "id", 0)) {
                list.add(r);
            }
        }
        return list(list);
    }

    private JSONObject create(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        JSONObject device = server.devices.find(host, body);
        add(host, device.getIntValue("deviceId"), intField(body, "categoryId", 0), intField(body, "brandId", 0),
                field(body, "brandName"), field(body, "remoteIndex"));
        return tips("添加成功");
    }

    /** Stores a remoter of the transponder; a DIY one starts with no codes. */
    JSONObject add(HomeApi.Host host, int deviceId, int categoryId, int brandId, String brandName, String index) {
        String[] c = category(categoryId);
        int id = server.home.nextId();
        JSONObject r = new JSONObject(true);
        r.put("id", id);
        r.put("remoterId", id);
        r.put("remoterName", (brandName == null ? "" : brandName) + c[1] + (categoryId == DIY ? id : ""));
        r.put("categoryId", categoryId);
        r.put("categoryName", c[1]);
        r.put("brandId", brandId);
        r.put("brandName", brandName);
        r.put("remoteIndex", index);
        r.put("remoterIdA3", String.valueOf(id));
        r.put("deviceId", deviceId);
        host.remoters.add(r);
        return r;
    }

    private JSONObject edit(JSONObject body) {
        String name = field(body, "remoteName");
        if (name == null || name.trim().isEmpty()) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "请输入名称");
        }
        remoter(server.home.current(body), intField(body, "remoterId", 0)).put("remoterName", name.trim());
        return tips("修改成功");
    }

    private JSONObject delete(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        JSONObject r = remoter(host, intField(body, "remoterId", 0));
        host.remoters.remove(r);
        host.studyCodes.remove(r.getIntValue("remoterId"));
        return tips("删除成功");
    }

    private JSONObject renameCode(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        for (List<JSONObject> codes : host.studyCodes.values()) {
            for (JSONObject code : codes) {
                if (code.getIntValue("id") == intField(body, "codeId", 0)) {
                    code.put("desc", field(body, "codeName"));
                    code.put("keyName", field(body, "codeName"));
                    return tips("修改成功");
                }
            }
        }
        throw new CloudServer.ApiException(ERR_VALIDATION, "按钮不存在");
    }

    /** Replaces a DIY remoter's codes by [{name, code}], keeping the ids of names it had. */
    void setStudyCodes(HomeApi.Host host, JSONObject remoter, JSONArray codes) {
        List<JSONObject> old = host.studyCodes.getOrDefault(remoter.getIntValue("remoterId"), new ArrayList<>());
        List<JSONObject> list = new ArrayList<>();
        for (Object o : codes) {
            JSONObject in = (JSONObject) o;
            int id = server.home.nextId();
            for (JSONObject c : old) {
                id = c.getString("desc").equals(in.getString("name")) ? c.getIntValue("id") : id;
            }
            JSONObject c = new JSONObject(true);
            c.put("id", id);
            c.put("key", list.size() + 1);
            c.put("keyName", in.getString("name"));
            c.put("desc", in.getString("name"));
            c.put("code", in.getString("code"));
            c.put("categoryId", String.valueOf(DIY));
            c.put("categoryName", "DIY");
            c.put("brandId", "0");
            c.put("brandName", "");
            c.put("remoteIndex", "");
            list.add(c);
        }
        host.studyCodes.put(remoter.getIntValue("remoterId"), list);
    }
}
