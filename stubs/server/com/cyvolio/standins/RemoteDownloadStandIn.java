package com.cyvolio.standins;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the remote-download server ("yc"), which commands the boxes: a plain stand-in
 * that keeps the tasks it is given, per box, and moves them through the states the app's lists
 * show (8 waiting, 0 downloading, 9/10 paused, 11 done, 15 in the recycle bin) as time passes at
 * a set speed. It downloads nothing. It resolves URLs and magnet links (those of torrents it has
 * seen, see {@link Torrents}), checks uploaded .torrent files, keeps each box's settings, and
 * binds boxes to users for remote control. Replies carry "rtn" (0 is OK).
 */
public class RemoteDownloadStandIn extends HttpStandIn {

    public static final int WAITING = 8;
    public static final int DOWNLOADING = 0;
    public static final int PAUSED = 9;
    public static final int PAUSED_BY_USER = 10;
    public static final int DONE = 11;
    public static final int FAILED = 12;
    public static final int RECYCLED = 15;

    private final DeviceManagerStandIn dm;
    private final Torrents torrents;
    /** pid -> task id -> task (JSON as the list sends it, plus private "_" keys) */
    private final Map<String, LinkedHashMap<Long, JSONObject>> tasks = new HashMap<String, LinkedHashMap<Long, JSONObject>>();
    private final Map<String, JSONObject> settings = new HashMap<String, JSONObject>();
    /** user id -> pids bound for remote control */
    private final Map<String, Set<String>> peers = new HashMap<String, Set<String>>();
    private long nextTask = 1;
    /** Bytes a running task gets per second. */
    private volatile long speed = 32 * 1024;

    public RemoteDownloadStandIn(DeviceManagerStandIn dm, Torrents torrents) {
        this.dm = dm;
        this.torrents = torrents;
    }

    public void setSpeed(long bytesPerSecond) {
        this.speed = bytesPerSecond;
    }

    /** The box a request means: by pid, or by the device id or name the app may send instead. */
    private BoxStandIn box(String pid) {
        for (BoxStandIn b : allBoxes()) {
            if (b.pid.equalsIgnoreCase(pid) || b.deviceId.equalsIgnoreCase(pid) || b.name().equals(pid)) {
                return b;
            }
        }
        return null;
    }

    private List<BoxStandIn> allBoxes() {
        return dm.knownBoxes();
    }

