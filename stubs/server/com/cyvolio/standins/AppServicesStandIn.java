/*
 * Routes each request by its path in serve, where the first matching test wins, to a handler that
 * answers with JSON, text or bytes through the Call helper; a path that matches none gets nothing
 * from serve. The kept records live in maps and lists guarded by this object's lock, while the
 * banner switch and the diagnose questions are volatile fields that a test replaces whole. The
 * upgrade handlers read what setNewest stored, and the QR-code lookup and the device-settings menu
 * read the boxes the device manager knows. pushes() and logs() give a test copies of the list and
 * map, though the records inside them are shared.
 */
package com.cyvolio.standins;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the app's smaller servers, each on its own paths: the recent-files tags server
 * (/api/tags), the upgrade server (upgradeQuery, answered from the versions it is sent and the
 * newest a test sets, with the files it serves), the partner API (push to an alias, share
 * creation, box QR-code lookup), the configuration files (home banner, device-settings menu,
 * diagnose questions), the guide, help and banner pages (its root page also answers the
 * diagnose's internet check, a page on the open internet), the log upload, the DNS-hijack probe and
 * the VIP lookup (cache?..., which answers not VIP unless a test says otherwise) and the
 * share-settings server (/nearby/..., the nearby-share switch). It keeps what it is sent: tag
 * records per user and device, pushes, shares, uploaded logs, each user's nearby-share switch.
 */
public class AppServicesStandIn extends HttpStandIn {

    private final DeviceManagerStandIn dm;

    /** user + "/" + device -> records {tagPath, tagDateTime, tagFileSize, type} */
    private final Map<String, List<JSONObject>> tags = new HashMap<String, List<JSONObject>>();
    /** "software"/"hardware" -> {version, info, forced, name, bytes} */
    private final Map<String, Object[]> newest = new HashMap<String, Object[]>();
    private final List<JSONObject> pushes = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> shares = new LinkedHashMap<String, JSONObject>();
    private final Map<String, byte[]> logs = new LinkedHashMap<String, byte[]>();
    private final Set<String> vips = new HashSet<String>();
    /** user -> nearby-share switch (1 on, 0 off) on the share-settings server */
    private final Map<String, Integer> nearbyShare = new HashMap<String, Integer>();
    private volatile JSONArray diagnoseQuestions = new JSONArray();
    private volatile boolean bannerOn = true;

    public AppServicesStandIn(DeviceManagerStandIn dm) {
        this.dm = dm;
    }

    /** The newest app ("software") or firmware ("hardware") version, its notes and its file. */
    public synchronized void setNewest(boolean software, String version, String info, boolean forced, byte[] file) {
        newest.put(software ? "software" : "hardware", new Object[]{version, info, forced, version + (software ? ".apk" : ".bin"), file});
    }

    /** A test only: marks a user as a VIP member. */
    public synchronized void setVip(String userId, boolean vip) {
        if (vip) {
            vips.add(userId);
        } else {
            vips.remove(userId);
        }
    }

    public void setDiagnoseQuestions(JSONArray questions) {
        this.diagnoseQuestions = questions;
    }

    public void setBannerOn(boolean on) {
        this.bannerOn = on;
    }

    public synchronized List<JSONObject> pushes() {
        return new ArrayList<JSONObject>(pushes);
    }

    public synchronized Map<String, byte[]> logs() {
        return new LinkedHashMap<String, byte[]>(logs);
    }

    @Override
    protected void serve(Call c) throws Exception {
        String p = c.path;
        if (p.startsWith("/api/tags")) {
            tags(c);
        } else if (p.endsWith("/upgradeQuery")) {
            upgradeQuery(c, p.contains("/software/"));
        } else if (p.startsWith("/upgradesvr/files/")) {
            upgradeFile(c, p.substring("/upgradesvr/files/".length()));
        } else if (p.endsWith("/rope/ios/push")) {
            push(c);
        } else if (p.endsWith("/rope/share/createShares")) {
            createShares(c);
        } else if (p.startsWith("/share/")) {
            sharePage(c, p.substring("/share/".length()));
        } else if (p.endsWith("/qrcode/diviceInfo")) {
            qrCode(c);
        } else if (p.endsWith("_ad-prod.json")) {
            c.json(new JSONObject().put("enabled", bannerOn).put("image_url", url() + "/banner.png")
                    .put("ad_url", url() + "/plugin/comm.html").put("image_width", 720).put("image_height", 200)
                    .put("config_date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())));
        } else if (p.endsWith("_setting-prod.json") || p.endsWith("_device-prod.json")) {
            deviceSettings(c);
        } else if (p.endsWith("problem_diagnose.config")) {
            c.json(new JSONObject().put("questions", diagnoseQuestions));
        } else if (p.endsWith(".png")) {
            c.data(png(720, 200, p.hashCode()), "image/png");
        } else if (p.endsWith("/xzb-log-autoupload") || p.endsWith("/xzb-log-upload")) {
            logUpload(c);
        } else if (p.endsWith("/dns_hijack.js")) {
            c.json(new JSONObject().put("tag", "xiazaibao"));
        } else if (p.startsWith("/nearby/")) {
            nearby(c, p.equals("/nearby/set"));
        } else if (p.equals("/cache")) {
            String user = c.param("userid");
            boolean vip;
            synchronized (this) {
                vip = vips.contains(user);
            }
            c.text("text/plain", "userid=" + user + "&isvip=" + (vip ? 1 : 0) + "&viplevel=" + (vip ? 1 : 0));
        } else if (p.endsWith(".html") || p.equals("/") || p.endsWith("/")) {
            page(c, p);
        }
    }

    // ---- tags ----

    private static long day(String s) throws Exception {
        String d = s.trim();
        if (d.isEmpty()) {
            return -1;
        }
        SimpleDateFormat f = new SimpleDateFormat(d.contains("-") ? "yyyy-MM-dd" : "yyyyMMdd", Locale.ROOT);
        return f.parse(d).getTime();
    }

    private static long dayStart(long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * GET /api/tags/1?deviceid&userid&skip&limit&daystart&dayend lists the records of those days,
     * newest first, in buckets per day; POST /api/tags adds one (or renames it, with oldtagPath);
     * DELETE /api/tags?tagpath removes one.
     */
    private synchronized void tags(Call c) throws Exception {
        String user = c.param("userid");
        String device = c.param("deviceid");
        String key = user + "/" + device;
        List<JSONObject> records = tags.get(key);
        if (records == null) {
            records = new ArrayList<JSONObject>();
            tags.put(key, records);
        }
        if (c.method.equals("POST")) {
            JSONObject body = new JSONObject(c.bodyText());
            String path = body.optString("tagPath");
            String old = body.optString("oldtagPath");
            if (path.isEmpty() || user.isEmpty() || device.isEmpty()) {
                c.json(new JSONObject().put("code", 400).put("msg", "tagPath, userid and deviceid are needed"));
                return;
            }
            int type = body.optJSONObject("tagTypeObject") == null ? 1 : body.getJSONObject("tagTypeObject").optInt("id", 1);
            boolean renamed = false;
            for (JSONObject r : records) {
                if (!old.isEmpty() && r.getString("tagPath").equals(old)) {
                    r.put("tagPath", path);
                    renamed = true;
                }
            }
            if (!renamed) {
                records.add(new JSONObject().put("tagPath", path).put("tagDateTime", System.currentTimeMillis())
                        .put("tagFileSize", body.optLong("tagFileSize", 0)).put("type", type));
            }
            c.json(new JSONObject().put("code", 201).put("msg", renamed ? "renamed" : "created"));
            return;
        }
        if (c.method.equals("DELETE")) {
            String path = c.param("tagpath");
            int removed = 0;
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).getString("tagPath").equals(path)) {
                    records.remove(i);
                    removed++;
                }
            }
            c.json(new JSONObject().put("code", removed > 0 ? 200 : 404).put("msg", removed > 0 ? "deleted" : "not found"));
            return;
        }
        long from = day(c.param("daystart"));
        long to = day(c.param("dayend"));
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        for (JSONObject r : records) {
            long t = r.getLong("tagDateTime");
            if ((from < 0 || t >= from) && (to < 0 || t < to + 24L * 3600 * 1000)) {
                chosen.add(r);
            }
        }
        Collections.sort(chosen, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("tagDateTime"), a.optLong("tagDateTime"));
            }
        });
        int skip = Math.max(0, c.intParam("skip", 0));
        int limit = c.intParam("limit", 0);
        LinkedHashMap<Long, JSONArray> buckets = new LinkedHashMap<Long, JSONArray>();
        long first = 0;
        for (int i = skip; i < chosen.size() && (limit <= 0 || i < skip + limit); i++) {
            JSONObject r = chosen.get(i);
            long d = dayStart(r.getLong("tagDateTime"));
            first = first == 0 ? r.getLong("tagDateTime") : first;
            JSONArray list = buckets.get(d);
            if (list == null) {
                list = new JSONArray();
                buckets.put(d, list);
            }
            list.put(new JSONObject().put("tagPath", r.getString("tagPath")).put("tagDateTime", r.getLong("tagDateTime"))
                    .put("tagFileSize", r.getLong("tagFileSize")).put("tagTypeObject", new JSONObject().put("id", r.getInt("type"))));
        }
        JSONArray array = new JSONArray();
        for (Map.Entry<Long, JSONArray> e : buckets.entrySet()) {
            array.put(new JSONObject().put("firsttag", e.getKey()).put("count", e.getValue().length()).put("list", e.getValue()));
        }
        c.json(new JSONObject().put("code", 200).put("msg", "ok").put("daystart", c.param("daystart"))
                .put("dayend", c.param("dayend"))
                .put("data", new JSONObject().put("firstTime", String.valueOf(first)).put("array", array)));
    }

    // ---- upgrade ----

    /** -1, 0 or 1 as a is older than, the same as or newer than b, part by dotted part. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("[.]");
        String[] y = b.trim().split("[.]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String s) {
        String digits = s.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    private void upgradeQuery(Call c, boolean software) throws Exception {
        JSONObject req = c.bodyText().trim().startsWith("{") ? new JSONObject(c.bodyText()) : new JSONObject();
        String have = req.optString(software ? "softwareVersion" : "hardwareVersion", c.param(software ? "softwareVersion" : "hardwareVersion"));
        Object[] n;
        synchronized (this) {
            n = newest.get(software ? "software" : "hardware");
        }
        JSONObject r = new JSONObject().put("softVersion", req.optString("softwareVersion"))
                .put("hardVersion", req.optString("hardwareVersion"));
        if (n == null || have.isEmpty() || compareVersions(have, (String) n[0]) >= 0) {
            c.json(r.put("upgradeSign", false).put("upgradeType", 0).put("versiontype", 0));
            return;
        }
        byte[] file = (byte[]) n[4];
        r.put("upgradeSign", true).put("upgradeType", (Boolean) n[2] ? 1 : 2).put("versiontype", 0)
                .put(software ? "softVersion" : "hardVersion", n[0]).put("versionName", n[0]).put("versionInfo", n[1])
                .put("ETag", md5(file)).put("url", url() + "/upgradesvr/files/" + n[3]);
        c.json(r);
    }

    private void upgradeFile(Call c, String name) throws Exception {
        synchronized (this) {
            for (Object[] n : newest.values()) {
                if (n[3].equals(name)) {
                    c.data((byte[]) n[4], "application/octet-stream");
                    return;
                }
            }
        }
        c.status(404, "no file " + name);
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return hex.toString();
    }

    // ---- partner API ----

    /** {"alias","aliasType","alert","custom"}: kept, and answered with code 0 when it names someone. */
    private void push(Call c) throws Exception {
        JSONObject req = new JSONObject(c.bodyText().trim().isEmpty() ? "{}" : c.bodyText());
        String alias = req.optString("alias");
        if (alias.isEmpty()) {
            c.json(new JSONObject().put("code", 1).put("message", "no alias"));
            return;
        }
        synchronized (this) {
            pushes.add(req);
        }
        c.json(new JSONObject().put("code", 0).put("message", "sent to " + alias));
    }

    private void createShares(Call c) throws Exception {
        List<String> urls = c.all("shareUrlList");
        if (urls.isEmpty() || c.param("userId").isEmpty()) {
            c.json(new JSONObject().put("code", 10000).put("message", "shareUrlList and userId are needed"));
            return;
        }
        JSONArray list = new JSONArray();
        synchronized (this) {
            for (String u : urls) {
                String id = md5((c.param("userId") + "/" + u + "/" + shares.size()).getBytes(StandardCharsets.UTF_8)).substring(0, 12);
                JSONObject share = new JSONObject().put("shareId", id).put("url", u).put("shareUrl", url() + "/share/" + id)
                        .put("isSecret", c.intParam("isSecret", 0)).put("secret", c.param("secret"))
                        .put("expiredDate", c.intParam("expiredDate", -1)).put("userId", c.param("userId"))
                        .put("userName", c.param("userName"));
                shares.put(id, share);
                list.put(share);
            }
        }
        c.json(new JSONObject().put("code", 0).put("message", "ok").put("data", list));
    }

    private void sharePage(Call c, String id) throws Exception {
        JSONObject share;
        synchronized (this) {
            share = shares.get(id);
        }
        if (share == null || (share.optInt("isSecret") == 1 && !share.optString("secret").equals(c.param("secret")))) {
            c.status(404, "no share " + id);
            return;
        }
        c.text("text/html", "<html><body><h1>" + share.optString("userName") + "</h1><a href=\"" + share.optString("url")
                + "\">" + share.optString("url") + "</a></body></html>");
    }

    /** url= (a box QR code with id=), sn= or merchant&macAddress name a box; its id comes back. */
    private void qrCode(Call c) throws Exception {
        String url = c.param("url");
        String id = "";
        int q = url.indexOf("id=");
        if (q >= 0) {
            id = url.substring(q + 3).replaceFirst("&.*$", "");
        }
        BoxStandIn found = null;
        for (BoxStandIn b : dm.knownBoxes()) {
            if ((!id.isEmpty() && b.deviceId.equalsIgnoreCase(id))
                    || (!c.param("sn").isEmpty() && b.sn().equalsIgnoreCase(c.param("sn")))
                    || (!c.param("macAddress").isEmpty() && b.mac.equalsIgnoreCase(c.param("macAddress")))) {
                found = b;
            }
        }
        if (url.isEmpty() && c.param("sn").isEmpty() && c.param("macAddress").isEmpty()) {
            c.json(new JSONObject().put("code", 10000).put("message", "no parameter"));
        } else if (found == null) {
            c.json(new JSONObject().put("code", 10002).put("message", "no such device"));
        } else {
            c.json(new JSONObject().put("code", 0).put("message", "ok")
                    .put("data", new JSONObject().put("diviceId", found.deviceId).put("diviceType", "3").put("mac", found.mac)));
        }
    }

    // ---- share settings ----

    /** /nearby/query?userid answers the user's switch; /nearby/set?userid&nearbyshare=0|1 keeps it. */
    private void nearby(Call c, boolean set) throws Exception {
        String user = c.param("userid");
        String on = c.param("nearbyshare");
        if (user.isEmpty() || (set && !on.equals("0") && !on.equals("1"))) {
            c.json(new JSONObject().put("ret", 1).put("msg", "userid and nearbyshare (0 or 1) are needed"));
            return;
        }
        int value;
        synchronized (this) {
            if (set) {
                nearbyShare.put(user, Integer.parseInt(on));
            }
            Integer kept = nearbyShare.get(user);
            value = kept == null ? 0 : kept;
        }
        c.json(new JSONObject().put("ret", 0).put("userid", user).put("nearbyshare", value));
    }

    // ---- configuration, pages, logs ----

    /** Every menu entry is on for the hardware type of each box this server knows. */
    private void deviceSettings(Call c) throws Exception {
        JSONArray types = new JSONArray();
        if (!dm.knownBoxes().isEmpty()) {
            types.put(String.valueOf(BoxStandIn.HARDWARE_TYPE));
        }
        JSONObject r = new JSONObject();
        for (String key : new String[]{"xiazaibao", "info", "devicename", "deviceadmin", "sd", "privatefiles", "eject",
                "reboot", "reset", "fastbird", "diskscan", "samba", "dlna", "delete"}) {
            r.put(key, new JSONArray(types.toString()));
        }
        c.json(r);
    }

    private void page(Call c, String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(name.isEmpty() ? "index" : name)
                .append("</title></head><body><h1>").append(name.isEmpty() ? "index" : name).append("</h1>");
        for (Map.Entry<String, String> e : c.params().entrySet()) {
            html.append("<p>").append(e.getKey()).append(": ").append(e.getValue().replace("<", "&lt;")).append("</p>");
        }
        c.text("text/html", html.append("</body></html>").toString());
    }

    /** The file is the multipart part (or the whole body); it is kept under its file name. */
    private void logUpload(Call c) throws Exception {
        byte[] body = c.body();
        String name = c.param("filename", "name");
        byte[] data = body;
        String type = c.header("Content-Type");
        if (type != null && type.contains("boundary=")) {
            String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int head = text.indexOf("\r\n\r\n");
            int end = text.indexOf("\r\n--" + boundary, head);
            int fn = text.indexOf("filename=\"");
            if (fn >= 0 && fn < head) {
                name = new String(text.substring(fn + 10, text.indexOf('"', fn + 10)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            if (head >= 0 && end > head) {
                data = text.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (data.length == 0) {
            c.json(new JSONObject().put("ret", 1).put("msg", "empty log"));
            return;
        }
        synchronized (this) {
            logs.put(name.isEmpty() ? "log" + logs.size() : name, data);
        }
        c.json(new JSONObject().put("ret", 0).put("rtn", 0).put("msg", "ok").put("size", data.length));
    }

    /** A plain one-colour PNG (for the banner the configuration names). */
    static byte[] png(int width, int height, int seed) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        int r = 0x40 + (seed & 0x7f);
        int g = 0x80;
        int b = 0xC0 - ((seed >> 8) & 0x3f);
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, width);
        int32(ihdr, height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }
}
