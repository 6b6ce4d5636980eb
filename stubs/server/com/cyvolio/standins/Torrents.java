/*
 * Builds and reads small BitTorrent metainfo files and keeps them in an in-memory registry keyed
 * by upper-case hex info hash. make fills each file with repeats of its own name's UTF-8 bytes,
 * hashes 16 KiB pieces with SHA-1, bencodes the dictionary and hands the bytes to register.
 * register decodes them, takes SHA-1 over the exact byte span of the top-level info value, and
 * stores the result. get and magnetHash let a magnet link find that entry, and register returns
 * null whenever decoding throws an exception. The registry methods synchronize on the instance.
 */
package com.cyvolio.standins;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Real, small BitTorrent files for the stand-ins (plumbing shared by the web pages, which link
 * them, and the remote-download stand-in, which checks them): bencoding both ways, the info hash
 * (SHA-1 of the bencoded info dictionary), and a registry of the torrents made or seen, by hash,
 * so a magnet link to one can be resolved.
 */
public class Torrents {

    /** One torrent: its name, its files (name and size) and its info hash, upper-case hex. */
    public static class Torrent {
        public final String name;
        public final List<String> fileNames = new ArrayList<String>();
        public final List<Long> fileSizes = new ArrayList<Long>();
        public String infoHash;
        public byte[] bytes;

        Torrent(String name) {
            this.name = name;
        }

        public long size() {
            long n = 0;
            for (long s : fileSizes) {
                n += s;
            }
            return n;
        }

        public String magnet() {
            return "magnet:?xt=urn:btih:" + infoHash + "&dn=" + Call.encode(name, null);
        }
    }

    private final Map<String, Torrent> byHash = new LinkedHashMap<String, Torrent>();

    /**
     * Makes a multi-file torrent whose files hold a repeated pattern of their own names, with
     * real piece hashes, and registers it.
     */
    public synchronized Torrent make(String name, String[] files, long[] sizes, String announce) throws Exception {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        List<Object> fileList = new ArrayList<Object>();
        for (int i = 0; i < files.length; i++) {
            byte[] pattern = files[i].getBytes(StandardCharsets.UTF_8);
            for (long j = 0; j < sizes[i]; j++) {
                content.write(pattern[(int) (j % pattern.length)]);
            }
            Map<String, Object> f = new TreeMap<String, Object>();
            f.put("length", sizes[i]);
            List<Object> path = new ArrayList<Object>();
            path.add(files[i]);
            f.put("path", path);
            fileList.add(f);
        }
        int pieceLength = 16 * 1024;
        byte[] all = content.toByteArray();
        ByteArrayOutputStream pieces = new ByteArrayOutputStream();
        for (int at = 0; at < all.length || at == 0; at += pieceLength) {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(all, at, Math.min(pieceLength, all.length - at));
            pieces.write(sha1.digest());
            if (all.length == 0) {
                break;
            }
        }
        Map<String, Object> info = new TreeMap<String, Object>();
        info.put("files", fileList);
        info.put("name", name);
        info.put("piece length", (long) pieceLength);
        info.put("pieces", pieces.toByteArray());
        Map<String, Object> root = new TreeMap<String, Object>();
        root.put("announce", announce);
        root.put("created by", "stand-in");
        root.put("info", info);
        return register(encode(root));
    }

