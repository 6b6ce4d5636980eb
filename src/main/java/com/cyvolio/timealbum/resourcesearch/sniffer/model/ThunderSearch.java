/*
 * Search front end shared across the app: it fetches associative suggestions, hot keywords, a
 * keyword sniffing URL and a search config as Volley JSON requests, and passes search history
 * calls through to ThunderSearchHistory. One instance is made lazily by instance(context), and its
 * constructor hands the context to ThunderSearchHistory, so the history methods work only after
 * instance has run once. Results go back through the nested listener interfaces from the Volley
 * callbacks. The sniffing rule, learned from the server, is kept in a field. Hot keywords, the
 * search template and the auto-sniff flag are kept in shared preferences, so later calls can
 * answer without the network.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyvolio.thundercomponent.util.SharePreferenceHelper;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thunderutils.ThunderUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ThunderSearch {
    /**
     * Created once by instance() under the class lock, then reused.
     */
    private static ThunderSearch sInstance;
    private RequestQueue mRequestQueue;
    /**
     * Associative request still in flight, or null; set after it is queued and cleared in both of
     * its callbacks, so a newer word can cancel it.
     */
    JsonObjectRequest mAssociativeRequest;
    /**
     * Template holding the word placeholder, learned from the first valid sniffer-info response;
     * once set, getKeywordSniffingUrl builds the URL locally instead of asking the server.
     */
    String mSniffingUrlRule;

    SharePreferenceHelper mSharePreferenceHelper;//SP存储的帮助类

    /**
     * Passing the context to the history creates its database helper on the first call.
     */
    private ThunderSearch(Context context) {
        ThunderSearchHistory.getInstance().setContext(context);
        mRequestQueue = Volley.newRequestQueue(context);
        mSharePreferenceHelper = SharePreferenceHelper.instance(context);
    }

    /**
     * Double-checked creation: only the first caller's context is used, and later arguments are
     * ignored.
     */
    public static ThunderSearch instance(Context context) {
        if(sInstance == null) {
            synchronized (ThunderSearch.class) {
                if(sInstance == null) {
                    sInstance = new ThunderSearch(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns false and sends nothing when the listener is null or the word is null or empty;
     * otherwise returns true and the result arrives later through the listener.
     */
    public boolean getAssociativeWords(String word, AssociativeWordsResponseListener listener) {
        boolean supported = false;
        if(listener != null && word != null && !word.isEmpty()) {
            supported = true;
            requestAssociativeWords(word, listener);
        }

        return supported;
    }

    /**
     * With cache true the listener can fire twice: at once with the stored JSON if it is present
     * and parses, then later with the network result or an error. Returns false only for a null
     * listener.
     */
    public boolean getHotKeywords(boolean cache, HotKeywordsResponseListener listener) {
        boolean supported = false;
        if(listener != null) {
            supported = true;

            if(cache) {
                final String hotKeywordsStr = mSharePreferenceHelper.getHotKeywords();
                if(!TextUtils.isEmpty(hotKeywordsStr)) {
                   HotKeywordsResponse response = new HotKeywordsParser().parseResponse(hotKeywordsStr);
                   if(response != null) {
                       listener.onResponse(response);
                   }
                }
            }
            // The network request is sent even after a cache hit, so the stored copy gets
            // refreshed.
            requestHotKeywords(listener);
        }

        return supported;
    }

    public void getKeywordSniffingUrl(String keyword, KeywordSniffingUrlListener listener) {
        if(listener != null && keyword != null && !keyword.isEmpty()) {
            // With no rule yet the server is asked; otherwise the placeholder is replaced locally,
            // e.g. rule "#!$WORD$!# x" with keyword "cat" gives "cat x", and the listener is
            // called synchronously.
            if(TextUtils.isEmpty(mSniffingUrlRule)) {
                requestKeywordSniffingUrl(keyword, listener);
            } else {
                String sniffingWord = mSniffingUrlRule.replace("#!$WORD$!#", keyword);
                listener.onKeywordSniffingUrlCallback(SearchUrl.getInternetSearchResultUrlForKeyword(sniffingWord), sniffingWord);
            }
        }
    }

    /**
     * On every outcome the listener receives a URL; the word is the keyword plus a fixed suffix
     * unless the server sends a rule containing the placeholder.
     */
    private void requestKeywordSniffingUrl(final String keyword, final KeywordSniffingUrlListener listener) {
        if(keyword!=null && !keyword.isEmpty()) {
            String url = SearchUrl.getSearchSnifferInfoUrlForKeyword(keyword);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            XLLog.d("TAG", response.toString());
                            // Fallback used when the key is missing, the rule is empty or the rule
                            // has no placeholder.
                            final String defaultSniffingWord = keyword + " 迅雷下载";
                            String sniffingWord = defaultSniffingWord;
                            try {
                                // the server returns a rule containing the word placeholder
                                String sniffingRule = response.getString("snifferWord");
                                // A rule without the placeholder is ignored, so only usable rules
                                // end up in mSniffingUrlRule.
                                if(sniffingRule != null && !sniffingRule.isEmpty() && sniffingRule.indexOf("#!$WORD$!#") >= 0) {
                                    sniffingWord = sniffingRule.replace("#!$WORD$!#", keyword);
                                    if(sniffingWord == null || sniffingWord.isEmpty()) {
                                        sniffingWord = defaultSniffingWord;
                                    } else {
                                        mSniffingUrlRule = sniffingRule;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                if(listener != null) {
                                    listener.onKeywordSniffingUrlCallback(SearchUrl.getInternetSearchResultUrlForKeyword(sniffingWord), sniffingWord);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    XLLog.e("TAG", error.getMessage());
                    if(listener != null) {
                        // A network failure gets the same default word as a parse failure.
                        String sniffingWord = keyword + " 迅雷下载";
                        listener.onKeywordSniffingUrlCallback(SearchUrl.getInternetSearchResultUrlForKeyword(sniffingWord), sniffingWord);
                    }
                }
            });

            mRequestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Cancels the previous request first, so a Volley-cancelled stale word never delivers its
     * suggestions.
     */
    private boolean requestAssociativeWords(String word, final AssociativeWordsResponseListener listener) {
        boolean supported = false;
        if(listener != null && word != null && !word.isEmpty()) {
            supported = true;
            if(mAssociativeRequest != null) {
                mAssociativeRequest.cancel();
            }

            String url = SearchUrl.getSearchAssociativeWordsUrlForKeyword(word);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Cleared so the next call does not cancel a finished request.
                            mAssociativeRequest = null;
                            XLLog.d("TAG", response.toString());
                            AssociativeWordsResponse associativeWordsResponse = new AssociativeWordsParser().parseResponse(response);
                            if(associativeWordsResponse != null) {
                                listener.onResponse(associativeWordsResponse);
                            } else {
                                // An unparseable body is reported as an error, not as an empty
                                // success.
                                listener.onErrorResponse(new Error("Bad Response"));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mAssociativeRequest = null;
                    XLLog.e("TAG", error.getMessage());
                    listener.onErrorResponse(new Error(error.getMessage(), error));
                }
            });

            mRequestQueue.add(jsonObjectRequest);
            // Stored after queueing so the next word can cancel it.
            mAssociativeRequest = jsonObjectRequest;
        }

        return supported;
    }

    private boolean requestHotKeywords(final HotKeywordsResponseListener listener) {
        boolean supported = false;
        if(listener != null) {
            supported = true;

            String url = SearchUrl.getSearchHotKeywordsUrl();
            XLLog.d("TAG", "hot words url "+url);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            XLLog.d("TAG", response.toString());
                            HotKeywordsResponse hotKeywordsResponse = new HotKeywordsParser().parseResponse(response);
                            if(hotKeywordsResponse != null) {
                                // The raw JSON is saved only when it parsed; getHotKeywords(true)
                                // reads this back.
                                mSharePreferenceHelper.saveHotKeywords(response.toString());
                                listener.onResponse(hotKeywordsResponse);
                            } else {
                                listener.onErrorResponse(new Error("Bad Response"));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    XLLog.e("TAG", error.getMessage());
                    listener.onErrorResponse(new Error(error.getMessage(), error));
                }
            });
            // Skips Volley's HTTP cache so each call reaches the server; the preference copy
            // serves as the cache.
            jsonObjectRequest.setShouldCache(false);
            mRequestQueue.add(jsonObjectRequest);
        }

        return supported;
    }

    public boolean addSearchWord(String keyword) {
        return ThunderSearchHistory.getInstance().addSearchWord(keyword);
    }

    public boolean clearSearchWords() {
        return ThunderSearchHistory.getInstance().clearSearchWords();
    }

    public ArrayList<String> getSearchWords() {
        return ThunderSearchHistory.getInstance().getSearchWords();
    }

    public boolean deleteSearchWords(ArrayList<String> searchWords) {
        return ThunderSearchHistory.getInstance().deleteSearchWords(searchWords);
    }


    /**
     * With no stored template it uses the default and sends a config request without a listener,
     * so later calls get the server template. The keyword is URI-encoded before substitution, e.g.
     * "a b" becomes "a%20b".
     */
    public String getSearchUrl(String keyword) {
        String searchTemplate = mSharePreferenceHelper.getSearchTemplate();
        if(searchTemplate == null) {
            searchTemplate = getDefaultSearchTemplate();
            requestSearchConfig(null);
        }
        keyword = ThunderUrlUtil.encodeURIComponent(keyword);
        return searchTemplate.replace("#!$WORD$!#", keyword);
    }

    public String getDefaultSearchTemplate() {
        String defaultSearchTemplate = "http://m.baidu.com/s?&t_kt=0&sa=ihr_1&ss=001&word=#!$WORD$!# 迅雷下载";
        return defaultSearchTemplate;
    }

    /**
     * Last auto-sniff flag saved by requestSearchConfig.
     */
    public boolean isSniffOpen() {
        return mSharePreferenceHelper.getAutoSniffBoolean();
    }

    /**
     * On success it saves the trimmed template and the flag; the listener gets the untrimmed
     * template. A JSON error saves nothing and skips the listener. A network error leaves stored
     * values as they are and passes (null, false).
     */
    public void requestSearchConfig(final RequestSearchConfigListener listener) {
        String url = SearchUrl.getRequestConfigUrl();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String baiduSearchTemplate = response.getString(" baiduSearchTemplate ");
                            mSharePreferenceHelper.saveSearchTemplate(baiduSearchTemplate.trim());
                            // Only the exact string "1" turns sniffing on.
                            boolean autoSniff = response.getString(" isOpenSniffing ").equals("1");
                            mSharePreferenceHelper.saveAutoSniff(autoSniff);
                            if (listener != null) {
                                listener.onRequestSearchConfig(baiduSearchTemplate, autoSniff);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onRequestSearchConfig(null, false);
                }
            }
        });

        mRequestQueue.add(jsonObjectRequest);
        mRequestQueue.start();
    }

    public interface AssociativeWordsResponseListener {
        void onResponse(AssociativeWordsResponse response);
        void onErrorResponse(Error error);
    }

    public interface HotKeywordsResponseListener {
        void onResponse(HotKeywordsResponse response);
        void onErrorResponse(Error error);
    }

    public interface KeywordSniffingUrlListener {
        /**
         * url is the results URL for word, and word is the text after placeholder substitution.
         */
        void onKeywordSniffingUrlCallback(String url, String word);
    }

    public interface RequestSearchConfigListener {
        /**
         * The template is null and autoSniff is false when the request failed.
         */
        void onRequestSearchConfig(String baiduSearchTemplate, boolean autoSniff);
    }
}
