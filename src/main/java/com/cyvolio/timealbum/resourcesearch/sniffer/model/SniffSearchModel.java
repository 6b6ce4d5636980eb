/*
 * Client-side entry for the search screen. One lazily built instance owns a Volley queue and a
 * preferences helper, and sends suggestion, hot-keyword, sniff-word and search-template requests.
 * Each request is paired with a listener and an error listener from this package; these parse the
 * reply and call the caller's interface. Several of them write back into this model: they clear
 * pendingAssociativeRequest, cache sniffTemplate, or store hot keywords and the search template in
 * preferences. Search-history calls are forwarded to SniffModelManager, which the constructor
 * initializes with the given context.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyvolio.thundercomponent.util.SharePreferenceHelper;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thunderutils.ThunderUrlUtil;

import java.util.ArrayList;

public class SniffSearchModel {
    private static SniffSearchModel instance;
    private RequestQueue requestQueue;
    /**
     * Sniff-word template cached in memory by SnifferWordListener after a usable server reply.
     * While it is set, requestSnifferWord answers synchronously without sending a request.
     */
    String sniffTemplate;

    SharePreferenceHelper mPreferences;

    private SniffSearchModel(Context context) {
        SniffModelManager.getInstance().init(context);
        requestQueue = Volley.newRequestQueue(context);
        mPreferences = SharePreferenceHelper.instance(context);
    }

    /**
     * The context from the first call builds the instance; contexts passed in later calls are
     * ignored.
     */
    public static SniffSearchModel getInstance(Context context) {
        if (instance == null) {
            synchronized (SniffSearchModel.class) {
                if (instance == null) {
                    instance = new SniffSearchModel(context);
                }
            }
        }
        return instance;
    }

    public boolean requestAssociativeWords(String word, AssociativeWordsCallback callback) {
        if (callback == null || word == null || word.isEmpty()) {
            return false;
        }
        fetchAssociativeWords(word, callback);
        return true;
    }

    /**
     * With showHistory set, a cached JSON copy is parsed and delivered synchronously first, and a
     * fresh network fetch always follows, so the callback can see onSuccess twice. Returns true
     * whenever callback is non-null.
     */
    public boolean requestHotKeywords(boolean showHistory, HotKeywordsCallback callback) {
        if (callback == null) {
            return false;
        }
        if (showHistory) {
            String hotKeywordsJson = mPreferences.getHotKeywords();
            if (!TextUtils.isEmpty(hotKeywordsJson)) {
                HotKeywordsParser parser = new HotKeywordsParser();
                HotWordsResult result = parser.parse(hotKeywordsJson);
                if (result != null) {
                    callback.onSuccess(result);
                }
            }
        }

        return fetchHotKeywords(callback);
    }

    public void requestSnifferWord(String word, SnifferResultCallback callback) {
        if (callback == null || word == null || word.isEmpty()) {
            return;
        }
        // Example: with sniffTemplate "#!$WORD$!# hd" and word "cat", the result is "cat hd",
        // delivered at once. Here the word is substituted raw, not URI-encoded.
        if (TextUtils.isEmpty(sniffTemplate)) {
            fetchSnifferWord(word, callback);
        } else {
            String result = sniffTemplate.replace("#!$WORD$!#", word);
            callback.onSnifferResult(SearchUrlBuilder.buildBaiduSearchUrl(result), result);
        }
    }

    private void fetchSnifferWord(String word, SnifferResultCallback callback) {
        if (word == null || word.isEmpty()) {
            return;
        }

        String url = SearchUrlBuilder.buildSnifferInfoUrl(word);
        JsonObjectRequest request = new JsonObjectRequest(url, new SnifferWordListener(this, word, callback),
                new SnifferWordErrorListener(this, callback, word));
        requestQueue.add(request);
    }

    /**
     * Latest suggestion request still in flight. Both of its listeners reset it to null, and a new
     * fetch cancels it, so Volley does not deliver replies for an outdated word.
     */
    JsonObjectRequest pendingAssociativeRequest;

    private boolean fetchAssociativeWords(String word, final AssociativeWordsCallback callback) {
        if (callback == null || word == null || word.isEmpty()) {
            return false;
        }

        if (pendingAssociativeRequest != null) {
            pendingAssociativeRequest.cancel();
        }

        final String url = SearchUrlBuilder.buildVideoSuggestUrl(word);

        JsonObjectRequest request = new JsonObjectRequest(url, new AssociativeWordsListener(this, callback),
                new AssociativeWordsErrorListener(this, callback));

        requestQueue.add(request);
        // Recorded after enqueueing so the next call can cancel this request.
        pendingAssociativeRequest = request;
        return true;
    }

    private boolean fetchHotKeywords(final HotKeywordsCallback callback) {
        if (callback == null) {
            return false;
        }

        String url = SearchUrlBuilder.buildRandomSearchUrl();
        XLLog.d("TAG", "hot words url " + url);
        JsonObjectRequest request = new JsonObjectRequest(url, new HotKeywordsListener(this, callback),
                new HotKeywordsErrorListener(this, callback));
        // Bypasses Volley's response cache so each call reaches the server.
        request.setShouldCache(false);
        requestQueue.add(request);
        return true;
    }

    public boolean addSearchHistory(String word) {
        return SniffModelManager.getInstance().addHistory(word);
    }

    public boolean hasSearchHistory() {
        return SniffModelManager.getInstance().hasHistory();
    }

    public ArrayList<String> getSearchHistory() {
        return SniffModelManager.getInstance().getHistory();
    }

    public boolean saveSearchHistory(ArrayList<String> history) {
        return SniffModelManager.getInstance().saveHistory(history);
    }

    /**
     * If no template is stored yet, this call uses the default and starts a template fetch with no
     * callback. Its listener saves the result, so later calls use the stored template. Unlike
     * requestSnifferWord, the word is URI-encoded before it replaces #!$WORD$!#.
     */
    public String buildSearchUrl(String word) {
        String searchTemplate = mPreferences.getSearchTemplate();
        if (searchTemplate == null) {
            searchTemplate = getDefaultSearchTemplate();
            requestSearchTemplate(null);
        }

        String target = searchTemplate.replace("#!$WORD$!#", ThunderUrlUtil.encodeURIComponent(word));
        return target;
    }

    public String getDefaultSearchTemplate() {
        String template = "http://m.baidu.com/s?&t_kt=0&sa=ihr_1&ss=001&word=#!$WORD$!# 迅雷下载";
        return template;
    }

    public boolean isAutoSniffEnabled() {
        return mPreferences.getAutoSniffBoolean();
    }

    /**
     * callback may be null; both listeners check for that before calling it.
     */
    public void requestSearchTemplate(SearchTemplateCallback callback) {
        String url = SearchUrlBuilder.getConfigUrl();
        JsonObjectRequest request = new JsonObjectRequest(url, new SearchTemplateListener(this, callback),
                new SearchTemplateErrorListener(this, callback));

        requestQueue.add(request);
        requestQueue.start();
    }

    public interface HotKeywordsCallback {
        public void onSuccess(HotWordsResult result);

        public void onError(Error cause);
    }

    public interface SnifferResultCallback {
        public void onSnifferResult(String searchUrl, String searchTemplate);
    }

    public interface AssociativeWordsCallback {
        public void onSuccess(SniffSearchResult result);

        public void onError(Error cause);
    }

    /**
     * On failure, onTemplate receives a null template and false.
     */
    public interface SearchTemplateCallback {
        public void onTemplate(String template, boolean isAutoSniffEnabled);
    }
}