    @Override
    protected void serve(Call c) throws Exception {
        String op = c.path.startsWith("/2/") ? c.path.substring(3) : c.path.substring(1);
        String user = c.cookie("userid").isEmpty() ? c.param("userid") : c.cookie("userid");
        BoxStandIn box = box(c.param("pid"));
        JSONObject r = new JSONObject();
        synchronized (this) {
            if (op.equals("login")) {
                r.put("rtn", box == null ? 404 : 0).put("clientVersion", box == null ? "" : box.firmware())
                        .put("pathList", new JSONArray().put(BoxDisk.ROOT + "/TDDOWNLOAD"));
            } else if (op.equals("listPeer")) {
                listPeer(user, r);
            } else if (op.equals("list")) {
                list(c, box, r);
            } else if (op.equals("getBtSubList")) {
                JSONObject t = box == null ? null : tasksOf(box).get(c.longParam("taskid", -1));
                r.put("rtn", t == null ? 404 : 0).put("msg", t == null ? "no such task" : "ok");
                if (t != null) {
                    r.put("taskInfo", visible(advance(t)));
                }
            } else if (op.equals("createTask")) {
                createTasks(c, box, r);
            } else if (op.equals("createBtTask")) {
                createBtTask(c, box, r);
            } else if (op.equals("pause") || op.equals("start") || op.equals("del")) {
                changeTasks(c, box, op, r);
            } else if (op.equals("openVipChannel") || op.equals("openLixianChannel")) {
                JSONObject t = box == null ? null : tasksOf(box).get(c.longParam("taskid", -1));
                if (t != null) {
                    t.getJSONObject(op.equals("openVipChannel") ? "vipChannel" : "lixianChannel").put("opened", 1);
                }
                r.put("rtn", t == null ? 404 : 0).put("msg", t == null ? "no such task" : "ok");
            } else if (op.equals("urlResolve")) {
                urlResolve(c, box, r);
            } else if (op.equals("btCheck")) {
                btCheck(c, r);
            } else if (op.equals("rename")) {
                if (box != null && !c.param("boxName").isEmpty()) {
                    box.setName(c.param("boxName"));
                }
                r.put("rtn", box == null ? 404 : 0).put("msg", "ok");
            } else if (op.equals("boxSpace")) {
                JSONArray space = new JSONArray();
                if (box != null) {
                    long remain = Math.max(0, box.capacity() - box.disk.used());
                    for (String p : c.param("paths").split(",")) {
                        if (!p.isEmpty()) {
                            space.put(new JSONObject().put("path", p).put("remain", box.disk.file(BoxDisk.absolute(p)) == null ? 0 : remain));
                        }
                    }
                }
                r.put("rtn", box == null ? 404 : 0).put("space", space);
            } else if (op.equals("settings")) {
                settings(c, box, r);
            } else if (op.equals("bind")) {
                BoxStandIn b = box != null ? box : boxByKey(c.param("key"));
                boolean ok = b != null && !user.isEmpty() && (c.param("key").equals(b.deviceId) || c.param("key").equals(b.pid));
                if (ok) {
                    peersOf(user).add(b.pid);
                    if (!c.param("boxName").isEmpty()) {
                        b.setName(Call.decode(c.param("boxName"), false));
                    }
                }
                r.put("rtn", ok ? 0 : b == null ? 404 : 3).put("msg", ok ? "ok" : "bad key").put("pid", b == null ? "" : b.pid);
            } else if (op.equals("bindPeer")) {
                boolean ok = box != null && !user.isEmpty() && dm.users(box.deviceId).contains(user);
                if (ok) {
                    peersOf(user).add(box.pid);
                }
                r.put("rtn", ok ? 0 : box == null ? 404 : 3).put("msg", ok ? "ok" : "not bound to the box").put("pid", c.param("pid"));
            } else if (op.equals("unbind")) {
                // bound as getremoteuserid and listPeer count it: bound here, or to the box itself
                boolean ok = box != null && (peersOf(user).remove(box.pid) | dm.users(box.deviceId).contains(user));
                r.put("rtn", ok ? 0 : 45).put("msg", ok ? "ok" : "not bound");
            } else if (op.equals("getbindauth")) {
                r.put("rtn", box == null ? 404 : 0).put("auth", box == null ? 0 : dm.bindAuth(box.deviceId));
            } else if (op.equals("setbindauth")) {
                boolean admin = box != null && dm.admin(box.deviceId).equals(c.param("userid"));
                if (admin) {
                    dm.setBindAuth(box.deviceId, c.intParam("auth", 0));
                }
                r.put("rtn", admin ? 0 : box == null ? 404 : 4).put("auth", box == null ? 0 : dm.bindAuth(box.deviceId));
            } else if (op.equals("getremoteuserid")) {
                r.put("rtn", user.isEmpty() ? 1 : 0).put("entities", new JSONObject()
                        .put("userIsbind", box != null && dm.users(box.deviceId).contains(user) ? 1 : 0)
                        .put("remoteUserid", user).put("remoteUsername", "user" + user));
            } else {
                return;
            }
        }
        c.json(r);
    }

    private BoxStandIn boxByKey(String key) {
        for (BoxStandIn b : allBoxes()) {
            if (b.deviceId.equalsIgnoreCase(key) || b.pid.equalsIgnoreCase(key)) {
                return b;
            }
        }
        return null;
    }

    private Set<String> peersOf(String user) {
        Set<String> s = peers.get(user);
        if (s == null) {
            s = new LinkedHashSet<String>();
            peers.put(user, s);
        }
        return s;
    }

    private LinkedHashMap<Long, JSONObject> tasksOf(BoxStandIn box) {
        LinkedHashMap<Long, JSONObject> m = tasks.get(box.pid);
        if (m == null) {
            m = new LinkedHashMap<Long, JSONObject>();
            tasks.put(box.pid, m);
        }
        return m;
    }

