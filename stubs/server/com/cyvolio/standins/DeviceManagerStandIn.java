/*
 * Serves an in-memory device-manager over HTTP: boxes are registered by id upper-cased, and users
 * bound to a box are kept in a LinkedHashSet whose first entry counts as the admin; bind, unbind
 * and substitute each push that first user back into the box through setBoundUser. serve() acts
 * only on paths under /xiazaibao/user/ or /diagnostic/, picks the operation from the last path
 * segment, and takes the user from the userid parameter or else the userid cookie. It builds a
 * JSON reply while holding the object's lock, so the public synchronized methods it calls run
 * under that same lock. An unknown operation or path returns without answering, and HttpStandIn's
 * handle() then replies 404.
 */
package com.cyvolio.standins;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the device-manager server ("dm", paths /xiazaibao/user/...): it keeps which users
 * are bound to which boxes (the first one bound is the box's admin), their aliases for the boxes,
 * the admins' bind permission, the whitelist a test sets and the phones' log settings, and
 * reports the boxes it knows with their current ports, the relay address and whether they are on
 * line. Replies carry "ret", or "rtn" where the app reads that (unbind_slaveid, reset).
 */
public class DeviceManagerStandIn extends HttpStandIn {

    private final Map<String, BoxStandIn> boxes = new LinkedHashMap<String, BoxStandIn>();
    /** device id -> bound user ids, the admin first */
    private final Map<String, LinkedHashSet<String>> bound = new HashMap<String, LinkedHashSet<String>>();
    /** device id + "/" + user id -> alias */
    private final Map<String, String> aliases = new HashMap<String, String>();
    /** device id -> 0: others may ask the admin, 1: nobody else may bind */
    private final Map<String, Integer> bindAuth = new HashMap<String, Integer>();
    private final Set<String> whitelist = new HashSet<String>();
    private final Map<String, String> logLevels = new HashMap<String, String>();
    private volatile String relayHost = "";
    private volatile int relayPort;
    private volatile String logServer = "";

    public synchronized void addBox(BoxStandIn box) {
        boxes.put(box.deviceId.toUpperCase(), box);
    }

    /** Where the boxes' relay (the data-transit server) is, reported as serverip/serverport. */
    public void setRelay(String host, int port) {
        this.relayHost = host;
        this.relayPort = port;
    }

    /** The log server address reported in the log settings. */
    public void setLogServer(String url) {
        this.logServer = url;
    }

    /** A test puts a user or a device id on the whitelist. */
    public synchronized void whitelist(String id) {
        whitelist.add(id);
    }

    /** The box's admin sets whether others may ask to bind (0) or not (1). */
    public synchronized void setBindAuth(String deviceId, int auth) {
        bindAuth.put(deviceId.toUpperCase(), auth);
    }

    public synchronized int bindAuth(String deviceId) {
        Integer a = bindAuth.get(deviceId.toUpperCase());
        return a == null ? 0 : a;
    }

    public synchronized List<String> users(String deviceId) {
        Set<String> users = bound.get(deviceId.toUpperCase());
        return users == null ? new ArrayList<String>() : new ArrayList<String>(users);
    }

    public synchronized String admin(String deviceId) {
        List<String> users = users(deviceId);
        return users.isEmpty() ? "" : users.get(0);
    }

    public synchronized List<BoxStandIn> knownBoxes() {
        return new ArrayList<BoxStandIn>(boxes.values());
    }

    synchronized BoxStandIn box(String deviceId) {
        return deviceId == null ? null : boxes.get(deviceId.toUpperCase());
    }

    /** The boxes a user is bound to. */
    public synchronized List<BoxStandIn> boxesOf(String userId) {
        List<BoxStandIn> out = new ArrayList<BoxStandIn>();
        for (Map.Entry<String, LinkedHashSet<String>> e : bound.entrySet()) {
            if (e.getValue().contains(userId) && boxes.containsKey(e.getKey())) {
                out.add(boxes.get(e.getKey()));
            }
        }
        return out;
    }

    /** Binds a user to a box; 0, or 2 for an unknown box, 3 when the admin lets nobody else bind. */
    public synchronized int bind(String userId, String deviceId) {
        String id = deviceId.toUpperCase();
        BoxStandIn box = boxes.get(id);
        if (box == null) {
            return 2;
        }
        LinkedHashSet<String> users = bound.get(id);
        if (users == null) {
            users = new LinkedHashSet<String>();
            bound.put(id, users);
        }
        if (!users.isEmpty() && !users.contains(userId) && bindAuth(id) == 1) {
            return 3;
        }
        users.add(userId);
        box.setBoundUser(users.iterator().next());
        return 0;
    }

    /** 0, or 1 when the user was not bound to the box. */
    public synchronized int unbind(String userId, String deviceId) {
        String id = deviceId.toUpperCase();
        LinkedHashSet<String> users = bound.get(id);
        if (users == null || !users.remove(userId)) {
            return 1;
        }
        aliases.remove(id + "/" + userId);
        BoxStandIn box = boxes.get(id);
        if (box != null) {
            box.setBoundUser(users.isEmpty() ? "" : users.iterator().next());
        }
        return 0;
    }

    @Override
    protected void serve(Call c) throws Exception {
        String p = c.path;
        String op = p.substring(p.lastIndexOf('/') + 1);
        if (!p.startsWith("/xiazaibao/user/") && !p.startsWith("/diagnostic/")) {
            return;
        }
        String user = c.param("userid").isEmpty() ? c.cookie("userid") : c.param("userid");
        String device = c.param("deviceid", "did", "device_id");
        JSONObject r = new JSONObject();
        synchronized (this) {
            if (op.equals("bind")) {
                int ret = bind(user, device);
                if (ret == 0 && !c.param("aliasname").isEmpty()) {
                    aliases.put(device.toUpperCase() + "/" + user, c.param("aliasname"));
                }
                r.put("ret", ret).put("msg", ret == 0 ? "ok" : ret == 2 ? "no such device" : "the admin allows no other users")
                        .put("deviceid", device.toUpperCase()).put("userid", user);
            } else if (op.equals("unbind")) {
                int ret = unbind(user, device);
                r.put("ret", ret).put("msg", ret == 0 ? "ok" : "not bound");
            } else if (op.equals("querydevice")) {
                JSONArray list = new JSONArray();
                for (BoxStandIn box : boxesOf(user)) {
                    list.put(deviceInfo(box, user));
                }
                r.put("ret", 0).put("msg", "ok").put("devices", list);
            } else if (op.equals("updatedevice")) {
                BoxStandIn box = box(device);
                if (box != null && !c.param("setname").isEmpty()) {
                    box.setName(c.param("setname"));
                }
                r.put("ret", box == null ? 2 : 0);
            } else if (op.equals("updatedevicealias")) {
                boolean mine = users(device).contains(user);
                if (mine) {
                    aliases.put(device.toUpperCase() + "/" + user, c.param("aliasname"));
                }
                r.put("ret", mine ? 0 : 1);
            } else if (op.equals("substitute")) {
                String anonymous = c.param("anonymousid");
                int moved = 0;
                for (Map.Entry<String, LinkedHashSet<String>> e : bound.entrySet()) {
                    if (e.getValue().contains(anonymous)) {
                        List<String> order = new ArrayList<String>(e.getValue());
                        order.set(order.indexOf(anonymous), user);
                        e.getValue().clear();
                        e.getValue().addAll(order);
                        boxes.get(e.getKey()).setBoundUser(order.get(0));
                        moved++;
                    }
                }
                r.put("ret", 0).put("moved", moved);
            } else if (op.equals("querywhitelist")) {
                whitelistReply(c, r);
            } else if (op.equals("queryaccount")) {
                JSONArray list = new JSONArray();
                for (String u : users(device)) {
                    list.put(new JSONObject().put("userid", u).put("username", "user" + u));
                }
                r.put("ret", box(device) == null ? 2 : 0).put("userlist", list);
            } else if (op.equals("unbind_slaveid")) {
                String master = c.param("masterid");
                if (!admin(c.param("deviceid")).equals(master)) {
                    r.put("rtn", 4).put("msg", "only the admin may remove users");
                } else {
                    int ret = unbind(c.param("slaveid"), c.param("deviceid"));
                    r.put("rtn", ret == 0 ? 0 : 701).put("msg", ret == 0 ? "ok" : "not bound");
                }
            } else if (op.equals("reset")) {
                BoxStandIn box = box(device);
                boolean mine = box != null && users(device).contains(user);
                if (mine) {
                    box.restart();
                }
                r.put("rtn", mine ? 0 : box == null ? 2 : 4).put("msg", mine ? "reset sent" : "not allowed");
            } else if (op.equals("queryboxstatus")) {
                BoxStandIn box = box(device);
                if (box == null) {
                    r.put("ret", 2);
                } else {
                    r.put("ret", 0).put("info", new JSONObject().put("deviceid", box.deviceId)
                            .put("serverip", relayHost).put("serverport", String.valueOf(relayPort))
                            .put("onlinestatus", box.online() ? 1 : 0).put("boxstatus", box.status())
                            .put("admin_userid", admin(device)));
                }
            } else if (op.equals("get_device_log_config")) {
                String level = logLevels.containsKey(device) ? logLevels.get(device) : "w";
                r.put("ret", 0).put("log_config", new JSONObject().put("device_log_level", level)
                        .put("log_server_addr", logServer));
            } else if (op.equals("set_device_log_level")) {
                String level = c.param("device_log_level");
                for (String id : c.param("deviceID_list").split(",")) {
                    if (!id.isEmpty()) {
                        logLevels.put(id, level);
                    }
                }
                r.put("ret", level.isEmpty() ? 1 : 0);
            } else if (op.equals("query_upgrade_progress")) {
                int percent = -1;
                for (BoxStandIn box : boxesOf(user)) {
                    percent = Math.max(percent, box.upgradePercent());
                }
                r.put("ret", 0).put("status", percent >= 0 && percent < 100 ? 1 : 0)
                        .put("msg", String.valueOf(Math.max(percent, 0)));
            } else if (op.equals("getadmin")) {
                String admin = admin(device);
                r.put("ret", admin.isEmpty() ? 1 : 0).put("admin_userid", admin);
            } else if (op.equals("get_bindauth")) {
                r.put("ret", box(device) == null ? 2 : 0).put("auth", bindAuth(device));
            } else if (op.equals("userfeedback")) {
                r.put("ret", 0);
            } else {
                return;
            }
        }
        c.json(r);
    }

    private JSONObject deviceInfo(BoxStandIn box, String user) throws org.json.JSONException {
        String alias = aliases.get(box.deviceId.toUpperCase() + "/" + user);
        return new JSONObject().put("deviceid", box.deviceId)
                .put("aliasname", Call.encode(alias != null ? alias : box.name(), null))
                .put("onlinestatus", box.online() ? 1 : 0)
                .put("intraip", "127.0.0.1").put("intraport", box.httpPort())
                .put("interip", "127.0.0.1").put("interport", box.httpPort())
                .put("serverip", relayHost).put("serverport", String.valueOf(relayPort))
                .put("pid", box.pid).put("box_version", box.firmware())
                .put("rightsvalue", "0").put("device_type", "3").put("operation_type", "0x3f")
                .put("admin_userid", admin(box.deviceId))
                .put("new_port_set", new JSONObject().put("http_port", box.httpPort())
                        .put("mps_port", box.mpsPort()).put("xctl_port", box.xctlPort()));
    }

    /** The whitelist query names its ids in the cookie whitelist={"userid":[..],"deviceid":[..]}. */
    private void whitelistReply(Call c, JSONObject r) throws org.json.JSONException {
        JSONObject asked = new JSONObject();
        String cookie = c.cookie("whitelist");
        if (!cookie.isEmpty()) {
            try {
                asked = new JSONObject(Call.decode(cookie, false));
            } catch (org.json.JSONException e) {
                r.put("ret", -1).put("msg", "bad whitelist cookie");
                return;
            }
        }
        JSONArray users = new JSONArray();
        JSONArray ids = asked.optJSONArray("userid");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            users.put(new JSONObject().put("userid", ids.getString(i)).put("result", whitelist.contains(ids.getString(i)) ? 1 : 0));
        }
        JSONArray devices = new JSONArray();
        ids = asked.optJSONArray("deviceid");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            devices.put(new JSONObject().put("device", ids.getString(i))
                    .put("result", whitelist.contains(ids.getString(i)) ? 1 : 0).put("rightsvalue", "0"));
        }
        r.put("ret", 0).put("msg", "ok").put("userids", users).put("deviceids", devices);
    }
}
