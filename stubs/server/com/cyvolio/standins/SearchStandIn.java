package com.cyvolio.standins;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the resource-search servers and the web the sniffer reads: the keyword finder
 * (suggestions, sniffer word), hot keywords and hot items, hot sites, the search and sniffer
 * settings, the signed favourites store, the sniffer cloud (get/set), the video-playable check,
 * a search-engine result page (/s?word=) and plain web pages with links to resources (http,
 * magnet, ed2k, .torrent). It holds a catalogue of titles; each title has a page, a video file
 * (bytes made from the title) and a real small torrent made by {@link Torrents}. Searching for a
 * word nothing matches adds that word to the catalogue. Hot lists rank titles by how often they
 * were asked for.
 */
public class SearchStandIn extends HttpStandIn {

    public static final String WORD = "#!$WORD$!#";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private final Torrents torrents;
    private final List<String> titles = new ArrayList<String>();
    private final Map<String, Integer> hits = new HashMap<String, Integer>();
    private final Map<String, Torrents.Torrent> titleTorrents = new HashMap<String, Torrents.Torrent>();
    /** user id -> favourites (the list as last stored) */
    private final Map<String, JSONArray> favourites = new HashMap<String, JSONArray>();
    private final Map<String, Long> favouritesTime = new HashMap<String, Long>();
    /** page URL or keyword -> what a sniffer sent for it */
    private final Map<String, JSONObject> sniffed = new LinkedHashMap<String, JSONObject>();

    public SearchStandIn(Torrents torrents) {
        this.torrents = torrents;
    }

    /** Adds a title to the catalogue (its page, file and torrent are made when first needed). */
    public synchronized void addTitle(String title) {
        if (!titles.contains(title)) {
            titles.add(title);
        }
    }

    public synchronized List<String> titles() {
        return new ArrayList<String>(titles);
    }

    /** The URL of a title's page. */
    public String pageUrl(String title) {
        return url() + "/page/" + Call.encode(title, null) + ".html";
    }

    public synchronized Torrents.Torrent torrent(String title) throws Exception {
        Torrents.Torrent t = titleTorrents.get(title);
        if (t == null) {
            t = torrents.make(title, new String[]{title + ".mkv", title + ".srt"}, new long[]{48 * 1024, 2 * 1024},
                    url() + "/announce");
            titleTorrents.put(title, t);
        }
        return t;
    }

    /** Bytes of a title's video file: its name repeated to 256 KiB. */
    static byte[] fileBytes(String name) {
        byte[] pattern = (name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[256 * 1024];
        for (int i = 0; i < out.length; i++) {
            out[i] = pattern[i % pattern.length];
        }
        return out;
    }

    static String ed2k(String title) throws Exception {
        String name = title + ".avi";
        // Unlike a real eD2k link, whose hash is the MD4-based eD2k hash of the file's content,
        // this link carries the MD5 of the file name, and its size is that of fileBytes(name), 256
        // KiB.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format(Locale.ROOT, "%02X", b & 0xff));
        }
        return "ed2k://|file|" + name + "|" + fileBytes(name).length + "|" + hex + "|/";
    }

    private synchronized void hit(String title) {
        Integer n = hits.get(title);
        hits.put(title, n == null ? 1 : n + 1);
    }