    /** Reads a torrent file, registers it and returns it; null if it is not one. */
    public synchronized Torrent register(byte[] bytes) {
        try {
            int[] at = new int[]{0};
            Object root = decode(bytes, at);
            if (!(root instanceof Map)) {
                return null;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) root;
            int[] span = infoSpan(bytes);
            if (span == null || !(map.get("info") instanceof Map)) {
                return null;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> info = (Map<String, Object>) map.get("info");
            Torrent t = new Torrent(text(info.get("name")));
            Object files = info.get("files");
            if (files instanceof List) {
                for (Object o : (List<?>) files) {
                    Map<?, ?> f = (Map<?, ?>) o;
                    StringBuilder path = new StringBuilder();
                    for (Object part : (List<?>) f.get("path")) {
                        path.append(path.length() == 0 ? "" : "/").append(text(part));
                    }
                    t.fileNames.add(path.toString());
                    t.fileSizes.add((Long) f.get("length"));
                }
            } else {
                t.fileNames.add(t.name);
                t.fileSizes.add((Long) info.get("length"));
            }
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(bytes, span[0], span[1] - span[0]);
            StringBuilder hex = new StringBuilder();
            for (byte b : sha1.digest()) {
                hex.append(String.format(Locale.ROOT, "%02X", b & 0xff));
            }
            t.infoHash = hex.toString();
            t.bytes = bytes;
            byHash.put(t.infoHash, t);
            return t;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized Torrent get(String infoHash) {
        return infoHash == null ? null : byHash.get(infoHash.toUpperCase(Locale.ROOT));
    }

    /** The info hash named by a magnet link (hex form), or null. */
    public static String magnetHash(String magnet) {
        int at = magnet.toLowerCase(Locale.ROOT).indexOf("urn:btih:");
        if (at < 0) {
            return null;
        }
        String rest = magnet.substring(at + "urn:btih:".length());
        int end = 0;
        while (end < rest.length() && Character.isLetterOrDigit(rest.charAt(end))) {
            end++;
        }
        return rest.substring(0, end).toUpperCase(Locale.ROOT);
    }

    private static String text(Object o) {
        return o instanceof byte[] ? new String((byte[]) o, StandardCharsets.UTF_8) : String.valueOf(o);
    }

    // ---- bencoding ----

    public static byte[] encode(Object o) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encode(o, out);
        return out.toByteArray();
    }

    private static void encode(Object o, ByteArrayOutputStream out) {
        if (o instanceof String) {
            o = ((String) o).getBytes(StandardCharsets.UTF_8);
        }
        if (o instanceof byte[]) {
            byte[] b = (byte[]) o;
            byte[] len = (b.length + ":").getBytes(StandardCharsets.US_ASCII);
            out.write(len, 0, len.length);
            out.write(b, 0, b.length);
        } else if (o instanceof Number) {
            byte[] n = ("i" + ((Number) o).longValue() + "e").getBytes(StandardCharsets.US_ASCII);
            out.write(n, 0, n.length);
        } else if (o instanceof List) {
            out.write('l');
            for (Object item : (List<?>) o) {
                encode(item, out);
            }
            out.write('e');
        } else if (o instanceof Map) {
            out.write('d');
            for (Map.Entry<?, ?> e : new TreeMap<Object, Object>((Map<?, ?>) o).entrySet()) {
                encode(String.valueOf(e.getKey()), out);
                encode(e.getValue(), out);
            }
            out.write('e');
        } else {
            throw new IllegalArgumentException("cannot bencode " + o);
        }
    }

    /** Decodes the value at at[0] and moves at[0] past it. Strings come back as byte[]. */
    public static Object decode(byte[] b, int[] at) {
        byte c = b[at[0]];
        if (c == 'i') {
            int end = indexOf(b, 'e', at[0]);
            long v = Long.parseLong(new String(b, at[0] + 1, end - at[0] - 1, StandardCharsets.US_ASCII));
            at[0] = end + 1;
            return v;
        }
        if (c == 'l') {
            at[0]++;
            List<Object> list = new ArrayList<Object>();
            while (b[at[0]] != 'e') {
                list.add(decode(b, at));
            }
            at[0]++;
            return list;
        }
        if (c == 'd') {
            at[0]++;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            while (b[at[0]] != 'e') {
                String key = text(decode(b, at));
                map.put(key, decode(b, at));
            }
            at[0]++;
            return map;
        }
        int colon = indexOf(b, ':', at[0]);
        int len = Integer.parseInt(new String(b, at[0], colon - at[0], StandardCharsets.US_ASCII));
        byte[] s = new byte[len];
        System.arraycopy(b, colon + 1, s, 0, len);
        at[0] = colon + 1 + len;
        return s;
    }

    /** Start and end offsets of the value under the top-level key "info". */
    private static int[] infoSpan(byte[] b) {
        int[] at = new int[]{1};
        while (at[0] < b.length && b[at[0]] != 'e') {
            String key = text(decode(b, at));
            int start = at[0];
            decode(b, at);
            if (key.equals("info")) {
                return new int[]{start, at[0]};
            }
        }
        return null;
    }

    private static int indexOf(byte[] b, char c, int from) {
        for (int i = from; i < b.length; i++) {
            if (b[i] == c) {
                return i;
            }
        }
        throw new IllegalArgumentException("bad bencoding");
    }
}
