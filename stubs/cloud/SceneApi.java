// Stand-in for the app's cloud (HTTP API): scenes and triggers (linkages) of a host. Not the real service.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static cloud.CloudServer.ERR_VALIDATION;
import static cloud.CloudServer.arrayField;
import static cloud.CloudServer.field;
import static cloud.CloudServer.intField;
import static cloud.CloudServer.tips;
import static cloud.HomeApi.list;

/**
 * Scenes keep {sceneId, name, icon, hostAddress, time_created, sort, devices:[{id, deviceId, deviceType, executeStatus,
 * executeParams, delayed}]}; triggers keep their info plus condition, conditionOr and execute as sent.
 */
public class SceneApi {

    private final CloudServer server;

    public SceneApi(CloudServer server) {
        this.server = server;
    }

    public void register() {
        server.route("/scene/scene_list", this::sceneList);
        server.route("/scene/scene_add", body -> saveScene(body, null));
        server.route("/scene/scene_edit", body -> saveScene(body, scene(server.home.current(body), intField(body, "sceneId", 0))));
        server.route("/scene/scene_del", body -> {
            HomeApi.Host host = server.home.current(body);
            host.scenes.remove(scene(host, intField(body, "sceneId", 0)));
            return tips("删除成功");
        });
        server.route("/scene/scene_detail", this::sceneDetail);
        server.route("/trigger/trigger_list", this::triggerList);
        server.route("/trigger/trigger_set_status", body -> {
            trigger(body).put("isEnabled", intField(body, "status", 0) == 1 ? 1 : 0);
            return tips(intField(body, "status", 0) == 1 ? "已启用" : "已停用");
        });
        server.route("/trigger/trigger_del", body -> {
            server.home.current(body).triggers.remove(trigger(body));
            return tips("删除成功");
        });
        server.route("/trigger/trigger_detail", this::triggerDetail);
        server.route("/trigger/trigger_add", body -> saveTrigger(body, null));
        server.route("/trigger/trigger_edit", body -> saveTrigger(body, trigger(body)));
    }

    static JSONObject scene(HomeApi.Host host, int sceneId) {
        for (JSONObject s : host.scenes) {
            if (s.getIntValue("sceneId") == sceneId) {
                return s;
            }
        }
        throw new CloudServer.ApiException(ERR_VALIDATION, "场景不存在");
    }

    private static JSONObject without(JSONObject o, String... keys) {
        JSONObject copy = (JSONObject) o.clone();
        for (String k : keys) {
            copy.remove(k);
        }
        return copy;
    }

