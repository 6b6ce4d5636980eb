/*
 * Builds the search-service request URLs from the current Protocol fields. Each builder
 * URL-encodes the keyword, appends it and any extra query parameters, and returns the string. It
 * returns null when the keyword encodes to an empty string. The version code and product id come
 * from the ThunderComponent singleton. A regular-expression check also recognizes Baidu next-page
 * result URLs.
 */
package com.cyvolio.thundercomponent.model.search;

import android.text.TextUtils;

import com.cyvolio.thundercomponent.ThunderComponent;

import java.net.URLEncoder;
import java.util.Date;
import java.util.regex.Pattern;

public class SearchUrl {

    /**
     * Returns the encoded string, or an empty string when encoding throws, for example on a null
     * str or an unknown charset, so callers test isEmpty instead of catching.
     */
    private static String URLEncodeString(String str, String charset) {

        String result = "";

        try {
            result = URLEncoder.encode(str, charset) ;
            if(result==null) {
                result = "" ;
            }
        } catch(Exception e) {
            if (result==null) {
                result = "" ;
            }
        } catch(Throwable e) {
            if (result==null) {
                result = "" ;
            }
        }

        return result ;
    }

    /**
     * Points the search service requests at other servers (see Protocol.setBaseUrls).
     */
    public static void setBaseUrls(String searchBase, String portalBase) {
        Protocol.setBaseUrls(searchBase, portalBase);
    }

    /**
     * 获取请求参数的url
     */
    public static String getRequestConfigUrl() {
        return Protocol.PROTOCOL_URL_REQUEST_CONFIG;
    }

    /**
     * 获取搜索指定关键字的url
     *
     * @param keyword 关键字
     *
     * @return 搜索指定关键字的url
     */
    public static String getInternetSearchResultUrlForKeyword(String keyword) {

        StringBuilder sb;
        sb = new StringBuilder(Protocol.PROTOCOL_URL_BAIDU_SEARCH);

        keyword = URLEncodeString(keyword, "UTF-8");
        // An empty keyword, or one that cannot be encoded, gives null instead of a bare prefix.
        if (keyword.isEmpty()) return null;

        sb.append(keyword);
        // Adding the time in milliseconds makes each URL distinct; for example "a b" becomes the
        // prefix + "a+b&ts=" + millis, because URLEncoder turns a space into '+'.
        sb.append("&ts=" + new Date().getTime());

        return sb.toString();
    }

    /**
     * 获取自动匹配资源的url
     *
     * @param keyword 关键字
     *
     * @return 获取自动匹配资源的url
     */
    public static String getSearchSnifferInfoUrlForKeyword(String keyword) {

        StringBuilder sb;
        sb = new StringBuilder(Protocol.PROTOCOL_URL_SEARCH_SNIFFERINFO);

        String encodeKeyword = URLEncodeString(keyword, "UTF-8");
        if (encodeKeyword.isEmpty()) return null;
        // The base already carries a query string, so every added parameter starts with '&'.
        sb.append("&key="+encodeKeyword);
        sb.append("&versionCode="+ ThunderComponent.getInstance().getClientVersionCode());
        sb.append("&product_id="+ThunderComponent.getInstance().getProductId());

        return sb.toString();
    }

    /**
     * 获取联想搜索关键字列表的url
     *
     * @param keyword 关键字
     *
     * @return 获取联想搜索关键字列表的url
     */
    public static String getSearchAssociativeWordsUrlForKeyword(String keyword) {

        StringBuilder sb;
        sb = new StringBuilder(Protocol.PROTOCOL_URL_SEARCH_ASSOCIATIVE);

        String encodeKeyword = URLEncodeString(keyword, "UTF-8");
        if (encodeKeyword.isEmpty()) return null;
        sb.append("&key="+encodeKeyword);
        sb.append("&versionCode="+ThunderComponent.getInstance().getClientVersionCode());
        sb.append("&product_id="+ThunderComponent.getInstance().getProductId());

        return sb.toString();
    }

    /**
     * 获取热搜关键字列表的url
     */
    public static String getSearchHotKeywordsUrl() {
        StringBuilder sb;
        sb = new StringBuilder(Protocol.PROTOCOL_URL_SEARCH_HOTKEYWORD);

        // The time parameter makes each hot-word URL unique.
        sb.append("&time="+System.currentTimeMillis());

        return sb.toString();
    }

    /**
     * 判断是否是百度搜索结果下一页的url
     *
     * @param urlStr 网址
     *
     * @return 是否是百度搜索结果下一页的url
     */
    private static final String PATTERN_NEXT_BAIDU_PAGE = "http://m\\.baidu\\.com/s\\?.*?sa=.*?&pn=.*?";
    /**
     * matches() needs the whole string to fit: m.baidu.com/s? over http, then sa= and later &pn=,
     * in that order; an https URL returns false, and the pattern is compiled again on each call.
     */
    public static boolean isBaiduNextPageUrl(String urlStr) {

        if (TextUtils.isEmpty(urlStr)) return false;

        return Pattern.compile(PATTERN_NEXT_BAIDU_PAGE)
                .matcher(urlStr)
                .matches();
    }


}
