package com.cyvolio.standins;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the offline-space ("lixian") server that common/lixian/request speaks to: binary
 * packages POSTed to any path. It keeps each user's offline tasks (a test adds them; the cloud
 * has fetched them, so they are finished) and answers the three commands the app sends: 16 user
 * info (reply 144), 15 task-id list (reply 143), 3 task details (reply 131), 5 move to the trash
 * (reply 133) and 21 the .torrent of a BT task (reply 149; a task is a BT task when its URL is a
 * magnet link of a torrent in {@link Torrents}). Each task's file is served under
 * /lixian/files/&lt;taskid&gt;.
 * <p>
 * Wire format, little-endian: a package is int32 version (1), int32 sequence, int32 length of
 * the rest, int16 command id ("header_cmdid"), then the body. In a body a string is int32 length
 * and UTF-8 bytes; a list is int32 count, then each item as int32 length and its bytes.
 */
public class LixianStandIn extends HttpStandIn {

    public static final int FINISHED = 2;

    /** One offline task. */
    public static class Task {
        public final long id;
        public final String name;
        public final String url;
        public final long size;
        public final long committed = System.currentTimeMillis() / 1000;

        Task(long id, String name, String url, long size) {
            this.id = id;
            this.name = name;
            this.url = url;
            this.size = size;
        }
    }

    private final Torrents torrents;
    private final Map<Long, LinkedHashMap<Long, Task>> tasks = new HashMap<Long, LinkedHashMap<Long, Task>>();
    private final Map<Long, Task> trash = new LinkedHashMap<Long, Task>();
    private long nextTask = 1000;
    private volatile long store = 5L * 1024 * 1024 * 1024;

    public LixianStandIn(Torrents torrents) {
        this.torrents = torrents;
    }

    public synchronized Task addTask(long userId, String name, String url, long size) {
        LinkedHashMap<Long, Task> mine = tasks.get(userId);
        if (mine == null) {
            mine = new LinkedHashMap<Long, Task>();
            tasks.put(userId, mine);
        }
        Task t = new Task(nextTask++, name, url, size);
        mine.put(t.id, t);
        return t;
    }

    @Override
    protected void serve(Call c) throws Exception {
        if (c.path.startsWith("/lixian/files/")) {
            long id = Long.parseLong(c.path.substring("/lixian/files/".length()));
            Task t = find(id);
            if (t == null) {
                c.status(404, "no task " + id);
            } else {
                c.data(SearchStandIn.fileBytes(t.name), BoxStandIn.mime(t.name));
            }
            return;
        }
        if (!c.method.equals("POST")) {
            return;
        }
        ByteBuffer in = ByteBuffer.wrap(c.body()).order(ByteOrder.LITTLE_ENDIAN);
        in.getInt();
        int seq = in.getInt();
        in.getInt();
        short cmd = in.getShort();
        Out body = new Out();
        short reply;
        synchronized (this) {
            if (cmd == 16) {
                reply = 144;
                userInfo(in, body);
            } else if (cmd == 15) {
                reply = 143;
                taskList(in, body);
            } else if (cmd == 3) {
                reply = 131;
                taskDetails(in, body);
            } else if (cmd == 5) {
                reply = 133;
                toTrash(in, body);
            } else if (cmd == 21) {
                reply = 149;
                seed(in, body);
            } else {
                c.status(400, "unknown command " + cmd);
                return;
            }
        }
        byte[] b = body.bytes();
        Out p = new Out();
        p.i32(1).i32(seq).i32(2 + b.length).i16(reply).raw(b);
        c.send(200, "application/octet-stream", p.bytes());
    }

    private synchronized Task find(long id) {
        for (LinkedHashMap<Long, Task> m : tasks.values()) {
            if (m.containsKey(id)) {
                return m.get(id);
            }
        }
        return null;
    }

    private List<Task> of(long user) {
        LinkedHashMap<Long, Task> m = tasks.get(user);
        return m == null ? new ArrayList<Task>() : new ArrayList<Task>(m.values());
    }

    /** jump key, user id, VIP level. */
    private void userInfo(ByteBuffer in, Out out) {
        String key = string(in);
        long user = in.getLong();
        if (key.isEmpty() || user <= 0) {
            out.i32(1).str("not logged in");
            return;
        }
        List<Task> mine = of(user);
        long used = 0;
        for (Task t : mine) {
            used += t.size;
        }
        out.i32(0).str("ok");
        out.i32(1000).i64(store).i64(0).i64(0).i8(0).i8(0).i32(0).i32(0).str("").i64(Math.max(0, store - used))
                .i32(mine.size()).i32(mine.size()).i32(0).i32(0).i32(0).i32(mine.size()).i64(7L * 24 * 3600)
                .str("").i8(0).i8(0).i64(0).i64(0);
    }