    private void listPeer(String user, JSONObject r) throws Exception {
        Set<String> pids = new LinkedHashSet<String>(peersOf(user));
        for (BoxStandIn b : dm.boxesOf(user)) {
            pids.add(b.pid);
        }
        JSONArray list = new JSONArray();
        for (String pid : pids) {
            BoxStandIn b = box(pid);
            if (b == null) {
                continue;
            }
            list.put(new JSONObject().put("pid", b.pid).put("type", 1).put("name", b.name())
                    .put("path_list", BoxDisk.ROOT + "/TDDOWNLOAD;" + BoxDisk.ROOT).put("deviceVersion", 300)
                    .put("localIP", "127.0.0.1").put("vodPort", b.httpPort()).put("online", b.online() ? 1 : 0)
                    .put("lastLoginTime", System.currentTimeMillis() / 1000).put("location", "").put("category", "box")
                    .put("accesscode", "").put("deviceid", b.deviceId).put("company", "")
                    .put("is_master_id", dm.admin(b.deviceId).equals(user) ? 1 : 0));
        }
        r.put("rtn", 0).put("peerList", list);
    }

    // ---- tasks ----

    private JSONObject newTask(String name, String url, long size, int type, String path) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject t = new JSONObject().put("id", nextTask++).put("name", name).put("url", url).put("size", size)
                .put("state", WAITING).put("progress", 0).put("speed", 0).put("remainTime", 0).put("type", type)
                .put("path", path).put("createTime", now / 1000).put("completeTime", 0).put("downTime", 0)
                .put("failCode", 0).put("gcid", "").put("cid", "")
                .put("vipChannel", new JSONObject().put("available", 1).put("failCode", 0).put("opened", 0).put("type", 0)
                        .put("dlBytes", 0).put("speed", 0))
                .put("lixianChannel", new JSONObject().put("failCode", 0).put("serverProgress", 0).put("dlBytes", 0)
                        .put("state", 0).put("serverSpeed", 0).put("speed", 0))
                .put("subList", new JSONArray())
                .put("_done", 0L).put("_since", now);
        return t;
    }

    /**
     * Brings a task up to now: a waiting or running task gets speed times the seconds since it was
     * last looked at, and is done once it has its whole size (never, when the size is not known).
     * Paused and finished ones stay.
     */
    private JSONObject advance(JSONObject t) throws Exception {
        long now = System.currentTimeMillis();
        int state = t.getInt("state");
        if (state == WAITING || state == DOWNLOADING) {
            long size = t.getLong("size");
            long done = t.getLong("_done") + speed * (now - t.getLong("_since")) / 1000;
            if (size <= 0) {
                // the size is not known, so the task cannot be seen to finish
                done = 0;
                t.put("state", DOWNLOADING).put("speed", speed).put("remainTime", -1);
            } else if (done >= size) {
                done = size;
                t.put("state", DONE).put("completeTime", now / 1000).put("speed", 0).put("remainTime", 0);
            } else {
                t.put("state", DOWNLOADING).put("speed", speed).put("remainTime", (size - done) / Math.max(1, speed));
            }
            t.put("_done", done).put("downTime", t.getLong("downTime") + (now - t.getLong("_since")) / 1000);
            t.put("progress", size <= 0 ? 0 : (int) (done * 10000 / size));
            JSONArray subs = t.getJSONArray("subList");
            for (int i = 0; i < subs.length(); i++) {
                JSONObject s = subs.getJSONObject(i);
                if (s.getInt("selected") == 1) {
                    // a sub-file's status: 0 waiting, 1 downloading, 2 done, 3 failed
                    int st = t.getInt("state");
                    s.put("progress", t.getInt("progress")).put("status", st == DONE ? 2 : st == FAILED ? 3 : st == DOWNLOADING ? 1 : 0);
                }
            }
        }
        t.put("_since", now);
        return t;
    }

    /** The task as the app sees it: without the stand-in's own "_" keys. */
    private static JSONObject visible(JSONObject t) throws Exception {
        JSONObject v = new JSONObject(t.toString());
        v.remove("_done");
        v.remove("_since");
        return v;
    }

    /** type, as the app's lists ask: 5 unfinished, 1 done, 4 both, 2 in the recycle bin. */
    private void list(Call c, BoxStandIn box, JSONObject r) throws Exception {
        if (box == null) {
            r.put("rtn", 404).put("msg", "no such box");
            return;
        }
        int type = c.intParam("type", 5);
        int pos = Math.max(0, c.intParam("pos", 0));
        int number = c.intParam("number", 1000);
        boolean withUrl = c.intParam("needUrl", 1) == 1;
        int dl = 0;
        int done = 0;
        int recycled = 0;
        int failed = 0;
        List<JSONObject> shown = new ArrayList<JSONObject>();
        List<JSONObject> all = new ArrayList<JSONObject>(tasksOf(box).values());
        java.util.Collections.reverse(all);
        for (JSONObject t : all) {
            int state = advance(t).getInt("state");
            int kind = state == DONE ? 1 : state == RECYCLED ? 2 : 5;
            if (state == DONE) done++;
            else if (state == RECYCLED) recycled++;
            else dl++;
            if (state == FAILED) failed++;
            if (type == kind || (type == 4 && kind != 2)) {
                JSONObject v = visible(t);
                if (!withUrl) {
                    v.put("url", "");
                }
                shown.add(v);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = pos; i < shown.size() && list.length() < number; i++) {
            list.put(shown.get(i));
        }
        long speedCount = 0;
        long channelSpeed = 0;
        for (JSONObject t : tasksOf(box).values()) {
            speedCount += t.optLong("speed");
            channelSpeed += t.getJSONObject("vipChannel").optLong("speed") + t.getJSONObject("lixianChannel").optLong("speed");
        }
        JSONObject s = settingsOf(box);
        r.put("rtn", 0).put("recycleNum", recycled).put("serverFailNum", failed).put("completeNum", done)
                .put("dlNum", dl).put("sync", 0).put("speedCount", speedCount).put("lixian_vip_speedCount", channelSpeed)
                .put("autoOpenVip", s.getLong("autoOpenVip")).put("autoOpenLixian", s.getLong("autoOpenLixian")).put("tasks", list);
    }

    private JSONObject formJson(Call c) throws Exception {
        String json = c.param("json");
        return new JSONObject(json.trim().startsWith("{") ? json : Call.decode(json, true));
    }

    private void createTasks(Call c, BoxStandIn box, JSONObject r) throws Exception {
        if (box == null) {
            r.put("rtn", 404).put("msg", "no such box");
            return;
        }
        JSONObject req = formJson(c);
        String path = req.optString("path", BoxDisk.ROOT + "/TDDOWNLOAD");
        JSONArray items = req.optJSONArray("tasks");
        JSONArray results = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String url = Call.decode(item.optString("url"), false).trim();
            String name = Call.decode(item.optString("name"), false);
            int result = 0;
            String msg = "ok";
            long taskId = 0;
            if (url.isEmpty()) {
                result = 10004;
                msg = "no url";
            } else {
                for (JSONObject t : tasksOf(box).values()) {
                    if (t.optString("url").equals(url) && t.getInt("state") != RECYCLED) {
                        result = 202;
                        msg = "task exists";
                        taskId = t.getLong("id");
                    }
                }
            }
            if (result == 0) {
                Resolved res = resolve(url);
                JSONObject t = newTask(name.isEmpty() ? res.name : name, url,
                        item.optLong("filesize", 0) > 0 ? item.optLong("filesize") : res.size, 1, path);
                t.put("gcid", item.optString("gcid")).put("cid", item.optString("cid"));
                tasksOf(box).put(t.getLong("id"), t);
                taskId = t.getLong("id");
            }
            results.put(new JSONObject().put("id", i + 1).put("result", result).put("msg", msg).put("taskid", taskId)
                    .put("name", name.isEmpty() ? resolve(url).name : name));
        }
        r.put("rtn", 0).put("msg", "ok").put("tasks", results);
    }

    private void createBtTask(Call c, BoxStandIn box, JSONObject r) throws Exception {
        JSONObject req = formJson(c);
        Torrents.Torrent torrent = torrents.get(req.optString("infohash"));
        if (box == null || torrent == null) {
            r.put("rtn", box == null ? 404 : 405).put("msg", box == null ? "no such box" : "unknown torrent");
            return;
        }
        JSONArray picked = req.optJSONArray("btSub");
        Set<Integer> chosen = new LinkedHashSet<Integer>();
        for (int i = 0; picked != null && i < picked.length(); i++) {
            chosen.add(picked.getInt(i));
        }
        long size = 0;
        JSONArray subs = new JSONArray();
        for (int i = 0; i < torrent.fileNames.size(); i++) {
            boolean on = chosen.isEmpty() || chosen.contains(i);
            if (on) {
                size += torrent.fileSizes.get(i);
            }
            subs.put(sub(torrent, i, on));
        }
        String name = req.optString("name").isEmpty() ? torrent.name : Call.decode(req.optString("name"), false);
        JSONObject t = newTask(name, torrent.magnet(), size, 2, req.optString("path", BoxDisk.ROOT + "/TDDOWNLOAD"));
        t.put("gcid", torrent.infoHash).put("subList", subs);
        tasksOf(box).put(t.getLong("id"), t);
        r.put("rtn", 0).put("msg", "ok").put("url", torrent.magnet()).put("name", name).put("taskid", t.getLong("id"));
    }

    private static JSONObject sub(Torrents.Torrent t, int i, boolean selected) throws Exception {
        return new JSONObject().put("id", i).put("name", t.fileNames.get(i)).put("filesize", t.fileSizes.get(i))
                .put("size", t.fileSizes.get(i)).put("progress", 0).put("selected", selected ? 1 : 0)
                .put("status", 0).put("failCode", 0);
    }

    /** Tasks "id_state,id_state": pause, start, or delete (to the recycle bin if asked). */
    private void changeTasks(Call c, BoxStandIn box, String op, JSONObject r) throws Exception {
        if (box == null) {
            r.put("rtn", 404).put("msg", "no such box");
            return;
        }
        boolean recycle = "true".equals(c.param("recycleTask"));
        JSONArray results = new JSONArray();
        for (String item : c.param("tasks").split(",")) {
            if (item.isEmpty()) {
                continue;
            }
            long id;
            try {
                id = Long.parseLong(item.split("_")[0]);
            } catch (NumberFormatException e) {
                continue;
            }
            JSONObject t = tasksOf(box).get(id);
            int result = 0;
            if (t == null) {
                result = 404;
            } else {
                int state = advance(t).getInt("state");
                if (op.equals("pause")) {
                    if (state == WAITING || state == DOWNLOADING) {
                        t.put("state", PAUSED_BY_USER).put("speed", 0);
                    } else {
                        result = 1;
                    }
                } else if (op.equals("start")) {
                    if (state == PAUSED || state == PAUSED_BY_USER || state == FAILED || state == RECYCLED) {
                        t.put("state", WAITING).put("_since", System.currentTimeMillis());
                    } else {
                        result = 1;
                    }
                } else if (recycle && state != RECYCLED) {
                    t.put("state", RECYCLED).put("speed", 0);
                } else {
                    tasksOf(box).remove(id);
                }
            }
            results.put(new JSONObject().put("id", id).put("result", result).put("msg", result == 0 ? "ok" : "failed"));
        }
        r.put("rtn", 0).put("msg", "ok").put("tasks", results);
    }

    /** Name and size of what a URL names, as far as the stand-in can tell. */
    static class Resolved {
        String name = "";
        long size;
    }

    private Resolved resolve(String url) {
        Resolved res = new Resolved();
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.startsWith("ed2k://")) {
            String[] parts = url.split("\\|");
            if (parts.length > 3) {
                res.name = Call.decode(parts[2], false);
                try {
                    res.size = Long.parseLong(parts[3]);
                } catch (NumberFormatException ignored) {
                    res.size = 0;
                }
            }
            return res;
        }
        if (lower.startsWith("magnet:")) {
            Torrents.Torrent t = torrents.get(Torrents.magnetHash(url));
            if (t != null) {
                res.name = t.name;
                res.size = t.size();
            }
            return res;
        }
        String path = url.replaceFirst("[?#].*$", "");
        res.name = Call.decode(path.substring(path.lastIndexOf('/') + 1), false);
        if (lower.startsWith("http://127.0.0.1") || lower.startsWith("http://localhost")) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("HEAD");
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(2000);
                if (conn.getResponseCode() == 200) {
                    res.size = Math.max(0, conn.getContentLengthLong());
                }
                conn.disconnect();
            } catch (IOException ignored) {
                res.size = 0;
            }
        }
        return res;
    }

    private void urlResolve(Call c, BoxStandIn box, JSONObject r) throws Exception {
        String url = Call.decode(formJson(c).optString("url"), false).trim();
        String path = box == null ? BoxDisk.ROOT + "/TDDOWNLOAD" : settingsOf(box).getString("defaultPath");
        if (url.isEmpty()) {
            r.put("rtn", 10004).put("msg", "no url");
            return;
        }
        if (url.toLowerCase(Locale.ROOT).startsWith("magnet:")) {
            Torrents.Torrent t = torrents.get(Torrents.magnetHash(url));
            if (t == null) {
                r.put("rtn", 405).put("msg", "unknown torrent").put("infohash", String.valueOf(Torrents.magnetHash(url)));
                return;
            }
            r.put("rtn", 0).put("msg", "ok").put("infohash", t.infoHash).put("defaultPath", path).put("taskInfo", torrentInfo(t));
            return;
        }
        Resolved res = resolve(url);
        r.put("rtn", 0).put("msg", "ok").put("infohash", "").put("defaultPath", path).put("taskInfo", new JSONObject().put("name", res.name)
                .put("url", url).put("size", res.size).put("type", 1).put("gcid", "").put("cid", "").put("subList", new JSONArray()));
    }

    private JSONObject torrentInfo(Torrents.Torrent t) throws Exception {
        JSONArray subs = new JSONArray();
        for (int i = 0; i < t.fileNames.size(); i++) {
            subs.put(sub(t, i, true));
        }
        return new JSONObject().put("name", t.name).put("url", t.magnet()).put("size", t.size()).put("gcid", t.infoHash)
                .put("cid", "").put("type", 2).put("infohash", t.infoHash).put("subList", subs);
    }

    /** multipart with the .torrent in the field "filepath". */
    private void btCheck(Call c, JSONObject r) throws Exception {
        byte[] body = c.body();
        String type = c.contentType();
        byte[] file = null;
        int b = type.indexOf("boundary=");
        if (b >= 0) {
            String boundary = c.header("Content-Type").substring(b + "boundary=".length()).trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n");
            int end = text.indexOf("\r\n--" + boundary, start);
            if (start >= 0 && end > start) {
                file = text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        Torrents.Torrent t = file == null ? null : torrents.register(file);
        if (t == null) {
            r.put("rtn", 406).put("msg", "not a torrent");
            return;
        }
        r.put("rtn", 0).put("msg", "ok").put("infohash", t.infoHash).put("taskInfo", torrentInfo(t));
    }

    private static final String[] SETTINGS = {"uploadSpeedLimit", "downloadSpeedLimit", "autoOpenLixian", "autoOpenVip",
            "slStartTime", "slEndTime", "maxRunTaskNumber", "syncRange", "autoDlSubtitle"};

    private JSONObject settingsOf(BoxStandIn box) throws Exception {
        JSONObject s = settings.get(box.pid);
        if (s == null) {
            s = new JSONObject().put("uploadSpeedLimit", -1).put("downloadSpeedLimit", -1).put("autoOpenLixian", 0)
                    .put("autoOpenVip", 0).put("slStartTime", 0).put("slEndTime", 0).put("maxRunTaskNumber", 3)
                    .put("syncRange", 0).put("autoDlSubtitle", 0).put("defaultPath", BoxDisk.ROOT + "/TDDOWNLOAD");
            settings.put(box.pid, s);
        }
        return s;
    }

    private void settings(Call c, BoxStandIn box, JSONObject r) throws Exception {
        if (box == null) {
            r.put("rtn", 404).put("msg", "no such box");
            return;
        }
        JSONObject s = settingsOf(box);
        // the app posts the settings it changes as json=...; a bare GET only reads them
        JSONObject form = c.param("json").isEmpty() ? new JSONObject() : formJson(c);
        for (String key : SETTINGS) {
            String v = form.has(key) ? form.get(key).toString() : c.param(key);
            if (!v.isEmpty() && !v.equals("-100")) {
                try {
                    s.put(key, Long.parseLong(v));
                } catch (NumberFormatException ignored) {
                    // left as it was
                }
            }
        }
        String path = Call.decode(form.optString("defaultPath", c.param("defaultPath")), false);
        if (!path.isEmpty()) {
            s.put("defaultPath", path);
        }
        JSONObject reply = new JSONObject(s.toString());
        r.put("rtn", 0);
        for (java.util.Iterator<String> it = reply.keys(); it.hasNext(); ) {
            String k = it.next();
            r.put(k, reply.get(k));
        }
    }
}
