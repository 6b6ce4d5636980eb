/*
 * Holds the request URLs that the search package builds on, as static strings that SearchUrl and
 * ThunderSearch read at each call. The Baidu search prefix and the default template are final. The
 * other six fields are rewritten together by setBaseUrls, so a server change applies only to URLs
 * built after that call.
 */
package com.cyvolio.thundercomponent.model.search;

/*package*/ class Protocol {

    /* ***********************************************************
    ** url of request
    * ***********************************************************/

    public static String PROTOCOL_URL_REQUEST_CONFIG =
            "http://search.portal.example/conf/search.js";

    public static final String PROTOCOL_URL_BAIDU_SEARCH =
            "http://m.baidu.com/s?&t_kt=0&sa=ihr_1&ss=001&word=";

    /**
     * The default template is the Baidu prefix, then the #!$WORD$!# placeholder, then a fixed
     * suffix; ThunderSearch.getSearchUrl swaps the placeholder for the encoded keyword.
     */
    public static final String PROTOCOL_URL_DEFAULT_SEARCHTEMPLATE =
            PROTOCOL_URL_BAIDU_SEARCH + "#!$WORD$!# 飞鱼下载";

    public static String PROTOCOL_URL_KEYWORD_SUGGEST =
            "http://search.portal.example/cgi-bin/finder" +
                    "?type=video_suggest&pm=android";

    public static String PROTOCOL_URL_SEARCH_ASSOCIATIVE =
            "http://m.portal.example/cgi-bin/finder" +
                "?type=all_suggest&pm=android";

    public static String PROTOCOL_URL_SEARCH_HOTKEYWORD =
            "http://m.portal.example/cgi-bin/baidureci?tab=searchmk";

    public static String PROTOCOL_URL_SEARCH_SNIFFERINFO =
            "http://m.portal.example/cgi-bin/finder" +
                    "?type=snifferInfo&pm=android";

    public static String PROTOCOL_URL_BAIDU_HOTKEYWORD =
            "http://search.portal.example/cgi-bin/baidureci?tab=searchrandom";

    /**
     * Moves the finder, configuration and hot-word requests to other servers: searchBase serves
     * conf/search.js, the video suggestions and the random hot words, portalBase the rest.
     */
    static void setBaseUrls(String searchBase, String portalBase) {
        PROTOCOL_URL_REQUEST_CONFIG = searchBase + "/conf/search.js";
        PROTOCOL_URL_KEYWORD_SUGGEST = searchBase + "/cgi-bin/finder?type=video_suggest&pm=android";
        PROTOCOL_URL_BAIDU_HOTKEYWORD = searchBase + "/cgi-bin/baidureci?tab=searchrandom";
        PROTOCOL_URL_SEARCH_ASSOCIATIVE = portalBase + "/cgi-bin/finder?type=all_suggest&pm=android";
        PROTOCOL_URL_SEARCH_HOTKEYWORD = portalBase + "/cgi-bin/baidureci?tab=searchmk";
        PROTOCOL_URL_SEARCH_SNIFFERINFO = portalBase + "/cgi-bin/finder?type=snifferInfo&pm=android";
    }
}
