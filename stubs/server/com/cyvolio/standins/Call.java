package com.cyvolio.standins;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request as the stand-ins read it (plumbing, not a stand-in): method, path, the query and
 * form parameters (decoded leniently, as the app does not always encode them), the top-level keys
 * of a JSON body, the cookies, and the reply helpers, with Range support for files.
 */
public class Call {

    public final HttpExchange exchange;
    public final String method;
    /** Decoded path, without the query. */
    public final String path;
    public final String rawQuery;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, List<String>> all = new LinkedHashMap<String, List<String>>();
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();
    private byte[] body;
    private boolean answered;

    Call(HttpExchange exchange) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = exchange.getRequestURI().getRawPath();
        this.path = decode(rawPath == null ? "/" : rawPath, false);
        this.rawQuery = exchange.getRequestURI().getRawQuery();
        parseForm(rawQuery, params, all);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        String type = contentType();
        if (("POST".equals(method) || "PUT".equals(method)) && !type.startsWith("multipart/")
                && !path.endsWith("upload.csp")) {
            String text = new String(body(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(text);
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        if (!params.containsKey(key)) {
                            params.put(key, String.valueOf(json.get(key)));
                        }
                    }
                } catch (Exception ignored) {
                    // not JSON after all
                }
            } else if (text.contains("=")) {
                parseForm(text, params, all);
            }
        }
    }

    public String contentType() {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        return type == null ? "" : type.toLowerCase(Locale.ROOT);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The whole request body (read once). */
    public synchronized byte[] body() {
        if (body == null) {
            try {
                body = readAll(exchange.getRequestBody());
            } catch (IOException e) {
                body = new byte[0];
            }
        }
        return body;
    }

    public String bodyText() {
        return new String(body(), StandardCharsets.UTF_8);
    }

    public InputStream in() {
        return exchange.getRequestBody();
    }

    public Map<String, String> params() {
        return params;
    }

    /** Every value a repeated parameter has, in order. */
    public List<String> all(String name) {
        List<String> values = all.get(name);
        return values == null ? new java.util.ArrayList<String>() : values;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** First of the names that the request carries, or "". */
    public String param(String... names) {
        for (String name : names) {
            String v = params.get(name);
            if (v != null) {
                return v;
            }
        }
        return "";
    }

    public long longParam(String name, long def) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int intParam(String name, int def) {
        return (int) longParam(name, def);
    }

    /** A cookie, or a query parameter of the same name when there is no such cookie. */
    public String cookieOrParam(String name) {
        String v = cookies.get(name);
        return v != null ? v : param(name);
    }

    public String cookie(String name) {
        String v = cookies.get(name);
        return v == null ? "" : v;
    }

    public boolean answered() {
        return answered;
    }

    // ---- replies ----

    public void json(JSONObject json) throws IOException {
        send(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void json(JSONArray json) throws IOException {
        send(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void xml(String xml) throws IOException {
        send(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    public void text(String type, String text) throws IOException {
        send(200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public void status(int code, String text) throws IOException {
        send(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public void send(int code, String type, byte[] data) throws IOException {
        answered = true;
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(method);
        exchange.sendResponseHeaders(code, head ? -1 : (data.length == 0 ? -1 : data.length));
        if (!head && data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    /** Sends a file, or the part a "Range: bytes=a-b" header asks for, with 206. */
    public void file(File file, String type) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            ranged(in, null, file.length(), type, file.lastModified());
        } finally {
            in.close();
        }
    }

    /** Sends bytes, or the part a Range header asks for, with 206. */
    public void data(byte[] bytes, String type) throws IOException {
        ranged(null, bytes, bytes.length, type, 0);
    }

    private void ranged(RandomAccessFile in, byte[] bytes, long length, String type, long modified) throws IOException {
        long start = 0;
        long end = length - 1;
        int code = 200;
        String range = header("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring("bytes=".length()).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    start = Math.max(0, length - Long.parseLong(spec.substring(1)));
                } else {
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                    }
                }
            } catch (NumberFormatException e) {
                start = 0;
                end = length - 1;
            }
            if (start >= length || start > end) {
                answered = true;
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        answered = true;
        long count = length == 0 ? 0 : end - start + 1;
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (modified > 0) {
            exchange.getResponseHeaders().set("Last-Modified", String.valueOf(modified));
        }
        if ("HEAD".equals(method) || count == 0) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, count);
        OutputStream out = exchange.getResponseBody();
        try {
            if (bytes != null) {
                out.write(bytes, (int) start, (int) count);
                return;
            }
            in.seek(start);
            byte[] buf = new byte[64 * 1024];
            long left = count;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                left -= n;
            }
        } finally {
            out.close();
        }
    }

    // ---- helpers ----

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into, Map<String, List<String>> every) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
            if (!into.containsKey(key)) {
                into.put(key, value);
            }
            List<String> values = every.get(key);
            if (values == null) {
                values = new java.util.ArrayList<String>();
                every.put(key, values);
            }
            values.add(value);
        }
    }

    /**
     * Percent-decoding as UTF-8 that leaves a stray '%' as it is. With plus set, '+' means a
     * space, as in form encoding.
     */
    public static String decode(String s, boolean plus) {
        if (s.indexOf('%') < 0 && (!plus || s.indexOf('+') < 0)) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plus) {
                out.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }

    /** Percent-encodes as UTF-8, keeping the characters in keep (like Android's Uri.encode). */
    public static String encode(String s, String keep) {
        StringBuilder sb = new StringBuilder();
        // A null string throws a NullPointerException here, unlike Android's Uri.encode, which
        // returns null when given null.
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "_-!.~'()*".indexOf(c) >= 0 || (keep != null && keep.indexOf(c) >= 0)) {
                sb.append((char) c);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            }
        }
        return sb.toString();
    }

    /** "a|b|c" split and each part decoded; JSON arrays "[..]" are read as such. */
    public static void splitList(String value, String sep, List<String> into) {
        String v = value.trim();
        if (v.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(v);
                for (int i = 0; i < array.length(); i++) {
                    into.add(String.valueOf(array.get(i)));
                }
                return;
            } catch (Exception ignored) {
                v = v.substring(1, v.endsWith("]") ? v.length() - 1 : v.length());
            }
        }
        for (String part : v.split(java.util.regex.Pattern.quote(sep))) {
            if (!part.isEmpty()) {
                into.add(decode(part, false));
            }
        }
    }
}
