/*
 * Serves as the single, process-wide entry point for search. It owns one Volley request queue and
 * the preference store, and it routes calls to the ThunderSearchHistory singleton and to the
 * config, associative-word, hot-word and sniffer endpoints built by SearchUrl. Results come back
 * asynchronously through the listener interfaces. The config and hot-word replies are saved in
 * preferences, so getSearchUrl, isSniffOpen and a cached getHotKeywords can answer without waiting
 * for the network. A sniffing rule learned from one reply is kept in memory and reused for later
 * keywords.
 */
package com.cyvolio.thundercomponent.model.search;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyvolio.thundercomponent.util.SharePreferenceHelper;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thunderutils.ThunderUrlUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThunderSearch {

    /**
     * instance() creates this lazily.
     */
    private static ThunderSearch sInstance;

    private RequestQueue mRequestQueue;
    /**
     * Holds the associative request still in flight, if any; a new associative request cancels it,
     * and both of its callbacks clear it.
     */
    JsonObjectRequest mAssociativeRequest;
    /**
     * Holds the saved search template, the auto-sniff flag and the cached hot-word JSON.
     */
    SharePreferenceHelper mSharePreferenceHelper;

    /**
     * 当前可用的搜索模板
     */
    String mSniffingUrlRule;

    /**
     * onErrorResponse also fires when a reply arrives but the parser returns null.
     */
    public static interface AssociativeWordsResponseListener {
        public void onResponse(AssociativeWordsResponse response);
        public void onErrorResponse(Error error);
    }

    public static interface HotKeywordsResponseListener {
        public void onResponse(HotKeywordsResponse response);
        public void onErrorResponse(Error error);
    }

    /**
     * The keyword argument is the search text the URL was built from, which may be a rewritten
     * form of the word passed in.
     */
    public static interface KeywordSniffingUrlListener {
        public void onKeywordSniffingUrlCallback(String url, String keyword);
    }

    /**
     * Receives the template and the sniff flag, or null and false when the request or the parsing
     * fails.
     */
    public static interface RequestSearchConfigListener {
        public void onRequestSearchConfig(String searchTemplate, boolean isAutoSniff);
    }


    /**
     * The constructor also gives the context to ThunderSearchHistory, which the history methods
     * below rely on.
     */
    private ThunderSearch(Context context) {
        ThunderSearchHistory.getInstance().setContext(context);
        mRequestQueue = Volley.newRequestQueue(context);
        mSharePreferenceHelper = SharePreferenceHelper.instance(context);
    }

    /**
     * Only the first caller's context is kept; later calls ignore their argument.
     */
    public static ThunderSearch instance(Context context) {
        if (sInstance == null) {
            synchronized (ThunderSearch.class) {
                if (sInstance == null) {
                    sInstance = new ThunderSearch(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * 获取缺省的搜索模套
     */
    public String getDefaultSearchTemplate() {
        return Protocol.PROTOCOL_URL_DEFAULT_SEARCHTEMPLATE;
    }

    /**
     * 请求搜索参数
     * @param callbacks 请求回调
     */
    public void requestSearchConfig(final RequestSearchConfigListener callbacks) {
        String url = SearchUrl.getRequestConfigUrl();

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url,
                (JSONObject)null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both keys must be present, since a missing key throws JSONException
                            // and reports null and false; if only the second key is missing, the
                            // template saved just before stays saved.
                            String searchTemplate = response.getString(" baiduSearchTemplate ");
                            // The trimmed template is stored, while the callback receives the
                            // untrimmed one.
                            mSharePreferenceHelper.saveSearchTemplate(searchTemplate.trim());

                            String autoSniff = response.getString(" isOpenSniffing ");
                            // Only the exact string "1" turns sniffing on; "true" or " 1" count as
                            // off.
                            boolean isAutoSniff = autoSniff.equals("1");
                            mSharePreferenceHelper.saveAutoSniff(isAutoSniff);

                            if (callbacks != null) {
                                callbacks.onRequestSearchConfig(searchTemplate, isAutoSniff);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callbacks != null) {
                                callbacks.onRequestSearchConfig(null, false);
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callbacks != null) {
                            callbacks.onRequestSearchConfig(null, false);
                        }
                    }
                });

        mRequestQueue.add(jsObjRequest);
        mRequestQueue.start();
    }

    /**
     * 获取指定关键字的搜索url
     * @param keyword 关键字
     */
    public String getSearchUrl(String keyword) {

        /**
         * replace all key word to keyword
         *
         */
        String searchTemplate = mSharePreferenceHelper.getSearchTemplate();
        // With no saved template, this call uses the built-in default and sends a config request
        // with no listener, so a later call can use the server's template once it is saved.
        if (searchTemplate == null) {
            searchTemplate = getDefaultSearchTemplate();
            requestSearchConfig(null);
        }

        // The keyword is encoded before substitution, and replace swaps every occurrence of the
        // placeholder, not just the first.
        keyword = ThunderUrlUtil.encodeURIComponent(keyword);
        String searchUrl = searchTemplate.replace("#!$WORD$!#", keyword);
        return searchUrl;
    }

    /**
     * 当前是否启用资源嗅探功能
     */
    public boolean isSniffOpen() {
        // Reflects the last saved config reply and does not send a fresh request.
        return mSharePreferenceHelper.getAutoSniffBoolean();
    }

    /* ******************************************************
    * 搜索历史
    * ******************************************************/
    /**
     * 添加一条搜索记录
     * @param word 关键字
     */
    public boolean addSearchWord(String word) {
        // The history methods pass straight through to the ThunderSearchHistory singleton and
        // return its result.
        ThunderSearchHistory instance = ThunderSearchHistory.getInstance();
        return instance.addSearchWord(word);
    }

    /**
     * 返回搜索历史记录
     */
    public ArrayList<String> getSearchWords() {
        ThunderSearchHistory instance = ThunderSearchHistory.getInstance();
        return instance.getSearchWords();
    }

    /**
     * 删除搜索历史记录
     * @param words 关键字列表
     */
    public boolean deleteSearchWords(ArrayList<String> words) {
        ThunderSearchHistory instance = ThunderSearchHistory.getInstance();
        return instance.deleteSearchWords(words);
    }

    /**
     * 清空搜索历史记录
     */
    public boolean clearSearchWords() {
        ThunderSearchHistory instance = ThunderSearchHistory.getInstance();
        return instance.clearSearchWords();
    }


    /* ******************************************************
    * 请求与返回关联搜索词
    * ******************************************************/
    private boolean requestAssociativeWords(
            final String keyword,
            final AssociativeWordsResponseListener listener
    ) {

        // Without a listener and a non-empty keyword nothing is queued, and false reports that.
        if (listener==null | keyword == null || keyword.isEmpty()) {
            return false;
        }

        // Cancelling the previous request means that when calls come quickly, only the latest
        // keyword's reply reaches a listener, because a cancelled Volley request delivers neither
        // callback.
        if (mAssociativeRequest != null) {
            mAssociativeRequest.cancel();
        }

        String url = SearchUrl.getSearchAssociativeWordsUrlForKeyword(keyword);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                (JSONObject)null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The field is cleared first, so a later call does not cancel a request
                        // that has already finished.
                        mAssociativeRequest = null;

                        XLLog.d("TAG", response.toString());

                        AssociativeWordsParser parser = new AssociativeWordsParser();
                        // A null parse result is reported as a "Bad Response" error.
                        AssociativeWordsResponse wordsResponse = parser.parseResponse(response);

                        if (wordsResponse != null) {
                            listener.onResponse(wordsResponse);
                        } else {
                            listener.onErrorResponse(new Error("Bad Response"));
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        mAssociativeRequest = null;
                        XLLog.e("TAG", error.getMessage());

                        listener.onErrorResponse(new Error(error.getMessage(), error));
                    }
                });

        mRequestQueue.add(jsObjRequest);
        // The request is stored after queueing so that the next call can cancel it.
        mAssociativeRequest = jsObjRequest;

        return true;
    }

    /**
     * 获取关联搜索词
     * @param keyword 关键字
     * @param listener 回调函数
     */
    public boolean getAssociativeWords(
            String keyword,
            final AssociativeWordsResponseListener listener
    ) {

        // Once this guard passes, requestAssociativeWords passes its own guard and always queues a
        // request, so returning true here is accurate.
        if (listener == null || keyword == null || keyword.isEmpty()) {
            return false;
        }

        requestAssociativeWords(keyword, listener);
        return true;
    }


    /* ******************************************************
    * 请求与返回热搜词
    * ******************************************************/
    private boolean requestHotKeywords(final HotKeywordsResponseListener listener) {
        if (listener == null) {
            return false;
        }

        String url = SearchUrl.getSearchHotKeywordsUrl();
        XLLog.d("TAG", "hot words url " + url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url,
                (JSONObject)null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        XLLog.d("TAG", response.toString());

                        HotKeywordsParser parser = new HotKeywordsParser();
                        HotKeywordsResponse wordsResponse = parser.parseResponse(response);

                        // The hot-word cache is refreshed here, and only with replies that parsed.
                        if (wordsResponse != null) {
                            /**
                             * 热搜词更新
                             */
                            mSharePreferenceHelper.saveHotKeywords(response.toString());
                            listener.onResponse(wordsResponse);
                        } else {
                            listener.onErrorResponse(new Error("Bad Response"));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        XLLog.e("TAG", error.getMessage());
                        listener.onErrorResponse(new Error(error.getMessage(), error));

                    }
                });
        // Turning off Volley's cache, together with the time parameter in the URL, sends every
        // call to the server.
        jsObjRequest.setShouldCache(false);
        mRequestQueue.add(jsObjRequest);

        return true;
    }

    /**
     * 获取热搜关键字
     * @param loadCache 是否先回调缓存的热搜词
     * @param listener 回调函数
     */
    public boolean getHotKeywords(boolean loadCache, final HotKeywordsResponseListener listener) {
        if (listener == null) {
            return false;
        }

        /*
        * 先判断是否要读取缓存，如果缓存有数据，就回调，读取网络
        * */
        if (loadCache) {
            // With loadCache the listener can be called twice: once right away from the saved
            // JSON, then again when the network reply or error arrives; a cached string that fails
            // to parse is skipped without notice.
            String hotWords = mSharePreferenceHelper.getHotKeywords();
            if (!TextUtils.isEmpty(hotWords)) {
                HotKeywordsParser parser = new HotKeywordsParser();

                HotKeywordsResponse wordsResponse = parser.parseResponse(hotWords);
                if (wordsResponse != null) {
                    listener.onResponse(wordsResponse);
                }
            }
        }

        // The network request is made whether or not the cache answered.
        requestHotKeywords(listener);

        return true;
    }


    /**
     * 获取当前关键字匹配的搜索url
     * @param keyword 关键字
     * @param listener 回调函数
     */
    public void getKeywordSniffingUrl(
            final String keyword,
            final KeywordSniffingUrlListener listener
    ) {

        if (listener==null | keyword == null || keyword.isEmpty()) {
            return;
        }

        // Until a reply has supplied a rule, the sniffer endpoint is asked; after that, later
        // keywords are answered at once from the learned rule with no request.
        if(TextUtils.isEmpty(mSniffingUrlRule)){
            /*
            * 为空，需要请求获取
            * */
            requestKeywordSniffingUrl(keyword, listener);

        }else{
            /*
            * 不为空，就替换搜索词，直接返回
            * */
            String word = mSniffingUrlRule.replace("#!$WORD$!#", keyword);
            // The rewritten word, not a URL, goes into the Baidu search URL; for example rule
            // "#!$WORD$!# x" and keyword "abc" give the word "abc x", which is then encoded after
            // the Baidu prefix with a ts parameter.
            listener.onKeywordSniffingUrlCallback(SearchUrl.getInternetSearchResultUrlForKeyword(word), word);
        }
    }

    private void requestKeywordSniffingUrl(
            final String keyword,
            final KeywordSniffingUrlListener listener
    ){
        if (keyword == null || keyword.isEmpty()) {
            return;
        }

        String url = SearchUrl.getSearchSnifferInfoUrlForKeyword(keyword);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                (JSONObject)null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        XLLog.d("TAG", response.toString());
                        // The fallback search text is the keyword plus the fixed suffix, used when
                        // the reply has no usable rule.
                        String keyword2Search= keyword+" 飞鱼下载";

                        try {
                            String sniffingUrl = response.getString("snifferWord");
                            // A rule is used only if it contains the placeholder; the raw keyword
                            // is put in, and the rule is cached in mSniffingUrlRule for
                            // getKeywordSniffingUrl.
                            if (sniffingUrl!=null && !sniffingUrl.isEmpty() && sniffingUrl.indexOf("#!$WORD$!#")>=0){
                                keyword2Search = sniffingUrl.replace("#!$WORD$!#", keyword);

                                if(keyword2Search==null || keyword2Search.isEmpty()){
                                    keyword2Search= keyword+" 飞鱼下载";
                                }else{
                                    /*
                                    * 自动嗅探的模板，进行缓存
                                    * */
                                    mSniffingUrlRule = sniffingUrl;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block makes the listener fire once per reply, whether or
                            // not reading the JSON threw.
                            if (listener != null) {
                                listener.onKeywordSniffingUrlCallback(
                                        SearchUrl.getInternetSearchResultUrlForKeyword(keyword2Search),
                                        keyword2Search);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        XLLog.e("TAG", error.getMessage());

                        // A network error falls back to the same keyword-plus-suffix search, so
                        // the listener gets a URL on either outcome.
                        String keyword2Search= keyword+" 飞鱼下载";
                        if (listener != null) {
                            listener.onKeywordSniffingUrlCallback(
                                    SearchUrl.getInternetSearchResultUrlForKeyword(keyword2Search),
                                    keyword2Search);
                        }
                    }
                });

        // Unlike associative requests, sniffer requests are not tracked or cancelled, so calls
        // that overlap each deliver a result.
        mRequestQueue.add(jsObjRequest);

    }


}
