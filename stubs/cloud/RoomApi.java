// Stand-in for the app's cloud (HTTP API): rooms of a host, their devices and frequent list, and picture uploads. Not the real service.
package cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static cloud.CloudServer.ERR_VALIDATION;
import static cloud.CloudServer.arrayField;
import static cloud.CloudServer.field;
import static cloud.CloudServer.intField;
import static cloud.CloudServer.tips;
import static cloud.HomeApi.list;

/** Rooms are kept as {roomId, name, cover, frequently, frequentlyId, sort, devices:[deviceId]}; lists show roomInfo only. */
public class RoomApi {

    private final CloudServer server;

    public RoomApi(CloudServer server) {
        this.server = server;
    }

    public void register() {
        server.route("/room/room_list", this::roomList);
        server.route("/room/room_all", this::roomAll);
        server.route("/room/room_detail", body -> detail(server.home.current(body), room(body)));
        server.route("/room/room_set_frequently", this::setFrequently);
        server.route("/room/room_add", body -> save(body, null));
        server.route("/room/room_edit", body -> save(body, room(body)));
        server.route("/room/room_del", body -> {
            server.home.current(body).rooms.remove(room(body));
            return tips("删除成功");
        });
        server.route("/room/room_del_frequently", body -> {
            room(body).put("frequently", false);
            return tips("已从常用中删除");
        });
        server.route("/appcomm/resource_upload_post", this::upload);
    }

    private JSONObject room(JSONObject body) {
        for (JSONObject r : server.home.current(body).rooms) {
            if (r.getIntValue("roomId") == intField(body, "roomId", 0)) {
                return r;
            }
        }
        throw new CloudServer.ApiException(ERR_VALIDATION, "房间不存在");
    }

    private static JSONObject info(JSONObject room) {
        JSONObject o = (JSONObject) room.clone();
        o.remove("devices");
        o.remove("frequently");
        return o;
    }

    private JSONObject roomList(JSONObject body) {
        boolean frequently = "Frequently".equals(field(body, "roomType"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject room : server.home.current(body).rooms) {
            if (!frequently || room.getBooleanValue("frequently")) {
                list.add(info(room));
            }
        }
        if (frequently) {
            list.sort(Comparator.comparingInt(r -> r.getIntValue("sort")));
        }
        return list(list);
    }

    /** {roomInfo, deviceList}: the room's devices that still exist. */
    private static JSONObject detail(HomeApi.Host host, JSONObject room) {
        JSONArray devices = new JSONArray();
        for (Object id : room.getJSONArray("devices")) {
            JSONObject d = DeviceApi.byId(host, (Integer) id);
            if (d != null) {
                devices.add(d);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("roomInfo", info(room));
        o.put("deviceList", devices);
        return o;
    }

    private JSONObject roomAll(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject room : host.rooms) {
            list.add(detail(host, room));
        }
        return list(list);
    }

    private JSONObject setFrequently(JSONObject body) {
        HomeApi.Host host = server.home.current(body);
        List<String> ids = new ArrayList<>();
        for (Object id : arrayField(body, "roomIds")) {
            ids.add(String.valueOf(id));
        }
        int sort = 0;
        for (JSONObject room : host.rooms) {
            sort = Math.max(sort, room.getBooleanValue("frequently") ? room.getIntValue("sort") : 0);
        }
        for (JSONObject room : host.rooms) {
            boolean picked = ids.contains(room.getString("roomId"));
            if (picked && !room.getBooleanValue("frequently")) {
                room.put("frequentlyId", server.home.nextId());
                room.put("sort", String.valueOf(++sort));
            }
            room.put("frequently", picked);
        }
        return tips("设置成功");
    }

    private JSONObject save(JSONObject body, JSONObject room) {
        HomeApi.Host host = server.home.current(body);
        boolean adding = room == null;
        String name = field(body, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "请填写房间名称");
        }
        for (JSONObject r : host.rooms) {
            if (r != room && r.getString("name").equals(name.trim())) {
                throw new CloudServer.ApiException(ERR_VALIDATION, "房间名称已存在");
            }
        }
        JSONArray devices = new JSONArray();
        for (Object o : arrayField(body, "device")) {
            int id = o instanceof JSONObject ? ((JSONObject) o).getIntValue("id") : Integer.parseInt(o.toString().split("-")[0]);
            if (DeviceApi.byId(host, id) != null && !devices.contains(id)) {
                devices.add(id);
            }
        }
        if (room == null) {
            int id = server.home.nextId();
            room = new JSONObject(true);
            room.put("id", id);
            room.put("roomId", id);
            room.put("frequently", false);
            room.put("sort", "0");
            host.rooms.add(room);
        }
        room.put("name", name.trim());
        room.put("cover", field(body, "resourceId"));
        room.put("devices", devices);
        return tips(adding ? "添加成功" : "修改成功");
    }

    /** The multipart upload: the transport stored the file and put its URL under "fileUrl". */
    private JSONObject upload(JSONObject body) {
        String url = body.getString("fileUrl");
        if (url == null) {
            throw new CloudServer.ApiException(ERR_VALIDATION, "没有上传文件");
        }
        JSONObject o = new JSONObject(true);
        o.put("resourceId", url);
        o.put("resourceUrl", url);
        o.put("url", url);
        return o;
    }
}
