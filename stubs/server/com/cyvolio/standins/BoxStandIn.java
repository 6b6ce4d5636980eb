package com.cyvolio.standins;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the download box (a device): a plain stand-in that lets the app's code run. It
 * answers the app's UDP search and the SSDP M-SEARCH on one datagram socket, and over HTTP on
 * three ports of its own (http, mps, xctl; every path is served on each, as they are reported
 * in the search answer): dlna.csp, protocol.csp, upload.csp, jsq.csp, factory_reset.csp,
 * reject_hdisk.do, upgrade.csp, getsysinfo, listPeer, xlog.csp and raw files with Range. Its disk
 * is a real folder (see {@link BoxDisk}); its replies are computed from that folder and from what
 * the app told it (tags, devices, keys, switches). It downloads nothing and runs no firmware.
 */
public class BoxStandIn extends HttpStandIn {

    private static final AtomicInteger COUNT = new AtomicInteger();
    /** The hardware type the box reports (getsysinfo "type"). */
    public static final int HARDWARE_TYPE = 1;

    public final String deviceId;
    public final String mac;
    public final String pid;
    public final BoxDisk disk;
    private volatile String name;
    private volatile String firmware = "1.0.100";
    private volatile String newFirmware = "1.0.100";
    private volatile boolean activated = true;
    private volatile boolean online = true;
    private volatile boolean diskIn = true;
    private volatile long capacity = 2L * 1024 * 1024 * 1024 * 1024;
    private volatile File sdCard;
    /** The card's backed-up files were deleted from it (cleansd) since it went in. */
    private volatile boolean sdCleaned;
    /** The card's import into SDBackup: 1 while the box copies, 2 when done, 3 when a copy failed. */
    private volatile int sdState;
    /** Files of the card the import copied, and those it found in SDBackup already. */
    private volatile int sdCopied;
    private volatile int sdRepeated;
    private volatile String boundUser = "";
    private volatile boolean everBound;
    private volatile boolean canSpeedUp = true;
    private volatile boolean speedUp;
    private volatile String logPriority = "w";
    private volatile int logUploads;
    private volatile int reboots;
    /** An upgrade takes this long; the box runs the new firmware after it. */
    public static final long UPGRADE_MS = 10000;
    private long upgradeStart;
    private String upgradeTo;
    private final Map<String, String> values = new HashMap<String, String>();
    private final Map<Integer, JSONObject> tags = new TreeMap<Integer, JSONObject>();
    private final Map<Integer, Set<Long>> tagFiles = new HashMap<Integer, Set<Long>>();
    private int nextTag = 1;
    private final Map<Integer, JSONObject> mobiles = new LinkedHashMap<Integer, JSONObject>();
    private int nextMobile = 1;
    private final List<String> scanDirs = new ArrayList<String>();
    private final Map<Integer, JSONArray> fileOpts = new HashMap<Integer, JSONArray>();
    private int nextFileOpt = 1;
    private volatile boolean smb = true;
    private volatile boolean ssdp = true;
    private volatile String smbPassword = "";

    private DatagramSocket udp;
    private Thread udpThread;
    private int httpPort;
    private int mpsPort;
    private int xctlPort;

    public BoxStandIn(File diskFolder) {
        int n = COUNT.incrementAndGet();
        this.deviceId = String.format(Locale.ROOT, "730CBAEA-6954-4C1D-8E2F-%012X", 0xB0C5L * 1000 + n);
        this.mac = String.format(Locale.ROOT, "02:00:00:00:%02X:%02X", (n >> 8) & 0xff, n & 0xff);
        this.pid = String.format(Locale.ROOT, "%016X", 0x5A5A0000L + n);
        this.name = "TimeAlbumBox" + n;
        this.disk = new BoxDisk(diskFolder);
    }