    /** jump key, user id, VIP level, 0, first task id, count, direction, 0, type (0 all, 1 running, 2 done). */
    private void taskList(ByteBuffer in, Out out) {
        string(in);
        long user = in.getLong();
        in.get();
        in.getLong();
        long begin = in.getLong();
        int max = in.getInt();
        in.getInt();
        in.getInt();
        int type = in.getInt();
        List<Task> mine = of(user);
        List<byte[]> items = new ArrayList<byte[]>();
        boolean started = begin == 0;
        for (Task t : mine) {
            if (!started) {
                started = t.id == begin;
                continue;
            }
            if (type == 1 || items.size() >= max) {
                continue;
            }
            items.add(new Out().i32(0).i64(t.id).i8(FINISHED).i64(t.committed).i32(res(t)).i64(0).i32(0).i64(0).i32(0)
                    .i32(0).bytes());
        }
        out.i32(0).str("ok").list(items).i32(type == 1 ? 0 : mine.size());
    }

    private Torrents.Torrent torrentOf(Task t) {
        return t.url.startsWith("magnet:") ? torrents.get(Torrents.magnetHash(t.url)) : null;
    }

    private int res(Task t) {
        return torrentOf(t) != null ? 2 : 1;
    }

    /** jump key, user id, count, task ids: each of the user's tasks goes to the trash. */
    private void toTrash(ByteBuffer in, Out out) {
        string(in);
        long user = in.getLong();
        int n = in.getInt();
        LinkedHashMap<Long, Task> mine = tasks.get(user);
        List<byte[]> items = new ArrayList<byte[]>();
        for (int i = 0; i < n; i++) {
            long id = in.getLong();
            Task t = mine == null ? null : mine.remove(id);
            if (t != null) {
                trash.put(id, t);
            }
            items.add(new Out().i32(t == null ? 1 : 0).i64(id).bytes());
        }
        out.i32(0).str("ok").list(items);
    }

    /** jump key, user id, task id: the task's .torrent. */
    private void seed(ByteBuffer in, Out out) {
        string(in);
        long user = in.getLong();
        long id = in.getLong();
        LinkedHashMap<Long, Task> mine = tasks.get(user);
        Task t = mine == null ? null : mine.get(id);
        Torrents.Torrent torrent = t == null ? null : torrentOf(t);
        if (torrent == null) {
            out.i32(1).str(t == null ? "no such task" : "not a BT task");
            return;
        }
        out.i32(0).str("ok").i32(torrent.bytes.length).raw(torrent.bytes);
    }

    /** jump key, user id, count, task ids, peer id, 0. */
    private void taskDetails(ByteBuffer in, Out out) {
        string(in);
        in.getLong();
        int n = in.getInt();
        List<byte[]> details = new ArrayList<byte[]>();
        List<byte[]> indexes = new ArrayList<byte[]>();
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < n; i++) {
            Task t = find(in.getLong());
            if (t == null) {
                continue;
            }
            ids.add(t.id);
            String file = url() + "/lixian/files/" + t.id;
            details.add(new Out().i32(0).str("ok").i64(t.id).str(t.name).i32(FINISHED).i64(t.size)
                    .i32(BoxDisk.isVideo(new java.io.File(t.name)) ? 1 : 0).i32(0).i32(100).i32(0).str(file).str(t.url)
                    .str("").str("").str("").i32(7 * 24 * 3600).i32(1).str(file).list(new ArrayList<byte[]>())
                    .str(t.url).i64(t.committed).i64(0).bytes());
            indexes.add(new Out().i32(0).i64(t.id).str("").i32(res(t)).str("").i64(t.size).str("")
                    .str(t.url.startsWith("magnet:") ? String.valueOf(Torrents.magnetHash(t.url)) : "").i32(0).str("")
                    .str("").str("").i32(0).i32(0).i32(0).i32(0).str(BoxDisk.ext(t.name)).i32(0).i32(0).i32(0).i32(0).bytes());
        }
        out.list(details).i16(0).i32(ids.size());
        for (long id : ids) {
            out.i64(id);
        }
        out.list(indexes);
    }

    private static String string(ByteBuffer in) {
        int len = in.getInt();
        byte[] b = new byte[len];
        in.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Little-endian writer for the package format above. */
    static class Out {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Out i8(int v) {
            out.write(v);
            return this;
        }

        Out i16(int v) {
            out.write(v);
            out.write(v >> 8);
            return this;
        }

        Out i32(int v) {
            return i16(v).i16(v >> 16);
        }

        Out i64(long v) {
            return i32((int) v).i32((int) (v >> 32));
        }

        Out raw(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        Out str(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            return i32(b.length).raw(b);
        }

        Out list(List<byte[]> items) {
            i32(items.size());
            for (byte[] b : items) {
                i32(b.length).raw(b);
            }
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
