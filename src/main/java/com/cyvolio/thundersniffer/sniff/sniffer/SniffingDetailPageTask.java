/*
 * Reads one detail page and turns the download links on it into a SniffingResult. execute takes
 * the handed-in HTML or loadPage's copy and parses it. When a fetched page yields nothing but
 * names a jump address, execute moves realUrl there and returns true so the task is run again, up
 * to MAX_JUMPS times. Otherwise it stores the result for the batch listener to collect through
 * getResult. loadPage looks in SnifferCacheDB first and, on a miss, blocks its thread on a Volley
 * request whose reply PageRequest decodes into text.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.network.ProtocolRequest;
import com.cyvolio.thunderutils.ThunderUrlUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sniffs one detail page: fetches it (or takes the content the browser handed in), follows a meta
 * refresh when the page itself holds no resource, and turns each resource link on it into a
 * SniffingResource. Fetched pages are kept in SnifferCacheDB until the sniffer's cache is cleared.
 */
class SniffingDetailPageTask extends SniffingTask {

    private static final String TAG = "Sniffer.DetailPageTask";
    /**
     * Used as the request timeout with no retries, and doubled as the time loadPage waits on the
     * future.
     */
    private static final int PAGE_TIMEOUT_MS = 10000;
    /**
     * With 2, a page is read at most three times: the page itself and two jump targets (jumps 0
     * and 1 may jump, 2 may not).
     */
    private static final int MAX_JUMPS = 2;
    /**
     * Reads a charset name out of a meta tag, quoted or not, in any case; used only when the
     * headers name none.
     */
    private static final Pattern META_CHARSET = Pattern.compile(
            "<meta[^>]+charset=[\"']?([A-Za-z0-9_\\-]+)", Pattern.CASE_INSENSITIVE);
    /**
     * Captures a magnet link's dn parameter, up to the next '&'.
     */
    private static final Pattern MAGNET_NAME = Pattern.compile("[?&]dn=([^&]+)");

    final SniffingPageInfo mPageInfo;
    private final RequestQueue mRequestQueue;
    private final Context mContext;
    final SnifferSession mSession;
    /**
     * Written by the worker thread in execute and read by the batch listener. Stays null after a
     * failed read and until a run ends without a jump.
     */
    private volatile SniffingResult mResult;

    SniffingDetailPageTask(SniffingPageInfo pageInfo, TaskStateChangeListener listener, RequestQueue requestQueue,
            Context context, SnifferSession session) {
        super(listener);
        mPageInfo = pageInfo;
        mRequestQueue = requestQueue;
        mContext = context;
        mSession = session;
    }

    SniffingDetailPageTask(SniffingPageInfo pageInfo, TaskStateChangeListener listener, Context context,
            SnifferSession session) {
        this(pageInfo, listener, null, context, session);
    }

    SniffingPageInfo getPageInfo() {
        return mPageInfo;
    }

    /**
     * Null when the page could not be read.
     */
    SniffingResult getResult() {
        return mResult;
    }

    @Override
    boolean execute() {
        // Handed-in content is used as is; it is never cached and never followed for jumps.
        String html = mPageInfo.content;
        if (html == null) {
            html = loadPage(mPageInfo.realUrl);
            if (html == null) {
                // Returning false with mResult still null tells the listener the page could not be
                // read.
                return false;
            }
        }
        SniffingResult result = parse(html);
        // Only a fetched page with no resource is checked for a jump. The jumps check caps a chain
        // of refreshes, and the equals test keeps a page that refreshes to itself from looping.
        if ((result.results == null || result.results.isEmpty()) && mPageInfo.content == null
                && mPageInfo.jumps < MAX_JUMPS) {
            String jump = SiteParser.getInstance().getWebpageJumpUrl(html);
            if (!TextUtils.isEmpty(jump) && !jump.equals(mPageInfo.realUrl)) {
                mPageInfo.realUrl = jump;
                mPageInfo.jumps++;
                // true asks the runner to run the task again; the next run loads realUrl, while
                // url keeps the address the page was found under.
                return true;
            }
        }
        mResult = result;
        return false;
    }