    private JSONObject sceneList(JSONObject body) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : server.home.current(body).scenes) {
            list.add(without(s, "devices"));
        }
        list.sort(Comparator.comparingInt(s -> s.getIntValue("sort")));
        return list(list);
    }

    private JSONObject saveScene(JSONObject body, JSONObject scene) {
        HomeApi.Host host = server.home.current(body);
        String name = field(body, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "请填写场景名称");
        }
        JSONArray devices = new JSONArray();
        for (Object o : arrayField(body, "list")) {
            JSONObject item = (JSONObject) JSON.toJSON(o);
            if (DeviceApi.byId(host, item.getIntValue("deviceId")) == null) {
                throw new CloudServer.ApiException(ERR_VALIDATION, "设备不存在");
            }
            if (item.getIntValue("id") <= 0) {
                item.put("id", server.home.nextId());
            }
            devices.add(item);
        }
        boolean adding = scene == null;
        if (adding) {
            int id = server.home.nextId();
            scene = new JSONObject(true);
            scene.put("id", id);
            scene.put("sceneId", id);
            scene.put("hostAddress", host.address);
            scene.put("time_created", HomeApi.now());
            scene.put("sort", host.scenes.size() + 1);
            host.scenes.add(scene);
        }
        scene.put("name", name.trim());
        scene.put("icon", field(body, "icon") == null ? "1" : field(body, "icon"));
        scene.put("devices", devices);
        return tips(adding ? "添加成功" : "修改成功");
    }

    private JSONObject sceneDetail(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        JSONObject scene = scene(host, intField(body, "sceneId", 0));
        JSONObject info = without(scene, "devices");
        info.put("icon", Integer.parseInt(scene.getString("icon")));
        JSONArray devices = new JSONArray();
        for (Object o : scene.getJSONArray("devices")) {
            JSONObject item = (JSONObject) ((JSONObject) o).clone();
            JSONObject d = DeviceApi.byId(host, item.getIntValue("deviceId"));
            if (d != null) {
                item.put("name", d.getString("name"));
                item.put("deviceStatus", d.getString("deviceStatus"));
                item.put("address", d.getString("address"));
                devices.add(item);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("sceneInfo", info);
        o.put("deviceList", devices);
        return o;
    }

    /** Applies each device step of the scene (its executeStatus as State, executeParams keys as status). */
    boolean execute(HomeApi.Host host, int sceneId) {
        JSONObject scene;
        try {
            scene = scene(host, sceneId);
        } catch (CloudServer.ApiException e) {
            return false;
        }
        for (Object o : scene.getJSONArray("devices")) {
            JSONObject item = (JSONObject) o;
            JSONObject d = DeviceApi.byId(host, item.getIntValue("deviceId"));
            if (d == null) {
                continue;
            }
            String params = item.getString("executeParams");
            JSONObject p = params == null || !params.trim().startsWith("{") ? new JSONObject() : JSON.parseObject(params);
            if ("transponder".equals(DeviceApi.kind(d.getString("deviceType")))) {
                server.devices.log(host, d, "场景 " + scene.getString("name") + ": " + p.getString("desc"));
                continue;
            }
            JSONObject changes = new JSONObject(true);
            if (item.getString("executeStatus") != null) {
                changes.put("State", item.getString("executeStatus"));
            }
            for (Map.Entry<String, Object> e : p.entrySet()) {
                if (!"desc".equals(e.getKey()) && !"action".equals(e.getKey()) && !"value".equals(e.getKey())) {
                    changes.put("level".equals(e.getKey()) ? "Level" : e.getKey(), e.getValue());
                }
            }
            server.devices.change(host, d, changes, "场景 " + scene.getString("name"));
        }
        return true;
    }

    private JSONObject trigger(JSONObject body) {
        for (JSONObject t : server.home.current(body).triggers) {
            if (t.getIntValue("triggerId") == intField(body, "triggerId", 0)) {
                return t;
            }
        }
        throw new CloudServer.ApiException(ERR_VALIDATION, "联动不存在");
    }

    private JSONObject triggerList(JSONObject body) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : server.home.current(body).triggers) {
            list.add(without(t, "condition", "conditionOr", "execute"));
        }
        return list(intField(body, "paged", 1) > 1 ? new ArrayList<>() : list);
    }

    private JSONObject saveTrigger(JSONObject body, JSONObject trigger) {
        HomeApi.Host host = server.home.current(body);
        String name = field(body, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "请填写联动名称");
        }
        if (arrayField(body, "condition").isEmpty() && arrayField(body, "conditionOr").isEmpty()) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "请添加触发条件");
        }
        if (arrayField(body, "execute").isEmpty()) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "请添加执行动作");
        }
        boolean adding = trigger == null;
        if (adding) {
            int id = server.home.nextId();
            trigger = new JSONObject(true);
            trigger.put("id", id);
            trigger.put("triggerId", id);
            trigger.put("isEnabled", 1);
            trigger.put("hostAddress", host.address);
            trigger.put("url", "");
            host.triggers.add(trigger);
        }
        trigger.put("name", name.trim());
        trigger.put("icon", field(body, "icon") == null ? "1" : field(body, "icon"));
        trigger.put("condition", arrayField(body, "condition"));
        trigger.put("conditionOr", arrayField(body, "conditionOr"));
        trigger.put("execute", arrayField(body, "execute"));
        return tips(adding ? "添加成功" : "修改成功");
    }

    /** triggerInfo, conditions as sent, and execute steps with their device's name and state or the scene's info. */
    private JSONObject triggerDetail(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        JSONObject trigger = trigger(body);
        JSONArray execute = new JSONArray();
        for (Object o : trigger.getJSONArray("execute")) {
            JSONObject step = (JSONObject) ((JSONObject) o).clone();
            if (step.get("device") != null) {
                JSONObject device = (JSONObject) JSON.toJSON(step.get("device") instanceof String
                        ? JSON.parseObject(step.getString("device")) : step.get("device"));
                JSONObject d = DeviceApi.byId(host, device.getIntValue("deviceId"));
                if (d == null) {
                    continue;
                }
                device.put("name", d.getString("name"));
                device.put("deviceStatus", d.getString("deviceStatus"));
                device.putIfAbsent("id", d.getIntValue("deviceId"));
                step.put("device", device);
            } else {
                JSONObject scene;
                try {
                    scene = scene(host, step.getIntValue("sceneId"));
                } catch (CloudServer.ApiException e) {
                    continue;
                }
                JSONObject info = new JSONObject(true);
                info.put("sceneId", scene.getIntValue("sceneId"));
                info.put("name", scene.getString("name"));
                info.put("icon", scene.getString("icon"));
                step.put("scene", info);
            }
            execute.add(step);
        }
        JSONObject o = new JSONObject(true);
        o.put("triggerInfo", without(trigger, "condition", "conditionOr", "execute"));
        o.put("condition", trigger.getJSONArray("condition"));
        o.put("conditionOr", trigger.getJSONArray("conditionOr"));
        o.put("execute", execute);
        return o;
    }
}
