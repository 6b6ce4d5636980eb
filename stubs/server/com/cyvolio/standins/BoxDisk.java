package com.cyvolio.standins;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the download box's hard disk: a real folder on this machine (the tests make it)
 * seen as the box's partition /data/UsbDisk1/Volume1. It gives the box's file ids, type bits and
 * attribute bits (as the app's dev/xl_file/XLFile names them), image sizes read from the files'
 * headers, and the hidden flags the app sets. Everything is computed from the folder as it is now.
 */
public class BoxDisk {

    public static final String ROOT = "/data/UsbDisk1/Volume1";

    // kind bits (XLFile.FA_*)
    public static final long FA_IMAGE = 0x1;
    public static final long FA_VIDEO = 0x2;
    public static final long FA_OPEN = 0x10;
    public static final long FA_HIDE = 0x20;
    public static final long FA_SHARED = 0x100;
    public static final long FA_OWN = 0x200;
    public static final long FA_MOBILEBACKUP = 0x1000;
    public static final long FA_SDCARD_BACKUP = 0x2000;
    public static final long FA_OTHER = 0x4000;
    public static final long FA_AUDIO = 0x10000;
    public static final long FA_DOC = 0x20000;

    /** Suffix of a partly uploaded file, next to where the whole file will be. */
    public static final String PART = ".xlpart";

    public final File folder;
    private final Map<String, Long> ids = new HashMap<String, Long>();
    private final Map<Long, String> paths = new HashMap<Long, String>();
    private long nextId = 1;
    private final Set<String> hidden = new HashSet<String>();
    private final Map<String, Long> order = new HashMap<String, Long>();

    public BoxDisk(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    /** The folder file for a box path, or null if the path is outside the partition. */
    public File file(String boxPath) {
        if (boxPath == null) {
            return null;
        }
        String p = boxPath.trim();
        while (p.endsWith("/") && p.length() > 1) {
            p = p.substring(0, p.length() - 1);
        }
        if (p.equals(ROOT)) {
            return folder;
        }
        if (!p.startsWith(ROOT + "/")) {
            return null;
        }
        String rel = p.substring(ROOT.length() + 1);
        for (String part : rel.split("/")) {
            if (part.equals("..")) {
                return null;
            }
        }
        return new File(folder, rel);
    }

    public String boxPath(File f) {
        String base = folder.getAbsolutePath();
        String abs = f.getAbsolutePath();
        if (abs.equals(base)) {
            return ROOT;
        }
        return ROOT + abs.substring(base.length()).replace(File.separatorChar, '/');
    }

    /** Makes a relative box path ("a/b") or an absolute one into an absolute box path. */
    public static String absolute(String path) {
        if (path == null || path.isEmpty()) {
            return ROOT;
        }
        return path.startsWith("/") ? path : ROOT + "/" + path;
    }

    public synchronized long id(File f) {
        String p = boxPath(f);
        Long id = ids.get(p);
        if (id == null) {
            id = nextId++;
            ids.put(p, id);
            paths.put(id, p);
        }
        return id;
    }

    public synchronized File byId(long id) {
        String p = paths.get(id);
        return p == null ? null : file(p);
    }

    /** Keeps the id of a file that moved. */
    public synchronized void moved(File from, File to) {
        String p = boxPath(from);
        Long id = ids.remove(p);
        if (id != null) {
            String q = boxPath(to);
            ids.put(q, id);
            paths.put(id, q);
        }
        if (hidden.remove(p)) {
            hidden.add(boxPath(to));
        }
    }

    public synchronized void setHidden(File f, boolean hide) {
        if (hide) {
            hidden.add(boxPath(f));
        } else {
            hidden.remove(boxPath(f));
        }
    }

    public synchronized boolean isHidden(File f) {
        return hidden.contains(boxPath(f));
    }

    /** The sort position the app gave a file (adjustimageorder), else its id. */
    public synchronized long order(File f) {
        Long o = order.get(boxPath(f));
        return o == null ? id(f) : o;
    }

    public synchronized void setOrder(File f, long position) {
        order.put(boxPath(f), position);
    }

    /** Every file under dir (not folders), skipping thumbnails and partial uploads. */
    public List<File> files(File dir) {
        List<File> out = new ArrayList<File>();
        collect(dir, out, false);
        return out;
    }

    public List<File> allFiles() {
        return files(folder);
    }

    /** Every folder under dir, dir itself not included. */
    public List<File> dirs(File dir) {
        List<File> out = new ArrayList<File>();
        collect(dir, out, true);
        return out;
    }

    private void collect(File dir, List<File> out, boolean wantDirs) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        java.util.Arrays.sort(children);
        for (File c : children) {
            if (!visible(c)) {
                continue;
            }
            if (c.isDirectory()) {
                if (wantDirs) {
                    out.add(c);
                }
                collect(c, out, wantDirs);
            } else if (!wantDirs) {
                out.add(c);
            }
        }
    }

    /** Partial uploads and the thumbnail folder are the box's own, not listed. */
    public static boolean visible(File f) {
        return !f.getName().equals(".Thumbs") && !f.getName().endsWith(PART);
    }

    public List<File> children(File dir) {
        List<File> out = new ArrayList<File>();
        File[] children = dir.listFiles();
        if (children != null) {
            java.util.Arrays.sort(children);
            for (File c : children) {
                if (visible(c)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    public static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The kind bit of a file from its name. */
    public static long kind(String name) {
        String e = ext(name);
        if (",jpg,jpeg,png,gif,bmp,webp,heic,".contains("," + e + ",")) return FA_IMAGE;
        if (",mp4,mkv,avi,mov,rmvb,rm,flv,wmv,3gp,ts,m4v,mpg,mpeg,".contains("," + e + ",")) return FA_VIDEO;
        if (",mp3,aac,wav,flac,ape,ogg,m4a,wma,".contains("," + e + ",")) return FA_AUDIO;
        if (",doc,docx,xls,xlsx,ppt,pptx,pdf,txt,epub,".contains("," + e + ",")) return FA_DOC;
        return FA_OTHER;
    }

    public static boolean isVideo(File f) {
        return kind(f.getName()) == FA_VIDEO;
    }

    public static boolean isImage(File f) {
        return kind(f.getName()) == FA_IMAGE;
    }

    /** Kind bit plus the attribute bits: shared or private, shown or hidden, backup folders. */
    public long type(File f) {
        long t = kind(f.getName());
        String p = boxPath(f);
        t |= p.contains("/.private/") ? FA_OWN : FA_SHARED;
        t |= isHidden(f) ? FA_HIDE : FA_OPEN;
        if (p.contains("/MobileBackup/")) {
            t |= FA_MOBILEBACKUP;
        }
        if (p.startsWith(ROOT + "/SDBackup/")) {
            t |= FA_SDCARD_BACKUP;
        }
        return t;
    }

    /**
     * Whether a file's type matches a query mask: its kind bit must be asked for, and where the
     * mask names shown/hidden or shared/private bits, the file's bit must be among them.
     */
    public static boolean matches(long type, long mask) {
        if (mask <= 0) {
            return true;
        }
        long kinds = FA_IMAGE | FA_VIDEO | 0x4 | 0x8 | FA_OTHER | FA_AUDIO | FA_DOC;
        if ((type & mask & kinds) == 0) {
            return false;
        }
        long vis = FA_OPEN | FA_HIDE;
        if ((mask & vis) != 0 && (type & mask & vis) == 0) {
            return false;
        }
        long own = FA_SHARED | FA_OWN;
        return (mask & own) == 0 || (type & mask & own) != 0;
    }

    /** Seconds since 1970, as the box reports times. */
    public static long time(File f) {
        return f.lastModified() / 1000;
    }

    /** Width and height from a PNG, GIF or JPEG header; {0, 0} when unknown. */
    public static int[] imageSize(File f) {
        int[] wh = new int[]{0, 0};
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            DataInputStream d = new DataInputStream(in);
            byte[] head = new byte[26];
            d.readFully(head, 0, 10);
            if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                d.readFully(head, 10, 14);
                wh[0] = be32(head, 16);
                wh[1] = be32(head, 20);
            } else if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
                wh[0] = (head[6] & 0xff) | (head[7] & 0xff) << 8;
                wh[1] = (head[8] & 0xff) | (head[9] & 0xff) << 8;
            } else if ((head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8) {
                in.close();
                d = new DataInputStream(new java.io.BufferedInputStream(new FileInputStream(f)));
                in = d;
                d.skipBytes(2);
                while (true) {
                    int b = d.readUnsignedByte();
                    if (b != 0xFF) {
                        break;
                    }
                    int marker = d.readUnsignedByte();
                    while (marker == 0xFF) {
                        marker = d.readUnsignedByte();
                    }
                    int len = d.readUnsignedShort();
                    if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                        d.readUnsignedByte();
                        wh[1] = d.readUnsignedShort();
                        wh[0] = d.readUnsignedShort();
                        break;
                    }
                    d.skipBytes(len - 2);
                }
            }
        } catch (IOException ignored) {
            // too short or not an image the box knows
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
        return wh;
    }

    private static int be32(byte[] b, int at) {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    /** Bytes used by everything in the folder. */
    public long used() {
        long n = 0;
        for (File f : allFiles()) {
            n += f.length();
        }
        return n;
    }

    /**
     * Thumbnail paths as the app builds them (dev/xl_file/a/ThumbPaths): the folder ".Thumbs"
     * goes after the fourth path part and "_min_size.jpg" or "_full_size.jpg" after the name.
     */
    public static String thumbPath(String path, long size, boolean min) {
        String[] s = path.split("/");
        if (s.length <= 4) {
            return "";
        }
        String[] n = new String[s.length];
        System.arraycopy(s, 0, n, 0, 4);
        n[4] = ".Thumbs";
        for (int i = 5; i < n.length; i++) {
            n[i] = s[i - 1];
        }
        StringBuilder b = new StringBuilder();
        for (String part : n) {
            b.append(part).append('/');
        }
        return b.append(s[s.length - 1]).append(min ? "_min_" : "_full_").append(size).append(".jpg").toString();
    }

    /** The original file a thumbnail path stands for, or null if the path is no thumbnail. */
    public File thumbSource(String thumbPath) {
        int at = thumbPath.indexOf("/.Thumbs/");
        if (at < 0) {
            return null;
        }
        String rest = thumbPath.substring(at + "/.Thumbs/".length());
        int cut = Math.max(rest.lastIndexOf("_min_"), rest.lastIndexOf("_full_"));
        if (cut < 0) {
            return null;
        }
        return file(thumbPath.substring(0, at) + "/" + rest.substring(0, cut));
    }

    /** Files sorted by time or by name, newest or "down" first when descending. */
    public static void sort(List<File> files, final boolean byName, boolean descending) {
        Comparator<File> c = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int r = byName ? a.getName().compareToIgnoreCase(b.getName())
                        : Long.compare(a.lastModified(), b.lastModified());
                return r != 0 ? r : a.getPath().compareTo(b.getPath());
            }
        };
        Collections.sort(files, descending ? Collections.reverseOrder(c) : c);
    }

    public static boolean deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        return f.delete();
    }
}