    /**
     * Opens the three HTTP ports (any free ones) and the search socket at address:udpPort (port 0
     * for any free one). Returns the search port.
     */
    public int start(InetAddress address, int udpPort) throws IOException {
        httpPort = open(0);
        mpsPort = open(0);
        xctlPort = open(0);
        udp = new DatagramSocket(null);
        udp.bind(new InetSocketAddress(address, udpPort));
        udpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                answerSearches();
            }
        }, "BoxStandIn-udp");
        udpThread.setDaemon(true);
        udpThread.start();
        return udp.getLocalPort();
    }

    /** Serves every path on one more port too (such as the fixed 9000 and 19100 of the box). */
    public int alsoListenOn(int port) throws IOException {
        return open(port);
    }

    @Override
    public synchronized void stop() {
        if (udp != null) {
            udp.close();
        }
        super.stop();
    }

    public int httpPort() {
        return httpPort;
    }

    public int mpsPort() {
        return mpsPort;
    }

    public int xctlPort() {
        return xctlPort;
    }

    public int searchPort() {
        return udp.getLocalPort();
    }

    public String name() {
        return name;
    }

    /** The disk's serial number, which the box also answers to in the QR-code lookup. */
    public String sn() {
        return "SN" + deviceId.substring(24);
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean online() {
        return online;
    }

    /** A test takes the box off the net (heartbeat and device list report it offline). */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean activated() {
        return activated;
    }

    /** The disk is plugged in again after an eject (or pulled, with false). */
    public void setDiskIn(boolean in) {
        this.diskIn = in;
    }

    public boolean diskIn() {
        return diskIn;
    }

    public void setCapacity(long bytes) {
        this.capacity = bytes;
    }

    public long capacity() {
        return capacity;
    }

    /** A restart ordered from outside (the device manager's remote reset). */
    public void restart() {
        reboots++;
    }

    /** A folder that stands for an SD card in the box's slot; null for none. As it goes in, the box imports it. */
    public void setSdCard(final File folder) {
        this.sdCard = folder;
        this.sdCleaned = false;
        sdState = 1;
        sdCopied = 0;
        sdRepeated = 0;
        if (folder != null) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    importSd(folder);
                }
            }, "BoxStandIn-sd");
            t.setDaemon(true);
            t.start();
        }
    }

    /** Copies each file of the card into SDBackup, unless a file of its path and size is there already. */
    private void importSd(File sd) {
        try {
            for (File f : new BoxDisk(sd).allFiles()) {
                File copy = sdBackupCopy(sd, f);
                if (isBackedUp(f, copy)) {
                    sdRepeated++;
                } else {
                    copy.getParentFile().mkdirs();
                    java.nio.file.Files.copy(f.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    sdCopied++;
                }
            }
            sdState = 2;
        } catch (IOException e) {
            sdState = 3;
        }
    }

    /** Where the import puts a file of the card: under SDBackup, at its path on the card. */
    private File sdBackupCopy(File sd, File f) {
        return new File(disk.file(BoxDisk.ROOT + "/SDBackup"), sd.toURI().relativize(f.toURI()).getPath());
    }

    /** A file of the card counts as backed up when its copy is there with its size. */
    private static boolean isBackedUp(File f, File copy) {
        return copy.isFile() && copy.length() == f.length();
    }

    /** The firmware the box runs and the newest one it knows of. */
    public void setFirmware(String running, String newest) {
        this.firmware = running;
        this.newFirmware = newest;
    }

    public String firmware() {
        upgradePercent();
        return firmware;
    }

    public void setCanSpeedUp(boolean can) {
        this.canSpeedUp = can;
    }

    public boolean speedUp() {
        return speedUp;
    }

    public int reboots() {
        return reboots;
    }

    public int logUploads() {
        return logUploads;
    }

    public String logPriority() {
        return logPriority;
    }

    /** Set by the device-manager stand-in when a user binds or unbinds the box. */
    public void setBoundUser(String userId) {
        this.boundUser = userId == null ? "" : userId;
        if (!this.boundUser.isEmpty()) {
            everBound = true;
        }
    }

    public String boundUser() {
        return boundUser;
    }

    // ---------------------------------------------------------------- search

    private void answerSearches() {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                udp.receive(in);
                String text = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).trim();
                String reply = searchReply(text);
                if (reply != null) {
                    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                    DatagramPacket answer = new DatagramPacket(out, out.length, in.getSocketAddress());
                    if (text.startsWith("M-SEARCH")) {
                        answerLater(answer, text);
                    } else {
                        udp.send(answer);
                    }
                }
            } catch (IOException e) {
                if (udp.isClosed()) {
                    return;
                }
            } catch (RuntimeException | org.json.JSONException e) {
                // a datagram the box does not understand
            }
        }
    }

    /**
     * As an SSDP device does, answers an M-SEARCH only after a wait within its MX seconds (a third
     * of them here), so the box's own search answer, which carries its ports, comes first.
     */
    private void answerLater(final DatagramPacket answer, String search) {
        java.util.regex.Matcher mx = java.util.regex.Pattern.compile("MX: *(\\d+)").matcher(search);
        final long wait = mx.find() ? Integer.parseInt(mx.group(1)) * 1000L / 3 : 0;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(wait);
                    udp.send(answer);
                } catch (IOException | InterruptedException e) {
                    // the box was stopped meanwhile
                }
            }
        }, "BoxStandIn-ssdp");
        t.setDaemon(true);
        t.start();
    }

    /** The answer to one search datagram, or null for none. */
    String searchReply(String text) throws org.json.JSONException {
        if (text.startsWith("M-SEARCH")) {
            if (!text.contains("MediaServer") && !text.contains("ssdp:all")) {
                return null;
            }
            return "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                    + "LOCATION: http://127.0.0.1:" + xctlPort + "/description.xml\r\n"
                    + "SERVER: Linux UPnP/1.0 box\r\nST: urn:schemas-upnp-org:device:MediaServer:1\r\n"
                    + "USN: uuid:" + deviceId + "::urn:schemas-upnp-org:device:MediaServer:1\r\n\r\n";
        }
        if (!online || !text.startsWith("{")) {
            return null;
        }
        JSONObject req = new JSONObject(text);
        int type = req.optInt("type", -1);
        JSONObject r = new JSONObject();
        if (type == 0) {
            r.put("type", 0).put("rtn", 0).put("seq", req.optInt("seq")).put("id", deviceId)
                    .put("name", name).put("ip", "127.0.0.1").put("http_port", httpPort)
                    .put("mps_port", mpsPort).put("xctl_port", xctlPort)
                    .put("is_activated", activated ? 1 : 0);
            return r.toString();
        }
        if (type == 1) {
            boolean mine = deviceId.equalsIgnoreCase(req.optString("id"));
            if (mine) {
                activated = true;
            }
            r.put("type", 1).put("seq", req.optInt("seq")).put("rtn", mine ? 0 : -1);
            return r.toString();
        }
        return null;
    }

    // ---------------------------------------------------------------- http

    @Override
    protected void serve(Call c) throws Exception {
        String p = c.path;
        if (p.endsWith("/dlna.csp")) {
            dlna(c);
        } else if (p.endsWith("/protocol.csp")) {
            protocol(c);
        } else if (p.endsWith("/upload.csp")) {
            upload(c);
        } else if (p.endsWith("/jsq.csp")) {
            speedUp(c);
        } else if (p.endsWith("/factory_reset.csp")) {
            factoryReset(c);
        } else if (p.endsWith("/reject_hdisk.do")) {
            eject(c);
        } else if (p.endsWith("/upgrade.csp")) {
            upgradeProgress(c);
        } else if (p.endsWith("/getsysinfo")) {
            sysInfo(c);
        } else if (p.endsWith("/listPeer")) {
            listPeer(c);
        } else if (p.endsWith("/xlog.csp")) {
            log(c);
        } else {
            rawFile(c, p);
        }
    }

    private void rawFile(Call c, String path) throws IOException {
        File f = diskIn ? disk.file(path) : null;
        if (f != null && !f.exists()) {
            f = disk.thumbSource(path);
        }
        if (f == null || !f.isFile()) {
            c.status(404, "no file " + path);
            return;
        }
        c.file(f, mime(f.getName()));
    }

    static String mime(String name) {
        String e = BoxDisk.ext(name);
        if (e.equals("jpg") || e.equals("jpeg")) return "image/jpeg";
        if (e.equals("png")) return "image/png";
        if (e.equals("gif")) return "image/gif";
        if (e.equals("mp4") || e.equals("m4v")) return "video/mp4";
        if (e.equals("mkv")) return "video/x-matroska";
        if (e.equals("mp3")) return "audio/mpeg";
        if (e.equals("txt")) return "text/plain";
        if (e.equals("torrent")) return "application/x-bittorrent";
        return "application/octet-stream";
    }

    static String xml(Object... tagsAndValues) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
        for (int i = 0; i + 1 < tagsAndValues.length; i += 2) {
            String v = String.valueOf(tagsAndValues[i + 1]).replace("&", "&amp;").replace("<", "&lt;");
            b.append('<').append(tagsAndValues[i]).append('>').append(v).append("</").append(tagsAndValues[i]).append('>');
        }
        return b.append("</root>").toString();
    }

    // ---------------------------------------------------------------- dlna.csp

    private void dlna(Call c) throws Exception {
        String opt = c.param("opt");
        JSONObject r = new JSONObject();
        if (opt.equals("getdeviceinfo")) {
            r.put("rtn", 0).put("devid", deviceId).put("mac", mac).put("fwver", firmware()).put("ip", "127.0.0.1")
                    .put("name", name);
            c.json(r);
            return;
        }
        if (opt.equals("heartbeat")) {
            c.json(r.put("rtn", 0).put("status", status()));
            return;
        }
        if (opt.equals("getfiledata")) {
            rawFile(c, BoxDisk.absolute(c.param("path")));
            return;
        }
        if (!diskIn && !opt.equals("getcfg") && !opt.equals("getvalue") && !opt.equals("setvalue")) {
            c.json(r.put("rtn", 5).put("msg", "no disk"));
            return;
        }
        synchronized (this) {
            dlnaOpt(c, opt, r);
        }
        if (!c.answered()) {
            c.json(r);
        }
    }

    /** Heartbeat status bits: 64 while on line, 1024 while no disk is in, 0x100000 off line. */
    long status() {
        if (!online) {
            return 0x100000;
        }
        return 64 | (diskIn ? 0 : 1024);
    }

    private void dlnaOpt(Call c, String opt, JSONObject r) throws Exception {
        long mask = c.longParam("type", 0);
        if (opt.equals("get")) {
            List<File> files = select(c, mask);
            r.put("rtn", 0).put("total", files.size()).put("state", 0).put("albumlist", albums(page(files, c)));
        } else if (opt.equals("getdateindex")) {
            dateIndex(c, mask, r);
        } else if (opt.equals("getthumbnailbydate")) {
            thumbsByDate(c, mask, r);
        } else if (opt.equals("querydir")) {
            queryDir(c, r);
        } else if (opt.equals("getdownloadfiles")) {
            // what the downloads folder holds: a task's folder (type 1) or a file (type 0)
            List<File> files = new ArrayList<File>();
            int fileType = c.intParam("filetype", 0);
            for (File f : disk.children(disk.file(BoxDisk.ROOT + "/TDDOWNLOAD"))) {
                if (fileType == 0 || (!f.isDirectory() && (BoxDisk.kind(f.getName()) & fileType) != 0)) {
                    files.add(f);
                }
            }
            BoxDisk.sort(files, false, true);
            JSONArray list = new JSONArray();
            for (File f : page(files, c)) {
                list.put(new JSONObject().put("path", Call.encode(disk.boxPath(f), "/"))
                        .put("size", f.isDirectory() ? 0 : f.length()).put("type", f.isDirectory() ? 1 : 0)
                        .put("time", BoxDisk.time(f)));
            }
            r.put("rtn", 0).put("total", files.size()).put("filelist", list);
        } else if (opt.equals("search")) {
            search(c, mask, r);
        } else if (opt.equals("getrealvideo")) {
            realVideos(c, r);
        } else if (opt.equals("getphotoalbum")) {
            photoAlbum(c, r);
        } else if (opt.equals("getusbinfo")) {
            usbInfo(r);
        } else if (opt.equals("getcfg")) {
            String user = c.param("userid");
            r.put("rtn", 0).put("sddir", BoxDisk.ROOT + "/SDBackup").put("mpdir", BoxDisk.ROOT)
                    .put("tddir", BoxDisk.ROOT + "/TDDOWNLOAD")
                    .put("user_private", ".private/" + (user.isEmpty() ? "0" : user) + "/")
                    .put("user_shared", "shared_x9/");
        } else if (opt.equals("getsdinfo")) {
            sdInfo(r);
        } else if (opt.equals("cleansd")) {
            r.put("rtn", cleanSd());
        } else if (opt.equals("getvalue")) {
            String key = c.param("key");
            r.put("rtn", values.containsKey(key) ? 0 : 1).put("key", key).put("value", values.containsKey(key) ? values.get(key) : "");
        } else if (opt.equals("setvalue")) {
            values.put(c.param("key"), c.param("value"));
            r.put("rtn", 0).put("key", c.param("key")).put("value", c.param("value"));
        } else if (opt.equals("getbackupdevs")) {
            r.put("rtn", 0).put("devlist", backupDevices());
        } else if (opt.equals("getbackupfiles")) {
            List<File> files = backupFiles(c.param("devid"));
            BoxDisk.sort(files, false, true);
            r.put("rtn", 0).put("total", files.size()).put("filelist", albums(page(files, c)));
        } else if (opt.equals("getbackupstatus")) {
            backupStatus(c, r);
        } else if (opt.equals("delfileex")) {
            JSONArray results = new JSONArray();
            for (String p : paths(c)) {
                File f = disk.file(p);
                boolean ok = f != null && f.exists() && !f.equals(disk.folder) && BoxDisk.deleteTree(f);
                results.put(new JSONObject().put("path", Call.encode(p, "/")).put("result", ok ? 0 : 1));
            }
            r.put("rtn", 0).put("resultlist", results);
        } else if (opt.equals("delfile")) {
            JSONArray results = new JSONArray();
            for (long id : ids(c, "filelist")) {
                File f = disk.byId(id);
                boolean ok = f != null && f.isFile() && f.delete();
                results.put(new JSONObject().put("id", id).put("result", ok ? 0 : 1));
            }
            r.put("rtn", 0).put("resultlist", results);
        } else if (opt.equals("setfileprivacy")) {
            boolean hide = c.intParam("ishide", 0) == 1;
            JSONArray results = new JSONArray();
            for (String p : paths(c)) {
                File f = disk.file(p);
                boolean ok = f != null && f.exists();
                if (ok) {
                    disk.setHidden(f, hide);
                }
                results.put(new JSONObject().put("path", Call.encode(p, "/")).put("result", ok ? 0 : 1));
            }
            r.put("rtn", 0).put("msg", "ok").put("resultlist", results);
        } else if (opt.equals("setfileattr")) {
            boolean hide = c.intParam("ishide", 0) == 1;
            JSONArray results = new JSONArray();
            for (long id : ids(c, "id")) {
                File f = disk.byId(id);
                if (f != null && f.exists()) {
                    disk.setHidden(f, hide);
                }
                results.put(new JSONObject().put("id", id).put("result", f != null && f.exists() ? 0 : 1));
            }
            r.put("rtn", 0).put("resultlist", results);
        } else if (opt.equals("getfilecnt")) {
            JSONArray results = new JSONArray();
            for (String p : paths(c)) {
                File f = disk.file(p);
                int files = f == null || !f.isDirectory() ? 0 : disk.files(f).size();
                int dirs = f == null || !f.isDirectory() ? 0 : disk.dirs(f).size();
                results.put(new JSONObject().put("path", Call.encode(p, "/")).put("filecnt", files).put("dircnt", dirs));
            }
            r.put("rtn", 0).put("msg", "ok").put("resultlist", results);
        } else if (opt.equals("queryfileid")) {
            File f = disk.file(BoxDisk.absolute(c.param("path")));
            boolean ok = f != null && f.exists();
            r.put("rtn", ok ? 0 : 1).put("id", ok ? disk.id(f) : 0);
        } else if (opt.equals("listtag") || opt.equals("listtagwiththumbnail")) {
            listTags(c, opt.equals("listtagwiththumbnail"), mask, r);
        } else if (opt.equals("newtag")) {
            int id = nextTag++;
            long created = c.longParam("createtime", System.currentTimeMillis() / 1000);
            tags.put(id, new JSONObject().put("tagid", id).put("name", c.param("name"))
                    .put("parenttagid", c.param("parenttagid")).put("createTime", created).put("physics", 0));
            tagFiles.put(id, new LinkedHashSet<Long>());
            r.put("rtn", 0).put("tagid", id);
        } else if (opt.equals("deltag")) {
            JSONArray results = new JSONArray();
            for (long id : ids(c, "filelist")) {
                boolean ok = tags.remove((int) id) != null;
                tagFiles.remove((int) id);
                results.put(new JSONObject().put("tagid", id).put("result", ok ? 0 : 1));
            }
            r.put("rtn", 0).put("tagidlist", results);
        } else if (opt.equals("updatetag")) {
            JSONObject tag = tags.get(c.intParam("tagid", -1));
            if (tag != null) {
                tag.put("name", c.param("name"));
            }
            r.put("rtn", tag != null ? 0 : 1).put("tagid", c.intParam("tagid", -1));
        } else if (opt.equals("settag")) {
            Set<Long> in = tagFiles.get(c.intParam("tagid", -1));
            int action = c.intParam("action", 1);
            JSONArray results = new JSONArray();
            for (long id : ids(c, "filelist")) {
                boolean ok = in != null && disk.byId(id) != null;
                if (ok) {
                    if (action == 2) {
                        in.remove(id);
                    } else {
                        in.add(id);
                    }
                }
                results.put(new JSONObject().put("id", id).put("result", ok ? 0 : 1));
            }
            r.put("rtn", in != null ? 0 : 1).put("resultlist", results);
        } else if (opt.equals("adjustimageorder")) {
            List<Long> ids = ids(c, "id");
            for (int i = 0; i < ids.size(); i++) {
                File f = disk.byId(ids.get(i));
                if (f != null) {
                    disk.setOrder(f, i);
                }
            }
            r.put("rtn", 0);
        } else if (opt.equals("registerdevice")) {
            JSONObject dev = null;
            for (JSONObject d : mobiles.values()) {
                if (d.optString("mac").equals(c.param("mac"))) {
                    dev = d;
                }
            }
            if (dev == null) {
                int id = nextMobile++;
                dev = new JSONObject().put("id", id).put("mac", c.param("mac"));
                mobiles.put(id, dev);
            }
            dev.put("name", c.param("name")).put("brand", c.param("brand")).put("model", c.param("model"))
                    .put("type", c.intParam("type", 0)).put("time", c.longParam("time", 0))
                    .put("lastSyncTime", c.longParam("lastsynctime", 0));
            r.put("rtn", 0).put("total", 1).put("devicelist", dev);
        } else if (opt.equals("updatedevice") || opt.equals("updatesynctime")) {
            JSONObject dev = mobiles.get(c.intParam("id", -1));
            if (dev != null) {
                if (c.has("name")) {
                    dev.put("name", c.param("name"));
                }
                if (c.has("time")) {
                    dev.put("lastSyncTime", c.longParam("time", 0));
                }
            }
            r.put("rtn", dev != null ? 0 : 1).put("id", c.intParam("id", -1));
        } else if (opt.equals("getdevices")) {
            List<JSONObject> all = new ArrayList<JSONObject>(mobiles.values());
            int start = Math.max(0, c.intParam("start", 0));
            int count = c.intParam("count", all.size());
            JSONArray list = new JSONArray();
            for (int i = start; i < all.size() && list.length() < count; i++) {
                list.put(all.get(i));
            }
            r.put("rtn", 0).put("total", all.size()).put("devicelist", list);
        } else if (opt.equals("getscandir")) {
            JSONArray ps = new JSONArray();
            JSONArray types = new JSONArray();
            // req 0 asks for the box's default (system) folders, of which this box has none; req 1 for those set.
            for (String d : c.intParam("req", 1) == 0 ? new ArrayList<String>() : scanDirs) {
                ps.put(Call.encode(d, "/"));
                types.put(0);
            }
            r.put("rtn", 0).put("paths", ps).put("types", types);
        } else if (opt.equals("setscandir")) {
            List<String> ps = new ArrayList<String>();
            Call.splitList(c.param("paths"), "|", ps);
            scanDirs.clear();
            for (String p : ps) {
                scanDirs.add(Call.decode(p, false));
            }
            r.put("rtn", 0);
        } else if (opt.equals("rename")) {
            File from = disk.file(BoxDisk.absolute(c.param("o_name")));
            File to = disk.file(BoxDisk.absolute(c.param("n_name")));
            boolean ok = from != null && to != null && from.exists() && !to.exists() && from.renameTo(to);
            if (ok) {
                disk.moved(from, to);
            }
            r.put("rtn", ok ? 0 : 1).put("msg", ok ? "ok" : "rename failed");
        } else if (opt.equals("filesopt")) {
            filesOpt(c, r);
        } else if (opt.equals("queryfilesopt")) {
            JSONArray results = fileOpts.get(c.intParam("queryid", -1));
            r.put("rtn", results == null ? -1 : 1).put("queryid", c.intParam("queryid", -1))
                    .put("resultlist", results == null ? new JSONArray() : results);
        } else if (opt.equals("setsmbpwd")) {
            smbPassword = c.param("pwd");
            r.put("rtn", 0).put("result", 0);
        } else if (opt.equals("smb")) {
            int sw = c.intParam("switch", 1);
            smb = sw == 2 ? smb : sw == 1;
            r.put("rtn", 0).put("result", smb ? 1 : 0);
        } else if (opt.equals("ssdp")) {
            int sw = c.intParam("switch", 1);
            ssdp = sw == 2 ? ssdp : sw == 1;
            r.put("rtn", 0).put("result", ssdp ? 1 : 0);
        } else if (opt.equals("updatesystime")) {
            r.put("rtn", 0);
        } else {
            r.put("rtn", -1).put("msg", "unknown opt " + opt);
        }
    }

    /** Files matching the type mask, the tag and the time range of a listing call, sorted. */
    private List<File> select(Call c, long mask) {
        int tagId = c.intParam("tagid", 0);
        Set<Long> inTag = tagId > 0 ? tagFiles.get(tagId) : null;
        long from = c.longParam("starttime", 0);
        long to = c.longParam("endtime", 0);
        List<File> out = new ArrayList<File>();
        for (File f : disk.allFiles()) {
            if (!BoxDisk.matches(disk.type(f), mask)) {
                continue;
            }
            if (tagId > 0 && (inTag == null || !inTag.contains(disk.id(f)))) {
                continue;
            }
            long t = BoxDisk.time(f);
            if ((from > 0 && t < from) || (to > 0 && t > to)) {
                continue;
            }
            out.add(f);
        }
        BoxDisk.sort(out, "name".equals(c.param("sortby")), !"up".equals(c.param("sorttype")));
        return out;
    }

    private static List<File> page(List<File> files, Call c) {
        int start = Math.max(0, c.intParam("start", 0));
        int count = c.intParam("count", 0);
        int end = count <= 0 ? files.size() : Math.min(files.size(), start + count);
        return start >= end ? new ArrayList<File>() : files.subList(start, end);
    }

    private JSONArray albums(List<File> files) throws org.json.JSONException {
        JSONArray list = new JSONArray();
        for (File f : files) {
            list.put(album(f));
        }
        return list;
    }

    JSONObject album(File f) throws org.json.JSONException {
        String path = disk.boxPath(f);
        int[] wh = BoxDisk.isImage(f) ? BoxDisk.imageSize(f) : new int[]{0, 0};
        JSONArray thumbs = new JSONArray();
        if (BoxDisk.isImage(f) || BoxDisk.isVideo(f)) {
            thumbs.put(BoxDisk.thumbPath(path, f.length(), true)).put(BoxDisk.thumbPath(path, f.length(), false));
        }
        return new JSONObject().put("id", disk.id(f)).put("duration", 0).put("path", Call.encode(path, "/"))
                .put("height", wh[1]).put("width", wh[0]).put("type", disk.type(f)).put("time", BoxDisk.time(f))
                .put("thumblist", thumbs).put("rotation", 0).put("size", f.length());
    }

    private static long day(long seconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(seconds * 1000);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() / 1000;
    }

    private TreeMap<Long, List<File>> byDay(List<File> files) {
        TreeMap<Long, List<File>> days = new TreeMap<Long, List<File>>(java.util.Collections.reverseOrder());
        for (File f : files) {
            long d = day(BoxDisk.time(f));
            List<File> list = days.get(d);
            if (list == null) {
                list = new ArrayList<File>();
                days.put(d, list);
            }
            list.add(f);
        }
        return days;
    }

    private void dateIndex(Call c, long mask, JSONObject r) throws Exception {
        JSONArray list = new JSONArray();
        int i = 0;
        int start = Math.max(0, c.intParam("start", 0));
        int count = c.intParam("count", 0);
        for (Map.Entry<Long, List<File>> e : byDay(select(c, mask)).entrySet()) {
            if (i++ < start || (count > 0 && list.length() >= count)) {
                continue;
            }
            int pics = 0;
            int videos = 0;
            for (File f : e.getValue()) {
                if (BoxDisk.isImage(f)) pics++;
                if (BoxDisk.isVideo(f)) videos++;
            }
            list.put(new JSONObject().put("date", e.getKey()).put("piccount", pics).put("videocount", videos));
        }
        r.put("rtn", 0).put("tagid", c.intParam("tagid", 0)).put("datelist", list);
    }

    private void thumbsByDate(Call c, long mask, JSONObject r) throws Exception {
        JSONArray list = new JSONArray();
        int i = 0;
        int start = Math.max(0, c.intParam("start", 0));
        int perDate = c.intParam("countfordate", 0);
        for (Map.Entry<Long, List<File>> e : byDay(select(c, mask)).entrySet()) {
            if (i++ < start) {
                continue;
            }
            JSONArray thumbs = new JSONArray();
            for (File f : e.getValue()) {
                if (perDate > 0 && thumbs.length() >= perDate) {
                    break;
                }
                thumbs.put(BoxDisk.thumbPath(disk.boxPath(f), f.length(), true));
            }
            list.put(new JSONObject().put("date", e.getKey()).put("albumlist", thumbs));
        }
        r.put("rtn", 0).put("datelist", list);
    }

    private void queryDir(Call c, JSONObject r) throws Exception {
        String path = c.param("path");
        File dir = path.isEmpty() ? disk.folder : disk.file(BoxDisk.absolute(path));
        if (dir == null || !dir.isDirectory()) {
            r.put("rtn", 1).put("path", path).put("filelist", new JSONArray());
            return;
        }
        JSONArray list = new JSONArray();
        for (File f : disk.children(dir)) {
            list.put(new JSONObject().put("name", Call.encode(f.getName(), null)).put("path", Call.encode(disk.boxPath(f), "/"))
                    .put("size", f.isDirectory() ? 0 : f.length()).put("attribute", f.isDirectory() ? "0x01" : "0x02")
                    .put("time", BoxDisk.time(f)));
        }
        r.put("rtn", 0).put("path", disk.boxPath(dir)).put("filelist", list);
    }

    private void search(Call c, long mask, JSONObject r) throws Exception {
        String key = c.param("keyword").toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        List<File> candidates = new ArrayList<File>(disk.dirs(disk.folder));
        candidates.addAll(disk.allFiles());
        for (File f : candidates) {
            if (!f.getName().toLowerCase(Locale.ROOT).contains(key)) {
                continue;
            }
            long type = f.isDirectory() ? 0 : disk.type(f);
            if (!f.isDirectory() && !BoxDisk.matches(type, mask)) {
                continue;
            }
            list.put(new JSONObject().put("id", disk.id(f)).put("path", disk.boxPath(f))
                    .put("size", f.isDirectory() ? 0 : f.length()).put("type", type));
        }
        JSONArray origins = new JSONArray().put(new JSONObject().put("type", "db").put("total", list.length()).put("filelist", list));
        r.put("rtn", 0).put("total", list.length()).put("filelist", list).put("originlist", origins);
    }

    /**
     * Videos; a folder holding two or more videos is a series of them. seriesid -1 asks for the
     * top level, each series one item; a series' id for its videos; 0 for every video, flat.
     */
    private void realVideos(Call c, JSONObject r) throws Exception {
        Map<File, List<File>> byDir = new LinkedHashMap<File, List<File>>();
        for (File f : disk.allFiles()) {
            if (BoxDisk.isVideo(f)) {
                List<File> l = byDir.get(f.getParentFile());
                if (l == null) {
                    l = new ArrayList<File>();
                    byDir.put(f.getParentFile(), l);
                }
                l.add(f);
            }
        }
        long seriesId = c.longParam("seriesid", 0);
        boolean byName = c.intParam("sortby", 1) == 0;
        boolean descending = c.intParam("sorttype", 0) == 0;
        List<JSONObject> items = new ArrayList<JSONObject>();
        int videos = 0;
        int series = 0;
        for (Map.Entry<File, List<File>> e : byDir.entrySet()) {
            List<File> vs = e.getValue();
            BoxDisk.sort(vs, true, false);
            boolean isSeries = vs.size() > 1;
            long sid = isSeries ? disk.id(e.getKey()) : 0;
            if (seriesId > 0 && sid != seriesId) {
                continue;
            }
            if (isSeries && seriesId < 0) {
                File first = vs.get(0);
                long size = 0;
                for (File v : vs) {
                    size += v.length();
                }
                items.add(new JSONObject().put("type", 2).put("seriesid", sid).put("seriesname", e.getKey().getName())
                        .put("videoname", e.getKey().getName()).put("filecount", vs.size()).put("filesize", size)
                        .put("filepath", Call.encode(disk.boxPath(e.getKey()), "/"))
                        .put("imgpath", BoxDisk.thumbPath(disk.boxPath(first), first.length(), true))
                        .put("imagepath", BoxDisk.thumbPath(disk.boxPath(first), first.length(), false))
                        .put("fileid", disk.id(first)).put("_time", e.getKey().lastModified()));
                series++;
            } else {
                for (int i = 0; i < vs.size(); i++) {
                    items.add(video(vs.get(i), sid, isSeries ? e.getKey().getName() : "", isSeries ? i + 1 : 0));
                    videos++;
                }
            }
        }
        final boolean name = byName;
        java.util.Collections.sort(items, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return name ? a.optString("videoname").compareToIgnoreCase(b.optString("videoname"))
                        : Long.compare(a.optLong("_time"), b.optLong("_time"));
            }
        });
        if (descending) {
            java.util.Collections.reverse(items);
        }
        int start = Math.max(0, c.intParam("start", 0));
        int count = c.intParam("count", 0);
        JSONArray list = new JSONArray();
        for (int i = start; i < items.size() && (count <= 0 || list.length() < count); i++) {
            JSONObject item = items.get(i);
            item.remove("_time");
            list.put(item);
        }
        r.put("rtn", 0).put("videototle", videos).put("seriestotle", series).put("videolist", list);
    }

    private JSONObject video(File v, long seriesId, String seriesName, int index) throws org.json.JSONException {
        String path = disk.boxPath(v);
        String base = v.getName().contains(".") ? v.getName().substring(0, v.getName().lastIndexOf('.')) : v.getName();
        return new JSONObject().put("type", 1).put("fileid", disk.id(v)).put("seriesid", seriesId)
                .put("seriesname", seriesName).put("videoname", base).put("filepath", Call.encode(path, "/"))
                .put("imgpath", BoxDisk.thumbPath(path, v.length(), true))
                .put("imagepath", BoxDisk.thumbPath(path, v.length(), false)).put("duration", 0)
                .put("filesize", v.length()).put("fileattr", disk.type(v)).put("videotype", BoxDisk.ext(v.getName()))
                .put("ratio", "").put("actor", "").put("director", "").put("introduce", "").put("filecount", 1)
                .put("videoindex", index).put("_time", v.lastModified());
    }

    /**
     * The folders under path holding pictures (attribute 1) and the pictures (2), each with its
     * folder's path beside its name. "type" is the reply's form, not a kind of file: 2 asks only
     * for the count of pictures under path ("/" being the whole disk).
     */
    private void photoAlbum(Call c, JSONObject r) throws Exception {
        String path = c.param("path");
        File dir = path.isEmpty() || path.equals("/") ? disk.folder : disk.file(BoxDisk.absolute(path));
        JSONArray list = new JSONArray();
        if (dir != null && dir.isDirectory() && c.intParam("type", 1) == 2) {
            int n = 0;
            for (File g : disk.files(dir)) {
                n += BoxDisk.isImage(g) ? 1 : 0;
            }
            r.put("rtn", 0).put("path", path).put("total", n).put("filelist", list);
            return;
        }
        if (dir != null && dir.isDirectory()) {
            long want = BoxDisk.FA_IMAGE;
            String at = Call.encode(disk.boxPath(dir), "/");
            for (File f : disk.children(dir)) {
                if (f.isDirectory()) {
                    int n = 0;
                    for (File g : disk.files(f)) {
                        if (BoxDisk.matches(disk.type(g), want)) {
                            n++;
                        }
                    }
                    if (n > 0) {
                        list.put(new JSONObject().put("name", Call.encode(f.getName(), null)).put("path", at).put("size", n).put("attribute", "1"));
                    }
                } else if (BoxDisk.matches(disk.type(f), want)) {
                    list.put(new JSONObject().put("name", Call.encode(f.getName(), null)).put("path", at).put("size", f.length()).put("attribute", "2"));
                }
            }
        }
        r.put("rtn", dir != null && dir.isDirectory() ? 0 : 1).put("path", Call.encode(dir == null ? path : disk.boxPath(dir), "/"))
                .put("total", list.length()).put("filelist", list);
    }

    private void usbInfo(JSONObject r) throws Exception {
        long used = disk.used();
        JSONObject part = new JSONObject().put("partName", "Volume1").put("root", BoxDisk.ROOT)
                .put("totleSize", capacity).put("usedSize", used).put("key", deviceId + "-1").put("letter", "A")
                .put("type", "ext4").put("volume", "Volume1");
        JSONObject diskInfo = new JSONObject().put("brand", "StandInDisk").put("sn", sn())
                .put("partitionList", new JSONArray().put(part));
        r.put("rtn", 0).put("disklist", new JSONArray().put(diskInfo));
    }

    private void sdInfo(JSONObject r) throws Exception {
        File sd = sdCard;
        if (sd == null || !sd.isDirectory()) {
            r.put("rtn", 0).put("state", 0).put("size", 0).put("used", 0).put("ifiles", 0).put("vfiles", 0)
                    .put("totalfiles", 0).put("repeatfiles", 0).put("backupedfiles", 0).put("sdbrand", "");
            return;
        }
        int images = 0;
        int videos = 0;
        int total = 0;
        long used = 0;
        for (File f : new BoxDisk(sd).allFiles()) {
            total++;
            used += f.length();
            if (BoxDisk.isImage(f)) images++;
            if (BoxDisk.isVideo(f)) videos++;
        }
        // the import's state, 5 once the imported files were cleaned off
        int state = sdState == 2 && sdCleaned ? 5 : sdState;
        r.put("rtn", 0).put("state", state).put("size", 32L * 1024 * 1024 * 1024).put("used", used).put("ifiles", images)
                .put("vfiles", videos).put("totalfiles", total).put("repeatfiles", sdRepeated).put("backupedfiles", sdCopied)
                .put("sdbrand", "StandInSD");
    }

    /** Deletes from the SD card what the box has backed up already; 0 when done. */
    private int cleanSd() {
        File sd = sdCard;
        if (sd == null || !sd.isDirectory()) {
            return 1;
        }
        for (File f : new BoxDisk(sd).allFiles()) {
            if (isBackedUp(f, sdBackupCopy(sd, f))) {
                f.delete();
            }
        }
        sdCleaned = true;
        return 0;
    }

    /** Folders named "Name(id)" under any MobileBackup folder, and the SD card backup. */
    private JSONArray backupDevices() throws Exception {
        Map<String, JSONObject> devs = new LinkedHashMap<String, JSONObject>();
        for (File d : disk.dirs(disk.folder)) {
            File parent = d.getParentFile();
            String n = d.getName();
            if (parent != null && parent.getName().equals("MobileBackup") && n.endsWith(")") && n.contains("(")) {
                String id = n.substring(n.lastIndexOf('(') + 1, n.length() - 1);
                String show = n.substring(0, n.lastIndexOf('('));
                JSONObject dev = devs.get(id);
                if (dev == null) {
                    dev = new JSONObject().put("id", id).put("name", show).put("brand", brandOf(id, show)).put("type", 0);
                    devs.put(id, dev);
                }
            }
        }
        File sd = disk.file(BoxDisk.ROOT + "/SDBackup");
        if (sd != null && !disk.files(sd).isEmpty()) {
            devs.put("sdcard", new JSONObject().put("id", "sdcard").put("name", "SD").put("brand", "sdcard").put("type", 1));
        }
        JSONArray list = new JSONArray();
        for (JSONObject d : devs.values()) {
            list.put(d);
        }
        return list;
    }

    private String brandOf(String id, String name) throws org.json.JSONException {
        for (JSONObject m : mobiles.values()) {
            if (m.optString("mac").equalsIgnoreCase(id) || m.optString("name").equals(name)) {
                return m.optString("brand");
            }
        }
        return "";
    }

    private List<File> backupFiles(String devId) {
        List<File> out = new ArrayList<File>();
        if (devId.equals("sdcard")) {
            File sd = disk.file(BoxDisk.ROOT + "/SDBackup");
            return sd == null ? out : disk.files(sd);
        }
        for (File d : disk.dirs(disk.folder)) {
            if (d.getParentFile() != null && d.getParentFile().getName().equals("MobileBackup")
                    && (devId.isEmpty() || d.getName().endsWith("(" + devId + ")"))) {
                out.addAll(disk.files(d));
            }
        }
        return out;
    }

    private void backupStatus(Call c, JSONObject r) throws Exception {
        String name = c.param("filename");
        long size = c.longParam("filesize", -1);
        int status = 0;
        String path = "";
        long have = 0;
        List<File> dirs = new ArrayList<File>();
        for (File f : backupFiles(c.param("devid"))) {
            if (!dirs.contains(f.getParentFile())) {
                dirs.add(f.getParentFile());
            }
            if (f.getName().equals(name)) {
                path = disk.boxPath(f);
                have = f.length();
                status = have == size ? 1 : 0;
            }
        }
        if (status == 0) {
            for (File d : dirs) {
                File part = new File(d, name + BoxDisk.PART);
                if (part.isFile()) {
                    path = disk.boxPath(new File(d, name));
                    have = part.length();
                    status = 2;
                }
            }
        }
        r.put("rtn", 0).put("path", path).put("status", status).put("size", have);
    }

    private void listTags(Call c, boolean thumbs, long mask, JSONObject r) throws Exception {
        int only = c.intParam("tagId", 0);
        int physics = c.has("physics") ? c.intParam("physics", 0) : -1;
        int perTag = c.intParam("thumbnailcount", 0);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Map.Entry<Integer, JSONObject> e : tags.entrySet()) {
            JSONObject tag = e.getValue();
            if ((only > 0 && e.getKey() != only) || (physics >= 0 && tag.optInt("physics") != physics)) {
                continue;
            }
            int images = 0;
            int videos = 0;
            JSONArray albumlist = new JSONArray();
            for (long id : tagFiles.get(e.getKey())) {
                File f = disk.byId(id);
                if (f == null || !f.isFile() || (mask != 0 && !BoxDisk.matches(disk.type(f), mask))) {
                    continue;
                }
                if (BoxDisk.isImage(f)) images++;
                if (BoxDisk.isVideo(f)) videos++;
                if (thumbs && (perTag <= 0 || albumlist.length() < perTag)) {
                    albumlist.put(BoxDisk.thumbPath(disk.boxPath(f), f.length(), true));
                }
            }
            JSONObject item = new JSONObject(tag.toString()).put("imgcount", images).put("videocount", videos);
            if (thumbs) {
                item.put("albumlist", albumlist);
            }
            list.add(item);
        }
        final boolean byName = "name".equals(c.param("sortby"));
        java.util.Collections.sort(list, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return byName ? a.optString("name").compareTo(b.optString("name"))
                        : Long.compare(a.optLong("createTime"), b.optLong("createTime"));
            }
        });
        if (!"up".equals(c.param("sorttype"))) {
            java.util.Collections.reverse(list);
        }
        int start = Math.max(0, c.intParam("start", 0));
        int count = c.intParam("count", 0);
        JSONArray out = new JSONArray();
        for (int i = start; i < list.size() && (count <= 0 || out.length() < count); i++) {
            out.put(list.get(i));
        }
        r.put("rtn", 0).put("total", list.size()).put("taglist", out);
    }

    /** opt 0 moves, any other value copies; each source goes into the matching target folder. */
    private void filesOpt(Call c, JSONObject r) throws Exception {
        List<String> src = new ArrayList<String>();
        List<String> dst = new ArrayList<String>();
        Call.splitList(c.param("src"), "|", src);
        Call.splitList(c.param("dst"), "|", dst);
        boolean move = c.intParam("opt", 0) == 0;
        JSONObject results = new JSONObject();
        for (int i = 0; i < src.size(); i++) {
            File from = disk.file(BoxDisk.absolute(Call.decode(src.get(i), false)));
            File dir = i < dst.size() ? disk.file(BoxDisk.absolute(Call.decode(dst.get(i), false))) : null;
            int result = 1;
            if (from != null && from.exists() && dir != null && (dir.isDirectory() || dir.mkdirs())) {
                File to = new File(dir, from.getName());
                if (!to.exists()) {
                    if (move) {
                        if (from.renameTo(to)) {
                            disk.moved(from, to);
                            result = 0;
                        }
                    } else if (from.isFile()) {
                        java.nio.file.Files.copy(from.toPath(), to.toPath());
                        result = 0;
                    }
                }
            }
            results.put(Call.encode(src.get(i), "/"), result);
        }
        int id = nextFileOpt++;
        fileOpts.put(id, new JSONArray().put(results));
        r.put("rtn", 0).put("queryid", id);
    }

    private static List<String> paths(Call c) {
        List<String> out = new ArrayList<String>();
        Call.splitList(c.param("filelist"), "|", out);
        List<String> abs = new ArrayList<String>();
        for (String p : out) {
            abs.add(BoxDisk.absolute(p));
        }
        return abs;
    }

    private static List<Long> ids(Call c, String name) {
        List<String> parts = new ArrayList<String>();
        Call.splitList(c.param(name), ",", parts);
        List<Long> out = new ArrayList<Long>();
        for (String p : parts) {
            try {
                out.add(Long.parseLong(p.trim()));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- protocol.csp

    private void protocol(Call c) throws Exception {
        String fname = c.param("fname");
        String opt = c.param("opt");
        if (fname.equals("dlna")) {
            dlna(c);
        } else if (fname.equals("storage") && opt.equals("disk")) {
            c.xml(xml("errno", 0, "capacity", capacity, "mount", diskIn ? 1 : 0, "serial", sn()));
        } else if (fname.equals("storage") && opt.equals("test_file")) {
            File f = diskIn ? disk.file(BoxDisk.absolute(c.param("filename"))) : null;
            boolean dir = c.intParam("dirflag", 0) == 1;
            boolean exists = f != null && (dir ? f.isDirectory() : f.isFile());
            c.xml(xml("errno", diskIn ? 0 : 5, "filename", exists ? disk.boxPath(f) : "", "fileflag", exists ? (dir ? 1 : 2) : 0));
        } else if (fname.equals("storage") && opt.equals("recursive_mkdir")) {
            File f = diskIn ? disk.file(BoxDisk.absolute(c.param("dirpath"))) : null;
            boolean ok = f != null && (f.isDirectory() || f.mkdirs());
            c.xml(xml("errno", ok ? 0 : 1));
        } else if (fname.equals("storage") && opt.equals("upfinfo")) {
            File f = diskIn ? disk.file(BoxDisk.absolute(c.param("filepath"))) : null;
            if (f == null) {
                c.xml(xml("errno", 1));
                return;
            }
            File part = new File(f.getParentFile(), f.getName() + BoxDisk.PART);
            c.xml(xml("errno", 0, "filestu", f.isFile() ? 1 : 0, "filebyte", f.isFile() ? f.length() : 0,
                    "tmpstu", part.isFile() ? 1 : 0, "tmpbyte", part.isFile() ? part.length() : 0));
        } else if (fname.equals("system") && opt.equals("auto_update")) {
            upgradePercent();
            if ("set".equals(c.param("function"))) {
                // action 1 installs what the box has; action 2 fetches the version the command names
                if (c.intParam("action", 1) == 2 && !c.param("cmd").isEmpty()) {
                    newFirmware = c.param("cmd");
                }
                boolean newer = !newFirmware.equals(firmware);
                if (newer) {
                    synchronized (this) {
                        upgradeTo = newFirmware;
                        upgradeStart = System.currentTimeMillis();
                    }
                }
                c.xml(xml("errno", newer ? 0 : 1));
            } else {
                offerUploadedFirmware();
                c.xml(xml("errno", 0, "local_version", firmware, "new_version", newFirmware,
                        "local", newFirmware.equals(firmware) ? 0 : 1, "ios", "", "android", "",
                        "bug", newFirmware.equals(firmware) ? "" : "firmware " + newFirmware));
            }
        } else if (fname.equals("system") && opt.equals("setting") && "reboot".equals(c.param("action"))) {
            reboots++;
            c.xml(xml("errno", 0));
        } else {
            c.xml(xml("errno", -1));
        }
    }

    /** A firmware package the phone uploaded ("fw-...-a.b.N.bin.tar.gz") of a higher build becomes the newest. */
    private void offerUploadedFirmware() {
        java.util.regex.Pattern name = java.util.regex.Pattern.compile("fw-.*?(\\d+\\.\\d+\\.(\\d+))\\.bin\\.tar\\.gz");
        for (File f : disk.allFiles()) {
            java.util.regex.Matcher m = name.matcher(f.getName());
            if (m.matches() && Integer.parseInt(m.group(2)) > build(newFirmware)) {
                newFirmware = m.group(1);
            }
        }
    }

    private static int build(String version) {
        return Integer.parseInt(version.substring(version.lastIndexOf('.') + 1));
    }

    // ---------------------------------------------------------------- upload.csp

    /**
     * multipart/form-data with one file part. The bytes go to "name.xlpart" beside the target
     * (truncated to tmpbyte first for opt=continue, emptied for overwrite); the part becomes the
     * file once the closing boundary has arrived. A cut connection leaves the part for upfinfo.
     */
    private void upload(Call c) throws Exception {
        File dir = diskIn ? disk.file(BoxDisk.absolute(c.param("uploadpath"))) : null;
        String name = c.param("file");
        if (dir == null || name.isEmpty() || name.contains("/")) {
            c.xml(xml("errno", 1));
            return;
        }
        dir.mkdirs();
        String type = c.header("Content-Type");
        String boundary = type == null || !type.contains("boundary=") ? null : type.substring(type.indexOf("boundary=") + 9).trim();
        if (boundary == null) {
            c.status(400, "no boundary");
            return;
        }
        File part = new File(dir, name + BoxDisk.PART);
        long offset = "continue".equals(c.param("opt")) ? c.longParam("tmpbyte", 0) : 0;
        if (offset > (part.isFile() ? part.length() : 0)) {
            c.status(416, "offset past the uploaded part");
            return;
        }
        InputStream in = c.in();
        // skip the part headers, up to the blank line
        int state = 0;
        int b;
        while (state < 4 && (b = in.read()) >= 0) {
            state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
        }
        byte[] tail = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        boolean complete = false;
        RandomAccessFile out = new RandomAccessFile(part, "rw");
        try {
            out.setLength(offset);
            out.seek(offset);
            byte[] buf = new byte[64 * 1024];
            byte[] held = new byte[0];
            int n;
            try {
                while ((n = in.read(buf)) > 0) {
                    byte[] all = new byte[held.length + n];
                    System.arraycopy(held, 0, all, 0, held.length);
                    System.arraycopy(buf, 0, all, held.length, n);
                    int at = indexOf(all, tail);
                    if (at >= 0) {
                        out.write(all, 0, at);
                        complete = true;
                        held = new byte[0];
                        break;
                    }
                    int keep = Math.min(all.length, tail.length + 4);
                    out.write(all, 0, all.length - keep);
                    held = java.util.Arrays.copyOfRange(all, all.length - keep, all.length);
                }
            } catch (IOException cut) {
                // the phone went away; what arrived stays in the part
            }
            if (!complete && held.length > 0) {
                out.write(held);
            }
        } finally {
            out.close();
        }
        if (!complete) {
            c.status(400, "upload cut short");
            return;
        }
        File target = new File(dir, name);
        target.delete();
        if (!part.renameTo(target)) {
            c.status(500, "could not finish " + name);
            return;
        }
        c.xml(xml("errno", 0, "filename", disk.boxPath(target), "filesize", target.length()));
    }

    private static int indexOf(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- other ports' services

    private void speedUp(Call c) throws Exception {
        String action = c.param("action");
        JSONObject r = new JSONObject();
        if (c.param("jsq_userid").isEmpty() || c.param("jsq_sessionid").isEmpty()) {
            c.json(r.put("errno", 10004).put("status", 0).put("message", "not logged in").put("can_speedup", 0));
            return;
        }
        if (canSpeedUp && action.equals("on")) {
            speedUp = true;
        } else if (action.equals("off")) {
            speedUp = false;
        }
        int status = !canSpeedUp ? 6 : speedUp ? 5 : 9;
        r.put("errno", 0).put("can_speedup", canSpeedUp ? 1 : 0).put("is_speed_up", speedUp ? 1 : 0)
                .put("status", status).put("message", speedUp ? "speed-up on" : "speed-up off")
                .put("richmessage", "").put("prov_name", "Loopback").put("sp_name", "StandIn ISP")
                .put("cur_bandwidth", speedUp ? 100 * 1024 : 20 * 1024).put("max_bandwidth", 100 * 1024);
        c.json(r);
    }

    /** Clears what the app told the box: tags, devices, keys, scan folders, switches, binding. */
    private synchronized void factoryReset(Call c) throws Exception {
        tags.clear();
        tagFiles.clear();
        mobiles.clear();
        values.clear();
        scanDirs.clear();
        fileOpts.clear();
        smb = true;
        ssdp = true;
        smbPassword = "";
        speedUp = false;
        boundUser = "";
        c.xml(xml("errno", 0));
    }

    private void eject(Call c) throws Exception {
        boolean was = diskIn;
        diskIn = false;
        c.xml(xml("rtn", was ? 0 : 1, "errno", was ? 0 : 1));
    }

    /**
     * How far the running upgrade is, 0 to 100, or -1 when none runs; at 100 the box runs the new
     * firmware.
     */
    public synchronized int upgradePercent() {
        if (upgradeTo == null) {
            return -1;
        }
        long percent = (System.currentTimeMillis() - upgradeStart) * 100 / UPGRADE_MS;
        if (percent >= 100) {
            firmware = upgradeTo;
            upgradeTo = null;
            return 100;
        }
        return (int) percent;
    }

    private void upgradeProgress(Call c) throws Exception {
        int percent = upgradePercent();
        c.json(new JSONObject().put("rtn", 0).put("progress", percent).put("version", firmware));
    }

    private void sysInfo(Call c) throws Exception {
        String user = boundUser;
        if (c.intParam("v", 0) < 2) {
            JSONArray a = new JSONArray().put(0).put(online ? 1 : 0).put(1).put(user.isEmpty() ? 0 : 1).put(activated ? deviceId : "")
                    .put(diskIn ? 1 : 0).put(firmware()).put(user).put(everBound ? 1 : 0);
            c.json(a);
            return;
        }
        JSONObject r = new JSONObject().put("rtn", 0).put("net_ok", online ? 1 : 0).put("license_ok", 1)
                .put("bind_ok", user.isEmpty() ? 0 : 1).put("active_key", activated ? deviceId : "").put("disk_ok", diskIn ? 1 : 0)
                .put("version", firmware()).put("username", user).put("userid", user).put("is_ever_binded", everBound ? 1 : 0)
                .put("deviceid", deviceId).put("hardwareid", mac).put("pid", pid).put("name", name)
                .put("localIP", "127.0.0.1").put("vodPort", httpPort).put("type", HARDWARE_TYPE).put("vipLevel", 0)
                .put("pathList", BoxDisk.ROOT).put("encoding", "utf-8");
        c.json(r);
    }

    private void listPeer(Call c) throws Exception {
        JSONObject peer = new JSONObject().put("pid", pid).put("name", name).put("category", "box").put("location", "")
                .put("status", online ? 1 : 0).put("type", 1).put("localIP", "127.0.0.1")
                .put("lastLoginTime", (int) (System.currentTimeMillis() / 1000)).put("vodPort", httpPort)
                .put("accesscode", "").put("online", online ? 1 : 0).put("path_list", BoxDisk.ROOT);
        c.json(new JSONObject().put("rtn", 0).put("peerList", new JSONArray().put(peer)));
    }

    private void log(Call c) throws Exception {
        String opt = c.param("opt");
        JSONObject r = new JSONObject().put("rtn", 0);
        if (opt.equals("setpriority")) {
            logPriority = c.has("priority") ? c.param("priority") : logPriority;
            r.put("priority", logPriority);
        } else if (opt.equals("uploadlog")) {
            logUploads++;
            r.put("uploads", logUploads);
        } else if (opt.equals("updateconfig")) {
            r.put("priority", logPriority);
        } else {
            r.put("rtn", -1);
        }
        c.json(r);
    }
}