    /** Titles, most asked for first. */
    private synchronized List<String> ranked() {
        List<String> list = new ArrayList<String>(titles);
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                Integer ha = hits.get(a);
                Integer hb = hits.get(b);
                return (hb == null ? 0 : hb) - (ha == null ? 0 : ha);
            }
        });
        return list;
    }

    private synchronized int hitsOf(String title) {
        Integer n = hits.get(title);
        return n == null ? 0 : n;
    }

    /** Titles containing the word; the word itself becomes a title when none does. */
    synchronized List<String> find(String word) {
        List<String> out = new ArrayList<String>();
        String w = word.toLowerCase(Locale.ROOT).trim();
        if (w.isEmpty()) {
            return out;
        }
        for (String t : titles) {
            if (t.toLowerCase(Locale.ROOT).contains(w)) {
                out.add(t);
            }
        }
        if (out.isEmpty()) {
            addTitle(word.trim());
            out.add(word.trim());
        }
        return out;
    }

    @Override
    protected void serve(Call c) throws Exception {
        String p = c.path;
        if (p.equals("/cgi-bin/finder")) {
            finder(c);
        } else if (p.equals("/cgi-bin/baidureci")) {
            hotWords(c);
        } else if (p.endsWith("/search.js")) {
            String template = url() + "/s?word=" + WORD;
            c.json(new JSONObject().put("baiduSearchTemplate", template).put(" baiduSearchTemplate ", template)
                    .put("isOpenSniffing", "1").put(" isOpenSniffing ", "1"));
        } else if (p.endsWith("/hotsites")) {
            JSONArray list = new JSONArray();
            int order = 1;
            for (String t : ranked()) {
                list.put(new JSONObject().put("order", order++).put("title", t).put("url", pageUrl(t)).put("count", hitsOf(t)));
            }
            c.json(new JSONObject().put("rtn", 0).put("list", list));
        } else if (p.endsWith("/favorites")) {
            favourites(c);
        } else if (p.endsWith("sniff-product.json")) {
            c.json(new JSONObject().put("enable", true).put("site_url", url() + "/s?word=%s")
                    .put("site_suffix", new JSONArray().put("mp4").put("mkv").put("avi").put("torrent"))
                    .put("site_js", "").put("include_formats", new JSONArray().put("mp4").put("mkv").put("avi").put("rmvb"))
                    .put("use_cache", true));
        } else if (p.endsWith("/sniff_config.json")) {
            c.json(new JSONObject().put("sniff_enable", true).put("resource_count", titles().size())
                    .put("keyword_suffix", new JSONArray().put("下载"))
                    .put("rules", new JSONObject().put("sniffer_keyword_template", WORD + " 下载")
                            .put("sniffer_baidu_js", "").put("sniffer_baidu_search", url() + "/s?word=" + WORD)));
        } else if (p.equals("/sniffer/set")) {
            snifferSet(c);
        } else if (p.equals("/sniffer/get")) {
            snifferGet(c);
        } else if (p.equals("/query_url")) {
            String url = c.param("url").toLowerCase(Locale.ROOT).replaceFirst("[?#].*$", "");
            boolean playable = url.matches(".*\\.(mp4|mkv|avi|rmvb|rm|flv|wmv|3gp|mov|m3u8)$")
                    || (url.startsWith("magnet:") && torrents.get(Torrents.magnetHash(url)) != null);
            c.json(new JSONObject().put("ret", playable ? 0 : 1));
        } else if (p.equals("/s")) {
            resultPage(c);
        } else if (p.startsWith("/page/") && p.endsWith(".html")) {
            String title = p.substring("/page/".length(), p.length() - ".html".length());
            page(c, title);
        } else if (p.startsWith("/files/")) {
            String name = p.substring("/files/".length());
            c.data(fileBytes(name), BoxStandIn.mime(name));
        } else if (p.startsWith("/torrents/") && p.endsWith(".torrent")) {
            String title = p.substring("/torrents/".length(), p.length() - ".torrent".length());
            if (!titles().contains(title)) {
                c.status(404, "no torrent " + title);
                return;
            }
            c.data(torrent(title).bytes, "application/x-bittorrent");
        } else if (p.endsWith("sniffer.html") || p.endsWith("eula.html")) {
            c.text("text/html", "<html><head><title>" + p + "</title></head><body><p>" + p + "</p></body></html>");
        }
    }

    private void finder(Call c) throws Exception {
        String type = c.param("type");
        String key = c.param("key");
        if (type.equals("snifferInfo")) {
            c.json(new JSONObject().put("snifferWord", WORD + " 下载"));
            return;
        }
        List<String> found = key.isEmpty() ? ranked() : find(key);
        JSONArray words = new JSONArray();
        JSONArray thirds = new JSONArray();
        for (String t : found) {
            hit(t);
            words.put(new JSONObject().put("name", t).put("hot", hitsOf(t)).put("isBaidureci", 0).put("type", "movie")
                    .put("typeName", "video"));
            thirds.put(new JSONObject().put("name", t).put("url", pageUrl(t)).put("isAutoSniffing", 1));
        }
        c.json(new JSONObject().put("ret", words.length() == 0 ? 1 : 0).put("key", key)
                .put("msg", words.length() == 0 ? "no words" : "ok").put("words", words).put("thirds", thirds));
    }

    private void hotWords(Call c) throws Exception {
        String tab = c.param("tab");
        List<String> ranked = ranked();
        if (tab.equals("movie")) {
            JSONArray list = new JSONArray();
            for (String t : ranked) {
                list.put(new JSONObject().put("pic", url() + "/files/" + Call.encode(t, null) + ".jpg").put("title", t)
                        .put("url_md5", md5(pageUrl(t))).put("site", host()).put("info", t).put("count", hitsOf(t)));
            }
            c.json(new JSONObject().put("allreci", list));
            return;
        }
        JSONArray words = new JSONArray();
        for (String t : ranked) {
            words.put(new JSONObject().put("word", t).put("hot", hitsOf(t)).put("url_v2", pageUrl(t)).put("type", "movie"));
        }
        c.json(new JSONObject().put("words", words));
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Read: {"type":"yuntolocal","userId":..}. Write: ?sign=md5(body + "&" + key) and
     * {"type":"localtoyun","userId":..,"urlAddressList":[..]}; a wrong sign is refused.
     */
    private void favourites(Call c) throws Exception {
        String body = c.bodyText();
        JSONObject req = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
        String user = req.optString("userId");
        JSONObject r = new JSONObject();
        synchronized (this) {
            if ("localtoyun".equals(req.optString("type"))) {
                if (!c.param("sign").equalsIgnoreCase(md5(body + "&" + SIGN_KEY))) {
                    c.json(r.put("resultCode", 403).put("resultmessage", "bad sign"));
                    return;
                }
                JSONArray list = req.optJSONArray("urlAddressList");
                favourites.put(user, list == null ? new JSONArray() : list);
                favouritesTime.put(user, System.currentTimeMillis());
                r.put("resultCode", 0).put("resultmessage", "ok").put("timeStamp", favouritesTime.get(user));
            } else {
                JSONArray list = favourites.get(user);
                r.put("resultCode", 0).put("resultmessage", "ok")
                        .put("timeStamp", favouritesTime.containsKey(user) ? favouritesTime.get(user) : 0)
                        .put("urlAddressList", list == null ? new JSONArray() : list);
            }
        }
        c.json(r);
    }

    private void snifferSet(Call c) throws Exception {
        JSONObject req = new JSONObject(c.bodyText());
        JSONArray infos = req.optJSONArray("refurlinfo");
        synchronized (this) {
            for (int i = 0; infos != null && i < infos.length(); i++) {
                JSONObject info = infos.getJSONObject(i);
                info.put("title", req.optString("title"));
                if (!info.optString("refurl").isEmpty()) {
                    sniffed.put(info.optString("refurl"), info);
                }
                if (!info.optString("keyword").isEmpty()) {
                    sniffed.put(info.optString("keyword"), info);
                }
            }
        }
        c.json(new JSONObject().put("ret", 0));
    }

    /**
     * The body names pages by "refurl"/"url" or keywords by "keyword" (or lists them under
     * "refurlinfo"); each known one comes back with the resources a sniffer sent for it.
     */
    private void snifferGet(Call c) throws Exception {
        JSONObject req = new JSONObject(c.bodyText().trim().isEmpty() ? "{}" : c.bodyText());
        List<String> keys = new ArrayList<String>();
        for (String k : new String[]{"refurl", "url", "keyword"}) {
            if (!req.optString(k).isEmpty()) {
                keys.add(req.optString(k));
            }
        }
        JSONArray asked = req.optJSONArray("refurlinfo");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject a = asked.optJSONObject(i);
            for (String k : new String[]{"refurl", "url", "keyword"}) {
                if (a != null && !a.optString(k).isEmpty()) {
                    keys.add(a.optString(k));
                }
            }
        }
        JSONArray pages = new JSONArray();
        synchronized (this) {
            for (String k : keys) {
                JSONObject info = sniffed.get(k);
                if (info == null) {
                    continue;
                }
                JSONArray resources = new JSONArray();
                JSONArray files = info.optJSONArray("fileinfo");
                for (int i = 0; files != null && i < files.length(); i++) {
                    String u = files.getString(i);
                    String name = u.contains("|file|") ? u.split("\\|")[2] : Call.decode(u.replaceFirst("[?#].*$", "").substring(u.replaceFirst("[?#].*$", "").lastIndexOf('/') + 1), false);
                    resources.put(new JSONObject().put("url", u).put("filename", name).put("format", BoxDisk.ext(name))
                            .put("type", u.startsWith("magnet:") ? 2 : u.startsWith("ed2k:") ? 3 : 1).put("filesize", 0)
                            .put("gcid", "").put("cid", "").put("hash", u.startsWith("magnet:") ? Torrents.magnetHash(u) : "")
                            .put("decode_url", u).put("vodplay", BoxDisk.isVideo(new java.io.File(name)) ? 1 : 0));
                }
                pages.put(new JSONObject().put("refurl", info.optString("refurl")).put("keyword", info.optString("keyword"))
                        .put("type", 0).put("head", info.optString("head", info.optString("title")))
                        .put("inblacklist", "0").put("resources", resources));
            }
        }
        c.json(new JSONObject().put("ret", 0).put("rtn", 0).put("pages", pages));
    }

    /** A search-engine result page: one result per matching title, as the sniffer parses them. */
    private void resultPage(Call c) throws Exception {
        String word = c.param("word", "wd", "q");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(word)).append("</title></head><body>");
        for (String t : find(word)) {
            hit(t);
            html.append("<div class=\"result c-result\"><a class=\"result_title\" href=\"").append(pageUrl(t)).append("\">")
                    .append(escape(t)).append("</a><span class=\"site\">").append(host()).append("</span></div>\n");
        }
        c.text("text/html", html.append("</body></html>").toString());
    }

    private void page(Call c, String title) throws Exception {
        if (!titles().contains(title)) {
            c.status(404, "no page " + title);
            return;
        }
        hit(title);
        Torrents.Torrent t = torrent(title);
        String file = url() + "/files/" + Call.encode(title, null) + ".mp4";
        String torrentUrl = url() + "/torrents/" + Call.encode(title, null) + ".torrent";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                + "<h1>" + escape(title) + "</h1><ul>"
                + "<li><a href=\"" + file + "\">" + escape(title) + ".mp4</a></li>"
                + "<li><a href=\"" + t.magnet() + "\">magnet " + escape(title) + "</a></li>"
                + "<li><a href=\"" + ed2k(title) + "\">ed2k " + escape(title) + "</a></li>"
                + "<li><a href=\"" + torrentUrl + "\">" + escape(title) + ".torrent</a></li>"
                + "</ul></body></html>";
        c.text("text/html", html);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