    private String loadPage(String url) {
        SnifferCacheDB cache = SnifferCacheDB.getInstance(mContext);
        // The body is read from this array right after queryPageCache returns, so a hit counts
        // only if the callback is made before that return.
        final String[] cached = new String[1];
        cache.queryPageCache(url, new SnifferCacheDB.QuerySniffingPageCacheCallback() {
            @Override
            public void onQuerySniffingPageCacheCallback(String cachedUrl, boolean isCached, int resultCode, String body) {
                // Only an entry stored with code 200 counts; any other code is treated as a miss
                // and the page is fetched again.
                if (isCached && resultCode == 200) {
                    cached[0] = body;
                }
            }
        });
        if (cached[0] != null) {
            return cached[0];
        }
        // A task built without a queue (the content constructor) has no way to fetch.
        if (mRequestQueue == null) {
            return null;
        }
        // The future is both the listener and the error listener, so get returns the decoded text
        // or throws with the error.
        RequestFuture<Object> future = RequestFuture.newFuture();
        PageRequest request = new PageRequest(url, future, future);
        request.setShouldCache(false);
        // Timeout PAGE_TIMEOUT_MS, zero retries, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(PAGE_TIMEOUT_MS, 0, 1f));
        future.setRequest(request);
        mRequestQueue.add(request);
        try {
            // Blocks this worker thread for at most 20000 ms, twice the request timeout.
            String html = (String) future.get(PAGE_TIMEOUT_MS * 2, TimeUnit.MILLISECONDS);
            if (html != null) {
                // Stored with code 200 and the current time as the extra value, so the next read
                // of this address comes from the cache until it is cleared.
                cache.storePageCache(url, html, 200, System.currentTimeMillis());
            }
            return html;
        } catch (Exception e) {
            XLLog.w(TAG, "page not read: " + url + " " + e);
            request.cancel();
            return null;
        }
    }

    /**
     * Every parsed page is a local success, even with no links; an empty result is dealt with by
     * execute and by the sniffer's filter.
     */
    private SniffingResult parse(String html) {
        SiteParser parser = SiteParser.getInstance();
        SniffingResult result = new SniffingResult();
        result.resultCode = SniffingResult.RESULT_SUCCESS;
        result.resultType = SniffingResult.RESULTTYPE_LOCAL;
        result.sniffingType = SniffingResourceGroup.SNIFFINGTYPE_REALSNIFFING;
        result.pageType = mPageInfo.pageType;
        result.pageUrl = mPageInfo.url;
        result.realUrl = mPageInfo.realUrl;
        result.fromPageUrl = mPageInfo.fromPageUrl;
        result.fromPageNo = mPageInfo.fromPageNo;
        result.matchScore = SniffingResourceGroup.MATCHSCORE_NORMAL;
        result.pageTitle = parser.fixPageTitle(parser.getPageTitleFromHtml(html), mPageInfo.title);

        // Links from the content parser come first in their own order, then video-tag links not
        // already present. Repeats within the first list stay here and are dropped later by the
        // sniffer's URL check.
        List<String> links = new ArrayList<String>();
        List<String> found = parser.parseDetailContent(html);
        if (found != null) {
            links.addAll(found);
        }
        List<String> videos = parser.parseDetailContentVideoTag(html);
        if (videos != null) {
            for (String v : videos) {
                if (!links.contains(v)) {
                    links.add(v);
                }
            }
        }
        for (String link : links) {
            // realUrl is the source, so for a page reached by a jump it is the jump target.
            result.addSniffingResource(newSniffingResource(link, result.realUrl, result.pageTitle));
        }
        return result;
    }

    /**
     * A resource for a link found on a page. Its format is "thunder", "magnet" or "ed2k" for those
     * links and the file's extension for plain ones; its category follows the file's extension.
     */
    static SniffingResource newSniffingResource(String link, String pageUrl, String pageTitle) {
        SiteParser parser = SiteParser.getInstance();
        SniffingResource res = new SniffingResource();
        res.downloadUrl = link;
        // A null page URL becomes an empty source.
        res.sourceUrl = pageUrl == null ? "" : pageUrl;
        res.pageTitle = pageTitle;
        res.resourceType = SnifferUtil.judgeUrlResourceType(link);
        // Thunder links are stored unpacked in decodeUrl; other links are stored as they are.
        res.decodeUrl = ThunderUrlUtil.isThunderUrl(link) ? ThunderUrlUtil.unpackThunderUrl(link) : link;

        int type = ThunderUrlUtil.getUrlType(link);
        String name = parser.getNameFormUrl(link);
        // For a magnet, the dn value replaces the parsed name, with '+' read as a space before
        // decodeUrl. For example "...&dn=My+Movie.mkv" gives "My Movie.mkv" to decode.
        if (type == ThunderUrlUtil.URL_TYPE_MAGNET) {
            Matcher m = MAGNET_NAME.matcher(link);
            if (m.find()) {
                try {
                    name = ThunderUrlUtil.decodeUrl(m.group(1).replace('+', ' '));
                } catch (IllegalArgumentException e) {
                    // keeps the link as its name
                }
            }
        }
        // With no name from the link, the listing title is used, else the link itself.
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(pageTitle) ? link : pageTitle;
        }
        res.resourceName = parser.trimResourceNameAD(name);

        // A magnet's extension is never taken from its name, so a magnet named "x.mkv" still gets
        // format "magnet" and category BT.
        String ext = extensionOf(type == ThunderUrlUtil.URL_TYPE_MAGNET ? "" : name);
        if (type == ThunderUrlUtil.URL_TYPE_THUNDER) {
            res.format = "thunder";
        } else if (type == ThunderUrlUtil.URL_TYPE_MAGNET) {
            res.format = "magnet";
        } else if (type == ThunderUrlUtil.URL_TYPE_ED2K) {
            res.format = "ed2k";
        } else {
            // For a plain link the format is the lower-case extension. For example "Film.MKV"
            // gives "mkv" and category VIDEO, and a name with no dot gives "" and NONE.
            res.format = ext;
        }
        res.category = type == ThunderUrlUtil.URL_TYPE_MAGNET ? SniffingResource.Category.BT : categoryOf(ext);
        return res;
    }

    /**
     * Takes the text after the last dot, so "a.tar.gz" gives "gz"; null gives "".
     */
    private static String extensionOf(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static SniffingResource.Category categoryOf(String ext) {
        // matches needs the whole string to equal one alternative, so "mp4" matches but "mp4x"
        // does not.
        if (ext.matches("mp4|mkv|rmvb|rm|avi|flv|wmv|mpg|3gp|3pg")) {
            return SniffingResource.Category.VIDEO;
        } else if (ext.equals("mp3")) {
            return SniffingResource.Category.AUDIO;
        } else if (ext.equals("torrent")) {
            return SniffingResource.Category.BT;
        }
        return SniffingResource.Category.NONE;
    }

    /**
     * A page's text, in the charset its headers name, else the one its meta tag names, else UTF-8.
     */
    private static final class PageRequest extends ProtocolRequest {

        PageRequest(String url, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            // With a null default, parseCharset returns null when Content-Type names no charset,
            // which is the cue to look in the page.
            String charset = HttpHeaderParser.parseCharset(response.headers, null);
            if (charset == null) {
                // Scans only the first 4096 bytes. They are decoded as ISO-8859-1 so each byte
                // maps to one char whatever the real encoding.
                String head = new String(response.data, 0, Math.min(response.data.length, 4096),
                        java.nio.charset.Charset.forName("ISO-8859-1"));
                Matcher m = META_CHARSET.matcher(head);
                charset = m.find() ? m.group(1) : "UTF-8";
            }
            String text;
            try {
                // A charset name the platform does not support throws, and the text falls back to
                // UTF-8.
                text = new String(response.data, charset);
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data, java.nio.charset.Charset.forName("UTF-8"));
            }
            return Response.success((Object) text, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
